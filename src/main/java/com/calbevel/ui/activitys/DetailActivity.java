/*
 * Shows one post's detail screen: a card header, a scan count, and a list that switches between
 * the post's comments and its likes, with copies of the count and tabs that stay in step. preData
 * runs setup in a fixed order (views, dialogs, fields) and then sends the detail request and the
 * first comment-page request; each response callback updates the counters, the tab titles and the
 * adapter. Both lists share one page counter and one load-more flag. Local like, comment and
 * delete actions edit the adapter's list in place instead of fetching it again. On leaving,
 * closeActivity writes the counters, the like state, the deleted comment ids and the deletion flag
 * into the launch intent and returns it as the result.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.entity.TabEntity;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.liaoinstan.springview.widget.SpringView;
import com.umeng.analytics.MobclickAgent;
import com.calbevel.R;
import com.calbevel.bean.requestbean.CommentCreateHttpBean;
import com.calbevel.bean.requestbean.CommentDestroyHttpBean;
import com.calbevel.bean.requestbean.CommentListHttpBean;
import com.calbevel.bean.requestbean.LikeHttpBean;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.BaseStringBean;
import com.calbevel.bean.returnbean.CommentListBean;
import com.calbevel.bean.returnbean.DetailBean;
import com.calbevel.bean.returnbean.LikeListBean;
import com.calbevel.bean.returnbean.UserBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.CommentCreateCallBack;
import com.calbevel.presenter.callback.CommentDestroyCallBack;
import com.calbevel.presenter.callback.CommentListCallBack;
import com.calbevel.presenter.callback.DetailCallBack;
import com.calbevel.presenter.callback.FavorCallBack;
import com.calbevel.presenter.callback.FeedDestroyCallBack;
import com.calbevel.presenter.callback.LikeCallBack;
import com.calbevel.presenter.callback.LikeListCallBack;
import com.calbevel.ui.adapter.CommonListAdapter;
import com.calbevel.ui.view.ActionSheetDialog;
import com.calbevel.ui.view.CardLayout;
import com.calbevel.ui.view.DefaultImageLayout;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeFooter;
import com.calbevel.ui.view.InputLayout;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * Description: 详情Activity
 */
public class DetailActivity extends BaseActivity {

    /**
     * Widgets found by id in initView rather than bound by ButterKnife, because they live in the
     * inflated list headers; scan and tabLayout scroll with the list, and the bound
     * act_detail_scan and act_detail_tabLayout are kept in step with them.
     */
    DefaultImageLayout default_layout;
    TextView scan;
    CommonTabLayout tabLayout;
    HomeFooter homeFooter;
    CardLayout cardLayout;

    @BindView(R.id.act_detail_springView)
    SpringView act_detail_springView;
    @BindView(R.id.act_detail_list)
    ListView act_detail_list;
    @BindView(R.id.act_detail_scan)
    TextView act_detail_scan;
    @BindView(R.id.act_detail_tabLayout)
    CommonTabLayout act_detail_tabLayout;
    @BindView(R.id.act_detail_input)
    InputLayout act_detail_input;
    /**
     * Made visible by the scroll listener once the first list header is off screen, and hidden
     * again when that header returns.
     */
    @BindView(R.id.act_detail_top)
    RelativeLayout act_detail_top;
    /**
     * Loading animation started in initData and stopped by whichever detail or list callback
     * returns first, on success or error.
     */
    @BindView(R.id.iv_load)
    ImageView iv_load;

    /**
     * Post id taken from the launch intent; every request here sends it, and it is echoed back in
     * the result when the post is deleted.
     */
    private String feedid;
    /**
     * The launching intent itself: the detail response adds nickName and uid to it for the profile
     * screen, and closeActivity reuses it as the result intent.
     */
    private Intent intent;
    /**
     * Set by onLoadmore and cleared when that load-more request finishes, fails or finds no
     * network, so it picks append versus replace for one response.
     */
    private Boolean ISLOAD = false;//是否为加载更多
    /**
     * Page of whichever list is showing, shared by comments and likes; it starts at 1 and goes
     * back to 1 on a tab switch.
     */
    private int PAGE = 1;
    /**
     * Set only after the server confirms the post deletion; closeActivity then adds isDelete and
     * feedid to the result.
     */
    private boolean isDelete = false;

    /**
     * Ids of comments deleted on this screen, returned to the caller under the "commentId" extra.
     */
    private ArrayList<String> commentIds;
    private ActionSheetDialog deleteCommentDialog;
    /**
     * One request bean serves both the comment list and the like list; its pn is copied from PAGE
     * before each call.
     */
    private CommentListHttpBean commentListHttpBean;
    /**
     * Filled in two steps: a row tap or the input click sets the post and any reply target, and
     * onActivityResult adds the typed text just before sending.
     */
    private CommentCreateHttpBean commentCreateHttpBean;
    /**
     * Its route, type and post id are set in onLike right before each like or unlike request.
     */
    private LikeHttpBean likeHttpBean;
    private CommonListAdapter commonListAdapter;
    private ActionSheetDialog deleteDiaryDialog;
    private ActionSheetDialog popDialog;
    /**
     * Searched by comment id when deleting; replaced by the response when a first comment page
     * arrives.
     */
    private CommentListBean commentListBean;
    /**
     * Searched by nickname when unliking; the size of its data decides whether the empty-like
     * placeholder appears.
     */
    private LikeListBean likeListBean;
    LayoutInflater layoutInflater;
    /**
     * Filled with the comment id and post id by a row tap, before the delete dialog is shown.
     */
    private CommentDestroyHttpBean commentDestroyHttpBean;
    /**
     * Null when no user was stored at start; the like and comment callbacks reload it from SPUtil
     * before they use it.
     */
    private UserBean userBean;
    private AnimationDrawable animationDrawable;

    /**
     * Counters shown in the tab titles and returned in the result; like, comment and delete
     * actions update them locally so no fresh fetch is needed.
     */
    private int readNum;
    private int commentNum;
    private int likeNum;
    /**
     * Boxed, so it stays null until the detail response or a successful like response sets it; it
     * is returned as the "like" extra.
     */
    private Boolean like;
    /**
     * The caller's list position, echoed back in the result; 0 when the screen is started through
     * start().
     */
    private int position;
    ImageView iv_arrow;

    /**
     * One entry list shared by both tab bars, so their titles and selection can mirror each other.
     */
    private ArrayList<CustomTabEntity> mTabEntities;

    /**
     * 从其他Activity启动DetailActivity
     *
     * @param activity
     * @param postId
     */
    public static void startForResult(Activity activity, String postId, int position, int requestCode) {
        // The position extra is returned by closeActivity so the caller can update the matching
        // row in its own list.
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("feedid", postId);
        intent.setClass(activity, DetailActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, String postId) {
        // Starts without asking for a result, so whatever closeActivity sets is not delivered to
        // the caller, and position defaults to 0 in initData.
        Intent intent = new Intent();
        intent.putExtra("feedid", postId);
        intent.setClass(activity, DetailActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // preData works on these bound views, so binding must happen before it runs.
        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        // Order matters: initView creates the header widgets and tabs, initDialog builds popDialog
        // before the detail response edits it, and initData creates the intent, request bean and
        // adapter that both requests read.
        initView();
        initDialog();
        initData();
        // The detail and the first comment page are requested in parallel; either callback may
        // stop the shared loading animation.
        doDetailHttpRequest();
        doCommentHttpRequest();
    }

    private void initView() {
        //初始化刷新控件设置
        homeFooter = new HomeFooter();
        // The footer drives load-more; the FOLLOW type is set on the SpringView together with it.
        act_detail_springView.setFooter(homeFooter);
        act_detail_springView.setType(SpringView.Type.FOLLOW);
        layoutInflater = LayoutInflater.from(this);

        // Inflated with no parent. Header 1 holds the card and the arrow, header 2 holds the scan
        // count, the tabs and the empty placeholder; together they take list positions 0 and 1.
        View listviewHeader_1 = layoutInflater.inflate(R.layout.header_detail_1, null);
        View listviewHeader_2 = layoutInflater.inflate(R.layout.header_detail_2, null);
        act_detail_list.addHeaderView(listviewHeader_1);
        act_detail_list.addHeaderView(listviewHeader_2);

        default_layout = ButterKnife.findById(listviewHeader_2, R.id.default_layout);
        cardLayout = ButterKnife.findById(listviewHeader_1, R.id.cardLayout);
        iv_arrow = ButterKnife.findById(listviewHeader_1, R.id.iv_arrow);
        scan = ButterKnife.findById(listviewHeader_2, R.id.scan);
        tabLayout = ButterKnife.findById(listviewHeader_2, R.id.tabLayout);
        // Only userType "1" opens the profile screen, which gets the launch intent; by then that
        // intent holds nickName and uid if the detail response has arrived.
        cardLayout.setOnHeadPicClickListener(new CardLayout.OnHeadPicClickListener() {
            @Override
            public void onHeadPicClick(String userType) {
                if (userType.equals("1")) {
                    MainpaleActivity.startForResult(DetailActivity.this, intent, Constance.DetailActivity);
                }
            }
        });

        mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity("评论", 0, 0));
        mTabEntities.add(new TabEntity("赞", 0, 0));

        // Both tab bars get the same entries so that a selection on one can be copied to the
        // other.
        act_detail_tabLayout.setTabData(mTabEntities);
        tabLayout.setTabData(mTabEntities);


        //刷新加载监听
        act_detail_springView.setListener(new SpringView.OnFreshListener() {
            // Pull-down refresh is left empty; only load-more is handled.
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadmore() {
                // PAGE is advanced before the request. The error and offline paths, and an empty
                // page during load-more, decrement it again so a failed or empty fetch can be
                // retried for the same page.
                PAGE++;
                ISLOAD = true;
                // The tab that is showing decides which list the next page belongs to.
                if (tabLayout.getCurrentTab() == 0) {
                    doCommentHttpRequest();
                } else {
                    doLikeListHttpRequest();
                }
            }
        });
        //设置table点击监听
        act_detail_tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tabLayout.setCurrentTab(position);
                setSelectChanged(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                act_detail_tabLayout.setCurrentTab(position);
                setSelectChanged(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void initData() {
        commentIds = new ArrayList<>();
        likeHttpBean = new LikeHttpBean();
        commentCreateHttpBean = new CommentCreateHttpBean();
        commentDestroyHttpBean = new CommentDestroyHttpBean();
        userBean = SPUtil.getInstance().getUserBean();

        intent = getIntent();
        feedid = intent.getStringExtra("feedid");
        // Defaults to 0 when the screen was opened through start().
        position = intent.getIntExtra("position", 0);

        // The drawable of iv_load must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) iv_load.getDrawable();
        animationDrawable.start();

        commentListHttpBean = new CommentListHttpBean();
        // Page 1 and the post id are set once here; afterwards only pn changes, for both lists.
        commentListHttpBean.pn = PAGE;
        commentListHttpBean.feedid = feedid;
        commonListAdapter = new CommonListAdapter(this);
        commonListAdapter.setType(CommonListAdapter.COMMENT);
        // Until a list arrives, the beans hold the adapter's own (empty) lists, so rows added
        // here can be found and removed again.
        commentListBean = new CommentListBean();
        commentListBean.data = commonListAdapter.getCommentList();
        likeListBean = new LikeListBean();
        likeListBean.data = commonListAdapter.getLikeList();
        act_detail_list.setAdapter(commonListAdapter);
        act_detail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Login is checked first and may open the login screen for a result. position > 1
                // skips the two headers, and the COMMENT type rules out the like list. Example: a
                // tap on list position 3 reads adapter item 1, the second comment.
                if (ToolUtil.isLoginForResult(DetailActivity.this, Constance.DetailActivity) && position > 1 && commonListAdapter.getType() == CommonListAdapter.COMMENT) {
                    CommentListBean.Comment comment = (CommentListBean.Comment) commonListAdapter.getItem(position - 2);
                    // Comments the user may delete open the delete dialog; any other comment
                    // starts a reply, with the reply fields set here and CommentActivity opened
                    // with the true flag.
                    if (comment.isDel) {
                        commentDestroyHttpBean.commentid = comment.id;
                        commentDestroyHttpBean.fid = feedid;
                        deleteCommentDialog.show();
                    } else {
                        commentCreateHttpBean.userName = comment.nickName;
                        commentCreateHttpBean.feedid = feedid;
                        commentCreateHttpBean.replyId = comment.id;
                        commentCreateHttpBean.replyUid = comment.uid;
                        CommentActivity.startForResult(DetailActivity.this, true, Constance.DetailActivity);
                    }
                }
            }
        });

        act_detail_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index 0 is the card header. Once it scrolls off (firstVisibleItem of 1 or more)
                // the top bar appears, and the visibility checks stop setVisibility from being
                // called on every scroll event.
                if (firstVisibleItem >= 1 && act_detail_top.getVisibility() == View.GONE) {
                    act_detail_top.setVisibility(View.VISIBLE);
                } else if (firstVisibleItem < 1 && act_detail_top.getVisibility() == View.VISIBLE) {
                    act_detail_top.setVisibility(View.GONE);
                }
            }
        });

        //设置点赞
        act_detail_input.setOnSendListerer(new InputLayout.OnSendListerer() {
            @Override
            public void onLike(Boolean isLike) {
                // isLike is the state the input has just switched to. With no network or no token,
                // the widget is set back to !isLike so it returns to its earlier state.
                MobclickAgent.onEvent(DetailActivity.this, "clickPostLike");
                if (!ToolUtil.isNetworkConnected(DetailActivity.this)) {
                    ToolUtil.toast(DetailActivity.this, "请检查网络状态");
                    act_detail_input.setIsLike(!isLike);
                } else if (!StringUtil.isNotEmpty(SPUtil.getInstance().getToken())) {
                    LoginActivity.start(DetailActivity.this);
                    act_detail_input.setIsLike(!isLike);
                } else {
                    likeHttpBean.feedid = feedid;
                    likeHttpBean.type = "1";
                    // The same request bean goes to the create or the destroy route, depending on
                    // the new state.
                    if (isLike) {
                        likeHttpBean.r = "like/create";
                    } else {
                        likeHttpBean.r = "like/destroy";
                    }
                    doLikeHttpRequest(isLike);
                }
            }
        });
    }

    private void initDialog() {
        //创建“删除评论”确认框
        deleteCommentDialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("是否删除评论？")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        MobclickAgent.onEvent(DetailActivity.this, "clickPostDelete");
                        doCommentDestroyHttpRequest();
                    }
                })
                .create();

        //创建“删除帖子”确认框
        deleteDiaryDialog = new ActionSheetDialog(this)
                .builder()
                .setTitle("是否删除帖子？")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        doDiaryDestroyHttpRequest();
                    }
                })
                .create();
        //创建对话框
        popDialog = new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("全部日记", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                MobclickAgent.onEvent(DetailActivity.this, "clickPostAllNote");
                            }
                        })
                .addSheetItem("收藏", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The current text of item 1 decides whether to favor or unfavor.
                                if (popDialog.getText(1).equals("收藏")) {
                                    MobclickAgent.onEvent(DetailActivity.this, "clickPostFavor");
                                    doFavorCreateHttpRequest(true);
                                } else {
                                    doFavorCreateHttpRequest(false);
                                }
                            }
                        })
                .addSheetItem("举报", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                MobclickAgent.onEvent(DetailActivity.this, "clickPostReport");
                                // The report screen's answer arrives in onActivityResult, where a
                                // success flag shows a toast.
                                ReportActivity.startForResult(DetailActivity.this, String.valueOf(feedid), Constance.DetailActivity);
                            }
                        })
                .addSheetItem("屏蔽", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                MobclickAgent.onEvent(DetailActivity.this, "clickPostShield");
                            }
                        })
                .create();
    }

    /**
     * 显示默认评论
     */
    private void showNoComment() {
        // Acts only while the comment tab is showing, so a comment response that lands after a
        // switch to likes puts no wrong placeholder over the like list.
        if (tabLayout.getCurrentTab() == 0) {
            default_layout.setVisibility(View.VISIBLE);
            default_layout.initLayout(R.drawable.no_comment, "您暂时还没有参与任何动态");
        }
    }

    /**
     * 取消默认布局
     */
    private void cancelDefaultLayout() {
        // Hides the placeholder whichever tab showed it; it is called before rows are added.
        if (default_layout.getVisibility() == View.VISIBLE) {
            default_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示默认赞列表
     */
    private void showNoLike() {
        // Acts only while the like tab is showing, for the same reason as showNoComment.
        if (tabLayout.getCurrentTab() == 1) {
            default_layout.setVisibility(View.VISIBLE);
            default_layout.initLayout(R.drawable.no_like, "点个赞吧");
        }
    }

    private void doFavorCreateHttpRequest(Boolean isFavor) {
        // Only a response whose data flag is true shows a toast and flips the sheet text; errors
        // and false flags leave the text as it was.
        FavorCallBack.getHttp(feedid, isFavor).execute(new FeedDestroyCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(BaseBean response, int id) {
                if (response != null) {
                    if (response.data) {
                        if (isFavor) {
                            ToolUtil.toast(DetailActivity.this, "收藏成功");
                            popDialog.changeSheetItemsText(1, "取消收藏");
                        } else {
                            ToolUtil.toast(DetailActivity.this, "取消收藏成功");
                            popDialog.changeSheetItemsText(1, "收藏");
                        }
                    }
                }
            }
        });
    }

    /**
     * 删除自己日记
     */
    private void doDiaryDestroyHttpRequest() {
        FeedDestroyCallBack.postHttp(feedid).execute(new FeedDestroyCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(BaseBean response, int id) {
                // Only a true data flag counts. isDelete must be set before closeActivity so that
                // the result carries isDelete and feedid.
                if (response != null && response.data) {
                    isDelete = true;
                    closeActivity();
                }
            }
        });
    }

    /**
     * 删除自己评论
     */
    private void doCommentDestroyHttpRequest() {
        CommentDestroyCallBack.postHttp(commentDestroyHttpBean).execute(new CommentDestroyCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(BaseBean response, int id) {
                if (response != null) {
                    if (response.data) {
                        // The id comes from the row tap; the matching Comment object is looked up
                        // through commentListBean and that object is removed from the adapter's
                        // list.
                        String commentId = commentDestroyHttpBean.commentid;
                        commentIds.add(String.valueOf(commentId));
                        CommentListBean.Comment comment = commentListBean.getObject(commentId);
                        commonListAdapter.getCommentList().remove(comment);
                        commonListAdapter.notifyDataSetChanged();
                        // Example: commentNum 1 becomes 0, both titles read 评论 0 and the
                        // placeholder appears; the -1 arguments leave the scan and like titles as
                        // they are.
                        commentNum--;
                        setTableText(-1, commentNum, -1);
                        if (commentNum == 0) {
                            showNoComment();
                        }
                    }
                }
            }
        });
    }

    /**
     * 点赞，和取消点赞
     */
    private void doLikeHttpRequest(final Boolean isLike) {
        LikeCallBack.getHttp(likeHttpBean).execute(new LikeCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(BaseBean response, int id) {
                // Only code 0 with a true data flag applies the change; the widget is then set to
                // isLike to confirm it.
                if (response.getCode() == 0 && response.data) {
                    // A user who logged in after this screen opened has no cached profile yet, so
                    // it is read again here.
                    if (userBean == null) {
                        userBean = SPUtil.getInstance().getUserBean();
                    }
                    act_detail_input.setIsLike(isLike);
                    if (isLike) {
                        // A local row is added only while the like tab is showing; otherwise the
                        // like list is fetched on the next switch.
                        if (tabLayout.getCurrentTab() == 1) {
                            cancelDefaultLayout();
                            // The new row is built from the stored profile and put at the top of
                            // the list.
                            LikeListBean.LikeList likeList = new LikeListBean.LikeList(userBean.nickName, userBean.headPic, userBean.content, userBean.userType, userBean.birthday, userBean.age, userBean.sex);
                            commonListAdapter.getLikeList().add(0, likeList);
                            commonListAdapter.notifyDataSetChanged();
                        }
                        // Example: likeNum 3 becomes 4 and both titles read 赞 4, whichever tab is
                        // showing.
                        setTableText(-1, -1, ++likeNum);
                    } else {
                        setTableText(-1, -1, --likeNum);
                        if (tabLayout.getCurrentTab() == 1) {
                            // The current user's row is found by nickname; likeListBean.data is
                            // then checked for emptiness to show the placeholder.
                            commonListAdapter.getLikeList().remove(likeListBean.getObject(userBean.nickName));
                            commonListAdapter.notifyDataSetChanged();
                            if (likeListBean.data.size() == 0) {
                                showNoLike();
                            }
                        }
                    }
                    like = isLike;
                }
            }
        });
    }

    /**
     * 请求文章详情
     */
    private void doDetailHttpRequest() {
        // No request is sent without a post id.
        if (StringUtil.isNotEmpty(feedid)) {
            DetailCallBack.getHttp(feedid).execute(new DetailCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    animationDrawable.stop();
                    iv_load.setVisibility(View.GONE);
                }

                @Override
                public void onResponse(final DetailBean response, int id) {
                    animationDrawable.stop();
                    iv_load.setVisibility(View.GONE);
                    if (response.data != null) {
                        final DetailBean.Detail data = response.data;
                        // nickName and uid go into the launch intent for the profile screen; uid
                        // is empty when the post is the user's own.
                        intent.putExtra("nickName", data.nickName);
                        intent.putExtra("uid", data.isSelf ? "" : data.userId);
                        act_detail_input.setIsLike(data.isLike);
                        cardLayout.setData(data);
                        readNum = data.readNum;
                        commentNum = data.commentNum;
                        likeNum = data.likeNum;
                        // All three counts come from the server here and overwrite any local
                        // value.
                        setTableText(readNum, commentNum, likeNum);
                        act_detail_list.setVisibility(View.VISIBLE);
                        like = data.isLike;

                        if (data.isFavor) {
                            popDialog.changeSheetItemsText(1, "取消收藏");
                        } else {
                            popDialog.changeSheetItemsText(1, "收藏");
                        }

                        // The arrow gets its listener only once the detail arrives: own posts
                        // offer deletion, other posts the action sheet.
                        iv_arrow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (data.isSelf) {
                                    deleteDiaryDialog.show();
                                } else {
                                    popDialog.show();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 请求评论列表
     */
    private void doCommentHttpRequest() {
        // pn is copied from PAGE on each call, and the adapter type is switched before the
        // response so row taps already follow the selected tab.
        commentListHttpBean.pn = PAGE;
        commonListAdapter.setType(CommonListAdapter.COMMENT);

        // Offline, only a load-more needs undoing; a first load leaves the list as it was.
        if (!ToolUtil.isNetworkConnected(this)) {
            ToolUtil.toast(this, "请检查网络状态");
            if (ISLOAD) {
                act_detail_springView.onFinishFreshAndLoad();
                PAGE--;
                ISLOAD = false;
            }
        } else {
            CommentListCallBack.getHttp(commentListHttpBean).execute(new CommentListCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // An error still stops the loading animation so the spinner does not run
                    // forever.
                    animationDrawable.stop();
                    iv_load.setVisibility(View.GONE);
                    if (ISLOAD) {
                        act_detail_springView.onFinishFreshAndLoad();
                        PAGE--;
                        ISLOAD = false;
                    }
                }

                @Override
                public void onResponse(CommentListBean response, int id) {
                    animationDrawable.stop();
                    iv_load.setVisibility(View.GONE);
                    if (response.data != null) {
                        ArrayList<CommentListBean.Comment> commentArrayList = response.data;
                        // A non-empty page hides the placeholder only if the comment tab is still
                        // showing.
                        if (commentArrayList.size() != 0) {
                            if (tabLayout.getCurrentTab() == 0) {
                                cancelDefaultLayout();
                            }
                            // The adapter adopts the response's list, so commentListBean.data and
                            // the adapter's list are one list: load-more appends through the
                            // adapter only, and a first load or a tab switch replaces both.
                            if (ISLOAD) {
                                act_detail_springView.onFinishFreshAndLoad();
                                ISLOAD = false;
                                commonListAdapter.addCommentList(commentArrayList);
                            } else {
                                commonListAdapter.resetCommentList(commentArrayList);
                                commentListBean = response;
                            }
                        } else {
                            //如果为最后一页，并且为加载更多
                            if (ISLOAD) {
                                act_detail_springView.onFinishFreshAndLoad();
                                ISLOAD = false;
                                PAGE--;
                            } else {
                                // An empty first page shows the placeholder and clears the list.
                                showNoComment();
                                commonListAdapter.resetCommentList(commentArrayList);
                                commentListBean = response;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 发送评论
     */
    private void doCommentCreateHttpRequest() {
        // Sent once CommentActivity returns text; the bean already holds the post id and any reply
        // target.
        CommentCreateCallBack.postHttp(commentCreateHttpBean).execute(new CommentCreateCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToolUtil.toast(DetailActivity.this, "发表评论失败");
            }

            @Override
            public void onResponse(BaseStringBean response, int id) {
                if (response != null) {
                    // The count and the new row change only for code 0 while the comment tab is
                    // showing.
                    if (response.code == 0 && tabLayout.getCurrentTab() == 0) {
                        setTableText(-1, ++commentNum, -1);
                        if (userBean == null) {
                            userBean = SPUtil.getInstance().getUserBean();
                        }
                        cancelDefaultLayout();
                        // The new row is built from the returned id, the text and reply fields
                        // that were sent, and the stored profile, then added at the top.
                        CommentListBean.Comment comment = new CommentListBean.Comment(response.data.id, commentCreateHttpBean.content, "0", String.valueOf(commentCreateHttpBean.replyId), String.valueOf(commentCreateHttpBean.replyUid), userBean.nickName, userBean.userType, userBean.headPic, userBean.sex, userBean.birthday, "0", "", false, true, commentCreateHttpBean.userName, "刚刚", userBean.age);
                        commonListAdapter.getCommentList().add(0, comment);
                        commonListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 请求点过赞的列表
     */
    private void doLikeListHttpRequest() {
        // Reuses the comment list request bean, so the like list is asked for with the same post
        // id and the current page.
        commentListHttpBean.pn = PAGE;
        commonListAdapter.setType(CommonListAdapter.LIKE);

        if (!ToolUtil.isNetworkConnected(this)) {
            ToolUtil.toast(this, "请检查网络状态");
            if (ISLOAD) {
                act_detail_springView.onFinishFreshAndLoad();
                PAGE--;
                ISLOAD = false;
            }
        } else {
            LikeListCallBack.getHttp(commentListHttpBean).execute(new LikeListCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    animationDrawable.stop();
                    iv_load.setVisibility(View.GONE);
                    if (ISLOAD) {
                        act_detail_springView.onFinishFreshAndLoad();
                        PAGE--;
                        ISLOAD = false;
                    }
                }

                @Override
                public void onResponse(LikeListBean response, int id) {
                    animationDrawable.stop();
                    iv_load.setVisibility(View.GONE);
                    if (response.data != null) {
                        ArrayList<LikeListBean.LikeList> likeLists = response.data;
                        // Unlike the comment path, a non-empty page hides the placeholder without
                        // checking which tab is showing.
                        if (likeLists.size() != 0) {
                            cancelDefaultLayout();
                        }
                        if (ISLOAD) {
                            act_detail_springView.onFinishFreshAndLoad();
                            ISLOAD = false;
                            // An empty load-more page adds nothing and steps PAGE back so the same
                            // page can be asked for again.
                            if (likeLists.size() != 0) {
                                commonListAdapter.addLikeList(likeLists);
                            } else {
                                PAGE--;
                            }
                        } else {
                            // A first page replaces both likeListBean and the adapter's list; an
                            // empty one shows the placeholder.
                            if (likeLists.size() == 0) {
                                showNoLike();
                            }
                            likeListBean = response;
                            commonListAdapter.resetLikeList(likeLists);
                        }
                    }
                }
            });
        }
    }


    //设置切换时监听信息填充
    private void setSelectChanged(int position) {
        // Resetting PAGE makes the new tab start from its first page. Example: after scrolling
        // comments to page 3, choosing likes requests page 1.
        PAGE = 1;
        switch (position) {
            case 0:
                doCommentHttpRequest();
                break;
            case 1:
                doLikeListHttpRequest();
                break;
            default:
                break;
        }
    }

    //给TableLayout设置内容
    private void setTableText(int scanNum, int comNum, int appNum) {
        // A negative argument leaves that count unchanged, so a caller can update one title; each
        // value is written to both copies. Example: setTableText(-1, 5, -1) sets only 评论 5.
        if (scanNum >= 0) {
            scan.setText("浏览 " + scanNum);
            act_detail_scan.setText("浏览 " + scanNum);
        }
        if (comNum >= 0) {
            tabLayout.getTitleView(0).setText("评论 " + comNum);
            act_detail_tabLayout.getTitleView(0).setText("评论 " + comNum);
        }
        if (appNum >= 0) {
            tabLayout.getTitleView(1).setText("赞 " + appNum);
            act_detail_tabLayout.getTitleView(1).setText("赞 " + appNum);
        }
    }

    /**
     * 点击事件响应；
     *
     * @param v
     */
    @OnClick({R.id.act_detail_return, R.id.act_share, R.id.act_detail_input})
    protected void onDetailActivityClick(View v) {
        switch (v.getId()) {
            case R.id.act_detail_return:
                // The return button closes with the full result, the same as the back key.
                closeActivity();
                break;
            case R.id.act_share:
                // Share only records the analytics event.
                MobclickAgent.onEvent(this, "clickPostShare");
                break;
            case R.id.act_detail_input:
                MobclickAgent.onEvent(this, "clickPostComment");
                // After the login check, a top-level comment starts from a reset bean holding just
                // the post id, and CommentActivity gets the false flag; replies come from row taps
                // instead.
                if (ToolUtil.isLoginForResult(this, Constance.DetailActivity)) {
                    commentCreateHttpBean.resetBean();
                    commentCreateHttpBean.feedid = feedid;
                    CommentActivity.startForResult(this, false, Constance.DetailActivity);
                }
                break;
        }
    }

    public void closeActivity() {
        // The result reuses the launch intent, so the caller also gets back feedid, position and
        // the nickName and uid extras added earlier.
        intent.putExtra("readNum", readNum);
        intent.putExtra("commentNum", commentNum);
        intent.putExtra("likeNum", likeNum);
        intent.putExtra("position", position);
        intent.putExtra("like", like);
        intent.putStringArrayListExtra("commentId", commentIds);
        // isDelete and feedid are added only after the post deletion succeeded.
        if (isDelete) {
            intent.putExtra("isDelete", isDelete);
            intent.putExtra("feedid", feedid);
        }
        // The result code is Constance.DetailActivity rather than RESULT_OK, so callers must check
        // for that value.
        setResult(Constance.DetailActivity, intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPageEnd and onPause calls in onPause to time this page.
        MobclickAgent.onPageStart("pagePost");
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("pagePost");
        MobclickAgent.onPause(this);
        // Stops any playing video whenever the screen is left.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The player may consume back to leave fullscreen; otherwise the default back behavior
        // finishes without closeActivity's result.
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding OkHttp requests with these tags so their callbacks no longer reach a
        // destroyed screen.
        OkHttpUtils.getInstance().cancelTag("LikeCallBack");
        OkHttpUtils.getInstance().cancelTag("LikeListCallBack");
        OkHttpUtils.getInstance().cancelTag("CommentListCallBack");
        OkHttpUtils.getInstance().cancelTag("DetailCallBack");
        OkHttpUtils.getInstance().cancelTag("CommentDestroyCallBack");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is handled here with closeActivity so the result intent is always
        // set, after the video player had it to leave fullscreen. Only the first key-down event
        // counts, which ignores auto-repeat.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (!JCVideoPlayer.backPress()) {
                closeActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 获得返回内容，日记页面为空，评论页面为text内容,举报页面为是否成功
        if (requestCode == Constance.DetailActivity) {
            if (resultCode == Constance.LoginActivity) {
                //主页面
                setSelectChanged(tabLayout.getCurrentTab());
            }
            if (resultCode == Constance.ReportActivity && data != null) {
                //举报页面
                if (data.getBooleanExtra("success", false)) {
                    ToolUtil.toast(this, "提交成功");
                }
            }
            if (resultCode == Constance.CommentActivity && data != null) {
                //评论页面
                commentCreateHttpBean.content = String.valueOf(data.getStringExtra("text"));
                doCommentCreateHttpRequest();
            }
        }
    }

}
