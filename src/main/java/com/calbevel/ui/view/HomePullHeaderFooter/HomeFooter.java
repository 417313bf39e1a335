/*
 * Footer for the springview pull container that shows a prompt while dragged up and a progress bar
 * while more data loads. getView inflates and binds the views, so it must run before any other
 * method touches them. During a drag, onDropAnim shows the current notice. onStartAnim swaps in
 * the loading prompt and shows the progress bar, and onFinishAnim hides the bar again.
 */
package com.calbevel.ui.view.HomePullHeaderFooter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.liaoinstan.springview.container.BaseFooter;
import com.calbevel.R;

/**
 * <p><b>简述</b></p>
 * < 底部加载更多>
 */
public class HomeFooter extends BaseFooter {
    @BindView(R.id.footer_text)
    TextView footer_text;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.linear)
    LinearLayout linearLayout;
    String notice = "上拉加载更多数据";

    public HomeFooter() {
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot true, inflate returns the container itself, so ButterKnife searches
        // the whole container for the bound views.
        View view = inflater.inflate(R.layout.footer_home, container, true);
        ButterKnife.bind(this, view);
        progress.setVisibility(View.GONE);
        return view;
    }

    public void setBackgroundColor(int color) {
        linearLayout.setBackgroundColor(color);
    }
    public void setProgressGone() {
        progress.setVisibility(View.GONE);
    }


    @Override
    public int getDragLimitHeight(View rootView) {
        return 0;
    }

    @Override
    public int getDragMaxHeight(View rootView) {
        // For example, a measured height of 120 gives a drag maximum of 220 and a spring-back
        // height of 120.
        return rootView.getMeasuredHeight() + 100;
    }

    @Override
    public int getDragSpringHeight(View rootView) {
        return rootView.getMeasuredHeight();
    }

    @Override
    public void onPreDrag(View rootView) {

    }

    @Override
    public void onDropAnim(View rootView, int dy) {
        footer_text.setText(getNotice());
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {

    }

    @Override
    public void onStartAnim() {
        // The notice keeps this loading text afterwards, so later drags show it until setNotice
        // changes it.
        setNotice("正在加载更多数据");
        progress.setVisibility(View.VISIBLE);
        footer_text.setText(getNotice());
    }

    @Override
    public void onFinishAnim() {
        progress.setVisibility(View.GONE);
    }
}
