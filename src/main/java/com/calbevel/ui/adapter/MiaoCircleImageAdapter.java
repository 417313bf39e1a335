/*
 * Shows topics in a RecyclerView, one card per TopicBean with its logo, name and a hot badge.
 * resetList replaces the data, RecyclerView creates holders through onCreateViewHolder and fills
 * them in onBindViewHolder, and a tap on a card goes to the listener set through
 * setOnItemClickListener.
 */
package com.calbevel.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.calbevel.R;
import com.calbevel.bean.returnbean.TopicBean;
import com.calbevel.constance.Constance;
import com.calbevel.ui.view.RoundRectImageView;
import com.calbevel.utils.StringUtil;

import java.util.ArrayList;

/**
 * Each holder binds its views once when created, and each bind only sets content.
 */
public class MiaoCircleImageAdapter extends RecyclerView.Adapter<MiaoCircleImageAdapter.MiaoCircleImageHolder> {
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts empty so getItemCount returns 0 before any data arrives.
     */
    private ArrayList<TopicBean> topicBeen = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MiaoCircleImageAdapter(Context context){
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes the caller makes to it show up
     * here. A null argument makes getItemCount throw.
     */
    public void resetList(ArrayList<TopicBean> topicBeen){
        this.topicBeen = topicBeen;
        notifyDataSetChanged();
    }

    @Override
    public MiaoCircleImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false applies the parent's layout params without attaching the view.
        // RecyclerView attaches it itself.
        return new MiaoCircleImageHolder(mLayoutInflater.inflate(R.layout.item_frg_recycle,parent,false));
    }

    @Override
    public void onBindViewHolder(MiaoCircleImageHolder holder, final int position) {
        // An empty logoUrl loads the default image, so a recycled card does not keep an old logo.
        if (StringUtil.isNotEmpty(topicBeen.get(position).logoUrl)){
            Picasso.with(context).load(Constance.getUrl(topicBeen.get(position).logoUrl))
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.frg_home_miao_circle_default)
                    .error(R.drawable.frg_home_miao_circle_default)
                    .into(holder.roundRectImageView);
        }else{
            Picasso.with(context).load(R.drawable.frg_home_miao_circle_default).into(holder.roundRectImageView);
        }
        holder.iv_title.setText(StringUtil.isNotEmpty(topicBeen.get(position).name)?topicBeen.get(position).name:"");
        // The badge shows only when isHot is exactly "1". Empty or any other value hides it.
        if (StringUtil.isNotEmpty(topicBeen.get(position).isHot)){
            holder.isHot.setVisibility(topicBeen.get(position).isHot.equals("1")?View.VISIBLE:View.GONE);
        }else{
            holder.isHot.setVisibility(View.GONE);
        }
        holder.mainpale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before a tap, or this throws a NullPointerException.
                // The captured position is the one bound, not the card's current position.
                onItemClickListener.onItemClick(position, topicBeen.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the items in the list currently held, including one handed in through resetList.
        return topicBeen.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position, TopicBean topicBean);
    }

    /**
     * Static, so holders keep no reference to the adapter. Its fields are filled by ButterKnife.
     */
    public static class MiaoCircleImageHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.roundRectImageView) RoundRectImageView roundRectImageView;
        @BindView(R.id.isHot) ImageView isHot;
        @BindView(R.id.iv_title) TextView iv_title;
        @BindView(R.id.mainpale) RelativeLayout mainpale;

        public MiaoCircleImageHolder(View itemView) {
            super(itemView);
            // Binds after super so itemView is already stored, and throws if any annotated id is
            // missing.
            ButterKnife.bind(this, itemView);
        }
    }
}
