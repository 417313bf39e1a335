/*
 * Reuses the category row binding with a grid cell layout that has no description view.
 */
package com.calbevel.ui.adapter;

import android.content.Context;

import com.calbevel.R;
import com.calbevel.bean.returnbean.ShowGetListBean;

import java.util.ArrayList;

/**
 * 秀场分类选择对话框里的格子，每格显示分类图标和名字。用传入的列表本身，
 * 这样格子位置和对话框按位置取的分类一致。
 */
public class ShowSearchGridAdapter extends ShowGettypeListAdapter {

    public ShowSearchGridAdapter(Context context) {
        super(context, R.layout.item_show_search_grid);
    }

    /**
     * Keeps the caller's list itself, unlike the inherited resetList, which copies.
     */
    public void setDatas(ArrayList<ShowGetListBean.ShowBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
}
