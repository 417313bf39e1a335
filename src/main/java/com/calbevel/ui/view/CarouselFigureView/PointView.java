package com.calbevel.ui.view.CarouselFigureView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One indicator dot: a circle as high as the view, centred, in selectedColor while the view is
 * selected and in unSelectedColor otherwise.
 */
public class PointView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor = Color.RED;
    private int unSelectedColor = Color.GRAY;

    public PointView(Context context) {
        super(context);
    }

    public void setColor(int selectedColor, int unSelectedColor) {
        this.selectedColor = selectedColor;
        this.unSelectedColor = unSelectedColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(isSelected() ? selectedColor : unSelectedColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
