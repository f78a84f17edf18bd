/*
 * Dialog button handler that starts a new payment on the owning PayManager, then clears its
 * purchased flag and closes the dialog.
 */
package com.dranovex.racing.speed;

import android.content.DialogInterface;

final class ResetDialogClickListener implements android.content.DialogInterface.OnClickListener {

    final PayManager owner;

    ResetDialogClickListener(PayManager payManager) {
        owner = payManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        owner.startPayment();
        owner.purchased = false;
        dialog.dismiss();
    }
}
