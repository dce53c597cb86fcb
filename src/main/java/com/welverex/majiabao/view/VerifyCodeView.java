/*
 * Draws four bordered boxes in a row and lays a see-through numeric EditText of the same height
 * over them. Each text change copies the EditText's characters into the boxes one by one, then
 * tells the listener whether the code is full. getEditContent and getEditText give callers the
 * typed value and the field itself.
 */
package com.welverex.majiabao.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Verification code input: one box per digit over an invisible EditText that takes the typing.
 * The listener hears inputComplete when all 4 digits are in and invalidContent on any other change.
 */
public class VerifyCodeView extends FrameLayout {
    private static final int COUNT = 4;
    private final EditText editText;
    private final TextView[] boxes;
    private InputCompleteListener inputCompleteListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp is converted to pixels; every other size here is derived from it. At density 2 it
        // gives 96px, so the corner radius is 12px and each side margin is 16px.
        int boxSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        boxes = new TextView[COUNT];
        for (int i = 0; i < COUNT; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            box.setTextColor(Color.parseColor("#333333"));
            GradientDrawable border = new GradientDrawable();
            border.setCornerRadius(boxSize / 8f);
            border.setStroke(2, Color.parseColor("#CCCCCC"));
            box.setBackground(border);
            // A width of 0 with weight 1 splits the row equally among the four boxes, whatever the
            // view's width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, boxSize, 1);
            params.leftMargin = params.rightMargin = boxSize / 6;
            row.addView(box, params);
            boxes[i] = box;
        }
        // The row only draws the digits; it never receives the typing itself.
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, boxSize));

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter caps the text at COUNT characters, so the box loop never has more
        // characters than boxes.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        // The text, background and cursor are all hidden, so only the boxes are seen while the
        // EditText still takes focus and input.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        // The EditText is added after the row, so it lies on top and receives the taps that open
        // the keyboard.
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, boxSize));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < boxes.length; i++) {
                    // Box i shows character i, or is emptied once deletion makes the text shorter
                    // than i+1.
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // With no listener the boxes are still updated; only the notification is skipped.
                if (inputCompleteListener == null) {
                    return;
                }
                // Exactly four characters mean complete. Any shorter length, including empty after
                // deleting everything, reports invalidContent again on every change.
                if (s.length() == boxes.length) {
                    inputCompleteListener.inputComplete();
                } else {
                    inputCompleteListener.invalidContent();
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    public String getEditContent() {
        // The result can be shorter than four digits, so callers should check its length or wait
        // for inputComplete.
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    public interface InputCompleteListener {
        void inputComplete();

        void invalidContent();
    }
}
