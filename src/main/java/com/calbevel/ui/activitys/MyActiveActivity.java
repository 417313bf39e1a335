/*
 * Shows a paged list of one user's feed items, whose uid comes from the starting intent, with
 * pull-to-refresh, pull-to-load-more, like toggling and a detail screen whose result is written
 * back into the list. All list loads go through doFeedListHttpRequest. PAGE and LOADMORE are
 * shared between the SpringView callbacks and the response handler: PAGE decides which page is
 * requested, and LOADMORE decides whether the answer is appended or replaces the list. initView
 * must run before any request because it creates the request beans. The return button and the back
 * key both finish with result code Constance.MyActiveActivity.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.calbevel.bean.requestbean.MyFeedHttpBean;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.FeedBean;
import com.calbevel.bean.returnbean.MyFeedBean;
import com.calbevel.constance.Constance;
import com.calbevel.listener.CardLayoutClickListener;
import com.calbevel.presenter.callback.LikeCallBack;
import com.calbevel.presenter.callback.MyFeedCallBack;
import com.calbevel.ui.adapter.FeedListAdapter;
import com.calbevel.ui.view.DefaultImageLayout;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeFooter;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeHeader;
import com.calbevel.utils.ToolUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

public class MyActiveActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.default_layout)
    DefaultImageLayout defaultLayout;

    @BindView(R.id.listview)
    ListView listview;

    @BindView(R.id.iv_load)
    ImageView ivLoad;
    @BindView(R.id.springView)
    SpringView springView;


    private AnimationDrawable animationDrawable;
    private HomeFooter homeFooter;
    private HomeHeader homeHeader;

    private String uid;
    private Intent intent;

    private MyFeedHttpBean myFeedHttpBean;
    private MyFeedBean myFeedBean;
    private FeedListAdapter feedListAdapter;

    /**
     * Page number sent as pn; it starts at 1, grows on load-more and is stepped back when a
     * load-more fails or comes back empty.
     */
    private int PAGE = 1;
    /**
     * True only while a load-more request is outstanding; the response handler clears it.
     */
    private boolean LOADMORE = false;

    /**
     * One bean is reused for every like toggle; type is fixed in initView and only r and feedid
     * change per call.
     */
    private LikeHttpBean likeHttpBean;

    @OnClick({R.id.act_fansfollow_return, R.id.default_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.act_fansfollow_return:
                setResult(Constance.MyActiveActivity);
                finish();
                break;
            // Tapping the failure view hides it and repeats the request for the current PAGE.
            case R.id.default_layout:
                cancelLoadFalse();
                doFeedListHttpRequest();
                break;
        }
    }

    /**
     * Sets the target class on the caller's intent so its extras, including the "uid" read in
     * initView, reach this screen.
     */
    public static void startForResult(Activity context, Intent intent, int requestCode) {
        intent.setClass(context, MyActiveActivity.class);
        context.startActivityForResult(intent, requestCode);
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
        likeHttpBean = new LikeHttpBean();
        likeHttpBean.type = "1";
        tvTitle.setText("我的动态");
        uid = intent.getStringExtra("uid");

        // Assumes the iv_load drawable is an AnimationDrawable; the spinner is stopped and hidden
        // in onResponse.
        animationDrawable = ((AnimationDrawable) ivLoad.getDrawable());
        animationDrawable.start();

        homeFooter = new HomeFooter();
        homeHeader = new HomeHeader();


        //设置列表属性
        springView.setHeader(homeHeader);

        springView.setFooter(homeFooter);

        springView.setType(SpringView.Type.FOLLOW);
        // myFeedHttpBean is created further down, but these callbacks run only on a user pull
        // after initView returns, so it exists by then.
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                PAGE = 1;
                myFeedHttpBean.subtopicid = "";
                doFeedListHttpRequest();
            }

            @Override
            public void onLoadmore() {
                // Example: PAGE 1 becomes 2 and pn=2 is sent; if that page is empty or fails, PAGE
                // returns to 1.
                PAGE++;
                LOADMORE = true;
                doFeedListHttpRequest();

            }
        });
        myFeedBean = new MyFeedBean();
        myFeedHttpBean = new MyFeedHttpBean();
        myFeedHttpBean.uid = uid;

        feedListAdapter = new FeedListAdapter(this);
        feedListAdapter.setOnCardLayoutClick(new CardLayoutClickListener() {
            @Override
            public void onHeadPicClick(String userType, String uid, String nickName) {

            }

            @Override
            public void onFollowClik(int position, String fid, boolean isFollow) {

                // position and isFollow travel with the request so the matching row can be flipped
                // when the server answers.
                doHttpResuest(position,fid,isFollow);

            }

            @Override
            public void onCollectClick(int position, String uid) {

            }
        });
        listview.setAdapter(feedListAdapter);


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (!ToolUtil.isNetworkConnected(MyActiveActivity.this)) {
                    ToolUtil.toast(MyActiveActivity.this, "请检查网络状态");
                } else {
                    // Request code 132 is the one onActivityResult checks, and the position lets
                    // setDetailResult find the row to update.
                    DetailActivity.startForResult(MyActiveActivity.this,feedListAdapter.getItem(position).fid,position,132);
                }
            }
        });

        // First load: PAGE is 1 and LOADMORE is false, so the response replaces the list.
        doFeedListHttpRequest();
    }
    private void doHttpResuest(final int position, String fid, final boolean isFollow){
        // isFollow true means the item is currently liked, so r selects like/destroy; otherwise it
        // selects like/create.
        if (isFollow){//取消
            likeHttpBean.r="like/destroy";
        }else {//关注
            likeHttpBean.r="like/create";
        }
        likeHttpBean.feedid=fid;
        LikeCallBack.getHttp(likeHttpBean).execute(new LikeCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToolUtil.toast(MyActiveActivity.this,"操作失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                // Only code 0 counts as success; the row's flag is set to the opposite of
                // isFollow, so the list shows the new state without a reload.
                if (response!=null&&response.code==0){
                    feedListAdapter.setFollow(position,!isFollow);
                    ToolUtil.toast(MyActiveActivity.this,"操作成功");
                }else {
                    ToolUtil.toast(MyActiveActivity.this,"操作失败");
                }
            }
        });
    }
    void doFeedListHttpRequest() {

        // pn is read from PAGE at call time, so callers set PAGE before calling.
        myFeedHttpBean.pn = PAGE;

        MyFeedCallBack.getHttp(myFeedHttpBean).execute(new MyFeedCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                springView.onFinishFreshAndLoad();
                showLoadFalse();
                // A failed load-more rolls PAGE back, for example 3 to 2, so the next pull asks
                // for page 3 again.
                if (LOADMORE) {
                    homeFooter.setNotice("上拉加载更多数据");
                    PAGE--;
                    LOADMORE = false;
                }
            }

            @Override
            public void onResponse(MyFeedBean response, int id) {
                springView.onFinishFreshAndLoad();
                animationDrawable.stop();
                ivLoad.setVisibility(View.GONE);
                // Success needs both code 0 and non-null data; anything else takes the same path
                // as a network error.
                if (response.data != null && response.code == 0) {
                    listview.setVisibility(View.VISIBLE);

                    ArrayList<FeedBean> feedBeans = response.data;
                    if (LOADMORE) {
                        LOADMORE = false;
                        // An empty page means nothing more to load; PAGE is stepped back so a
                        // later pull re-requests the same page.
                        if (feedBeans.size() == 0) {
                            homeFooter.setNotice("已经全部加载完毕");
                            PAGE--;
                        } else {
                            homeFooter.setNotice("上拉加载更多数据");
                            // New items go to both myFeedBean.data and the adapter, keeping the
                            // two lists in step.
                            myFeedBean.data.addAll(feedBeans);
                            feedListAdapter.addList(feedBeans);
                        }
                    } else {
                        // A refresh or first load replaces both the stored bean and the adapter
                        // contents.
                        myFeedBean = response;
                        feedListAdapter.resetList(feedBeans);
                    }
                } else {
                    showLoadFalse();
                    if (LOADMORE) {
                        homeFooter.setNotice("上拉加载更多数据");
                        PAGE--;
                        LOADMORE = false;
                    }
                }
            }
        });
    }

    private void showLoadFalse() {
        defaultLayout.initLayout(R.drawable.no_load, "加载失败，点击重新加载");
        defaultLayout.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        // Also cancels any OkHttp requests still running under the tag "MyFeedCallBack".
        OkHttpUtils.getInstance().cancelTag("MyFeedCallBack");

    }

    private void cancelLoadFalse() {
        defaultLayout.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
    }
    /**
     * Missing extras default to 0 or false, so a result without "position" updates or removes the
     * first row. A delete removes the row; otherwise the counts are written into the row as
     * strings and the list is redrawn.
     */
    private void setDetailResult(Intent intent){
        int readNum=intent.getIntExtra("readNum",0);
        int commentNum=intent.getIntExtra("commentNum",0);
        int likeNum=intent.getIntExtra("likeNum",0);
        int position=intent.getIntExtra("position",0);
        Boolean like=intent.getBooleanExtra("like",false);
        Boolean isDelete=intent.getBooleanExtra("isDelete",false);
        if (isDelete){
            intent.getIntExtra("feedid",0);

            feedListAdapter.removePosition(position);
            ToolUtil.toast(this,"删除成功");
        }else {
            feedListAdapter.getItem(position).readNum=String.valueOf(readNum);
            feedListAdapter.getItem(position).commentNum=String.valueOf(commentNum);
            feedListAdapter.getItem(position).likeNum=String.valueOf(likeNum);
            feedListAdapter.getItem(position).isLike=like;
            feedListAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event acts; auto-repeat events from a held key fall through to
        // super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            setResult(Constance.MyActiveActivity);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only results from the detail screen opened with request code 132 that return
        // Constance.DetailActivity with data.
        if (requestCode==132&&resultCode==Constance.DetailActivity&&data!=null) {
            setDetailResult(data);
        }
    }
}
