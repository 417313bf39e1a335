/*
 * Draws an ImageView's drawable as the largest circle that fits inside the padding. The bitmap is
 * scaled to cover the circle's square and centred on it. The bitmap comes from getBitmap, and a
 * BitmapShader with a matrix rebuilt on every draw does the scaling and clipping. onDraw never
 * calls the ImageView drawing, so scaleType has no effect on the result.
 */
package com.calbevel.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 * Draws its drawable center-cropped and clipped to the largest circle that fits the view.
 */
public class CircleImageView extends ImageView {

    /**
     * Reused across draws; only its shader changes each time.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no bitmap or no room inside the padding, this method draws nothing.
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }
        float radius = Math.min(width, height) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // Center-crop the bitmap onto the circle's square.
        float size = radius * 2;
        // The larger scale makes the bitmap cover the square. For example, size 100 and a 200x400
        // bitmap give max(0.5, 0.25) = 0.5, so the bitmap becomes 100x200, centred, with the
        // overflow outside the circle.
        float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
        shaderMatrix.reset();
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        // CLAMP extends edge pixels wherever the shader reaches past the bitmap.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, bitmapPaint);
    }

    /**
     * The drawable as a bitmap: a BitmapDrawable's own, any other drawn into a new one.
     */
    static Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A ColorDrawable reports no intrinsic size (-1), so it is painted into a 2x2 bitmap that
        // the shader then stretches.
        int w = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicWidth();
        int h = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicHeight();
        // Other drawables without an intrinsic size yield null, so nothing is drawn for them.
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
