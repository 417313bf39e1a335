/*
 * An EditText that reports a back key press to an optional listener before the input method
 * handles it, so callers can react when back would close the keyboard.
 */
package com.calbevel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class KeyPreImeEditextText extends EditText {

    public KeyPreImeEditextText(Context context) {
        super(context);
    }
    public KeyPreImeEditextText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface KeyBoardDismiss {
        void onDismiss();
    }

    private KeyBoardDismiss keyBoardDismiss;

    public void setBackListener(KeyBoardDismiss back) {
        keyBoardDismiss = back;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyBoardDismiss != null)
            keyBoardDismiss.onDismiss();
        // Returning false lets the event go on to normal handling.
        return false;
    }
}
