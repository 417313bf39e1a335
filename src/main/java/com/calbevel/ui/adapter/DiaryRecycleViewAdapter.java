/*
 * Binds a list of Note items to recycler cards showing avatar, nickname and diary count. The list
 * is given through a constructor or replaced as a whole by setDataList, and each card tap passes
 * its position and Note to the OnItemClickListener, which must be set before any card is tapped.
 */
package com.calbevel.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.calbevel.R;
import com.calbevel.bean.returnbean.Note;
import com.calbevel.constance.Constance;
import com.calbevel.ui.view.CircleImageView;
import com.calbevel.utils.StringUtil;

import java.util.ArrayList;

/**
 * Holders are created by onCreateViewHolder and refilled by onBindViewHolder for each visible
 * position.
 */
public class DiaryRecycleViewAdapter extends RecyclerView.Adapter<DiaryRecycleViewAdapter.DiaryHolder> {

    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds the list object it was given, not a copy, so outside changes to that list change what
     * is shown.
     */
    private ArrayList<Note> notes;

    public DiaryRecycleViewAdapter(Context context) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        notes = new ArrayList<>();
    }

    /**
     * Uses the given list as is; a null list would make getItemCount fail.
     */
    public DiaryRecycleViewAdapter(ArrayList<Note> notes, Context context) {
        this.notes = notes;
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the whole list and redraws every card, with no per-item change notifications.
     */
    public void setDataList(ArrayList<Note> notes) {
        this.notes = notes;
        notifyDataSetChanged();
    }

    @Override
    public DiaryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but does not attach it, so the card's layout params come from
        // the RecyclerView while the RecyclerView adds the card itself.
        return new DiaryHolder(mLayoutInflater.inflate(R.layout.item_recycle_diary, parent, false));
    }

    /**
     * Avatar falls back to the default drawable when headPic is empty, and a journalNum of "3" is
     * shown as "3 篇日记".
     */
    @Override
    public void onBindViewHolder(final DiaryHolder holder, final int position) {

        // 头像

        if (StringUtil.isNotEmpty(notes.get(position).headPic))
            Picasso.with(context)
                    .load(Constance.getCompressUrl(notes.get(position).headPic))
                    .config(Bitmap.Config.RGB_565)
                    .error(R.drawable.frg_home_list_head_default)
                    .placeholder(R.drawable.frg_home_list_head_default)
                    .into(holder.circleImageView);
        else
            Picasso.with(context).load(R.drawable.frg_home_list_head_default).into(holder.circleImageView);

        //名字
        holder.nickName.setText(StringUtil.isNotEmpty(notes.get(position).nickName) ? notes.get(position).nickName : "");

        //日记篇数
        holder.jourNum.setText(StringUtil.isNotEmpty(notes.get(position).journalNum) ? notes.get(position).journalNum + " 篇日记" : "");


        // The listener is replaced on every bind, so a reused card always reports its current
        // position.
        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Note is read from notes when the tap happens, so after setDataList the same
                // position can hand back a different item.
                onItemClickListener.onItemClickListener(position, notes.get(position));
            }
        });


    }

    /**
     * The count follows the current notes list, which is empty with the single-argument
     * constructor.
     */
    @Override
    public int getItemCount() {
        return notes.size();
    }


    /**
     * Static, so holders keep no reference to the adapter.
     */
    public static class DiaryHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.linear)
        LinearLayout linear;
        @BindView(R.id.circleImageView)
        CircleImageView circleImageView;
        @BindView(R.id.nickName)
        TextView nickName;
        @BindView(R.id.jourNum)
        TextView jourNum;

        /**
         * The view lookups run once per holder here, not on every bind.
         */
        public DiaryHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);


        }
    }


    /**
     * Receives the tapped position and its Note.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int pos, Note note);
    }


    /**
     * Null until set, and the click handler uses it without checking.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
