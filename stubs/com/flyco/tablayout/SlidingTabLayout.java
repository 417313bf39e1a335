// Stand-in for FlycoTabLayout's SlidingTabLayout: a horizontally scrolling row of text tabs built
// from a ViewPager adapter's page titles; a tap shows that page, and the current tab follows the
// pager's page changes (and is scrolled into view).
package com.flyco.tablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final ArrayList<TextView> titleViews = new ArrayList<>();
    private final ArrayList<View> indicators = new ArrayList<>();
    private ViewPager viewPager;
    private PagerAdapter observedAdapter;
    private int currentTab;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            updateTabStyles();
        }
    };

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildTabs();
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        // Here attrs reaches only the super call, so tl_ styling attributes in layout XML are
        // ignored, unlike FlycoTabLayout, which reads them.
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager vp) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
            observedAdapter = null;
        }
        viewPager = vp;
        // Here a null pager, or a pager with no adapter, gives an empty row. FlycoTabLayout throws
        // IllegalStateException when the pager or its adapter is null.
        if (vp != null) {
            vp.addOnPageChangeListener(pageListener);
            observedAdapter = vp.getAdapter();
            if (observedAdapter != null) {
                observedAdapter.registerDataSetObserver(adapterObserver);
            }
            currentTab = vp.getCurrentItem();
        }
        buildTabs();
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        titleViews.clear();
        indicators.clear();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = dp(12);
        for (int i = 0; i < count; i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            CharSequence text = adapter.getPageTitle(i);
            title.setText(text == null ? "" : text);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setGravity(Gravity.CENTER);
            title.setPadding(pad, dp(10), pad, dp(10));
            tab.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            View indicator = new View(getContext());
            indicator.setBackgroundColor(CommonTabLayout.SELECTED_COLOR);
            tab.addView(indicator, new FrameLayout.LayoutParams(dp(24), dp(2),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            titleViews.add(title);
            indicators.add(indicator);
        }
        if (currentTab >= count) {
            currentTab = Math.max(0, count - 1);
        }
        updateTabStyles();
    }

    /** Shows page currentTab in the pager and marks its tab. */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        if (viewPager != null && viewPager.getCurrentItem() != currentTab) {
            viewPager.setCurrentItem(currentTab);
        }
        updateTabStyles();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private void updateTabStyles() {
        for (int i = 0; i < titleViews.size(); i++) {
            boolean selected = i == currentTab;
            titleViews.get(i).setTextColor(selected ? CommonTabLayout.SELECTED_COLOR : CommonTabLayout.UNSELECTED_COLOR);
            indicators.get(i).setVisibility(selected ? VISIBLE : INVISIBLE);
        }
        if (currentTab >= 0 && currentTab < tabsContainer.getChildCount()) {
            final View tab = tabsContainer.getChildAt(currentTab);
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
                }
            });
        }
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
