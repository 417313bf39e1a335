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
 * 秀场分类选择对话框里的格子，每格显示分类图标和名字。用传入的列表本身，
 * 这样格子位置和对话框按位置取的分类一致。
 */
public class ShowSearchGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<ShowGetListBean.ShowBean> datas;

    public ShowSearchGridAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        datas = new ArrayList<>();
    }

    public void setDatas(ArrayList<ShowGetListBean.ShowBean> datas) {
        this.datas = datas;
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
            convertView = layoutInflater.inflate(R.layout.item_show_search_grid, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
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
            Picasso.with(context).load(R.drawable.frg_home_miao_circle_default).into(holder.iv_logo);
        }
        holder.tv_name.setText(StringUtil.isNotEmpty(data.name) ? data.name : "");
        return convertView;
    }

    class ViewHolder {
        RoundRectImageView iv_logo;
        TextView tv_name;

        ViewHolder(View view) {
            iv_logo = ButterKnife.findById(view, R.id.iv_logo);
            tv_name = ButterKnife.findById(view, R.id.tv_name);
        }
    }
}
