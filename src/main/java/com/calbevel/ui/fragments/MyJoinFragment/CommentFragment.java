/*
 * Shows the signed-in user's comments as a paged list with pull-to-refresh and load-more, loaded
 * once when the fragment is first both created and visible. onCreateView binds the views and calls
 * lazyLoad, which runs initView a single time; initView wires the SpringView, the adapter and the
 * click handlers, then requests page 1. Each request goes through doMyCommentCallback, whose
 * callbacks either replace the adapter's list or append to it according to the shared PAGE and
 * LOADMORE fields. Results from DetailActivity come back through onActivityResult, which removes
 * returned comment ids and may reload page 1.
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
import butterknife.OnClick;

import com.liaoinstan.springview.widget.SpringView;
import com.calbevel.R;
import com.calbevel.bean.returnbean.MyCommentListBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.MyCommentCallBack;
import com.calbevel.ui.activitys.DetailActivity;
import com.calbevel.ui.activitys.MainpaleActivity;
import com.calbevel.ui.adapter.MyCommentListAdapter;
import com.calbevel.ui.fragments.LazyFragment;
import com.calbevel.ui.view.DefaultImageLayout;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeFooter;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeHeader;
import com.calbevel.utils.DensityUtil;

import java.util.ArrayList;

import okhttp3.Call;

public class CommentFragment extends LazyFragment {
    @BindView(R.id.iv_load)
    ImageView ivLoad;
    private AnimationDrawable animation;

    @BindView(R.id.springView)
    SpringView springView;
    @BindView(R.id.listview)
    ListView listview;

    @BindView(R.id.default_layout)
    DefaultImageLayout defaultLayout;

    /**
     * Page number sent to the server: refresh sets it to 1, load-more raises it, and a failed or
     * empty load-more lowers it again.
     */
    private int PAGE = 1;
    private HomeHeader homeHeader;
    private HomeFooter homeFooter;
    /**
     * True only while a load-more request is pending; the callback reads it to choose append over
     * replace and then clears it.
     */
    private boolean LOADMORE;
    private MyCommentListAdapter myCommentListAdapter;
    private Intent intent;



    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_like, container, false);
        ButterKnife.bind(this, view);
        // Set before calling lazyLoad so that a fragment already visible when its view is created
        // loads at once.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // The isLoaded check makes initView run at most once, so listeners and the adapter are not
        // set up twice.
        if (!isPrepared || !isVisible || isLoaded) {
            return;
        }
        initView();
        isLoaded = true;
    }

    private void initView() {
        intent = ((Activity) context).getIntent();
        // The iv_load image must hold an AnimationDrawable, or this cast throws; the same
        // animation is stopped by both request callbacks.
        animation = (AnimationDrawable) ivLoad.getDrawable();
        ivLoad.setVisibility(View.VISIBLE);
        animation.start();
        myCommentListAdapter = new MyCommentListAdapter((Activity) context);
        homeHeader = new HomeHeader();
        homeFooter = new HomeFooter();
        springView.setHeader(homeHeader);
        springView.setFooter(homeFooter);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                PAGE = 1;
                doMyCommentCallback(PAGE);
            }

            @Override
            public void onLoadmore() {
                // LOADMORE is set before the request starts so the callback appends the rows
                // instead of replacing the list.
                LOADMORE = true;
                PAGE++;
                doMyCommentCallback(PAGE);
            }
        });
        myCommentListAdapter.setOnHeadPicClickListener(new MyCommentListAdapter.OnHeadPicClickListener() {
            @Override
            public void onHeadPicClick(String userType, String uid, String nickName) {
                // Only a userType of "1" starts MainpaleActivity, with uid and nickName put on the
                // intent taken from the host activity in initView.
                if (userType.equals("1")) {
                    intent.putExtra("uid", uid);
                    intent.putExtra("nickName", nickName);
                    MainpaleActivity.startForResult(((Activity) context), intent, Constance.MyCommentFragment);
                } else if (userType.equals("2")) {
                }
            }
        });
        listview.setDividerHeight(DensityUtil.dp2px(context, 10));
        listview.setAdapter(myCommentListAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail of the comment's feed by fid, passing the row position so the
                // result can be matched back in onActivityResult.
                DetailActivity.startForResult(((Activity) context), myCommentListAdapter.getItem(position).feed.fid, position, Constance.MyCommentFragment);
            }
        });
        // First load: LOADMORE is false here, so the response replaces the adapter's list through
        // resetList.
        doMyCommentCallback(PAGE);
    }

    private void doMyCommentCallback(final int pn) {
        MyCommentCallBack.getHttp(String.valueOf(pn)).execute(new MyCommentCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The loader is hidden on any error, including one during a later refresh or
                // load-more.
                ivLoad.setVisibility(View.GONE);
                animation.stop();
                springView.onFinishFreshAndLoad();
                // Undoes the load-more page step, for example PAGE 3 back to 2, so the next
                // load-more asks for page 3 again.
                if (LOADMORE) {
                    LOADMORE = false;
                    PAGE--;
                }
            }

            @Override
            public void onResponse(MyCommentListBean response, int id) {
                springView.onFinishFreshAndLoad();
                if (ivLoad.getVisibility() == View.VISIBLE) {
                    ivLoad.setVisibility(View.GONE);
                    animation.stop();
                }
                if (listview.getVisibility() == View.GONE) {
                    listview.setVisibility(View.VISIBLE);
                }
                // A null response, a non-zero code or null data leaves the current list as it is,
                // and a load-more then undoes its page step, as onError does.
                if (response != null && response.code == 0 && response.data != null) {
                    final ArrayList<MyCommentListBean.MyCommentBean> datas = response.data;
                    if (LOADMORE) {
                        LOADMORE = false;
                        // An empty page means the end was reached: with PAGE 2 returning no rows,
                        // PAGE goes back to 1 and a later load-more retries page 2.
                        if (datas.size() == 0) {
                            PAGE--;
                        }
                        myCommentListAdapter.addList(datas);
                    } else {
                        myCommentListAdapter.resetList(datas);
                    }
                } else if (LOADMORE) {
                    LOADMORE = false;
                    PAGE--;
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a result whose request code is this fragment's and whose result code is
        // Constance.DetailActivity.
        if (requestCode == Constance.MyCommentFragment && resultCode == Constance.DetailActivity && data != null) {
            ArrayList<String> commentIds = data.getStringArrayListExtra("commentId");
            if (commentIds != null && commentIds.size() != 0) {
                myCommentListAdapter.removeComment(commentIds);
            }
            // A reported delete reloads from page 1; as LOADMORE is normally false then, the
            // response replaces the whole list.
            Boolean isDelete = data.getBooleanExtra("isDelete", false);
            if (isDelete) {
                PAGE=1;
                doMyCommentCallback(PAGE);
            }
        }
    }

    @OnClick(R.id.iv_sendcomment)
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }
}
