/*
 * A two-button message dialog with its own style and layout. The constructor only stores the texts
 * and click listeners. onCreate, which the platform calls when the dialog is first shown, inflates
 * the layout and binds them to the message view and the two buttons.
 */
package com.dranovex.racing.speed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.altarel.sp.ca.R;

public final class ConfirmDialog extends Dialog {

    Button leftButton;
    View.OnClickListener leftListener;
    TextView messageView;
    String message;
    Button rightButton;
    View.OnClickListener rightListener;
    Context context;
    String leftText;
    String rightText;
    String title;

    public ConfirmDialog(Context context, String title, String message, String left, View.OnClickListener leftListener,
                            String right, View.OnClickListener rightListener) {
        super(context, R.style.l_alert_dialog_DialogAlert);
        this.context = context;
        this.title = title;
        this.message = message;
        leftText = left;
        this.leftListener = leftListener;
        rightText = right;
        this.rightListener = rightListener;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_alert_dialog_party_cz);
        messageView = (TextView) findViewById(R.id.l_alert_dialog_msg);
        messageView.setText(message);
        leftButton = (Button) findViewById(R.id.l_alert_dialog_button_left);
        leftButton.setText(leftText);
        leftButton.setOnClickListener(leftListener);
        // An empty left label hides that button with INVISIBLE, so it keeps its space and the
        // right button stays in place; a null label makes equals throw here.
        if (leftText.equals("")) {
            leftButton.setVisibility(View.INVISIBLE);
        }
        rightButton = (Button) findViewById(R.id.l_alert_dialog_button_right);
        rightButton.setText(rightText);
        // The right button is always visible. Neither button closes the dialog by itself, so the
        // listeners passed in must call dismiss.
        rightButton.setOnClickListener(rightListener);
    }
}
