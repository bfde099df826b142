/*
 * The cells mirror a hidden EditText. Every text change redraws all six cells from its content,
 * then notifies the change listener and, at full length, the finish listener. A click anywhere on
 * the row refocuses the EditText and raises the soft keyboard, because the cells take no input
 * themselves.
 */
package com.rentato.qianbaocashloan.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six-cell password input. The typing goes into a hidden EditText (getInputView); the cells show a
 * dot (or the character when visible) per entered character. Filling the sixth cell calls
 * OnFinishInputListener.onFinish.
 */
public class PasswordGridPasswordView extends LinearLayout implements PasswordView {

    /**
     * Receives the full six-character text each time the input reaches length six, including
     * through setPassword.
     */
    public interface OnFinishInputListener {
        void onFinish(String psw);
    }

    /**
     * Receives the whole current text after every change, including the empty string after
     * clearPassword.
     */
    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);
    }

    private static final int LENGTH = 6;
    /** Input types by PasswordType ordinal: NUMBER, TEXT, TEXTVISIBLE, TEXTWEB. */
    private static final int[] INPUT_TYPES = {
            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD};

    private final EditText mInput;
    private final TextView[] mCells = new TextView[LENGTH];
    private boolean mVisible;
    private OnFinishInputListener mOnFinishInputListener;
    private OnPasswordChangedListener mOnPasswordChangedListener;

    public PasswordGridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mInput = new EditText(context);
        // The length filter caps typing at six, so length six is also the finished state checked
        // in afterTextChanged.
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        mInput.setCursorVisible(false);
        mInput.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and background, with the cursor hidden, keep the typed characters from
        // showing in the input itself.
        mInput.setTextColor(Color.TRANSPARENT);
        // Starts as a numeric password; setPasswordType can change this later.
        setPasswordType(PasswordType.NUMBER);
        // One pixel wide: it keeps focus and the keyboard without being seen.
        addView(mInput, 1, LayoutParams.MATCH_PARENT);
        // 44 dp converted to pixels; at density 2.0 that is 88 pixels.
        int minHeight = (int) (44 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < LENGTH; i++) {
            TextView cell = new TextView(context);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(1, 0xFFCCCCCC);
            cell.setBackgroundDrawable(border);
            cell.setGravity(Gravity.CENTER);
            cell.setMinHeight(minHeight);
            cell.setTextColor(0xFF333333);
            cell.setTextSize(20);
            // Width 0 with weight 1 makes the six cells share equally the width left after the
            // one-pixel input.
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            mCells[i] = cell;
        }
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                // The cells are redrawn first, so they already show the new text when the
                // listeners run.
                showCells();
                if (mOnPasswordChangedListener != null) {
                    mOnPasswordChangedListener.onTextChanged(psw);
                }
                // Fires every time the text ends a change at six characters, so deleting one
                // character and typing it again fires once more.
                if (psw.length() == LENGTH && mOnFinishInputListener != null) {
                    mOnFinishInputListener.onFinish(psw);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mInput.requestFocus();
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    private void showCells() {
        String psw = getPassWord();
        for (int i = 0; i < LENGTH; i++) {
            // Blank past the typed length, otherwise the character when visible or a dot; hidden
            // "12" shows as ●, ●, then four blanks.
            mCells[i].setText(i >= psw.length() ? "" : mVisible ? String.valueOf(psw.charAt(i)) : "●");
        }
    }

    public View getInputView() {
        return mInput;
    }

    @Override
    public void setPasswordType(PasswordType type) {
        // Indexes the table by ordinal, so each PasswordType constant needs an entry at its
        // position.
        mInput.setInputType(INPUT_TYPES[type.ordinal()]);
    }

    @Override
    public void setPassword(String text) {
        // Goes through the EditText, so the watcher redraws the cells and the listeners fire just
        // as for typing.
        mInput.setText(text);
    }

    @Override
    public String getPassWord() {
        return mInput.getText().toString();
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!mVisible);
    }

    @Override
    public void setPasswordVisibility(boolean visible) {
        // Only the cells change; the hidden EditText keeps its input type.
        mVisible = visible;
        showCells();
    }

    @Override
    public void setOnFinishInputListener(OnFinishInputListener listener) {
        mOnFinishInputListener = listener;
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mOnPasswordChangedListener = listener;
    }

    @Override
    public void clearPassword() {
        // The watcher fires as for typing, so the cells go blank and the change listener receives
        // "".
        mInput.setText("");
    }
}
