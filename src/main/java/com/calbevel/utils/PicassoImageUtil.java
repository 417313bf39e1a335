package com.calbevel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.calbevel.R;
import com.lzy.ninegrid.NineGridView;
import com.squareup.picasso.Picasso;

/**
 * <p><b>简述</b></p>
 * <九宫格图片加载：用 Picasso 把图片地址加载到 ImageView>
 */
public class PicassoImageUtil implements NineGridView.ImageLoader {

    public PicassoImageUtil() {
    }

    @Override
    public void onDisplayImage(Context context, ImageView imageView, String url) {
        // An empty url shows the placeholder (Picasso rejects an empty path).
        Picasso.with(context).load(StringUtil.isNotEmpty(url) ? url : null)
                .placeholder(R.drawable.frg_home_diary_rect_default)
                .error(R.drawable.frg_home_diary_rect_default)
                .into(imageView);
    }

    @Override
    public Bitmap getCacheImage(String url) {
        // Picasso 2.5.2 does not expose its memory cache, so there is no cached bitmap to hand out.
        return null;
    }
}
