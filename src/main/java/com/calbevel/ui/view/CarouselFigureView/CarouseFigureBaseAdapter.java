/*
 * Pager adapter that makes a carousel seem endless: it reports a huge page count and maps each
 * pager position onto one of getSize() real items by modulo. Subclasses supply getView and
 * getSize, and each page created is kept in views under its pager position until the pager
 * destroys it.
 */
package com.calbevel.ui.view.CarouselFigureView;

import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public abstract class CarouseFigureBaseAdapter extends PagerAdapter {

    /**
     * Large enough that the user never reaches either end in practice, yet far below int overflow.
     */
    private final static int MAX_POSITION = 10000000;

    Map<Integer, View> views = new ArrayMap<>();

    @Override
    public int getCount() {
        return MAX_POSITION;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == o;
    }

    public abstract View getView(int position);

    public abstract int getSize();

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.remove(position));

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getView is called once for each instantiated pager position, even when two positions map
        // to the same item.
        View view = getView(position % getSize());
        views.put(position, view);
        container.addView(views.get(position));
        return views.get(position);
    }

    public int getFirstPosition() {
        // getSize() must be above zero. With 3 items: 10000000 / 3 = 3333333, halved to 1666666,
        // times 3 gives 4999998, a multiple of 3 near the middle that maps to item 0 and leaves
        // room to swipe both ways.
        int middleP = MAX_POSITION / getSize();
        return (middleP / 2) * getSize();
    }
}
