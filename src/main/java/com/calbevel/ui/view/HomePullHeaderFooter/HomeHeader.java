/*
 * Pull-to-refresh header for a SpringView: it inflates its layout, binds the text and progress
 * views, and swaps the prompt as the pull passes the header's own height. onStartAnim and
 * onFinishAnim bracket the refresh, showing the progress bar and setting the refreshing flag that
 * stops drag callbacks from overwriting the text meanwhile. getView must run before the other
 * callbacks, since they use the bound views.
 */
package com.calbevel.ui.view.HomePullHeaderFooter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.liaoinstan.springview.container.BaseHeader;
import com.calbevel.R;

/**
 * <p><b>简述</b></p>
 * < 顶部下拉刷新>
 */
public class HomeHeader extends BaseHeader {
    @BindView(R.id.header_text)
    TextView header_text;
    @BindView(R.id.header_progress)
    ProgressBar progress;
    /** 刷新中，拖动不改文字 */
    private boolean refreshing = false;

    public HomeHeader() {
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        // As in HomeFooter, attachToRoot true returns the container, and the views are bound in it.
        View view = inflater.inflate(R.layout.header_home, container, true);
        ButterKnife.bind(this, view);
        // The progress bar stays hidden until a refresh starts.
        progress.setVisibility(View.GONE);
        return view;
    }

    @Override
    public int getDragLimitHeight(View rootView) {
        // Pulling past the header's own height refreshes on release.
        return rootView.getMeasuredHeight();
    }

    @Override
    public int getDragMaxHeight(View rootView) {
        // The header can be pulled at most 100 pixels, not dp, past its own height.
        return rootView.getMeasuredHeight() + 100;
    }

    @Override
    public int getDragSpringHeight(View rootView) {
        // Stays fully shown while refreshing.
        return rootView.getMeasuredHeight();
    }

    @Override
    public void onPreDrag(View rootView) {

    }

    @Override
    public void onDropAnim(View rootView, int dy) {
        if (refreshing) {
            return;
        }
        // dy is compared by size, so either sign counts; with a 150px header a pull of 150 shows
        // the release prompt and 149 the pull prompt.
        header_text.setText(Math.abs(dy) >= getDragLimitHeight(rootView) ? "松开刷新" : "下拉刷新");
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {

    }

    @Override
    public void onStartAnim() {
        refreshing = true;
        progress.setVisibility(View.VISIBLE);
        header_text.setText("正在刷新");
    }

    @Override
    public void onFinishAnim() {
        refreshing = false;
        progress.setVisibility(View.GONE);
        header_text.setText("下拉刷新");
    }
}
