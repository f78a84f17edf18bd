/*
 * Dialog button handler that sets the dialog's private mShowing flag back to true, reading the
 * field from the dialog class's direct superclass.
 */
package com.dranovex.racing.speed;

import android.content.DialogInterface;

import java.lang.reflect.Field;

final class SetShowingListener implements android.content.DialogInterface.OnClickListener {

    final MenuRenderer owner;

    SetShowingListener(MenuRenderer menurenderer) {
        owner = menurenderer;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        try {
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // With true restored, a later dismiss closes the window normally after
            // RedeemCodeListener has set the flag to false; reflection failures are printed and
            // ignored.
            field.set(dialog, Boolean.valueOf(true));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
