/*
 * Builds a Dialog from a fixed layout, making the title, each button and the divider visible only
 * for the parts the Builder was given. The Builder just stores text and listeners, and create()
 * makes and fills a new dialog on every call, so one Builder can make several dialogs. setButton
 * wires each shown button to report its which constant and then dismiss.
 */
package com.dravovo.mdroid.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dravovo.mdroid.R;

/**
 * The library's own alert dialog: an optional title, a message and up to two buttons, the
 * negative one on the left and the positive one on the right. A tap calls the button's listener
 * with this dialog and DialogInterface.BUTTON_NEGATIVE or BUTTON_POSITIVE, then closes the dialog.
 */
public class AlertDialog extends Dialog {

    private AlertDialog(Context context) {
        super(context, R.style.mdroid_dialog);
        // requestWindowFeature has to come before setContentView, so it sits here ahead of the
        // layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mdroid_dialog_alert);
    }

    private void setButton(int viewId, int which, String text, DialogInterface.OnClickListener listener) {
        TextView button = findViewById(viewId);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // The listener runs before dismiss, so it sees the dialog still showing. With a null
        // listener the button only closes the dialog.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, which);
            }
            dismiss();
        });
    }

    public static class Builder {

        private final Context mContext;
        private String mTitle;
        private String mMessage;
        private String mPositiveText;
        private String mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(mContext);
            // A null title leaves the title view as the layout has it, while a null message still
            // goes to setText and leaves the message empty.
            if (mTitle != null) {
                TextView title = dialog.findViewById(R.id.mdroid_alert_title);
                title.setText(mTitle);
                title.setVisibility(View.VISIBLE);
            }
            TextView message = dialog.findViewById(R.id.mdroid_alert_message);
            message.setText(mMessage);
            if (mNegativeText != null) {
                dialog.setButton(R.id.mdroid_alert_negative, DialogInterface.BUTTON_NEGATIVE,
                        mNegativeText, mNegativeListener);
            }
            if (mPositiveText != null) {
                dialog.setButton(R.id.mdroid_alert_positive, DialogInterface.BUTTON_POSITIVE,
                        mPositiveText, mPositiveListener);
            }
            // The divider between the buttons appears only when both are present; a lone OK button
            // gets none.
            if (mNegativeText != null && mPositiveText != null) {
                dialog.findViewById(R.id.mdroid_alert_divider).setVisibility(View.VISIBLE);
            }
            return dialog;
        }
    }
}
