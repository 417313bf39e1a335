/*
 * Shows a list of banner entries as image pages in a carousel view. Each page is an ImageView
 * filled by Picasso. Banners that have a `url` load the address built by `Constance.getUrl` and
 * open their `httpurl` through the click listener when tapped. Banners without one just show the
 * default drawable and take no clicks.
 */
package com.calbevel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.calbevel.R;
import com.calbevel.bean.returnbean.BannerBean;
import com.calbevel.constance.Constance;
import com.calbevel.ui.view.CarouselFigureView.CarouseFigureBaseAdapter;
import com.calbevel.utils.StringUtil;

import java.util.ArrayList;

/**
 * The banner list can be swapped at any time through `setDatas`, so the page count always follows
 * the current list.
 */
public class ViewPagerAdapter extends CarouseFigureBaseAdapter {
Context context;
    ArrayList<BannerBean> bannerBeen;
    OnPagerClickListener onPagerClickListener;


    /**
     * The given list is kept as is, so later changes to it show up in `getSize` and `getView`.
     */
    public ViewPagerAdapter(Context context, ArrayList<BannerBean> bannerBeen) {
        this.context = context;
        this.bannerBeen = bannerBeen;
    }
    public ViewPagerAdapter(Context context) {
        this.context = context;
        this.bannerBeen = new ArrayList<>();
    }
    public void setDatas(ArrayList<BannerBean> bannerBeen) {
        this.bannerBeen = bannerBeen;
        // Tells the carousel to rebuild its pages from the new list.
        notifyDataSetChanged();
    }
    @Override
    public int getSize() {
        return bannerBeen.size();
    }
    @Override
    public View getView(final int position) {
        // A new ImageView is made on every call. `FIT_XY` stretches the picture to fill the page
        // whatever its aspect ratio.
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        if (StringUtil.isNotEmpty(bannerBeen.get(position).url)) {
            // `banner_default` shows while loading and stays if the load fails.
            Picasso.with(context).load(Constance.getUrl(bannerBeen.get(position).url)).placeholder(R.drawable.banner_default).error(R.drawable.banner_default).into(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the banner's `httpurl`, not the image `url`. The listener is read at
                    // click time, so it can be set after the pages exist.
                    onPagerClickListener.onPagerClick(bannerBeen.get(position).httpurl);
                }
            });
        } else {
            // Pages whose `url` is empty get no click listener at all.
            Picasso.with(context).load(R.drawable.banner_default).into(view);
        }
        return view;
    }
    public void setOnPagerClickListener(OnPagerClickListener onPagerClickListener) {
        this.onPagerClickListener = onPagerClickListener;
    }
    public interface OnPagerClickListener {
        void onPagerClick(String url);
    }
}
