/*
 * Shows a clear icon at the right end of the field only while it has focus and holds text, and
 * empties the field when that icon is tapped. The text watcher and the focus callback both
 * recompute visibility through setClearIconVisible, which swaps only the right compound drawable
 * and keeps the other three. The touch handler finds the icon by reading that right drawable back,
 * so a hidden icon can never be tapped.
 */
package com.calbevel.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框
 * While focused and not empty, shows a "×" at the right end; tapping it empties the field.
 */
public class ClearEditText extends EditText {

    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // init runs in every constructor after super, so the icon exists before any text or focus
        // callback calls setClearIconVisible.
        clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // 20dp rounded to the nearest pixel; at density 3 this is 20*3+0.5 = 60.5, cast to 60.
        int size = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
        // setCompoundDrawables draws a drawable at the bounds it already has, so without these
        // bounds the icon would have no size.
        clearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs for every edit, including setText(""), so clearing the field hides the icon
                // at once.
                setClearIconVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is tested, because the press has already gone to the EditText as usual;
        // index 2 is the right drawable, which is null whenever the icon is hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The icon occupies the right end, inside the right padding.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            // Returning true consumes the release so the EditText does not also act on it;
            // setText("") then fires onTextChanged, which hides the icon.
            if (touchable) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }
}
