package com.welverex.majiabao.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.welverex.majiabao.R;

/**
 * A message with a title and an OK button, and a cancel button when showCancel is set. The
 * buttons only run the listeners given; closing the dialog is up to them.
 */
public class MsgDialog extends Dialog {
    private final TextView tvCancel;
    private final TextView tvOk;

    public MsgDialog(Context context, String title, String message, boolean showCancel) {
        super(context);
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vest_dialog_msg);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) findViewById(R.id.tv_msg_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.tv_msg_dialog_message)).setText(message);
        // The buttons are kept in fields so the listener setters below can reach them.
        tvCancel = findViewById(R.id.tv_msg_dialog_cancel);
        tvOk = findViewById(R.id.tv_msg_dialog_ok);
        tvCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        // The separator line is shown and hidden together with the cancel button, so it never
        // stands alone.
        findViewById(R.id.view_msg_dialog_line).setVisibility(showCancel ? View.VISIBLE : View.GONE);
    }

    /**
     * Without a listener, tapping cancel does nothing. The back key still closes the dialog, since
     * it stays cancelable.
     */
    public void setCancelListener(View.OnClickListener listener) {
        tvCancel.setOnClickListener(listener);
    }

    /**
     * Replaces any earlier listener. A listener that wants the dialog gone must call dismiss
     * itself.
     */
    public void setOnClickOkListener(View.OnClickListener listener) {
        tvOk.setOnClickListener(listener);
    }
}
