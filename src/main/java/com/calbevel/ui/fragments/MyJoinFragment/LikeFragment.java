/*
 * Shows the feeds the user has liked as a paged list with pull-to-refresh and load-more, and lets
 * each card like or unlike its feed. As in the comment list, onCreateView and lazyLoad run
 * initView only once, after which doMyLikeCallback fills the FeedListAdapter using the shared PAGE
 * and LOADMORE fields. A card's follow button goes through doHttpResuest, which reuses one
 * LikeHttpBean created in initView, so initView must run before any card click. A result from
 * DetailActivity goes through onActivityResult to setDetailResult, which copies the returned
 * counts onto the row and removes rows that are no longer liked.
 */
package com.calbevel.ui.fragments.MyJoinFragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.liaoinstan.springview.widget.SpringView;
import com.calbevel.R;
import com.calbevel.bean.requestbean.LikeHttpBean;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.FeedBean;
import com.calbevel.bean.returnbean.FeedListBean;
import com.calbevel.constance.Constance;
import com.calbevel.listener.CardLayoutClickListener;
import com.calbevel.presenter.callback.LikeCallBack;
import com.calbevel.presenter.callback.MyLikeCallBack;
import com.calbevel.ui.activitys.DetailActivity;
import com.calbevel.ui.activitys.MainpaleActivity;
import com.calbevel.ui.adapter.FeedListAdapter;
import com.calbevel.ui.fragments.LazyFragment;
import com.calbevel.ui.view.DefaultImageLayout;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeFooter;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeHeader;
import com.calbevel.utils.ToolUtil;

import java.util.ArrayList;

import okhttp3.Call;

public class LikeFragment extends LazyFragment {
    @BindView(R.id.iv_load)
    ImageView ivLoad;
    private AnimationDrawable animation;

    @BindView(R.id.springView)
    SpringView springView;
    @BindView(R.id.listview)
    ListView listview;

    @BindView(R.id.default_layout)
    DefaultImageLayout defaultLayout;
    private HomeHeader homeHeader;
    private HomeFooter homeFooter;

    private FeedListAdapter feedListAdapter;
    private Intent intent;
    /**
     * Page number for the liked-feeds request: 1 on refresh, raised by load-more and lowered when
     * that load-more fails or returns nothing.
     */
    private int PAGE = 1;
    /**
     * Set only by onLoadmore and cleared by the request's callback, so the callback knows whether
     * to append or replace.
     */
    private boolean LOADMORE;
    /**
     * A single request bean shared by every like or unlike call; its type is set once in initView,
     * while r and feedid are overwritten on each call.
     */
    private LikeHttpBean likeHttpBean;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_like, container, false);
        ButterKnife.bind(this, view);
        isPrepared = true;
        // Loads at once if the fragment is already visible; otherwise lazyLoad returns early and
        // nothing is set up yet.
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // The isLoaded check keeps initView, and with it the listeners and the request bean, from
        // being set up more than once.
        if (!isPrepared || !isVisible || isLoaded) {
            return;
        }
        initView();
        isLoaded = true;
    }

    private void initView() {
        intent = ((Activity) context).getIntent();
        likeHttpBean=new LikeHttpBean();
        likeHttpBean.type="1";
        animation = (AnimationDrawable) ivLoad.getDrawable();
        ivLoad.setVisibility(View.VISIBLE);
        animation.start();
        feedListAdapter = new FeedListAdapter(context);
        homeHeader = new HomeHeader();
        homeFooter = new HomeFooter();
        springView.setHeader(homeHeader);
        springView.setFooter(homeFooter);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                PAGE = 1;
                doMyLikeCallback(PAGE);
            }

            @Override
            public void onLoadmore() {
                LOADMORE = true;
                // LOADMORE must be set before the request so the response is appended rather than
                // replacing the list.
                PAGE++;
                doMyLikeCallback(PAGE);
            }
        });
        feedListAdapter.setOnCardLayoutClick(new CardLayoutClickListener() {
            @Override
            public void onHeadPicClick(String userType, String uid, String nickName) {
                // Only a userType of "1" opens MainpaleActivity, with uid and nickName put on the
                // intent taken from the host activity.
                if (userType.equals("1")) {
                    intent.putExtra("uid", uid);
                    intent.putExtra("nickName", nickName);
                    MainpaleActivity.startForResult((Activity) context, intent, Constance.MyLikeFragment);
                } else if (userType.equals("2")) {
                }
            }

            @Override
            public void onFollowClik(final int position, String fid, final boolean isFollow) {
                // isFollow is the card's current liked state; doHttpResuest sends the opposite
                // action.
                doHttpResuest(position,fid,isFollow);
            }

            @Override
            public void onCollectClick(int position, String fid) {
                //do nothing
            }
        });
        listview.setAdapter(feedListAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position goes to DetailActivity and later returns as the "position"
                // extra that setDetailResult uses to find the row.
                DetailActivity.startForResult(((Activity) context), feedListAdapter.getItem(position).fid,position,Constance.MyLikeFragment);
            }
        });
        // Initial request for page 1; with LOADMORE false the response replaces the list.
        doMyLikeCallback(PAGE);
    }
    private void doHttpResuest(final int position, String fid, final boolean isFollow){
        // A liked card (isFollow true) sends "like/destroy", an unliked one "like/create".
        if (isFollow){
            likeHttpBean.r="like/destroy";
        }else {
            likeHttpBean.r="like/create";
        }
        likeHttpBean.feedid=fid;
        LikeCallBack.getHttp(likeHttpBean).execute(new LikeCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToolUtil.toast(getActivity(),"操作失败");
            }
            @Override
            public void onResponse(BaseBean response, int id) {
                // The adapter's state flips only after the server returns code 0, so a failed call
                // leaves the card as it was.
                if (response!=null&&response.code==0){
                    feedListAdapter.setFollow(position,!isFollow);
                    ToolUtil.toast(getActivity(),"操作成功");
                }else {
                    ToolUtil.toast(getActivity(),"操作失败");
                }

            }
        });
    }

    /**
     * Requests one page of liked feeds; the callbacks settle PAGE, LOADMORE, the spring view and
     * the loading animation.
     */
    private void doMyLikeCallback(final int pn) {
        MyLikeCallBack.getHttp(String.valueOf(pn)).execute(new MyLikeCallBack() {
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
            public void onResponse(FeedListBean response, int id) {
                if (response != null && response.code == 0) {
                    final ArrayList<FeedBean> datas = response.data;
                    if (LOADMORE) {
                        LOADMORE = false;
                        // An empty page ends paging: PAGE 4 returning no rows goes back to 3, so
                        // the next load-more asks for page 4 again.
                        if (datas.size() == 0) {
                            PAGE--;
                        }
                        feedListAdapter.addList(datas);
                    } else {
                        feedListAdapter.resetList(datas);
                    }
                } else if (LOADMORE) {
                    // A load-more that got no page undoes its page step, as onError does.
                    LOADMORE = false;
                    PAGE--;
                }
                // Finishing the spring view comes after the data step here, so the header or
                // footer closes once the list has changed.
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
    private void setDetailResult(Intent intent){
        // Missing extras fall back to 0 or false, so a result without "position" updates the first
        // row.
        int readNum=intent.getIntExtra("readNum",0);
        int commentNum=intent.getIntExtra("commentNum",0);
        int likeNum=intent.getIntExtra("likeNum",0);
        int position=intent.getIntExtra("position",0);
        Boolean like=intent.getBooleanExtra("like",false);
        FeedBean feedBean=feedListAdapter.getItem(position);
        // The counts are stored as strings: a likeNum of 12 becomes "12".
        feedBean.readNum=String.valueOf(readNum);
        feedBean.commentNum=String.valueOf(commentNum);
        feedBean.likeNum=String.valueOf(likeNum);
        feedBean.isLike=like;
        // A feed that is no longer liked is removed from this list of liked feeds; its counts were
        // still written above.
        if (!like){
            feedListAdapter.removePosition(position);
        }
        feedListAdapter.notifyDataSetChanged();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for this fragment's request code with the Constance.DetailActivity result
        // code and non-null data update the list.
        if (requestCode == Constance.MyLikeFragment && resultCode == Constance.DetailActivity && data != null) {
            setDetailResult(data);
        }
    }
}
