/*
 * Shows a paged, pull-to-refresh list of circles for one type and lets the user join or quit a
 * circle from its row. The view setup runs once, after the view is bound and visible. It builds
 * the request, the pull header and footer, the quit dialog and the adapter, then fetches page one
 * unless the login prompt applies. Scroll actions share PAGE and LOADMORE, and the network
 * callback reads both to decide whether to append or replace rows. Join, quit and detail-screen
 * results write follow state back into the adapter at the stored row position.
 */
package com.calbevel.ui.fragments.MiaoCircleFragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.liaoinstan.springview.widget.SpringView;
import com.umeng.analytics.MobclickAgent;
import com.calbevel.R;
import com.calbevel.bean.requestbean.MiaoCircleListRequestBean;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.MiaoCircleListBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.JoinQuitTopicCallBack;
import com.calbevel.presenter.callback.MiaoCircleCallBack;
import com.calbevel.ui.activitys.LoginActivity;
import com.calbevel.ui.activitys.MiaoCircleDetailActivity;
import com.calbevel.ui.adapter.MiaoCircleListAdapter;
import com.calbevel.ui.fragments.LazyFragment;
import com.calbevel.ui.view.ActionSheetDialog;
import com.calbevel.ui.view.DefaultImageLayout;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeFooter;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeHeader;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;

import java.util.ArrayList;

import okhttp3.Call;

public class MiaoCircleFragment extends LazyFragment {

    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.springView)
    SpringView springView;
    @BindView(R.id.iv_load)
    ImageView ivLoad;
    @BindView(R.id.default_layout)
    DefaultImageLayout defaultLayout;

    private String typeId;
    private MiaoCircleListAdapter miaoCircleListAdapter;
    private MiaoCircleListRequestBean miaoCircleListRequestBean;
    /**
     * Page number sent as pn; starts at 1, grows on each load-more and is rolled back when a
     * load-more fails or returns nothing.
     */
    private int PAGE = 1;
    private HomeHeader homeHeader;
    private HomeFooter homeFooter;
    /**
     * Set only by load-more and cleared by either network callback, so a response knows whether to
     * append rows or replace them.
     */
    private boolean LOADMORE = false;
    private AnimationDrawable animation;
    private ActionSheetDialog addedDialog;
    /**
     * topicId and pos hold the row the user last acted on, because the quit dialog's listener is
     * built once and reads them when confirmed.
     */
    private String topicId;
    private int pos;
    private String name;
    private Spannable spannable;
    /**
     * When true, tapping a row returns the chosen circle to the host activity instead of opening
     * its detail screen.
     */
    private boolean isPub;

    /**
     * Packs the circle type, tab name and publish flag into arguments so they are restored with
     * the fragment.
     */
    public static MiaoCircleFragment newInstance(String typeId, String name, boolean isPublished) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPub", isPublished);
        bundle.putString("typeId", typeId);
        bundle.putString("name", name);
        MiaoCircleFragment contentFragment = new MiaoCircleFragment();
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, typeId and name stay null and isPub stays false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.typeId = bundle.getString("typeId");
            this.name = bundle.getString("name");
            this.isPub = bundle.getBoolean("isPub", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle, container, false);
        ButterKnife.bind(this, view);
        // isPrepared must be set before lazyLoad, or its guard returns without building the views.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Runs setup at most once, and only when views are bound and the fragment is visible.
        if (!isPrepared || !isVisible || isLoaded) {
            return;
        }
        initView();
        isLoaded = true;
    }

    private void initView() {
        // Starts from page one and shows the spinning loader until the first response or the login
        // prompt hides it.
        PAGE = 1;
        animation = (AnimationDrawable) ivLoad.getDrawable();
        ivLoad.setVisibility(View.VISIBLE);
        animation.start();
        spannable = new SpannableString("\"立即登录\"就可以看哦！");
        // Colors indices 0 to 6, the quoted phrase including both quote marks.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff316b")), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        miaoCircleListRequestBean = new MiaoCircleListRequestBean();
        // The same request object is reused for every page; only pn changes between calls.
        miaoCircleListRequestBean.typeid = typeId;

        homeHeader = new HomeHeader();
        homeFooter = new HomeFooter();
        springView.setHeader(homeHeader);
        springView.setFooter(homeFooter);
        springView.setType(SpringView.Type.FOLLOW);

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Refresh leaves LOADMORE unchanged, so after a reset to page one the response
                // replaces the list unless a load-more is still marked pending.
                PAGE = 1;
                doMiaoCircleListCallBack(miaoCircleListRequestBean);
            }

            @Override
            public void onLoadmore() {
                LOADMORE = true;
                // Example: on page 2, load-more requests page 3 and the response appends rows.
                PAGE++;
                doMiaoCircleListCallBack(miaoCircleListRequestBean);
            }
        });
        //从我的关注移除圈子的弹窗
        addedDialog = new ActionSheetDialog(context).builder().setTitle("确定要退出圈子吗？").setCancelable(true)
                .setCanceledOnTouchOutside(true).addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Passing true as isFollow makes the success handler mark the row
                                // as no longer followed.
                                doTopicCallBack("topic/quittopic", topicId, pos, true);
                            }
                        }).create();
        miaoCircleListAdapter = new MiaoCircleListAdapter((Activity) context);
        miaoCircleListAdapter.setOnAddClickListener(new MiaoCircleListAdapter.OnAddClickListener() {
            @Override
            public void onAddClick(int position, boolean isFollow, String id) {
                topicId = id;
                pos = position;

                // Quitting needs confirmation through the dialog, while joining is sent at once.
                if (isFollow) {
                    MobclickAgent.onEvent(getActivity(), "clickTopicJoinList");
                    addedDialog.show();
                } else {
                    doTopicCallBack("topic/jointopic", topicId, pos, false);
                }

            }
        });
        listview.setAdapter(miaoCircleListAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored so a follow change reported back by the detail screen updates this row.
                pos = position;
                MiaoCircleListBean.MiaoCircleBean miaoCircleBean = miaoCircleListAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("id", miaoCircleBean.id);
                intent.putExtra("name", miaoCircleBean.name);
                intent.putExtra("typename", miaoCircleBean.typename);
                intent.putExtra("topictype", miaoCircleBean.topictype);

                // In publish mode the selected circle goes back as the activity result with
                // request code MiaoCircleActivity, and the activity closes.
                if (isPub) {
                    getActivity().setResult(Constance.MiaoCircleActivity, intent);
                    getActivity().finish();
                } else {
                    MiaoCircleDetailActivity.startForResult((Activity) context, intent, Constance.MiaoCircleActivity);
                }

            }
        });
        // When the login prompt is shown, no request is made and the loader is stopped right away.
        if (isShowNoLogin()) {
            ivLoad.setVisibility(View.GONE);
            animation.stop();
        } else {
            doMiaoCircleListCallBack(miaoCircleListRequestBean);
        }

    }


    private Boolean isShowNoLogin() {
        Boolean isNoLogin=false;
        // The prompt appears only when no token is stored and the tab name is one of "我的", "同龄" or
        // "同城"; other tabs load without login.
        if (!StringUtil.isNotEmpty(SPUtil.getInstance().getToken()) && StringUtil.isNotEmpty(name) && (name.equals("我的") || name.equals("同龄") || name.equals("同城"))) {
            defaultLayout.setImageView(R.drawable.no_login);
            defaultLayout.setClickable(true);
            defaultLayout.setTextView(spannable);
            defaultLayout.setVisibility(View.VISIBLE);
            isNoLogin=true;
        }
        return isNoLogin;
    }

    public void cancelNoLoginLayout() {
        // Without a token nothing changes, so the prompt stays visible.
        if (StringUtil.isNotEmpty(SPUtil.getInstance().getToken())) {
            defaultLayout.setVisibility(View.GONE);
            defaultLayout.setClickable(false);
            doMiaoCircleListCallBack(miaoCircleListRequestBean);
        }
    }

    @OnClick({R.id.default_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.default_layout:
                // Login result comes back through onActivityResult with resultCode LoginActivity.
                LoginActivity.startForResult((Activity) context, Constance.MiaoCircleActivity);
                break;
        }
    }

    private void doMiaoCircleListCallBack(MiaoCircleListRequestBean miaoCircleListRequestBean) {
        // Writes the current page into the request just before sending, so callers only adjust
        // PAGE.
        miaoCircleListRequestBean.pn = String.valueOf(PAGE);
        MiaoCircleCallBack.getHttp(miaoCircleListRequestBean).execute(new MiaoCircleCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ivLoad.setVisibility(View.GONE);
                animation.stop();
                springView.onFinishFreshAndLoad();
                // A failed load-more undoes its page increment, so the next attempt asks for the
                // same page; a failed refresh keeps PAGE at 1.
                if (LOADMORE) {
                    LOADMORE = false;
                    PAGE--;
                }
            }

            @Override
            public void onResponse(MiaoCircleListBean response, int id) {
                if (response != null && response.code == 0) {
                    ArrayList<MiaoCircleListBean.MiaoCircleBean> datas = response.data;

                    // Example: on page 3, load-more asks for 4; an empty reply sets PAGE back to 3
                    // and appends nothing.
                    if (LOADMORE) {
                        LOADMORE = false;
                        if (datas.size() == 0) {
                            PAGE--;
                        }
                        miaoCircleListAdapter.addList(datas);
                    } else {
                        // Any reply that is not a load-more replaces the whole list with this
                        // page.
                        miaoCircleListAdapter.resetList(datas);

                    }
                }

                // Runs for every response, including a null one or a non-zero code, so the pull
                // header and footer always stop spinning.
                springView.onFinishFreshAndLoad();
                // The loader is hidden only if still showing, so refresh and load-more responses
                // skip this.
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

    private void doTopicCallBack(String url, String topicId, int position, Boolean isFollow) {
        // The url chooses join or quit; isFollow is the state before the action.
        JoinQuitTopicCallBack.getHttp(url, topicId).execute(new JoinQuitTopicCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToolUtil.toast(context, "操作失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                // Success needs both code 0 and a true data flag; otherwise the row is left
                // unchanged and a failure message is shown.
                if (response.getCode() == 0 && response.getData()) {
                    // Flips the row: quitting sets it to not followed, joining sets it to
                    // followed.
                    miaoCircleListAdapter.setIsFollow(position, !isFollow);
                    ToolUtil.toast(context, isFollow ? "退出成功" : "加入成功");
                } else {
                    ToolUtil.toast(context, "操作失败");
                }

            }
        });

    }

    //登录页和圈子详情页返回的回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the MiaoCircleActivity request code are handled; the login screen and
        // the detail screen both use it.
        if (requestCode == Constance.MiaoCircleActivity) {
            if (resultCode == Constance.LoginActivity) {
                // The token is checked again before the list is fetched, then the loader is shown
                // until the response hides it.
                cancelNoLoginLayout();
                ivLoad.setVisibility(View.VISIBLE);
                animation.start();
            }
            // The detail screen may report a changed follow state, applied to the row last tapped;
            // a missing extra counts as not followed.
            if (resultCode==Constance.MiaoCircleDetailActivity&&data!=null){
                boolean follow =data.getBooleanExtra("isFollow",false);
                miaoCircleListAdapter.setIsFollow(pos,follow);

            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Page timing for analytics starts on resume and ends on pause, so each visible period is
        // recorded once.
        MobclickAgent.onPageStart("pageTopicDetail");
    }
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("pageTopicDetail");
    }
}
