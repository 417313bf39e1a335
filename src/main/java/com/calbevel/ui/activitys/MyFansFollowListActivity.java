/*
 * Shows a fans list or a follows list, chosen by the "r" extra, with pull-to-refresh and paged
 * load-more through SpringView. doGetListCallBack fetches one page. PAGE and LOADMORE are shared
 * between the SpringView listener and the callback, so a failed or empty load-more rolls the page
 * number back. Tapping a row's follow control reaches doFriendshipHttpRequest, after a confirm
 * sheet when unfollowing. Tapping a user opens their profile, and onActivityResult applies the
 * follow state it returns to the remembered row position.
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
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.FansFollowListBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.FansFollowListCallBack;
import com.calbevel.presenter.callback.FriendshipCallBack;
import com.calbevel.ui.adapter.FansFollowListAdapter;
import com.calbevel.ui.view.ActionSheetDialog;
import com.calbevel.ui.view.DefaultImageLayout;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeFooter;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeHeader;
import com.calbevel.utils.ToolUtil;

import java.util.ArrayList;

import okhttp3.Call;

public class MyFansFollowListActivity extends BaseActivity {

    @BindView(R.id.listview)
    ListView listview;

    @BindView(R.id.springView)
    SpringView springView;
    @BindView(R.id.iv_load)
    ImageView ivLoad;
    @BindView(R.id.default_layout)
    DefaultImageLayout defaultLayout;


    private FansFollowListAdapter fansFollowListAdapter;

    private HomeFooter homeFooter;
    private HomeHeader homeHeader;
    private ActionSheetDialog actionSheetDialog;

    /**
     * Request route read once from the launch intent; it picks the list to fetch, the title, and
     * how a follow change updates a row.
     */
    private String r;
    /**
     * Target of the pending unfollow; onFollowClick sets it together with isFollow and position,
     * and the confirm sheet's button reads all three later.
     */
    private String uid;
    /**
     * Page number last requested; starts at 1, rises on load-more and drops back when that load
     * fails or returns nothing.
     */
    private int PAGE;
    /**
     * True only while a load-more request is pending; it tells the callback to append rather than
     * replace and to undo the PAGE increment.
     */
    private boolean LOADMORE = false;

    private AnimationDrawable animation;
    private Intent intent;
    private boolean isFollow;
    /**
     * A row tap also overwrites this, so onActivityResult knows which row the profile page's
     * follow result belongs to.
     */
    private int position;//记录item position


    /**
     * Reuses the caller's intent, so its extras, including the required "r", reach initView.
     */
    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        intent.setClass(activity, MyFansFollowListActivity.class);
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

    @BindView(R.id.tv_title)
    TextView tvTitle;

    private void initView() {
        intent = getIntent();
        // A missing "r" extra leaves r null, and the equals call below throws; any other route
        // leaves the layout's own title text.
        r = intent.getStringExtra("r");
        if (r.equals("friendship/getfans")) {
            tvTitle.setText("我的粉丝");
        }
        if (r.equals("friendship/getfollow")) {
            tvTitle.setText("我的关注");
        }
        PAGE = 1;
        // The loading image must hold an AnimationDrawable or this cast fails; it animates until
        // the first response or error.
        animation = (AnimationDrawable) ivLoad.getDrawable();
        ivLoad.setVisibility(View.VISIBLE);
        animation.start();
        fansFollowListAdapter = new FansFollowListAdapter(this);
        homeHeader = new HomeHeader();
        homeFooter = new HomeFooter();
        springView.setHeader(homeHeader);
        springView.setFooter(homeFooter);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to page 1; LOADMORE stays false, so the response replaces the
                // whole list.
                PAGE = 1;
                doGetListCallBack(r, "", PAGE);
            }

            @Override
            public void onLoadmore() {
                // For example, with PAGE at 2 this asks for page 3; if page 3 fails or is empty,
                // the callback sets PAGE back to 2, so the next pull asks for 3 again.
                LOADMORE = true;
                PAGE++;
                doGetListCallBack(r, "", PAGE);
            }
        });
        // Confirm sheet for unfollowing, built once and reused; it sends "friendship/destroy" with
        // the uid, position and isFollow saved by the last follow-control tap.
        actionSheetDialog = new ActionSheetDialog(this).builder()
                .setTitle("确定不再关注此人？")
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog
                        .OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        doFriendshipHttpRequest("friendship/destroy", uid, position,
                                isFollow);
                    }
                }).create();

        this.fansFollowListAdapter.setOnFollowClickListener(new FansFollowListAdapter
                .OnFollowClickListener() {
            @Override
            public void onFollowClick(int pos, boolean follow, String id) {
                isFollow = follow;
                position = pos;
                uid = id;
                // Offline taps only show a toast; no dialog opens and no request is sent.
                if (ToolUtil.isNetworkConnected(MyFansFollowListActivity.this)) {
                    // Already following means this tap is an unfollow, which needs confirmation; a
                    // follow is sent at once.
                    if (isFollow) {
                        actionSheetDialog.show();
                    } else {
                        doFriendshipHttpRequest("friendship/create", id, position, isFollow);
                    }
                } else {
                    ToolUtil.toast(MyFansFollowListActivity.this, "请检查网络状态");
                }
            }
        });
        listview.setAdapter(fansFollowListAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FansFollowListBean.FansFollowBean bean = fansFollowListAdapter.getItem(position);
                if (bean.userType.equals("1")) {
                    // The parameter shadows the field, so the qualified name is needed to save the
                    // tapped row for onActivityResult.
                    MyFansFollowListActivity.this.position = position;
                    // The activity's own launch intent is reused, so its "r" extra goes along to
                    // the profile page with the uid and nickname; rows with userType "2" do
                    // nothing.
                    intent.putExtra("uid", bean.uid);
                    intent.putExtra("nickName", bean.nickName);
                    intent.putExtra("isFollow", true);
                    MainpaleActivity.startForResult(MyFansFollowListActivity.this, intent, Constance.MyFansFollowListActivity);
                } else if (fansFollowListAdapter.getItem(position).userType.equals("2")) {

                }
            }
        });
        // First load of page 1, which replaces whatever the adapter holds.
        doGetListCallBack(r, "", PAGE);
    }


    /**
     * 获取粉丝/关注列表
     */
    private void doGetListCallBack(String r, String uid, final int pn) {
        // Every call from this screen passes an empty uid; the page number is sent as a string.
        FansFollowListCallBack.getHttp(r, uid, String.valueOf(pn)).execute(new
                                                                                   FansFollowListCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ivLoad.setVisibility(View.GONE);
                animation.stop();
                springView.onFinishFreshAndLoad();
                // A failed load-more gives its page back, so PAGE again names the last page
                // actually shown.
                if (LOADMORE) {
                    LOADMORE = false;
                    PAGE--;
                }
            }

            @Override
            public void onResponse(FansFollowListBean response, int id) {
                if (response != null) {
                    // A non-zero code leaves the list untouched; only the rollback, SpringView and
                    // spinner steps below run.
                    if (response.code == 0) {
                        ArrayList<FansFollowListBean.FansFollowBean> datas = response.data;
                        if (LOADMORE) {
                            LOADMORE = false;
                            // An empty page means no more data; PAGE returns to the last non-empty
                            // page, and addList still receives the empty list.
                            if (datas.size() == 0) {
                                PAGE--;
                            }
                            fansFollowListAdapter.addList(datas);
                        } else {
                            // Refresh or first load replaces the list with this page.
                            fansFollowListAdapter.resetList(datas);
                        }
                    }
                }
                // Still set when the load-more brought no page: undone as in onError.
                if (LOADMORE) {
                    LOADMORE = false;
                    PAGE--;
                }
                // Runs on every response, so the pull header or footer stops animating.
                springView.onFinishFreshAndLoad();
                if (ivLoad.getVisibility() == View.VISIBLE) {
                    ivLoad.setVisibility(View.GONE);
                    animation.stop();
                }
                // Brings the list back if showLoadFalse had hidden it.
                if (listview.getVisibility() == View.GONE) {
                    listview.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    /**
     * Sends a follow or unfollow route for uid and, on success, updates only the row at pos.
     */
    protected void doFriendshipHttpRequest(String rFriendship, String uid, final int pos, final
    Boolean follow) {
        FriendshipCallBack.getHttp(rFriendship, uid).execute(new FriendshipCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToolUtil.toast(MyFansFollowListActivity.this, "操作失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                // Success needs both a zero code and a true data flag.
                if (response.getCode() == 0 && response.getData()) {
                    // In the follow list a successful change removes the row; in the fans list the
                    // row's follow flag flips to the opposite of follow.
                    if (r.equals("friendship/getfollow")) {
                        fansFollowListAdapter.removePosition(pos);
                    } else {
                        fansFollowListAdapter.setIsFollow(pos, !follow);
                    }
                    ToolUtil.toast(MyFansFollowListActivity.this, "操作成功");
                } else {
                    ToolUtil.toast(MyFansFollowListActivity.this, "操作失败");
                }
            }
        });
    }

    /**
     * Swaps the list for a failure placeholder; cancelLoadFalse reverses the swap.
     */
    private void showLoadFalse() {
        defaultLayout.initLayout(R.drawable.no_load,"加载失败，点击重新加载");
        defaultLayout.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
    }

    private void cancelLoadFalse() {
        defaultLayout.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
    }


    @OnClick({R.id.act_fansfollow_return})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_fansfollow_return:
                // Same result code as the back-key path, so the caller sees one outcome however
                // the screen is closed.
                MyFansFollowListActivity.this.setResult(Constance.MyFansFollowListActivity);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means a held back key is handled only on its first event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            MyFansFollowListActivity.this.setResult(Constance.MyFansFollowListActivity);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 131 comes back from the profile page. As after an unfollow here, a user no
        // longer followed leaves the follow list; in the fans list only the row's follow state
        // changes.
        if (requestCode == Constance.MyFansFollowListActivity && resultCode == Constance.MainpaleActivity) {
            // A missing extra counts as not following, which removes the row from the follow list.
            boolean follow = data.getBooleanExtra("isFollow", false);
            if (!r.equals("friendship/getfollow")) {
                fansFollowListAdapter.setIsFollow(position, follow);
            } else if (!follow) {
                fansFollowListAdapter.removePosition(position);
            }
        }
    }
}
