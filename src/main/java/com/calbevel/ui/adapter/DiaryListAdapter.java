/*
 * Fills each row of a list of diary authors from NoteUserBean.Data items: avatar, name, a label
 * that depends on user type, talent tags, diary count, update time and a follow button. getView
 * reuses rows through a ViewHolder stored as the row's tag, so every bind must set each view's
 * text and visibility again instead of relying on layout defaults. Tapping follow sends a request
 * through FriendshipCallBack, and on success the row switches to the followed look while setFollow
 * records that state in the item, so later binds keep it. Row taps are forwarded to the
 * OnItemClickListener, which must be set before any row is clicked.
 */
package com.calbevel.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.calbevel.R;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.NoteUserBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.FriendshipCallBack;
import com.calbevel.ui.view.CircleImageView;
import com.calbevel.utils.DensityUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;

import java.util.ArrayList;

import okhttp3.Call;

public class DiaryListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Backing list; starts empty, so getCount is 0 until addList or resetList is called.
     */
    private ArrayList<NoteUserBean.Data> datas;


    public DiaryListAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        datas = new ArrayList<>();

    }


    /**
     * Appends to the current list in place; after resetList, this also appends to the caller's
     * list, because that list became the backing list.
     */
    public void addList(ArrayList<NoteUserBean.Data> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Adopts the caller's list object itself rather than a copy, so later outside changes to it
     * show up in the rows.
     */
    public void resetList(ArrayList<NoteUserBean.Data> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public NoteUserBean.Data getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The position must be in range of datas; getCount keeps the list view inside that range.
        final NoteUserBean.Data data = datas.get(position);

        final ViewHolder viewHolder;
        // A null convertView means there is no row to recycle: inflate one, bind a holder and keep
        // it as the tag so reused rows can skip the view lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_diarylist, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();


        //头像
        if (StringUtil.isNotEmpty(data.headPic))
            Picasso.with(context).load(Constance.getCompressUrl(data.headPic)).config(Bitmap.Config.RGB_565)
                    .placeholder(R.drawable.frg_home_list_head_default)
                    .error(R.drawable.frg_home_list_head_default)
                    .into(viewHolder.circleImageView);
        else
            Picasso.with(context).load(R.drawable.frg_home_list_head_default).into(viewHolder.circleImageView);


        //name
        viewHolder.tvName.setText(StringUtil.isNotEmpty(data.nickName) ? data.nickName : "");


        //根据用户类型显示性别、老师或机构
        if (data.userType.equals("1")) {

            // Type "1" shows the gender row with icon and age and hides the teacher and
            // organisation labels, type "2" shows only the teacher label, and any other value
            // shows only the organisation label. Every branch sets all three, because a recycled
            // row may still show the label from its previous item.
            if (viewHolder.linearGender.getVisibility() == View.GONE)
                viewHolder.linearGender.setVisibility(View.VISIBLE);


            //显示性别
            viewHolder.ivGender.setImageResource(data.sex.equals("male") ? R.drawable.man_icon : R.drawable.woman_icon);

            //年龄
            viewHolder.tvAge.setText(StringUtil.isNotEmpty(data.age) ? data.age : "");

            //若老师、机构显示，隐藏
            if (viewHolder.teacher.getVisibility() == View.VISIBLE)
                viewHolder.teacher.setVisibility(View.GONE);
            if (viewHolder.org.getVisibility() == View.VISIBLE)
                viewHolder.org.setVisibility(View.GONE);


        } else if (data.userType.equals("2")) {


            //若性别显示，隐藏
            if (viewHolder.linearGender.getVisibility() == View.VISIBLE)
                viewHolder.linearGender.setVisibility(View.GONE);
            //显示老师
            if (viewHolder.teacher.getVisibility() == View.GONE)
                viewHolder.teacher.setVisibility(View.VISIBLE);
            //机构
            if (viewHolder.org.getVisibility() == View.VISIBLE)
                viewHolder.org.setVisibility(View.GONE);

        } else {


            //若性别显示，隐藏
            if (viewHolder.linearGender.getVisibility() == View.VISIBLE)
                viewHolder.linearGender.setVisibility(View.GONE);

            //老师
            if (viewHolder.teacher.getVisibility() == View.VISIBLE)
                viewHolder.teacher.setVisibility(View.GONE);

            //显示机构
            if (viewHolder.org.getVisibility() == View.GONE)
                viewHolder.org.setVisibility(View.VISIBLE);


        }


        //talent
        showTalentText(context, viewHolder, data.talent);


        //日记数量
        viewHolder.tvJourneynum.setText(StringUtil.isNotEmpty(data.journalNum) ? data.journalNum + "篇日记" : "");


        //创建时间
        viewHolder.tvUpdatetime.setText(StringUtil.isNotEmpty(data.createTime) ? data.createTime + " 更新" : "");


        // The follow button is shown only for items not yet followed; followed items show
        // lineRight instead.
        if (!data.isFollow) {
            viewHolder.lineRight.setVisibility(View.GONE);
            viewHolder.lineFollow.setVisibility(View.VISIBLE);

            // The listener is attached only in this branch, so a recycled row may keep a listener
            // from an earlier item, but in the other branch lineFollow is hidden and cannot be
            // tapped.
            viewHolder.lineFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the follow request for this item's uid and passes along the holder and
                    // position, so the callback can update both the row and the item.
                    doFriendshipHttpRequest("friendship/create", data.uid, viewHolder, position);
                }
            });


        } else {
            viewHolder.lineRight.setVisibility(View.VISIBLE);
            viewHolder.lineFollow.setVisibility(View.GONE);
        }


        // tvTalent shows the studytalent string, while the tag chips inside scrollView come from
        // the talent list.
        viewHolder.tvTalent.setText(StringUtil.isNotEmpty(data.studytalent) ? data.studytalent : "");


        // Taps on the tag strip and on the whole row give the same callback: the position, the uid
        // or an empty string when the item is the user's own, and the nickname.
        viewHolder.scrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onItemClickListener.onItemClick(position, data.isSelf ? "" : data.uid,data.nickName);
            }
        });

        viewHolder.mainpale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(position, data.isSelf ? "" : data.uid,data.nickName);
            }
        });


        return convertView;
    }

    /**
     * Changes only the stored flag and does not call notifyDataSetChanged; the caller updates the
     * visible row itself.
     */
    public void setFollow(int pos, Boolean isFollow) {
        datas.get(pos).isFollow = isFollow;
    }


    /**
     * Field names and ids must stay in step with DiaryListAdapter$ViewHolder_ViewBinding, which
     * assigns these fields.
     */
    class ViewHolder {
        @BindView(R.id.mainpale)
        RelativeLayout mainpale;
        @BindView(R.id.circleImageView)
        CircleImageView circleImageView;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.iv_gender)
        ImageView ivGender;
        @BindView(R.id.tv_age)
        TextView tvAge;
        @BindView(R.id.linear_gender)
        LinearLayout linearGender;
        @BindView(R.id.teacher)
        TextView teacher;
        @BindView(R.id.org)
        TextView org;
        @BindView(R.id.tv_journeynum)
        TextView tvJourneynum;
        @BindView(R.id.scrollView)
        LinearLayout scrollView;
        @BindView(R.id.tv_updatetime)
        TextView tvUpdatetime;
        @BindView(R.id.tv_talent)
        TextView tvTalent;
        @BindView(R.id.line_follow)
        LinearLayout lineFollow;
        @BindView(R.id.line_right)
        LinearLayout lineRight;

        /**
         * ButterKnife.bind fills the fields through the binding class, and fails there if the row
         * lacks any of the required ids.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    /**
     * 优点标签
     */

    private void showTalentText(Context context, ViewHolder holder, ArrayList<String> alltags) {

        // Removing old chips first matters because rows are recycled; without it, a reused row
        // would keep the tags of its earlier item as well as the new ones.
        holder.scrollView.removeAllViews();

        TextView mTextView;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A single LayoutParams is shared by every chip, giving each one a right margin of 9 dp
        // converted through DensityUtil.dp2px; for three tags that means three chips, each
        // followed by that gap.
        layoutParams.setMargins(0, 0, DensityUtil.dp2px(context, 9), 0);

        // One orange, centred 10sp TextView is added per tag, in list order; an empty list leaves
        // the strip empty.
        for (int i = 0; i < alltags.size(); i++) {

            mTextView = new TextView(context);
            mTextView.setTextColor(Color.parseColor("#ff8416"));
            mTextView.setBackgroundResource(R.drawable.frg_home_talent_shpe);
            mTextView.setTextSize(10);
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setPadding(DensityUtil.dp2px(context, 5), DensityUtil.dp2px(context, 1),
                    DensityUtil.dp2px(context, 5), DensityUtil.dp2px(context, 1));
            mTextView.setLayoutParams(layoutParams);

            mTextView.setText(alltags.get(i));

            holder.scrollView.addView(mTextView);
        }

    }


    /**
     * Receives the row position, the uid (empty for the user's own item) and the nickname.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos, String uid,String name);
    }


    /**
     * Stays null until setOnItemClickListener is called, and the row click handlers call it
     * without checking.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Runs the request built by FriendshipCallBack.getHttp for the url and uid, and reports the
     * outcome with a toast.
     */
    protected void doFriendshipHttpRequest(String url, String uid, final ViewHolder viewHolder, final int pos) {

        FriendshipCallBack.getHttp(url, uid).execute(new FriendshipCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToolUtil.toast(context, "操作失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                // Only a true data flag counts as success; a false one shows the same failure
                // toast as a network error.
                if (response.getData()) {
                    ToolUtil.toast(context, "关注成功");
                    viewHolder.lineRight.setVisibility(View.VISIBLE);
                    viewHolder.lineFollow.setVisibility(View.GONE);
                    // Recording the follow in the item keeps the followed look when this row is
                    // bound again after scrolling.
                    setFollow(pos, true);

                } else
                    ToolUtil.toast(context, "操作失败");
            }
        });


    }
}
