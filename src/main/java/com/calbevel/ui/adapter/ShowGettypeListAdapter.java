/*
 * Shows categories in an AdapterView, each row with its logo, its name and, when the row layout
 * has one, a description. It keeps its own list, filled by resetList, and recycles rows by storing
 * a ViewHolder in each view's tag. The layout id fixed at construction lets a subclass reuse the
 * binding with a different cell.
 */
package com.calbevel.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.calbevel.R;
import com.calbevel.bean.returnbean.ShowGetListBean;
import com.calbevel.constance.Constance;
import com.calbevel.ui.view.RoundRectImageView;
import com.calbevel.utils.StringUtil;

import java.util.ArrayList;

/**
 * 发布秀时选择分类的列表，每行显示分类图标、名字和介绍。
 */
public class ShowGettypeListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * This field is protected so a subclass can point it at a list of its own. resetList instead
     * clears and copies, so later edits to the caller's list show up only after another resetList.
     */
    protected ArrayList<ShowGetListBean.ShowBean> datas;
    private final int itemLayout;

    public ShowGettypeListAdapter(Context context) {
        this(context, R.layout.item_show_gettype);
    }

    /**
     * Lets a subclass supply its cell layout; that layout needs iv_logo and tv_name, while
     * tv_content may be absent.
     */
    protected ShowGettypeListAdapter(Context context, int itemLayout) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.itemLayout = itemLayout;
        datas = new ArrayList<>();
    }

    public void resetList(ArrayList<ShowGetListBean.ShowBean> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ShowGetListBean.ShowBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated against parent without attaching, so it gets the parent's layout
            // params and the AdapterView adds it itself.
            convertView = layoutInflater.inflate(itemLayout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its ViewHolder, so no view lookups happen after the
            // first inflate.
            holder = (ViewHolder) convertView.getTag();
        }
        ShowGetListBean.ShowBean data = datas.get(position);
        if (StringUtil.isNotEmpty(data.logoUrl)) {
            Picasso.with(context).load(Constance.getCompressUrl(data.logoUrl))
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.frg_home_miao_circle_default)
                    .error(R.drawable.frg_home_miao_circle_default)
                    .into(holder.iv_logo);
        } else {
            // The default logo also goes through Picasso so that a request still pending from this
            // row's earlier category is replaced.
            Picasso.with(context).load(R.drawable.frg_home_miao_circle_default).into(holder.iv_logo);
        }
        holder.tv_name.setText(StringUtil.isNotEmpty(data.name) ? data.name : "");
        // 对话框格子里没有介绍
        if (holder.tv_content != null) {
            holder.tv_content.setText(StringUtil.isNotEmpty(data.content) ? data.content : "");
        }
        return convertView;
    }

    class ViewHolder {
        RoundRectImageView iv_logo;
        TextView tv_name;
        TextView tv_content;

        ViewHolder(View view) {
            iv_logo = ButterKnife.findById(view, R.id.iv_logo);
            tv_name = ButterKnife.findById(view, R.id.tv_name);
            // findById leaves tv_content null when the layout has no such view, which is the case
            // getView checks for.
            tv_content = ButterKnife.findById(view, R.id.tv_content);
        }
    }
}
