/*
 * A clickable image the finger can drag within its parent, moved by translation so no new layout
 * pass is needed. On press it records the raw screen point and the current translation; each move
 * adds the finger's travel to that start translation and passes it through moveTo, which clamps it
 * to the parent's box. Until the travel passes the touch slop on either axis the gesture stays a
 * click, fired by performClick on release.
 */
package com.calbevel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可拖动的悬浮按钮
 * Follows the finger inside its parent. A touch that moves less than the touch slop is a click.
 */
public class DragImageView extends ImageView {

    /**
     * Raw screen coordinates, because the view's own coordinates shift as it moves under the
     * finger.
     */
    private float downX, downY;
    private float startTranslationX, startTranslationY;
    /**
     * Set once the finger passes the slop; it stays set for the rest of the gesture even if the
     * finger comes back.
     */
    private boolean isDrag;
    private final int touchSlop;

    public DragImageView(Context context) {
        this(context, null);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                isDrag = false;
                setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Example with a slop of 8px: a move of dx 5, dy 3 is ignored; a later dx 9 starts
                // the drag and the view jumps the full 9px, not 1.
                if (!isDrag && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    return true;
                }
                isDrag = true;
                setPressed(false);
                moveTo(startTranslationX + dx, startTranslationY + dy);
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                // A release after a drag fires no click.
                if (!isDrag) {
                    performClick();
                }
                return true;
            // A cancelled gesture never clicks, dragged or not.
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the view by translation, kept inside the parent's bounds.
     */
    private void moveTo(float translationX, float translationY) {
        // When the parent is not a View the translation is applied unclamped.
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            // Translation is relative to the laid-out position, so -getLeft() brings the left edge
            // to the parent's left and parent width minus getRight() brings the right edge to its
            // right; e.g. left 30, right 130 in a 400px parent allow -30..270.
            float minX = -getLeft();
            float maxX = parent.getWidth() - getRight();
            float minY = -getTop();
            float maxY = parent.getHeight() - getBottom();
            translationX = Math.max(minX, Math.min(maxX, translationX));
            translationY = Math.max(minY, Math.min(maxY, translationY));
        }
        setTranslationX(translationX);
        setTranslationY(translationY);
    }
}
