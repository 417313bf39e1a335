// Stand-in for the NineGridView library's NineGridView: lays out up to 9 pictures of its adapter in a
// grid of 1-3 columns and has the static ImageLoader fill each one from its thumbnail url.
package com.lzy.ninegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub reads none of the view's XML attributes and offers no setter for the grid spacing or
 * the picture limit: the spacing is always 3dp, rounded to whole pixels, and the limit is always
 * 9. The library's NineGridView takes both from its layout attributes.
 */
public class NineGridView extends ViewGroup {

    /** Loads a url into an ImageView; set once for the whole app. */
    public interface ImageLoader {
        void onDisplayImage(Context context, ImageView imageView, String url);

        Bitmap getCacheImage(String url);
    }

    private static final int MAX_COUNT = 9;

    private static ImageLoader imageLoader;

    private final int gap;
    private final List<ImageView> imageViews = new ArrayList<>();
    private NineGridViewAdapter adapter;
    private List<ImageInfo> infos = new ArrayList<>();
    private int columns;
    private int rows;
    private int cellWidth;
    private int cellHeight;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (3 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public static ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setAdapter(NineGridViewAdapter adapter) {
        this.adapter = adapter;
        List<ImageInfo> list = adapter == null ? null : adapter.getImageInfo();
        infos = new ArrayList<>();
        if (list != null) {
            infos.addAll(list.size() > MAX_COUNT ? list.subList(0, MAX_COUNT) : list);
        }
        int count = infos.size();
        columns = count == 0 ? 0 : count == 1 ? 1 : (count == 2 || count == 4) ? 2 : 3;
        rows = columns == 0 ? 0 : (count + columns - 1) / columns;

        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView iv = getImageView(i);
            addView(iv);
            if (imageLoader != null) {
                imageLoader.onDisplayImage(getContext(), iv, infos.get(i).thumbnailUrl);
            }
        }
        requestLayout();
    }

    private ImageView getImageView(final int index) {
        while (imageViews.size() <= index) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setBackgroundColor(Color.parseColor("#EEEEEE"));
            final int position = imageViews.size();
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null && position < infos.size()) {
                        adapter.onImageItemClick(getContext(), NineGridView.this, position, infos);
                    }
                }
            });
            imageViews.add(iv);
        }
        return imageViews.get(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            width = (int) (300 * getResources().getDisplayMetrics().density);
        }
        int available = width - getPaddingLeft() - getPaddingRight();
        int height = 0;
        int count = infos.size();
        if (count == 1) {
            // One picture: two thirds of the width, height from its own aspect ratio (at most 4:3 tall).
            ImageInfo info = infos.get(0);
            cellWidth = available * 2 / 3;
            cellHeight = cellWidth;
            if (info.imageViewWidth > 0 && info.imageViewHeight > 0) {
                cellHeight = Math.min(cellWidth * info.imageViewHeight / info.imageViewWidth, cellWidth * 4 / 3);
            }
        } else if (count > 1) {
            cellWidth = (available - gap * 2) / 3;
            cellHeight = cellWidth;
        }
        if (count > 0) {
            height = rows * cellHeight + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / columns;
            int col = i % columns;
            int left = getPaddingLeft() + col * (cellWidth + gap);
            int top = getPaddingTop() + row * (cellHeight + gap);
            getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
        }
    }
}
