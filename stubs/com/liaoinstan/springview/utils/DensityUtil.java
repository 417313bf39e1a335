// Stand-in for the SpringView library's DensityUtil: dp to px with the display density.
package com.liaoinstan.springview.utils;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
