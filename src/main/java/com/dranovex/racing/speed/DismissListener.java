/*
 * Dialog button handler that clears the owning PayManager's purchased flag before closing the
 * dialog.
 */
package com.dranovex.racing.speed;

import android.content.DialogInterface;

final class DismissListener implements android.content.DialogInterface.OnClickListener {

    final PayManager owner;

    DismissListener(PayManager payManager) {
        owner = payManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        owner.purchased = false;
        dialog.dismiss();
    }
}
