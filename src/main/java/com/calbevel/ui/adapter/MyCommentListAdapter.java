/*
 * Lists the user's comments, one row per MyCommentBean, with each row drawn from its user,
 * replyuser and feed parts. Any of these parts may be null, and every view then gets an explicit
 * empty or default value, so rows recycled through the ViewHolder tag keep nothing from earlier
 * data. Lists arrive through resetList or addList, and removeComment drops rows by comment id
 * afterwards. Avatar taps go to the single OnHeadPicClickListener, checked when tapped.
 */
package com.calbevel.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.calbevel.R;
import com.calbevel.bean.returnbean.MyCommentListBean;
import com.calbevel.constance.Constance;
import com.calbevel.ui.view.CircleImageView;
import com.calbevel.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 我的评论列表。每行显示评论人（头像、名字、老师/机构标记、时间）、评论内容（有回复对象时
 * 前面加"回复xx："）和被评论的帖子（图片和内容）。点击头像交给OnHeadPicClickListener。
 */
public class MyCommentListAdapter extends BaseAdapter {

    private Activity context;
    private LayoutInflater layoutInflater;
    private ArrayList<MyCommentListBean.MyCommentBean> datas;
    /**
     * May stay null; avatar taps are then ignored.
     */
    private OnHeadPicClickListener onHeadPicClickListener;

    public MyCommentListAdapter(Activity context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        datas = new ArrayList<>();
    }

    /**
     * 加载更多：追加到列表末尾
     */
    public void addList(ArrayList<MyCommentListBean.MyCommentBean> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 刷新：用新的一页替换整个列表
     */
    public void resetList(ArrayList<MyCommentListBean.MyCommentBean> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 删除评论id（user.commentid）在commentIds里的行
     */
    public void removeComment(ArrayList<String> commentIds) {
        // Removing through the iterator lets rows be deleted during the walk without a
        // ConcurrentModificationException; commentIds must not be null.
        Iterator<MyCommentListBean.MyCommentBean> iterator = datas.iterator();
        while (iterator.hasNext()) {
            MyCommentListBean.MyCommentBean bean = iterator.next();
            // Rows without a user have no comment id to match, so they are always kept.
            if (bean.user != null && commentIds.contains(bean.user.commentid)) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public MyCommentListBean.MyCommentBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row data is read before the view is prepared; the holder lookup below does not
        // depend on it.
        MyCommentListBean.MyCommentBean data = datas.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_my_comment, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MyCommentListBean.User user = data.user;
        //评论人
        if (user != null && StringUtil.isNotEmpty(user.headPic)) {
            Picasso.with(context).load(Constance.getCompressUrl(user.headPic))
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.frg_home_list_head_default)
                    .error(R.drawable.frg_home_list_head_default)
                    .into(holder.iv_head);
        } else {
            Picasso.with(context).load(R.drawable.frg_home_list_head_default).into(holder.iv_head);
        }
        // A new listener replaces the old one on every bind; it captures this row's user, and a
        // tap on a row whose user is null does nothing.
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHeadPicClickListener != null && user != null) {
                    onHeadPicClickListener.onHeadPicClick(user.userType, user.userId, user.nickName);
                }
            }
        });
        holder.tv_name.setText(user != null && StringUtil.isNotEmpty(user.nickName) ? user.nickName : "");
        holder.tv_time.setText(user != null && StringUtil.isNotEmpty(user.created) ? user.created : "");
        // Only userType "2" shows the teacher tag and only "3" shows the organisation tag; any
        // other value, or a null user, hides both.
        String userType = user != null ? user.userType : null;
        holder.teacher.setVisibility("2".equals(userType) ? View.VISIBLE : View.GONE);
        holder.org.setVisibility("3".equals(userType) ? View.VISIBLE : View.GONE);

        //评论内容，有回复对象时名字标蓝
        String message = user != null && StringUtil.isNotEmpty(user.message) ? user.message : "";
        if (data.replyuser != null && StringUtil.isNotEmpty(data.replyuser.nickName)) {
            String replyName = data.replyuser.nickName;
            // The highlighted span begins after the two-character prefix "回复". For replyName "abc"
            // the text is "回复abc：…" and the span covers [2, 5), which is exactly the name.
            SpannableString spanStr = new SpannableString("回复" + replyName + "：" + message);
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#519dc4")), 2, 2 + replyName.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_message.setText(spanStr);
        } else {
            holder.tv_message.setText(message);
        }

        //被评论的帖子：有图片显示第一张，否则显示发帖人头像
        MyCommentListBean.Feed feed = data.feed;
        String feedPic = null;
        if (feed != null) {
            // The first attachment is used only when the list is non-empty and its url is set;
            // otherwise the poster's headPic is used; with neither, feedPic stays null.
            if (feed.fileUrl != null && feed.fileUrl.size() > 0 && StringUtil.isNotEmpty(feed.fileUrl.get(0).url)) {
                feedPic = feed.fileUrl.get(0).url;
            } else if (StringUtil.isNotEmpty(feed.headPic)) {
                feedPic = feed.headPic;
            }
        }
        // A null feedPic loads the default drawable, so a recycled row does not keep the image of
        // an earlier post.
        if (feedPic != null) {
            Picasso.with(context).load(Constance.getCompressUrl(feedPic))
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.frg_home_diary_rect_default)
                    .error(R.drawable.frg_home_diary_rect_default)
                    .into(holder.iv_feed);
        } else {
            Picasso.with(context).load(R.drawable.frg_home_diary_rect_default).into(holder.iv_feed);
        }
        // A null feed or empty content shows "".
        holder.tv_feed_content.setText(feed != null && StringUtil.isNotEmpty(feed.content) ? feed.content : "");
        return convertView;
    }

    class ViewHolder {
        CircleImageView iv_head;
        TextView tv_name;
        TextView teacher;
        TextView org;
        TextView tv_time;
        TextView tv_message;
        ImageView iv_feed;
        TextView tv_feed_content;

        ViewHolder(View view) {
            iv_head = ButterKnife.findById(view, R.id.iv_head);
            tv_name = ButterKnife.findById(view, R.id.tv_name);
            teacher = ButterKnife.findById(view, R.id.teacher);
            org = ButterKnife.findById(view, R.id.org);
            tv_time = ButterKnife.findById(view, R.id.tv_time);
            tv_message = ButterKnife.findById(view, R.id.tv_message);
            iv_feed = ButterKnife.findById(view, R.id.iv_feed);
            tv_feed_content = ButterKnife.findById(view, R.id.tv_feed_content);
        }
    }

    public void setOnHeadPicClickListener(OnHeadPicClickListener onHeadPicClickListener) {
        this.onHeadPicClickListener = onHeadPicClickListener;
    }

    public interface OnHeadPicClickListener {
        void onHeadPicClick(String userType, String uid, String nickName);
    }
}
