package com.welverex.majiabao.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.welverex.majiabao.R;

/**
 * A small spinner shown over the screen while a request runs; neither the back key nor a tap
 * outside closes it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vest_dialog_loading);
        // The transparent window background leaves only the layout's spinner visible, not the
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog can only be closed by dismiss() from the code that showed it.
        setCancelable(false);
    }
}
