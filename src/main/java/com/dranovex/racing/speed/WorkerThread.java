package com.dranovex.racing.speed;

/**
 * Calls PayManager.checkUnlockStatus on this thread once started; constructing it alone does nothing.
 */
final class WorkerThread extends Thread {

    @Override
    public final void run() {
        PayManager.checkUnlockStatus();
    }
}
