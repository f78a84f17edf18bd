/*
 * Handles the confirm button of a dialog with a code input field. An empty code, or no network,
 * shows a toast; otherwise the code, the context and the still-open dialog go to
 * MenuRenderer.redeemPayCode. In each of the three branches, the dialog's private mShowing flag is
 * first cleared by reflection.
 */
package com.dranovex.racing.speed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.lang.reflect.Field;

final class RedeemCodeListener implements android.content.DialogInterface.OnClickListener {

    private final EditText codeInput;
    private final Context context;
    final MenuRenderer owner;

    RedeemCodeListener(MenuRenderer menurenderer, EditText edittext, Context context1) {
        owner = menurenderer;
        codeInput = edittext;
        context = context1;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        if (codeInput.getText().toString().equals("") || codeInput.getText().toString() == null) {
            try {
                // The field is looked up on the dialog class's direct superclass; if it is not
                // found there, the exception is printed and the toast still shows. With mShowing
                // false, the dismiss that follows a button click returns early and leaves the
                // window open, so the user can correct the input.
                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                field.setAccessible(true);
                field.set(dialog, Boolean.valueOf(false));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            Toast.makeText(context, "Redeem code is invalid or empty, please fill in the correct activation code.", Toast.LENGTH_SHORT).show();
        } else if (MenuRenderer.isNetworkAvailable(context)) {
            try {
                Field field1 = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                field1.setAccessible(true);
                field1.set(dialog, Boolean.valueOf(false));
            } catch (Exception exception1) {
                exception1.printStackTrace();
            }
            // The dialog is still open when handed to redeemPayCode.
            MenuRenderer.redeemPayCode(owner, codeInput.getText().toString(), context, dialog);
        } else {
            try {
                Field field2 = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                field2.setAccessible(true);
                field2.set(dialog, Boolean.valueOf(false));
            } catch (Exception exception2) {
                exception2.printStackTrace();
            }
            Toast.makeText(context, "Network connection error, check the network resubmit.", Toast.LENGTH_SHORT).show();
        }
    }
}
