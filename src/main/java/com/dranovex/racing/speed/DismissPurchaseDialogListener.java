/*
 * View click handler that clears MenuRenderer.rechargeDialogShown and then dismisses the shared
 * rechargeDialog, which must already be set.
 */
package com.dranovex.racing.speed;

import android.view.View;

final class DismissPurchaseDialogListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view) {
        MenuRenderer.rechargeDialogShown = false;
        MenuRenderer.rechargeDialog.dismiss();
    }
}
