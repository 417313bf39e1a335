/*
 * Shows news rows with text fields and a thumbnail, drawn through a ViewHolder kept in each
 * recycled row's tag. The list begins empty; resetList swaps in a fresh copy and addList appends
 * to it, so the adapter never holds the caller's list object. The click handling lives outside
 * this adapter, in the caller.
 */
package com.calbevel.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.calbevel.R;
import com.calbevel.bean.returnbean.NewsBean;
import com.calbevel.constance.Constance;
import com.calbevel.utils.StringUtil;

import java.util.ArrayList;

/**
 * 资讯列表。每行显示标题、作者、时间、阅读数和配图；点击由调用方按位置打开网页。
 */
public class NewsListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Always a list this adapter created, in the constructor or in resetList, so addList appends
     * to its own list and never to the caller's.
     */
    private ArrayList<NewsBean.News> datas;

    public NewsListAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        datas = new ArrayList<>();
    }

    /**
     * 加载更多：追加到列表末尾
     */
    public void addList(ArrayList<NewsBean.News> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 刷新：复制新的一页替换整个列表，不保留调用方的列表对象
     */
    public void resetList(ArrayList<NewsBean.News> list) {
        // Because the field points to a new list, anything still iterating the old list is
        // unaffected by the swap.
        datas = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public NewsBean.News getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when rows are inserted before this one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_news, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewsBean.News data = datas.get(position);

        holder.tv_title.setText(StringUtil.isNotEmpty(data.title) ? data.title : "");
        holder.tv_author.setText(StringUtil.isNotEmpty(data.author) ? data.author : "");
        holder.tv_time.setText(StringUtil.isNotEmpty(data.created) ? data.created : "");
        // For example, readNum "12" shows "12 阅读"; an empty value leaves the field blank instead
        // of showing the suffix alone.
        holder.tv_read.setText(StringUtil.isNotEmpty(data.readNum) ? data.readNum + " 阅读" : "");

        //配图
        if (StringUtil.isNotEmpty(data.url)) {
            Picasso.with(context).load(Constance.getCompressUrl(data.url))
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.frg_home_diary_rect_default)
                    .error(R.drawable.frg_home_diary_rect_default)
                    .into(holder.iv_news);
        } else {
            // Loading the default through Picasso, instead of skipping the load, replaces a
            // thumbnail left in a recycled row.
            Picasso.with(context).load(R.drawable.frg_home_diary_rect_default).into(holder.iv_news);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_title;
        TextView tv_author;
        TextView tv_time;
        TextView tv_read;
        ImageView iv_news;

        ViewHolder(View view) {
            tv_title = ButterKnife.findById(view, R.id.tv_title);
            tv_author = ButterKnife.findById(view, R.id.tv_author);
            tv_time = ButterKnife.findById(view, R.id.tv_time);
            tv_read = ButterKnife.findById(view, R.id.tv_read);
            iv_news = ButterKnife.findById(view, R.id.iv_news);
        }
    }
}
