/*
 * A login dialog that takes a phone number and a verification code. onCreate builds the views and
 * attaches one TextWatcher to both fields, so the submit button is enabled only while both are
 * non-empty. Tapping the get-code button posts the number to the server. On a "0" response code it
 * disables the button, moves focus to the code field, opens the keyboard and starts a 60 second
 * countdown that turns the button back on. Submitting passes both raw strings to the
 * LoginListener; the dialog neither checks the code nor closes on submit. The Context must be a
 * BaseActivity, because the request shows and hides that activity's loading dialog.
 */
package com.welverex.majiabao.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.sns.http.HttpClient;
import com.common.sns.bean.BaseBean;
import com.common.sns.callback.RequestCallback;
import com.google.gson.Gson;
import com.welverex.majiabao.R;
import com.welverex.majiabao.base.BaseActivity;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LoginDialog extends Dialog implements View.OnClickListener {


    /**
     * 监听
     */
    private LoginListener loginListener;

    /**
     * 监听返回
     *
     * @param loginListener
     */
    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }


    private TextView tv_get_code, tv_save;
    private EditText edt_phone_number, edt_phone_code;
    private Context context;
    private ImageView img_close;
    private CountDownTimer timer;
    /**
     * Remaining seconds shown on the get-code button; startTimer resets it to 60 and each tick
     * lowers it by one.
     */
    private int seconds;


    public LoginDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog_vest);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_login_dialog);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The layout's own ll_content is resized, not the window, so its width gives the dialog a
        // 50 dp inset from the screen width.
        LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ll_content.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(50.0F);
        layoutParams.bottomMargin = DensityUtil.dp2px(1.0F);
        ll_content.setLayoutParams(layoutParams);
        edt_phone_number = (EditText) findViewById(R.id.edt_phone_number);
        edt_phone_code = (EditText) findViewById(R.id.edt_phone_code);
        edt_phone_number.addTextChangedListener(textWatcher);
        edt_phone_code.addTextChangedListener(textWatcher);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_save = (TextView) findViewById(R.id.tv_save);
        img_close = (ImageView) findViewById(R.id.img_close);
        // Save starts out disabled and is only enabled by the TextWatcher once both fields hold
        // text.
        tv_save.setEnabled(false);
        tv_get_code.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        img_close.setOnClickListener(this);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_get_code) {
            // Only emptiness is checked before the request; the number's format is left to the
            // server.
            if (!TextUtils.isEmpty(edt_phone_number.getText())) {
                getVerificationCode(edt_phone_number.getText().toString());
            }
        } else if (view.getId() == R.id.tv_save) {
            // Passes the field text unchanged, spaces included; any checks and the decision to
            // dismiss belong to the listener.
            loginListener.btnListener(edt_phone_number.getText().toString(), edt_phone_code.getText().toString());
        } else if (view.getId() == R.id.img_close) {
            dismiss();
        }
    }


    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Both fields share this watcher, so every edit re-checks both. For example, with a
            // number typed and the code still empty, save stays dark and disabled; typing the
            // first code character makes it light and enabled.
            if (TextUtils.isEmpty(edt_phone_number.getText()) || TextUtils.isEmpty(edt_phone_code.getText())) {
                tv_save.setBackgroundResource(R.mipmap.bg_login_btn_dark);
                tv_save.setEnabled(false);
            } else {
                tv_save.setBackgroundResource(R.mipmap.bg_login_btn_light);
                tv_save.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    private void getVerificationCode(String phone) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        ((BaseActivity) context).showLoadingDialog();
        HttpClient.getInstance().request(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                ((BaseActivity) context).hideLoadingDialog();
                // The callback value is treated as a JSON string and parsed into BaseBean; a code
                // of "0" counts as success.
                BaseBean bean = new Gson().fromJson((String) o, BaseBean.class);
                if ("0".equals(bean.getCode())) {
                    // The button stays disabled for the whole countdown; only the timer's onFinish
                    // or a failed request enables it again.
                    tv_get_code.setEnabled(false);
                    requestFocus();
                    showKeyboard();
                    startTimer();
                } else {
                    Toast.makeText(context, bean.getMsg(), Toast.LENGTH_LONG).show();
                    // On an error code the server's message is shown and the button is left usable
                    // so the user can retry.
                    tv_get_code.setEnabled(true);
                }
            }

            @Override
            public void onFail(Object o) {
                ((BaseActivity) context).hideLoadingDialog();
                Toast.makeText(context, "获取验证码失败，请重试！", Toast.LENGTH_LONG).show();
                tv_get_code.setEnabled(true);
            }
        }, "post", map, "api/User.Account/getphonecode");
    }


    private void requestFocus() {
        // Making the field focusable in touch mode lets requestFocus succeed even after touch
        // input.
        edt_phone_code.setFocusable(true);
        edt_phone_code.setFocusableInTouchMode(true);
        edt_phone_code.requestFocus();
        edt_phone_code.findFocus();
    }

    private void showKeyboard() {
        // Waits 300 ms after the focus change before asking the input method to show the keyboard
        // for the code field.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(edt_phone_code, 0);
                }
            }
        }, 300);
    }

    /**
     * The timer object is created once and then restarted; seconds is reset first so each run
     * counts down from 60 again.
     */
    private void startTimer() {
        seconds = 60;
        if (timer == null) {
            // 60000 ms at 1000 ms ticks. The label shows 59, 58 and so on because seconds is
            // decremented before it is displayed.
            timer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    seconds--;
                    tv_get_code.setText(seconds + "秒");
                    tv_get_code.setTextColor(context.getResources().getColor(R.color.color_cCCCCCC));
                }

                @Override
                public void onFinish() {
                    tv_get_code.setEnabled(true);
                    tv_get_code.setText("重新获取");
                    tv_get_code.setTextColor(context.getResources().getColor(R.color.color_FC2968));
                }
            };
        }
        // Restarting the same timer after onFinish runs a fresh 60 second count, because seconds
        // was reset to 60 just above.
        timer.start();
    }


    public interface LoginListener {

        /**
         * Receives the phone number and code exactly as typed, from the save button only.
         */
        void btnListener(String phone, String code);

    }


}
