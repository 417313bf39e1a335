/*
 * Backs a list that shows either comments or likes, chosen by type, from two lists kept side by
 * side. getCount, getItem and getView all branch on type, so callers switch mode with setType and
 * then fill the matching list with the reset or add methods, each of which notifies the view. Rows
 * share one layout and holder; the comment binder shows the org, reply text and like widgets that
 * the like binder hides. Tapping a comment's like area sends a like or unlike request and, on
 * success, updates that comment in place and redraws.
 */
package com.calbevel.ui.adapter;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.calbevel.R;
import com.calbevel.bean.requestbean.LikeHttpBean;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.CommentListBean;
import com.calbevel.bean.returnbean.LikeListBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.LikeCallBack;
import com.calbevel.ui.view.CircleImageView;
import com.calbevel.utils.StringUtil;

import java.util.ArrayList;

import okhttp3.Call;

public class CommonListAdapter extends BaseAdapter {


    private Context context;
    /**
     * Both lists are kept at once; only the one that matches type is counted and shown.
     */
    private ArrayList<CommentListBean.Comment> comments;
    private ArrayList<LikeListBean.LikeList> likeLists;
    /**
     * One request bean is shared by every row's like click; its fields are overwritten on each tap
     * just before the request is sent.
     */
    private LikeHttpBean likeHttpBean;

    private LayoutInflater inflater;
    private int type;
    /**
     * Mode values accepted by setType; the constructor starts in COMMENT mode.
     */
    public static int COMMENT = 0;
    public static int LIKE = 1;


    public CommonListAdapter(Context context) {
        this.context = context;
        comments = new ArrayList<>();
        likeLists = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        type = COMMENT;
        likeHttpBean = new LikeHttpBean();
    }

    /**
     * Does not notify; call a reset or add method, or notifyDataSetChanged, afterward so the view
     * picks up the other list.
     */
    public void setType(int type) {
        this.type = type;
    }


    public int getType() {
        return type;
    }


    @Override
    public int getCount() {
        return type == COMMENT ? comments.size() : likeLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a Comment or a LikeList depending on type, and each binder casts to the matching
        // class.
        return type == COMMENT ? comments.get(position) : likeLists.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change whenever a list is reset or appended.
        return position;
    }

    /**
     * Returns the live list rather than a copy; changes made through it appear after the next
     * notify.
     */
    public ArrayList<CommentListBean.Comment> getCommentList() {
        return comments;
    }

    public ArrayList<LikeListBean.LikeList> getLikeList() {
        return likeLists;
    }


    public void clearList() {
        comments.clear();
        likeLists.clear();
        notifyDataSetChanged();
    }

    /**
     * Clears the current list and then keeps the passed list object itself, so later addLikeList
     * calls append to the caller's list.
     */
    public void resetLikeList(ArrayList<LikeListBean.LikeList> lists) {
        likeLists.clear();
        likeLists = lists;
        notifyDataSetChanged();
    }

    public void addLikeList(ArrayList<LikeListBean.LikeList> lists) {
        likeLists.addAll(lists);
        notifyDataSetChanged();
    }


    /**
     * Same pattern as resetLikeList: the passed list becomes the adapter's comment list and later
     * addCommentList calls append to it.
     */
    public void resetCommentList(ArrayList<CommentListBean.Comment> list) {
        comments.clear();
        comments = list;
        notifyDataSetChanged();
    }

    public void addCommentList(ArrayList<CommentListBean.Comment> list) {
        comments.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Holds one row's views so recycled rows skip lookups; the ButterKnife binding in its
     * constructor fills the fields.
     */
    class ViewHolder {


        @BindView(R.id.circleImageView)
        CircleImageView circleImageView;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.iv_org)
        ImageView iv_org;
        @BindView(R.id.tv_org)
        TextView tv_org;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.teacher)
        TextView teacher;
        @BindView(R.id.org)
        TextView org;
        @BindView(R.id.tv_attr)
        TextView tv_attr;
        @BindView(R.id.tv_app)
        TextView tv_app;
        @BindView(R.id.iv_app)
        ImageView iv_app;
        @BindView(R.id.view)
        View view;
        @BindView(R.id.ll_app)
        LinearLayout ll_app;


        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated and tagged with a new holder only when no recycled view is offered;
        // otherwise the tagged holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_common, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each binder sets the visibility of the org, reply and like views itself, so a row
        // recycled from the other mode shows the right set.
        if (type == COMMENT) {
            initCommentView(position, viewHolder);
        } else {
            initLikeListView(position,viewHolder);
        }
        return convertView;
    }

    /**
     * Hides the org, reply and like views and shows the avatar and nickname. It picks the teacher
     * or org badge by userType and puts the like entry's content into tv_time.
     */
    private void initLikeListView(int position, ViewHolder viewHolder) {

        viewHolder.tv_org.setVisibility(View.GONE);
        viewHolder.iv_org.setVisibility(View.GONE);
        viewHolder.ll_app.setVisibility(View.GONE);
        viewHolder.tv_attr.setVisibility(View.GONE);

        final LikeListBean.LikeList data = (LikeListBean.LikeList) getItem(position);
        // With a head picture, the compressed URL is loaded in RGB_565 with the default avatar as
        // placeholder and error image. Without one, the default is loaded directly so a recycled
        // row does not keep its old picture.
        if (StringUtil.isNotEmpty(data.headPic)){
            Picasso.with(context)
                    .load(Constance.getCompressUrl(data.headPic))
                    .config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.frg_home_list_head_default)
                    .error(R.drawable.frg_home_list_head_default)
                    .into(viewHolder.circleImageView);
        }else {
            Picasso.with(context)
                    .load(R.drawable.frg_home_list_head_default)
                    .into(viewHolder.circleImageView);
        }

        viewHolder.tv_name.setText(StringUtil.isNotEmpty(data.nickName)?data.nickName:"");

        if(data.userType.equals("1")) {
            //普通用户

            viewHolder.teacher.setVisibility(View.GONE);
            viewHolder.org.setVisibility(View.GONE);
        } else if(data.userType.equals("2")) {
            //老师

            viewHolder.teacher.setVisibility(View.VISIBLE);
            viewHolder.org.setVisibility(View.GONE);
        } else if(data.userType.equals("3")) {
            //机构

            viewHolder.teacher.setVisibility(View.GONE);
            viewHolder.org.setVisibility(View.VISIBLE);
        }

        viewHolder.tv_time.setText(data.content);
    }

    /**
     * Fills a comment row with avatar, time, optional org line, nickname, badge, like count and
     * icon, and the reply-prefixed content, then wires the like area to toggle this comment's
     * like.
     */
    private void initCommentView(int position, ViewHolder viewHolder) {

        viewHolder.tv_org.setVisibility(View.VISIBLE);
        viewHolder.iv_org.setVisibility(View.VISIBLE);
        viewHolder.ll_app.setVisibility(View.VISIBLE);
        viewHolder.tv_attr.setVisibility(View.VISIBLE);

        final CommentListBean.Comment data = (CommentListBean.Comment) getItem(position);

        if (StringUtil.isNotEmpty(data.headPic)){
            Picasso.with(context)
                    .load(Constance.getCompressUrl(data.headPic))
                    .placeholder(R.drawable.frg_home_list_head_default)
                    .error(R.drawable.frg_home_list_head_default)
                    .into(viewHolder.circleImageView);
        }else {
            Picasso.with(context)
                    .load(R.drawable.frg_home_list_head_default)
                    .into(viewHolder.circleImageView);
        }
        viewHolder.tv_time.setText(StringUtil.isNotEmpty(data.createTime)?data.createTime:"");

        // The org icon follows the org text, so it is hidden when org is empty even though it was
        // made visible above.
        if (StringUtil.isNotEmpty(data.org)) {
            viewHolder.tv_org.setText(data.org);
            viewHolder.iv_org.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_org.setText("");
            viewHolder.iv_org.setVisibility(View.GONE);
        }
        viewHolder.tv_name.setText(StringUtil.isNotEmpty(data.nickName)?data.nickName:"");

        // Any userType other than 2 or 3 hides both badges.
        if (data.userType.equals("2")) {
            //老师
            viewHolder.teacher.setVisibility(View.VISIBLE);
            viewHolder.org.setVisibility(View.GONE);
        } else if (data.userType.equals("3")) {
            //机构
            viewHolder.teacher.setVisibility(View.GONE);
            viewHolder.org.setVisibility(View.VISIBLE);
        } else {
            viewHolder.teacher.setVisibility(View.GONE);
            viewHolder.org.setVisibility(View.GONE);
        }

        viewHolder.tv_app.setText(StringUtil.isNotEmpty(data.likeNum) ? data.likeNum : "");

        // The icon reflects the current isLike, which doLikeHttpRequest flips after a successful
        // toggle.
        viewHolder.iv_app.setImageResource(data.isLike ? R.drawable.frg_home_app_true : R.drawable.frg_home_app);

        final String content = StringUtil.isNotEmpty(data.content) ? data.content : "";
        // With a reply target, the text is the two-character prefix, then the name, a colon and
        // the content, and only the name is colored. For the name "Tom" the span covers indexes 2
        // to 5, just past the prefix.
        if (StringUtil.isNotEmpty(data.replyUsername)) {
            //有回复的用户名的情况
            String oneStr = "回复" + data.replyUsername + "：";
            SpannableString spanStr = new SpannableString(oneStr + content);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#519dc4"));
            spanStr.setSpan(span, 2, (2 + data.replyUsername.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.tv_attr.setText(spanStr);
        } else {
            viewHolder.tv_attr.setText(content);
        }
        // A new listener is set on each bind so it captures this position's comment.
        viewHolder.ll_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fills the shared request with fixed type "2" and this comment's id as feedid.
                // The action is like/destroy if the comment is already liked and like/create if
                // not, read at tap time.
                likeHttpBean.type = "2";
                likeHttpBean.feedid= data.id;

                if (data.isLike) {
                    likeHttpBean.r = "like/destroy";
                } else {
                    likeHttpBean.r = "like/create";
                }

                doLikeHttpRequest(data);
            }
        });

    }

    /**
     * Sends the request built from likeHttpBean; errors are ignored and leave the row unchanged.
     */
    private void doLikeHttpRequest(final CommentListBean.Comment data) {


        LikeCallBack.getHttp(likeHttpBean).execute(new LikeCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(BaseBean response, int id) {

                // Only a successful response flips isLike and moves likeNum by one, for example
                // "5" to "4" on unlike. An empty likeNum counts as 0.
                if (response != null && response.getData()) {
                    if (data.isLike) {
                        data.isLike = false;
                        data.likeNum = String.valueOf((Integer.valueOf(StringUtil.isNotEmpty(data.likeNum) ? data.likeNum : "0") - 1));
                    } else {
                        data.isLike = true;
                        data.likeNum = String.valueOf((Integer.valueOf(StringUtil.isNotEmpty(data.likeNum) ? data.likeNum : "0") + 1));
                    }
                    // Redraws so the icon and count reflect the flipped state.
                    notifyDataSetChanged();
                }
            }
        });
    }
}
