/*
 * Converts dp to pixels by screen density.
 */
package com.calbevel.utils;

import android.content.Context;

/**
 * 单位转换工具
 */
public class DensityUtil {

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // +0.5 rounds: 3dp at density 1.5 gives 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
