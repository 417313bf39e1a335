/*
 * Lists the user's collected feeds page by page in a SpringView, fetching through
 * MyCollectCallBack into MyCollectListAdapter with the same PAGE and LOADMORE rollback scheme as
 * the other list screens. Card callbacks from the adapter store the tapped position and feed id in
 * pos and feedid. The action sheet (remove from collection, report) and the follow toggle then
 * read those fields. Row taps open DetailActivity, and its result updates that row's counters and
 * like state in place through setDetailResult. likeHttpBean is built once in initView and reused,
 * with r and feedid overwritten on each follow toggle.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.liaoinstan.springview.widget.SpringView;
import com.calbevel.R;
import com.calbevel.bean.requestbean.LikeHttpBean;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.MyCollectListBean;
import com.calbevel.constance.Constance;
import com.calbevel.listener.CardLayoutClickListener;
import com.calbevel.presenter.callback.FavorCallBack;
import com.calbevel.presenter.callback.FeedDestroyCallBack;
import com.calbevel.presenter.callback.LikeCallBack;
import com.calbevel.presenter.callback.MyCollectCallBack;
import com.calbevel.ui.adapter.MyCollectListAdapter;
import com.calbevel.ui.view.ActionSheetDialog;
import com.calbevel.ui.view.DefaultImageLayout;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeFooter;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeHeader;
import com.calbevel.utils.ToolUtil;

import java.util.ArrayList;

import okhttp3.Call;

public class MyCollectActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.springView)
    SpringView springView;
    @BindView(R.id.default_layout)
    DefaultImageLayout defaultLayout;

    private HomeHeader homeHeader;
    private HomeFooter homeFooter;

    private AnimationDrawable animation;
    @BindView(R.id.iv_load)
    ImageView ivLoad;

    /**
     * Page last requested. It is incremented before a load-more and decremented when that load
     * errors, is rejected, or returns nothing.
     */
    private int PAGE;
    /**
     * True only while a load-more request is outstanding; it decides between append and replace in
     * the response.
     */
    private boolean LOADMORE;
    private MyCollectListAdapter myCollectListAdapter;

    /**
     * The intent that started this activity, reused to carry uid and nickName into
     * MainpaleActivity. It therefore also carries whatever extras this screen was launched with,
     * and each tap overwrites the two keys.
     */
    private Intent intent;

    @OnClick({R.id.act_fansfollow_return, R.id.tv_edit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_fansfollow_return:
                finish();
                break;
            default:
                break;
        }

    }

    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        intent.setClass(activity, MyCollectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fansfollow);
        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        initView();
    }

    void initView() {
        intent = getIntent();
        // type is fixed at "1" here; only r and feedid change per follow request.
        likeHttpBean = new LikeHttpBean();
        likeHttpBean.type = "1";
        PAGE = 1;
        tvTitle.setText("我的收藏");
        animation = (AnimationDrawable) ivLoad.getDrawable();
        ivLoad.setVisibility(View.VISIBLE);
        animation.start();

        homeHeader = new HomeHeader();
        homeFooter = new HomeFooter();
        springView.setHeader(homeHeader);
        springView.setFooter(homeFooter);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                PAGE = 1;
                doMyCollectCallBack(PAGE);
            }

            @Override
            public void onLoadmore() {
                LOADMORE = true;
                PAGE++;
                doMyCollectCallBack(PAGE);
            }
        });
        // The items act on pos and feedid as set by onCollectClick just before show(). Removing
        // sends an unfavor request for that feed. Reporting opens ReportActivity with request code
        // 102, which onActivityResult does not handle.
        addedDialog = new ActionSheetDialog(MyCollectActivity.this)
                .builder().setCancelable(true)
                .setCanceledOnTouchOutside(true).addSheetItem("取消收藏", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        doFavorCreateHttpRequest(pos, false);
                    }
                }).addSheetItem("举报", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        ReportActivity.startForResult(MyCollectActivity.this, feedid, 102);
                    }
                }).addSheetItem("屏蔽", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {

                    }
                }).create();
        myCollectListAdapter = new MyCollectListAdapter(this);
        myCollectListAdapter.setOnCardLayoutClick(new CardLayoutClickListener() {

            //头像点击
            @Override
            public void onHeadPicClick(String userType, String uid, String nickName) {
                // Only authors with userType "1" open a profile; taps on other types do nothing.
                if (userType.equals("1")) {
                    intent.putExtra("uid", uid);
                    intent.putExtra("nickName", nickName);
                    MainpaleActivity.startForResult(MyCollectActivity.this, intent, 113);
                }
            }

            //关注点击
            @Override
            public void onFollowClik(int position, String fid, boolean isFollow) {
                pos = position;
                feedid = fid;
                // isFollow is the card's current state, and doHttpResuest chooses the destroy or
                // create route from it.
                doHttpResuest(position, fid, isFollow);
            }

            //收藏点击
            @Override
            public void onCollectClick(int position, String fid) {
                pos = position;
                feedid = fid;
                addedDialog.show();
            }

        });
        listview.setAdapter(myCollectListAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is passed along; setDetailResult later reads the row index from
                // the returned "position" extra.
                DetailActivity.startForResult(MyCollectActivity.this,
                        myCollectListAdapter.getItem(position).fid,
                        position,Constance.MyCollectActivity);
            }
        });
        doMyCollectCallBack(PAGE);
    }

    /**
     * Unlike the circle list, a non-zero response code during load-more also rolls PAGE back. Both
     * paths release the SpringView and hide the spinner.
     */
    private void doMyCollectCallBack(int pn) {
        MyCollectCallBack.getHttp(String.valueOf(pn)).execute(new MyCollectCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ivLoad.setVisibility(View.GONE);
                animation.stop();
                springView.onFinishFreshAndLoad();
                if (LOADMORE) {
                    LOADMORE = false;
                    PAGE--;
                }

            }

            @Override
            public void onResponse(MyCollectListBean response, int id) {
                if (response != null && response.code == 0) {
                    ArrayList<MyCollectListBean.MyCollectBean> datas = response.data;

                    if (LOADMORE) {
                        LOADMORE = false;
                        if (datas.size() == 0) PAGE--;
                        myCollectListAdapter.addList(datas);
                    } else {
                        myCollectListAdapter.resetList(datas);
                    }
                } else if (LOADMORE) {
                    LOADMORE = false;
                    // For example, a rejected load-more of page 4 leaves PAGE at 3 so the next
                    // pull retries page 4.
                    PAGE--;
                }

                springView.onFinishFreshAndLoad();
                if (ivLoad.getVisibility() == View.VISIBLE) {
                    ivLoad.setVisibility(View.GONE);
                    animation.stop();
                }
                if (listview.getVisibility() == View.GONE) {
                    listview.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The request uses the feedid field rather than a parameter, so it targets the last card
     * touched. On a non-null response with data true, the row at position is removed.
     */
    private void doFavorCreateHttpRequest(final int position, Boolean isFavor) {

        FavorCallBack.getHttp(feedid, isFavor).execute(new FeedDestroyCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(BaseBean response, int id) {
                if (null != response && response.data) {
                    myCollectListAdapter.removePotition(position);
                    ToolUtil.toast(MyCollectActivity.this, "操作成功");
                }
            }
        });
    }

    /**
     * Feed id of the last card whose follow or collect control was tapped; read by the action
     * sheet and the favor request.
     */
    private String feedid;
    private ActionSheetDialog addedDialog;
    /**
     * Shared request object; concurrent toggles would overwrite each other's r and feedid before
     * sending.
     */
    private LikeHttpBean likeHttpBean;
    /**
     * Row index paired with feedid for the sheet actions.
     */
    private int pos;

    /**
     * 关注或取消关注
     *
     * @param isFollow
     */
    private void doHttpResuest(final int position, String fid, final boolean isFollow) {
        // For example, with isFollow true the request is like/destroy and success sets the row to
        // false; with false it is like/create and success sets it to true.
        if (isFollow) {
            likeHttpBean.r = "like/destroy";
        } else {
            likeHttpBean.r = "like/create";
        }
        likeHttpBean.feedid = fid;
        LikeCallBack.getHttp(likeHttpBean).execute(new LikeCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToolUtil.toast(MyCollectActivity.this, "操作失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {

                if (response != null && response.code == 0) {

                    // The card is flipped locally, without reloading the page.
                    myCollectListAdapter.setFollow(position, !isFollow);
                    ToolUtil.toast(MyCollectActivity.this, "操作成功");
                } else {
                    ToolUtil.toast(MyCollectActivity.this, "操作失败");
                }
            }
        });
    }
    /**
     * Missing extras default to 0 and false, so a result without "position" updates row 0. Counts
     * are stored as strings because the adapter items hold them that way.
     */
    private void setDetailResult(Intent intent) {
        int readNum = intent.getIntExtra("readNum", 0);
        int commentNum = intent.getIntExtra("commentNum", 0);
        int likeNum = intent.getIntExtra("likeNum", 0);
        int position = intent.getIntExtra("position", 0);
        Boolean like = intent.getBooleanExtra("like", false);
        Boolean isDelete = intent.getBooleanExtra("isDelete", false);
        myCollectListAdapter.getItem(position).readNum = String.valueOf(readNum);
        myCollectListAdapter.getItem(position).commentNum = String.valueOf(commentNum);
        myCollectListAdapter.getItem(position).likeNum = String.valueOf(likeNum);
        myCollectListAdapter.getItem(position).isLike = like;//对应点赞状态
        myCollectListAdapter.notifyDataSetChanged();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from DetailActivity started by a row tap, carrying data, update the list.
        if (requestCode == Constance.MyCollectActivity && resultCode == Constance.DetailActivity && data != null) {
            setDetailResult(data);
        }
    }
}
