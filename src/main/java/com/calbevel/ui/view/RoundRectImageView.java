/*
 * Draws the image's bitmap itself instead of using ImageView's drawing: it scales the bitmap to
 * cover the padded area, centres it, and paints that area as a rounded rectangle through a bitmap
 * shader. The bitmap comes from CircleImageView.getBitmap; when none comes back, or the padded
 * area is empty, nothing is drawn. ImageView's scaleType plays no part.
 */
package com.calbevel.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 * Draws its drawable center-cropped and clipped to a rectangle with rounded corners.
 */
public class RoundRectImageView extends ImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private final RectF rect = new RectF();
    /** 圆角半径 8dp */
    private float cornerRadius;

    public RoundRectImageView(Context context) {
        super(context);
        init();
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 8dp at the current density, e.g. 16px at density 2.
        cornerRadius = 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = CircleImageView.getBitmap(getDrawable());
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (bitmap == null || rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        // The larger ratio makes the bitmap cover the whole rect and crops the other axis; e.g. a
        // 200x100 rect and a 100x100 bitmap give scale 2, a 200x200 image.
        float scale = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
        shaderMatrix.reset();
        shaderMatrix.setScale(scale, scale);
        // Centres the scaled bitmap on the rect: in the example above with no padding, x = 100 -
        // 100 = 0 and y = 50 - 100 = -50, so the middle 100 rows show.
        shaderMatrix.postTranslate(rect.centerX() - bitmap.getWidth() * scale / 2f, rect.centerY() - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        // Only the rounded rect is painted, so the shader's image is cut to those corners.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, bitmapPaint);
    }
}
