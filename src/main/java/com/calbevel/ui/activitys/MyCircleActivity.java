/*
 * Shows a paged list of the user's circles inside a pull-to-refresh SpringView, requesting page
 * numbers through MyCircleCallBack and feeding the results into MyCircleListAdapter. initView
 * wires the refresh and load-more listeners, the quit-confirmation sheet and row clicks, then
 * requests page 1. PAGE and LOADMORE are shared between the listeners and the response callbacks:
 * load-more increments PAGE before the request, and the callbacks roll it back when the page fails
 * or comes back empty. topicId and pos carry the tapped row to the quit request and to
 * onActivityResult, which drops the row when the detail screen reports the circle is no longer
 * followed.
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
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.MiaoCircleListBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.JoinQuitTopicCallBack;
import com.calbevel.presenter.callback.MiaoCircleCallBack;
import com.calbevel.presenter.callback.MyCircleCallBack;
import com.calbevel.ui.adapter.MyCircleListAdapter;
import com.calbevel.ui.view.ActionSheetDialog;
import com.calbevel.ui.view.DefaultImageLayout;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeFooter;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeHeader;
import com.calbevel.utils.ToolUtil;

import java.util.ArrayList;

import okhttp3.Call;

public class MyCircleActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.springView)
    SpringView springView;
    @BindView(R.id.default_layout)
    DefaultImageLayout defaultLayout;
    @BindView(R.id.iv_load)
    ImageView ivLoad;

    private HomeHeader homeHeader;
    private HomeFooter homeFooter;

    private AnimationDrawable animation;

    /**
     * Page number last requested. It is reset to 1 on refresh, incremented before a load-more, and
     * decremented when that load-more errors or returns an empty page, so the next load-more asks
     * for the same number again.
     */
    private int PAGE;

    /**
     * Set only by onLoadmore. It tells the response whether to append or replace, and it is
     * cleared by onError and by a successful response.
     */
    private boolean LOADMORE;

    private MyCircleListAdapter miaoCircleListAdapter;

    private ActionSheetDialog addedDialog;

    /**
     * Topic id of the row whose add button was tapped; the confirmation item reads it when chosen.
     */
    private String topicId;

    /**
     * Row index last tapped, either through the add button or a list click. The quit request and
     * onActivityResult both remove the row at this index.
     */
    private int pos;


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

    /**
     * The caller's intent is retargeted rather than replaced, so extras put on it beforehand are
     * kept, and the result returns to the caller's onActivityResult with requestCode.
     */
    public static void startForResult(Activity activity, Intent intent, int requestCode) {
        intent.setClass(activity, MyCircleActivity.class);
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
        PAGE = 1;
        tvTitle.setText("我的圈子");

        // The iv_load drawable must be an AnimationDrawable or this cast throws. The spinner stays
        // visible until the first response or error hides it.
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
                // Refresh leaves LOADMORE false, so the response replaces the list with page 1
                // instead of appending.
                PAGE = 1;
                doMiaoCircleListCallBack(PAGE);
            }

            @Override
            public void onLoadmore() {
                LOADMORE = true;
                PAGE++;
                doMiaoCircleListCallBack(PAGE);
            }
        });
        // The confirm item always sends the quit route with isFollow true, so success shows the
        // quit toast. It uses topicId and pos as they were set just before show().
        addedDialog = new ActionSheetDialog(MyCircleActivity.this)
                .builder().setTitle("确定要退出圈子吗？").setCancelable(true)
                .setCanceledOnTouchOutside(true).addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        doTopicCallBack("topic/quittopic", topicId, pos, true);
                    }
                }).create();
        miaoCircleListAdapter = new MyCircleListAdapter(this);
        miaoCircleListAdapter.setOnAddClickListener(new MyCircleListAdapter.OnAddClickListener() {
            @Override
            public void onAddClick(int position, boolean isFollow, String id) {
                topicId = id;
                pos = position;
                addedDialog.show();
            }
        });
        listview.setAdapter(miaoCircleListAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored so that onActivityResult can remove this row if the detail screen returns
                // a not-following result.
                pos = position;
                MiaoCircleListBean.MiaoCircleBean miaoCircleBean = miaoCircleListAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("id", miaoCircleBean.topicId);
                intent.putExtra("name", miaoCircleBean.name);
                intent.putExtra("typename", miaoCircleBean.typename);
                intent.putExtra("topictype", miaoCircleBean.topictype);
                // Every row is opened with isFollow true, regardless of the item's own data.
                intent.putExtra("isFollow", true);
                MiaoCircleDetailActivity.startForResult(MyCircleActivity.this, intent, Constance.MyCircleActivity);
            }

        });
        doMiaoCircleListCallBack(PAGE);
    }

    /**
     * Both callbacks call onFinishFreshAndLoad and hide the spinner, so the pull header or footer
     * is released whether the request succeeds or fails.
     */
    private void doMiaoCircleListCallBack(int pn) {
        MyCircleCallBack.getHttp(String.valueOf(pn)).execute(new MiaoCircleCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ivLoad.setVisibility(View.GONE);
                animation.stop();
                springView.onFinishFreshAndLoad();
                // Undoes the increment from onLoadmore so the failed page is requested again next
                // time.
                if (LOADMORE) {
                    LOADMORE = false;
                    PAGE--;
                }
            }

            @Override
            public void onResponse(MiaoCircleListBean response, int id) {
                if (response != null && response.code == 0) {
                    ArrayList<MiaoCircleListBean.MiaoCircleBean> datas = response.data;
                    if (LOADMORE) {
                        LOADMORE = false;
                        // For example, a load-more of page 3 that returns nothing drops PAGE back
                        // to 2, so the next pull asks for page 3 again rather than page 4.
                        if (datas.size() == 0) PAGE--;
                        miaoCircleListAdapter.addList(datas);
                    } else {
                        // A first load or refresh replaces the whole list with the returned page.
                        miaoCircleListAdapter.resetList(datas);
                    }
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
     * Sends route r for topic topicId. Success requires code 0 and true data, and removes the row
     * at position.
     */
    private void doTopicCallBack(String r, String topicId, final int position, final Boolean isFollow) {

        // On a network error or a rejected response, only a failure toast is shown and the row is
        // kept.
        JoinQuitTopicCallBack.getHttp(r, topicId).execute(new JoinQuitTopicCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToolUtil.toast(MyCircleActivity.this, "操作失败");
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                if (response.getCode() == 0 && response.getData()) {
                    miaoCircleListAdapter.removePosition(position);
                    ToolUtil.toast(MyCircleActivity.this, isFollow ? "退出成功" : "加入成功");
                } else {
                    ToolUtil.toast(MyCircleActivity.this, "操作失败");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only results from the detail screen opened by a row click. For example, if the
        // user left the circle there, isFollow comes back false and the row at pos is removed; a
        // result without that extra also defaults to false and removes the row.
        if (requestCode == Constance.MyCircleActivity && resultCode == Constance.MiaoCircleDetailActivity && data != null) {
            boolean follow = data.getBooleanExtra("isFollow", false);
            if (!follow) {
                miaoCircleListAdapter.removePosition(pos);
            }
        }
    }
}
