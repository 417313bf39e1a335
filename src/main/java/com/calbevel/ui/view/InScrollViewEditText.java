/*
 * An EditText whose own scrolling wins over an enclosing ScrollView: while its content can scroll
 * up or down, each touch event asks the parent not to intercept, and the end of the gesture
 * releases that request.
 */
package com.calbevel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 可在ScrollView中滚动的多行输入框
 * While the text itself can scroll, the touch is kept from the enclosing ScrollView.
 */
public class InScrollViewEditText extends EditText {

    public InScrollViewEditText(Context context) {
        super(context);
    }

    public InScrollViewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InScrollViewEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScrollVertically(-1) || canScrollVertically(1)) {
            int action = event.getActionMasked();
            // Passing true on every event but the last keeps the request in force through the
            // gesture; up or cancel passes false so the parent regains its touches. If the text
            // fits, nothing is requested and the parent scrolls as usual.
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(event);
    }
}
