/*
 * Lazily builds and fills a paged list of diary notes for one tab, chosen by the `title` argument.
 * `ToolUtil.getTypeFromTitle` turns the title into a `type` filter; when it gives nothing, the
 * title itself is sent as `talentid`. `initView` runs once, from `lazyLoad`. It sets up
 * pull-to-refresh, the list headers and the first request, which all go through
 * `doDiaryListHttpRequest` and share `PAGE`, `LOADMORE` and `noteUserHttpBean`. Type "7" also gets
 * a horizontal strip of notes fed by `doDiaryHttpRequest`. Logged-out users on types "2", "6" and
 * "8" see a login prompt instead, and results from the login and diary screens come back through
 * `onActivityResult`.
 */
package com.calbevel.ui.fragments.DiaryFragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.liaoinstan.springview.widget.SpringView;
import com.calbevel.R;
import com.calbevel.bean.requestbean.NoteUserHttpBean;
import com.calbevel.bean.returnbean.DiaryNote;
import com.calbevel.bean.returnbean.Note;
import com.calbevel.bean.returnbean.NoteUserBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.GetDiaryCallBack;
import com.calbevel.presenter.callback.NoteUserCallBack;
import com.calbevel.ui.activitys.DiaryIndexActivity;
import com.calbevel.ui.activitys.LoginActivity;
import com.calbevel.ui.adapter.DiaryListAdapter;
import com.calbevel.ui.adapter.DiaryRecycleViewAdapter;
import com.calbevel.ui.fragments.LazyFragment;
import com.calbevel.ui.view.DefaultImageLayout;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeFooter;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeHeader;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;

import java.util.ArrayList;

import okhttp3.Call;

public class DiaryFragment extends LazyFragment {
    /**
     * Set only by `onLoadmore`. It makes the response handlers append rather than replace, and
     * lets them roll `PAGE` back when the request fails. Each handler clears it again.
     */
    private   Boolean LOADMORE = false;
    /**
     * 1-based page number of the last request. It is written into the bean's `pn` before each
     * call.
     */
    private int PAGE = 1;
    RecyclerView recyclerView;
    private DiaryRecycleViewAdapter diaryRecycleAdapter;
    private DiaryListAdapter diaryListAdapter;
    private String title;
    /**
     * List position of the last tapped row, kept so the follow state returned by the diary screen
     * updates that row.
     */
    private int pos;
    private NoteUserHttpBean noteUserHttpBean;
    private Spannable spannable;
    HomeHeader homeHeader;
    HomeFooter homeFooter;
    private AnimationDrawable animation;

    @BindView(R.id.iv_load)
    ImageView ivLoad;
    @BindView(R.id.default_layout)
    DefaultImageLayout defaultLayout;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.springView)
    SpringView springView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Stays null when the fragment was made without arguments; `newInstance` always
            // supplies the bundle.
            title = bundle.getString("title");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diarylist, container, false);
        ButterKnife.bind(this, view);
        // `isPrepared` must be true before `lazyLoad`, or its guard returns without building the
        // views.
        isPrepared = true;
        lazyLoad();
        return view;
    }
    private void initView() {
        // The `iv_load` image's drawable must be an AnimationDrawable, or this cast throws
        // `ClassCastException`.
        animation = (AnimationDrawable) ivLoad.getDrawable();
        ivLoad.setVisibility(View.VISIBLE);
        animation.start();
        spannable = new SpannableString("\"立即登录\"就可以看哦！");
        // Colours characters 0 to 5, the quoted phrase together with both quote marks (six
        // characters), in the accent colour.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff316b")), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noteUserHttpBean = new NoteUserHttpBean();
        noteUserHttpBean.rn = "10";
        // An empty title sets neither `type` nor `talentid`, so the request goes out with no
        // filter.
        if (StringUtil.isNotEmpty(title)) {
            if (StringUtil.isNotEmpty(ToolUtil.getTypeFromTitle(title))) {
                noteUserHttpBean.type = ToolUtil.getTypeFromTitle(title);
            } else {
                noteUserHttpBean.talentid = title;
            }
        }
        homeFooter = new HomeFooter();
        homeHeader = new HomeHeader();
        springView.setFooter(homeFooter);
        springView.setHeader(homeHeader);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1, and for type "7" it also reloads the header
                // strip.
                PAGE = 1;
                if (ToolUtil.getTypeFromTitle(title) != null && ToolUtil.getTypeFromTitle(title).equals("7")) {
                    doDiaryHttpRequest();
                }
                doDiaryListHttpRequest(noteUserHttpBean, PAGE);
            }
            @Override
            public void onLoadmore() {
                LOADMORE = true;
                // Example: after page 2, a pull-up asks for page 3. The handlers step back to 2 if
                // that page fails or comes back empty.
                PAGE++;
                doDiaryListHttpRequest(noteUserHttpBean, PAGE);
            }
        });


        if (ToolUtil.getTypeFromTitle(title) != null && ToolUtil.getTypeFromTitle(title).equals("7")) {
            // The header's layout params come from the ListView itself, because it is inflated
            // with no parent.
            View headerView = LayoutInflater.from((Activity) context).inflate(R.layout.header_diary_1, null);//头部view
            recyclerView = ButterKnife.findById(headerView, R.id.header_diary_recycle);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager((Activity) context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            diaryRecycleAdapter = new DiaryRecycleViewAdapter((Activity) context);
            diaryRecycleAdapter.setOnItemClickListener(new DiaryRecycleViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position, Note note) {
                    DiaryIndexActivity.startForResult((Activity) context, note.uid, note.nickName, Constance.DiaryListActivity);
                }
            });
            recyclerView.setAdapter(diaryRecycleAdapter);
            // The header is added before `setAdapter`, which older ListView versions require.
            listview.addHeaderView(headerView);
            doDiaryHttpRequest();
        } else {
            View view = LayoutInflater.from((Activity) context).inflate(R.layout.header_listview_diary, null);
            listview.addHeaderView(view);
        }
        diaryListAdapter = new DiaryListAdapter((Activity) context);
        diaryListAdapter.setOnItemClickListener(new DiaryListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String uid, String nickname) {
                pos = position;
                DiaryIndexActivity.startForResult((Activity) context, uid, nickname, Constance.DiaryListActivity);
            }
        });
        listview.setAdapter(diaryListAdapter);
        // `isShowNoLogin` both decides and shows the prompt. While it is shown, the spinner stops
        // and no list request is made until `cancelNoLoginLayout`.
        if (isShowNoLogin()) {
            ivLoad.setVisibility(View.GONE);
            animation.stop();
        } else {
            doDiaryListHttpRequest(noteUserHttpBean, PAGE);
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    protected void lazyLoad() {
        // Runs only after the view is bound, while the fragment is visible, and only once. A
        // second `initView` would add the list header again.
        if (!isPrepared || !isVisible || isLoaded) {
            return;
        }
        initView();
        isLoaded = true;
    }
    private void doDiaryHttpRequest() {
        // Only a reply with code 0 fills the strip. Errors are ignored, so the strip keeps
        // whatever it showed before.
        GetDiaryCallBack.getHttp().execute(new GetDiaryCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }
            @Override
            public void onResponse(DiaryNote response, int id) {
                if (response != null) {
                    if (response.code == 0) {
                        diaryRecycleAdapter.setDataList(response.data.note);
                    }
                }
            }
        });
    }
    /**
     * Returns the bean the fragment currently uses, which `doDiaryListHttpRequest` may replace
     * with the caller's bean.
     */
    public NoteUserHttpBean getNoteUserHttpBean() {
        return noteUserHttpBean;
    }
    public void doDiaryListHttpRequest(final NoteUserHttpBean noteUserHttpBean, int page) {
        // Writes pn into the passed bean, which also becomes the fragment's bean and page for later
        // pages.
        noteUserHttpBean.pn = String.valueOf(page);
        PAGE = page;
        this.noteUserHttpBean = noteUserHttpBean;
        NoteUserCallBack.getHttp(this.noteUserHttpBean).execute(new NoteUserCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Hides the first-load spinner, ends any pull animation, and for a load-more
                // undoes the page step so the same page is asked for next time.
                ivLoad.setVisibility(View.GONE);
                animation.stop();
                springView.onFinishFreshAndLoad();
                if (LOADMORE) {
                    LOADMORE = false;
                    PAGE--;
                }
            }
            @Override
            public void onResponse(NoteUserBean response, int id) {
                if (response != null) {
                    if (response.code == 0) {
                        ArrayList<NoteUserBean.Data> datas = response.data;
                        // In a load-more, an empty page rolls `PAGE` back so the next pull-up asks
                        // for the same page again, while `datas` is still appended.
                        if (LOADMORE) {
                            LOADMORE = false;
                            if (datas.size() == 0) {
                                PAGE--;
                            }
                            diaryListAdapter.addList( datas);
                        } else {
                            // A first load or a refresh replaces the whole list with page 1.
                            diaryListAdapter.resetList(datas);
                        }
                    }
                }
                // A load-more that got no page (a null reply or a non-zero code) undoes the page
                // step, as onError does.
                if (LOADMORE) {
                    LOADMORE = false;
                    PAGE--;
                }
                springView.onFinishFreshAndLoad();
                // The spinner is visible only until the first reply, so later replies skip this
                // step.
                if (ivLoad.getVisibility() == View.VISIBLE) {
                    ivLoad.setVisibility(View.GONE);
                    animation.stop();
                }
                // Makes sure the list is showing once any reply arrives.
                if (listview.getVisibility() == View.GONE) {
                    listview.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Returns true only when no token is stored and the tab type is "2", "6" or "8". In that case
     * it also fills and shows the clickable login prompt.
     */
    private Boolean isShowNoLogin() {
        boolean isShow = false;
        if (StringUtil.isNotEmpty(SPUtil.getInstance().getToken())) {
            isShow = false;
        } else {//未登陆
            if (ToolUtil.getTypeFromTitle(title).equals("2") || ToolUtil.getTypeFromTitle(title).equals("6") || ToolUtil.getTypeFromTitle(title).equals("8")) {
                defaultLayout.setImageView(R.drawable.no_login);
                isShow = true;
                defaultLayout.setClickable(true);
                defaultLayout.setTextView(spannable);
                defaultLayout.setVisibility(View.VISIBLE);
            } else {
                isShow = false;
            }
        }
        return isShow;
    }
    private void cancelNoLoginLayout() {
        // Does nothing if login ended without a token, so the prompt stays. Otherwise the request
        // reuses the current bean and `PAGE`.
        if (StringUtil.isNotEmpty(SPUtil.getInstance().getToken())) {
            defaultLayout.setVisibility(View.GONE);
            defaultLayout.setClickable(false);
            doDiaryListHttpRequest(noteUserHttpBean, PAGE);
        }
    }
    /**
     * Stores `title` in the arguments so that `onCreate` can read it back.
     */
    public static DiaryFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        DiaryFragment contentFragment = new DiaryFragment();
        contentFragment.setArguments(bundle);
        return contentFragment;
    }
    @OnClick(R.id.default_layout)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.default_layout:
                // The login screen is started with the `DiaryListActivity` request code, which
                // `onActivityResult` checks.
                LoginActivity.startForResult((Activity) context, Constance.DiaryListActivity);
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constance.DiaryListActivity) {
            // Both screens are started with the same request code, so the result code tells login
            // apart from the diary screen.
            if (resultCode == Constance.LoginActivity) {
                cancelNoLoginLayout();
            }
            if (resultCode == Constance.DiaryIndexActivity && data != null) {
                // A missing `isFollow` extra counts as not followed. `pos` is the row tapped last.
                diaryListAdapter.setFollow(pos, data.getBooleanExtra("isFollow", false));
                diaryListAdapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
