/*
 * Builds the home screen: a pull-to-refresh list whose header shows a banner carousel, a rolling
 * news ticker, three featured notes and a horizontal topic strip, and whose rows are a paged feed.
 * Two requests fill it. httpMainResuest fills the header sections and httpFeedResuest fills the
 * rows, and either may finish first. The Boolean flags PULLTOREFRESH_FEED, PULLTOREFRESH_MAIN and
 * LOADMORE are set by the SpringView listener and cleared by the callbacks, so the spring
 * animation is finished once per gesture. At startup the fragment also downloads an update
 * descriptor, offers an update dialog, and can download and install a package after checking its
 * signature.
 */
package com.calbevel.ui.fragments.HomeFragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.calbevel.R;
import com.calbevel.bean.requestbean.FeedIndexHttpBean;
import com.calbevel.bean.requestbean.LikeHttpBean;
import com.calbevel.bean.returnbean.ApkBean;
import com.calbevel.bean.returnbean.BannerBean;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.FeedListBean;
import com.calbevel.bean.returnbean.MainpanelIndexBean;
import com.calbevel.bean.returnbean.Note;
import com.calbevel.bean.returnbean.TopicBean;
import com.calbevel.constance.Constance;
import com.calbevel.listener.CardLayoutClickListener;
import com.calbevel.listener.NoticeDialogClickListener;
import com.calbevel.presenter.callback.FeedListCallBack;
import com.calbevel.presenter.callback.LikeCallBack;
import com.calbevel.presenter.callback.MainpanelIndexCallBack;
import com.calbevel.ui.activitys.DetailActivity;
import com.calbevel.ui.activitys.DiaryIndexActivity;
import com.calbevel.ui.activitys.DiaryListActivity2;
import com.calbevel.ui.activitys.MainpaleActivity;
import com.calbevel.ui.activitys.MiaoCircleActivity;
import com.calbevel.ui.activitys.MiaoCircleDetailActivity;
import com.calbevel.ui.activitys.NewsListActivity;
import com.calbevel.ui.activitys.WebPageActivity;
import com.calbevel.ui.adapter.FeedListAdapter;
import com.calbevel.ui.adapter.MiaoCircleImageAdapter;
import com.calbevel.ui.adapter.ViewPagerAdapter;
import com.calbevel.ui.fragments.BaseFragment;
import com.calbevel.ui.view.CarouselFigureView.CarouselFigureView;
import com.calbevel.ui.view.DefaultImageLayout;
import com.calbevel.ui.view.Dialog.NoticeDialog;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeFooter;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeHeader;
import com.calbevel.ui.view.VerticalRollingTextView.VerticalRollingTextView;
import com.calbevel.ui.view.VerticalRollingTextView.VerticalTextViewAdapter;
import com.calbevel.utils.DensityUtil;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

/**
 * Implements View.OnClickListener so the shortcut views inside the list header can share one
 * onClick switch.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener{

  /**
   * These four views are bound from fragment_home by ButterKnife.bind in onCreateView;
   * rl_nonetwork is the error layout shown in place of springView.
   */
  @BindView(R.id.listview)ListView listview;
  @BindView(R.id.iv_load)ImageView iv_load;
  @BindView(R.id.rl_nonetwork)DefaultImageLayout rl_nonetwork;
  @BindView(R.id.springView) SpringView springView;

  /**
   * dialog is the Dialog owned by noticeDialog, fetched once in initViews and shown, cancelled and
   * reused by the update flow.
   */
  private Dialog dialog;
  private NoticeDialog noticeDialog;
  /**
   * Shared intent reused for head-picture clicks; its uid and nickName extras are overwritten on
   * each click.
   */
  private Intent intent;

  private MiaoCircleImageAdapter miaoCircleImageAdapter;
  CarouselFigureView carouselFigureView;
  VerticalRollingTextView verticalRollingTextView;

  ImageView diary_image_1,diary_image_2,diary_image_3, frg_home_more;
  ImageView diary_gender_1,diary_gender_2,diary_gender_3;
  TextView diary_name_1,diary_name_2,diary_name_3;
  TextView diary_attr_1;
  LinearLayout diary_attr_2, diary_attr_3;
  TextView diary_when_2,diary_when_3;
  TextView diary_age_2,diary_age_3;
  RelativeLayout diary_1, diary_2, diary_3;
  LinearLayout line_diary_more;
  RelativeLayout frg_home_growdiary, frg_home_miaocircle, frg_home_miaocinema, frg_home_teacher;

  AnimationDrawable animationDrawable;
  RecyclerView circle_recycleview;

  /**
   * Gesture flags: onRefresh sets both PULLTOREFRESH flags, onLoadmore sets LOADMORE, and the feed
   * and main callbacks clear them and decide which callback calls springView.onFinishFreshAndLoad.
   */
  Boolean PULLTOREFRESH_FEED = false;
  Boolean PULLTOREFRESH_MAIN = false;
  Boolean LOADMORE = false;

  private LikeHttpBean likeHttpBean;
  FeedIndexHttpBean feedIndexHttpBean;

  FeedListAdapter feedListAdapter;
  /**
   * Guards listview.setAdapter so it runs once, on the first feed response handled by the
   * plain-load branch.
   */
  Boolean isAdapterSet = false;
  /**
   * Current feed data; a refresh or plain load replaces it with the response, and a non-empty
   * load-more page is appended to its data list.
   */
  FeedListBean feedBean;
  /**
   * 1-based page number copied into feedIndexHttpBean.pn on each feed request. Load-more raises it
   * first and rolls it back on error or on an empty page. Example: at PAGE 2, a pull raises it to
   * 3; if page 3 comes back empty it drops to 2, so the next pull asks for page 3 again.
   */
  int PAGE = 1;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View v = inflater.inflate(R.layout.fragment_home, container, false);
    // Binding must come first so the @BindView fields are non-null for the init methods.
    ButterKnife.bind(this, v);
    // initViews must run before initListener, because initListener attaches listeners to header
    // views that initViews looks up; initData comes last since it uses the adapter and loading
    // animation.
    initViews();
    initListener();
    initData();

    return v;
  }

  private void initListener() {

    line_diary_more.setOnClickListener(this);

    frg_home_growdiary.setOnClickListener(this);
    frg_home_miaocircle.setOnClickListener(this);
    frg_home_more.setOnClickListener(this);
    frg_home_teacher.setOnClickListener(this);
    frg_home_miaocinema.setOnClickListener(this);

    springView.setListener(new SpringView.OnFreshListener() {
      @Override
      public void onRefresh() {
        // Both flags are set because a refresh reloads the header and the feed in parallel, and
        // whichever finishes last closes the spring.
        PULLTOREFRESH_MAIN = true;
        PULLTOREFRESH_FEED = true;
        homeFooter.setNotice("上拉加载更多数据");
        PAGE = 1;
        // The carousel is stopped here and restarted by initBanner when the new main-panel data
        // arrives.
        carouselFigureView.stop();
        httpFeedResuest();
        httpMainResuest();
      }

      @Override
      public void onLoadmore() {
        // PAGE is raised before the request because httpFeedResuest reads it into pn.
        LOADMORE = true;
        PAGE +=1;
        httpFeedResuest();
      }

    });

    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header added in initViews, so feed rows start at 1. Example: tapping
        // the first feed row gives position 1, which maps to adapter item 0. That index is also
        // sent to DetailActivity and comes back in setDetailResult.
        if(position < 1 )return;
        DetailActivity.startForResult(getActivity(), feedListAdapter.getItem(position - 1).fid, position - 1, Constance.HomeFragment);
      }
    });
  }

  HomeHeader homeHeader;
  HomeFooter homeFooter;
  LayoutInflater layoutInflater ;
  private void initViews(){

    intent = new Intent();

    likeHttpBean = new LikeHttpBean();
    // Like requests always use type "1"; doHttpResuest fills in r and feedid per request.
    likeHttpBean.type = "1";

    homeHeader = new HomeHeader();
    homeFooter = new HomeFooter();
    springView.setHeader(homeHeader);
    springView.setFooter(homeFooter);
    springView.setType(SpringView.Type.FOLLOW);
    layoutInflater = LayoutInflater.from(getActivity());

    noticeDialog = new NoticeDialog(getActivity(), R.style.progressDialog);
    dialog = noticeDialog.getDialog();
    // Update dialog actions. onEnter switches the dialog to type 2 and starts the package download
    // with isApk true, so the download reports progress and installs on completion.
    // onUpdateFinished installs directly.
    noticeDialog.setNoticeDialogClickListener(new NoticeDialogClickListener() {
      @Override
      public void onCancle() {
        dialog.cancel();
      }

      @Override
      public void onEnter() {
        noticeDialog.setType(2);
        doCheckUpdateAPK(true, Constance.DOWNLOADAPK);
      }

      @Override
      public void onUpdateFinished() {
        installApk();
        noticeDialog.getDialog().cancel();
      }
    });

    //Header_listView_1
    View listviewHeader_1 = layoutInflater.inflate(R.layout.header_home_1,null);
    carouselFigureView = ButterKnife.findById(listviewHeader_1, R.id.carouselFigureView);
    verticalRollingTextView = ButterKnife.findById(listviewHeader_1, R.id.verticalRollingTextView);

    diary_image_1 = ButterKnife.findById(listviewHeader_1,R.id.diary_image_1);
    diary_image_2 = ButterKnife.findById(listviewHeader_1,R.id.diary_image_2);
    diary_image_3 = ButterKnife.findById(listviewHeader_1,R.id.diary_image_3);

    diary_gender_1 = ButterKnife.findById(listviewHeader_1,R.id.diary_gender_1);
    diary_gender_2 = ButterKnife.findById(listviewHeader_1,R.id.diary_gender_2);
    diary_gender_3 = ButterKnife.findById(listviewHeader_1,R.id.diary_gender_3);

    diary_name_1 = ButterKnife.findById(listviewHeader_1,R.id.diary_name_1);
    diary_name_2 = ButterKnife.findById(listviewHeader_1,R.id.diary_name_2);
    diary_name_3 = ButterKnife.findById(listviewHeader_1,R.id.diary_name_3);

    diary_attr_1 = ButterKnife.findById(listviewHeader_1,R.id.diary_attr_1);
    diary_attr_2 = ButterKnife.findById(listviewHeader_1,R.id.diary_attr_2);
    diary_attr_3 = ButterKnife.findById(listviewHeader_1,R.id.diary_attr_3);

    diary_when_2 = ButterKnife.findById(listviewHeader_1,R.id.diary_when_2);
    diary_when_3 = ButterKnife.findById(listviewHeader_1,R.id.diary_when_3);
    diary_age_2 = ButterKnife.findById(listviewHeader_1,R.id.diary_age_2);
    diary_age_3 = ButterKnife.findById(listviewHeader_1,R.id.diary_age_3);

    diary_1 = ButterKnife.findById(listviewHeader_1,R.id.diary_1);
    diary_2 = ButterKnife.findById(listviewHeader_1,R.id.diary_2);
    diary_3 = ButterKnife.findById(listviewHeader_1,R.id.diary_3);
    line_diary_more = ButterKnife.findById(listviewHeader_1,R.id.line_diary_more);
    frg_home_growdiary = ButterKnife.findById(listviewHeader_1,R.id.frg_home_growdiary);
    frg_home_miaocinema = ButterKnife.findById(listviewHeader_1,R.id.frg_home_miaocinema);
    frg_home_teacher = ButterKnife.findById(listviewHeader_1,R.id.frg_home_teacher);
    frg_home_miaocircle = ButterKnife.findById(listviewHeader_1,R.id.frg_home_miaocircle);

    frg_home_more = ButterKnife.findById(listviewHeader_1,R.id.frg_home_more);

    circle_recycleview = ButterKnife.findById(listviewHeader_1,R.id.circle_recycleview);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    // A horizontal layout manager turns the RecyclerView into a side-scrolling strip of topics.
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    circle_recycleview.setLayoutManager(linearLayoutManager);
    miaoCircleImageAdapter = new MiaoCircleImageAdapter(getActivity());
    circle_recycleview.setAdapter(miaoCircleImageAdapter);

    miaoCircleImageAdapter.setOnItemClickListener(new MiaoCircleImageAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position, TopicBean topicBean) {

        // A fresh intent carries the topic id and name to the topic detail screen.
        Intent intent = new Intent();
        intent.putExtra("id",topicBean.topicId);
        intent.putExtra("name", topicBean.name);
        MiaoCircleDetailActivity.startForResult(getActivity(),intent,121);

      }
    });

    // The header is added here, before the feed adapter is set in the first feed response; older
    // ListView versions require headers to be added before setAdapter.
    listview.addHeaderView(listviewHeader_1);
  }

  private void initData() {

    // The drawable of iv_load must be an AnimationDrawable, or this cast throws
    // ClassCastException.
    animationDrawable = (AnimationDrawable) iv_load.getDrawable();

    // feed 列表
    feedListAdapter = new FeedListAdapter(getActivity());
    feedListAdapter.setOnCardLayoutClick(new CardLayoutClickListener() {
      @Override
      public void onHeadPicClick(String userType, String uid, String nickname) {
        // Only userType "1" opens the profile screen; a head-picture tap on any other type does
        // nothing.
        if(userType.equals("1")) {
          intent.putExtra("uid", uid);
          intent.putExtra("nickName", nickname);
          MainpaleActivity.startForResult(getActivity(), intent, Constance.HomeFragment);
        }
      }

      @Override
      public void onFollowClik(int position, String fid, boolean isFollow) {
        // isFollow is the row's current state; doHttpResuest uses it to choose the create or
        // destroy action and flips the row on success.
        doHttpResuest(position, fid, isFollow);
      }

      @Override
      public void onCollectClick(int position, String fid) {

      }
    });

    feedIndexHttpBean = new FeedIndexHttpBean();
    // Feed requests always use type "7"; only pn changes between calls.
    feedIndexHttpBean.type = "7";
    // feed数据
    feedBean = new FeedListBean();

    iv_load.setVisibility(View.VISIBLE);
    // The loading animation runs until a successful response or a failure layout stops it.
    animationDrawable.start();

    // Silent check (isApk false): it downloads the update descriptor and shows the dialog only if
    // the version differs.
    doCheckUpdateAPK(false,Constance.UPDATEAPK);

    // Neither flag is set here, so the feed response takes the plain-load branch that sets the
    // adapter.
    httpFeedResuest();
    httpMainResuest();
  }

  // 安装apk
  private void installApk() {
    // Installs the file at the same external-storage path both downloads write to. After the
    // package download, that file holds the package, not the descriptor.
    dialog.cancel();
    Intent i = new Intent(Intent.ACTION_VIEW);
    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Yxm.json";
    // A file that fails the signature check is not handed to the installer; only a toast is shown.
    if (!hasSameSignatureAsApp(filePath)) {
      ToolUtil.toast(getActivity(), "安装包校验失败");
      return;
    }
    i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
    startActivity(i);
  }

  // 校验安装包与当前应用签名一致
  private boolean hasSameSignatureAsApp(String filePath) {
    // Returns true only when the archive can be parsed, has at least one signature, declares this
    // app's package name, and has a signature array equal to that of the installed app.
    PackageManager pm = getActivity().getPackageManager();
    String packageName = getActivity().getPackageName();
    PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
    if (archive == null || archive.signatures == null || archive.signatures.length == 0
        || !packageName.equals(archive.packageName)) {
      return false;
    }
    try {
      PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
      // Arrays.equals compares element by element, so the archive needs the same certificates in
      // the same order and the same count as the installed app.
      return Arrays.equals(installed.signatures, archive.signatures);
    } catch (PackageManager.NameNotFoundException e) {
      // If the running package cannot be looked up, the check returns false.
      return false;
    }
  }

  // 检查版本更新
  private void doCheckUpdateAPK(final boolean isApk, String url) {
    // Both modes download into the same file name in the external storage root. The
    // "CheckUpdateAPK" tag lets onDestroy cancel either download.
    OkHttpUtils.get().url(url).tag("CheckUpdateAPK").build().execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator,"Yxm.json") {
      @Override
      public void onError(Call call, Exception e, int id) {
        // Download errors are only printed; no dialog is shown or updated.
        e.printStackTrace();
      }
      @Override
      public void inProgress(float progress, long total, int id) {
        super.inProgress(progress, total, id);
        if(isApk) {
          // Progress arrives as a fraction and is scaled to a percentage, for example 0.42 becomes
          // 42. Only the package download moves the bar.
          noticeDialog.setProgerss((int) (100 * progress));
        }
      }
      @Override
      public void onResponse(File response, int id) {
        if(!isApk) {
          try {
            String str = ToolUtil.readSDFile(response.getAbsolutePath());
            // An empty descriptor file is ignored and no dialog appears.
            if(StringUtil.isNotEmpty(str)) {
              ApkBean apkBean = new Gson().fromJson(str, ApkBean.class);
              // Any version string that differs from the stored one, not only a newer one, opens
              // the dialog.
              if (!apkBean.version.equals(SPUtil.getInstance().getApkVersion())) {
                noticeDialog.setType(1);
                // Only the exact value "N" makes the update optional; every other value, including
                // an empty string, marks it forced.
                if (apkBean.forceUpdate.equals("N")) {
                  noticeDialog.setIsForceUpdate(false);
                } else {
                  noticeDialog.setIsForceUpdate(true);
                }
                noticeDialog.setNotice(apkBean.des, "立即下载");
                dialog.show();
              }
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
        } else {
          // In package mode the finished download is installed at once, which includes the
          // signature check.
          installApk();
        }

      }
    });
  }

  // 关注取消关注
  private void doHttpResuest(final int position, String fid,final boolean isFollow) {
    // A row already followed sends the destroy action, and an unfollowed row sends the create
    // action. The shared likeHttpBean has r and feedid overwritten before each request.
    if(isFollow) {
      likeHttpBean.r = "like/destroy";
    } else {
      likeHttpBean.r = "like/create";
    }

    likeHttpBean.feedid = fid;

    LikeCallBack.getHttp(likeHttpBean).execute(new LikeCallBack() {
      @Override
      public void onError(Call call, Exception e, int id) {
        ToolUtil.toast(getActivity(),"操作失败");
      }
      @Override
      public void onResponse(BaseBean response, int id) {
        // Only a non-null response with code 0 counts as success; then the row at position flips
        // to the opposite of isFollow.
        if(response != null && response.code == 0) {
          feedListAdapter.setFollow(position,!isFollow);
          ToolUtil.toast(getActivity(),"操作成功");
        } else {
          ToolUtil.toast(getActivity(),"操作失败");
        }
      }
    });
  }

  // 请求feed数据
  private void httpFeedResuest() {
    // pn is set before the network check, so it always reflects the current PAGE. If offline,
    // checkNetWork shows the no-network layout and no request is sent.
    feedIndexHttpBean.pn = PAGE;

    if(checkNetWork()) {
      FeedListCallBack.getHttp(feedIndexHttpBean).execute(new FeedListCallBack() {
        @Override
        public void onError(Call call, Exception e, int id) {
          // Errors unwind only gesture state: they close the spring and, for load-more, undo the
          // page increment. A first-load error leaves the screen to the main request's failure
          // handling.
          if(PULLTOREFRESH_FEED || LOADMORE) {
            springView.onFinishFreshAndLoad();
            PULLTOREFRESH_FEED = false;

            if(LOADMORE) {
              homeFooter.setNotice("上拉加载更多数据");
              // This undoes the increment made in onLoadmore, so the same page is requested on the
              // next pull.
              PAGE -= 1;
              LOADMORE = false;
            }
          }
        }
        @Override
        public void onResponse(FeedListBean response, int id) {
          if(response.data != null) {
            animationDrawable.stop();
            iv_load.setVisibility(View.GONE);
            // 加载更多
            if(LOADMORE) {
              // Load-more appends to the adapter and closes the spring itself, because the main
              // request does not take part in load-more.
              feedListAdapter.addList(response.data);
              springView.onFinishFreshAndLoad();
              LOADMORE = false;
              // An empty page means the end of the feed. The footer shows the end notice and PAGE
              // steps back, for example from 4 to 3, so a later pull asks for page 4 again.
              if(response.data.size() == 0) {
                homeFooter.setNotice("已经全部加载完毕");
                PAGE -= 1;
              } else {
                // feedBean is kept in step with the adapter list by appending the same page.
                feedBean.data.addAll(response.data);
                homeFooter.setNotice("上拉加载更多数据");
              }

            } else if(PULLTOREFRESH_FEED) {
              feedBean = response;
              feedListAdapter.resetList(response.data);
              // The spring closes here only if the main request has already cleared
              // PULLTOREFRESH_MAIN. Otherwise the main response closes it, so exactly the later of
              // the two responses finishes the gesture.
              if(!PULLTOREFRESH_MAIN) springView.onFinishFreshAndLoad();
              PULLTOREFRESH_FEED = false;
            } else {
              // Used for the first load, the retry tap and reloads after a diary screen returns.
              // It replaces the list and sets the adapter only once.
              feedBean = response;
              feedListAdapter.resetList(response.data);
              if(!isAdapterSet) {
                listview.setAdapter(feedListAdapter);
                isAdapterSet = true;
              }
            }
          }
        }
      });
    }
  }

  private void httpMainResuest(){
    if (checkNetWork()){
      // Success hides the loader and error layout, shows springView and fills the four header
      // sections. A null data field or a network error shows the load-failed layout.
      MainpanelIndexCallBack.getHttp().execute(new MainpanelIndexCallBack() {
        @Override
        public void onError(Call call, Exception e, int id) {
          if (PULLTOREFRESH_MAIN) {
            springView.onFinishFreshAndLoad();
            PULLTOREFRESH_MAIN = false;
          }
          showLoadFalse();
        }

        @Override
        public void onResponse(MainpanelIndexBean response, int id) {

          if (response.data !=null){
            //启动动画隐藏
            animationDrawable.stop();
            iv_load.setVisibility(View.GONE);
            springView.setVisibility(View.VISIBLE);
            cancelNetWork();

            MainpanelIndexBean.MainpanelIndexData data = response.data;
            // Each init method returns early on null or empty input, so a missing section keeps
            // its previous content.
            initBanner(data.banner);
            initNews(data.news);
            initNote(data.note);
            initTopic(data.topic);

            if (PULLTOREFRESH_MAIN) {
              // Mirrors the feed side: the spring closes here only if the feed refresh has already
              // finished.
              if(!PULLTOREFRESH_FEED) springView.onFinishFreshAndLoad();
              PULLTOREFRESH_MAIN = false;
            }
          }else {
            showLoadFalse();
          }
        }
      });
    }
  }

  /**
   * Returns false after showing a toast and the no-network layout and hiding springView. Returns
   * true after hiding any error layout left from an earlier failure.
   */
  private Boolean checkNetWork(){
    // 判断网络连接是否可用，移动网络，wifi，其它
    if (!ToolUtil.isNetworkConnected(getActivity())) {

      ToolUtil.toast(getActivity(), "请检查网络状态！");
      // 显示没有网络加载失败的布局
      showNoNetWork();
      springView.setVisibility(View.GONE);
      return false;
    }else{
      cancelNetWork();
    }

    return true;
  }


  /**
   * Shown when the main request fails. Tapping rl_nonetwork goes to onToolBarClick, which restarts
   * the animation and both requests.
   */
  private void showLoadFalse() {
    animationDrawable.stop();
    iv_load.setVisibility(View.GONE);
    springView.setVisibility(View.GONE);
    rl_nonetwork.initLayout(R.drawable.no_load, "加载失败，点击重新加载");
    rl_nonetwork.setVisibility(View.VISIBLE);

  }

  /**
   * Same as showLoadFalse but with the no-network image and text; the retry tap works the same
   * way.
   */
  private void showNoNetWork() {
    animationDrawable.stop();
    iv_load.setVisibility(View.GONE);
    springView.setVisibility(View.GONE);
    rl_nonetwork.initLayout(R.drawable.no_net, "好像没网了，点击重新加载");
    rl_nonetwork.setVisibility(View.VISIBLE);
  }

  private void cancelNetWork(){
    rl_nonetwork.setVisibility(View.GONE);
  }

  //广告栏
  ViewPagerAdapter viewPagerAdapter;
  /**
   * The first call creates the adapter, its click handler and the indicator style. Later calls
   * only swap in the new banners. Every non-empty call restarts the carousel with 3000, including
   * after the stop done in onRefresh.
   */
  public void initBanner(ArrayList<BannerBean> banners){
    if(banners ==null || banners.size() == 0) return;

    if(viewPagerAdapter == null) {
      viewPagerAdapter = new ViewPagerAdapter(getActivity(), banners);
      viewPagerAdapter.setOnPagerClickListener(new ViewPagerAdapter.OnPagerClickListener() {
        @Override
        public void onPagerClick(String url) {
          // A banner tap records an analytics event, then opens the URL the adapter reports for
          // that page.
          MobclickAgent.onEvent(getActivity(), "clickHomeBanner");
          WebPageActivity.start(getActivity(), url);
        }
      });
      carouselFigureView.setAdapter(viewPagerAdapter);
      carouselFigureView.setPointSize(7);
      carouselFigureView.setIndicatorMarginBottom(9);
      carouselFigureView.setPointSpacing(9);
      carouselFigureView.setPointColor(Color.parseColor("#fc4c7e"),Color.parseColor("#99cdcdcb"));
    } else {
      viewPagerAdapter.setDatas(banners);
    }
    carouselFigureView.start(3000);
  }
  //最新资讯
  public void initNews(ArrayList<BannerBean> news){
    if(news ==null || news.size() == 0){
      return;
    }else{
      // Titles and URLs are built as parallel lists, so the index the ticker reports maps to the
      // URL at the same index. Example: tapping the third title opens news.get(2).httpurl.
      List<String> data = new ArrayList<>();
      final List<String> newsUrl = new ArrayList<>();

      for(BannerBean bannerBean : news) {
        data.add(bannerBean.title);
        newsUrl.add(bannerBean.httpurl);
      }

      verticalRollingTextView.setDataSetAdapter(new VerticalTextViewAdapter(data));
      // The ticker starts rolling before the click listener is set.
      verticalRollingTextView.run();
      verticalRollingTextView.setOnItemClickListener(new VerticalRollingTextView.OnItemClickListener() {
        @Override
        public void onItemClick(VerticalRollingTextView view, int index) {
          WebPageActivity.start(getActivity(), newsUrl.get(index));
        }
      });
    }
  }
  //笔记
  public void initNote(final ArrayList<Note> notes){
      // Exactly three notes are required, one per fixed slot. Any other count leaves the slots as
      // they were.
      if (notes == null || notes.size() != 3 ){
        return;
      }else{
        // Old talent views are cleared first, so a refresh does not duplicate them.
        diary_attr_2.removeAllViews();
        diary_attr_3.removeAllViews();

        // Slot 1 uses a rectangular placeholder and slots 2 and 3 use round ones. The same
        // drawable shows on load failure.
        Picasso.with(getActivity()).load(Constance.getCompressUrl(notes.get(0).headPic)).placeholder(R.drawable.frg_home_diary_rect_default).error(R.drawable.frg_home_diary_rect_default).into(diary_image_1);
        Picasso.with(getActivity()).load(Constance.getCompressUrl(notes.get(1).headPic)).placeholder(R.drawable.frg_home_diary_round_default).error(R.drawable.frg_home_diary_round_default).into(diary_image_2);
        Picasso.with(getActivity()).load(Constance.getCompressUrl(notes.get(2).headPic)).placeholder(R.drawable.frg_home_diary_round_default).error(R.drawable.frg_home_diary_round_default).into(diary_image_3);

        // Any sex value other than "male" shows the woman icon.
        Picasso.with(getActivity()).load(notes.get(0).sex.equals("male") ?  R.drawable.man_icon : R.drawable.woman_icon).into(diary_gender_1);
        Picasso.with(getActivity()).load(notes.get(1).sex.equals("male") ?  R.drawable.man_icon : R.drawable.woman_icon).into(diary_gender_2);
        Picasso.with(getActivity()).load(notes.get(2).sex.equals("male") ?  R.drawable.man_icon : R.drawable.woman_icon).into(diary_gender_3);

        diary_name_1.setText(StringUtil.isNotEmpty(notes.get(0).nickName)? notes.get(0).nickName : "");
        diary_name_2.setText(StringUtil.isNotEmpty(notes.get(1).nickName)?notes.get(1).nickName : "");
        diary_name_3.setText(StringUtil.isNotEmpty(notes.get(2).nickName)?notes.get(2).nickName : "");

        // Slot 1 shows age and first talent on one line. Example: age "5" with talent "Piano"
        // gives "5 Piano"; with no talents it gives "5 ".
        String attr_1 = (StringUtil.isNotEmpty(notes.get(0).age)?notes.get(0).age : "") + " " + (notes.get(0).talent.size() > 0 && StringUtil.isNotEmpty(notes.get(0).talent.get(0).title) ? notes.get(0).talent.get(0).title :"");
        diary_attr_1.setText(attr_1);

        diary_age_2.setText(StringUtil.isNotEmpty(notes.get(1).age)?notes.get(1).age:"");

        // One LayoutParams object is shared by every separator: 1 pixel wide, 11dp tall, with 4dp
        // margins on the left and right.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtil.dp2px(getActivity(), 4),0,DensityUtil.dp2px(getActivity(), 4),0);
        layoutParams.width = 1;
        layoutParams.height = DensityUtil.dp2px(getActivity(),11);

        for(int i=0;i<notes.get(1).talent.size();i++){
          TextView textView = new TextView(getActivity());
          textView.setTextColor(Color.parseColor("#333333"));
          textView.setTextSize(11);
          textView.setGravity(Gravity.CENTER);
          textView.setText(notes.get(1).talent.get(i).title);
          diary_attr_2.addView(textView);
          // Separators go only between talents, so three talents give text, bar, text, bar, text.
          if(i<notes.get(1).talent.size() -1){
            View view = new View(getActivity());
            view.setBackgroundColor(Color.parseColor("#c8c7cc"));
            view.setLayoutParams(layoutParams);
            diary_attr_2.addView(view);
          }
        }

        for(int i=0;i<notes.get(2).talent.size();i++){
          TextView textView = new TextView(getActivity());
          textView.setTextColor(Color.parseColor("#333333"));
          textView.setTextSize(11);
          textView.setGravity(Gravity.CENTER);
          textView.setText(notes.get(2).talent.get(i).title);
          diary_attr_3.addView(textView);
          if(i<notes.get(2).talent.size() - 1){
            View view = new View(getActivity());
            // Slot 3 separators use a lighter color than slot 2.
            view.setBackgroundColor(Color.parseColor("#e8e8e8"));
            view.setLayoutParams(layoutParams);
            diary_attr_3.addView(view);
          }
        }

        diary_age_3.setText(StringUtil.isNotEmpty(notes.get(2).age)?notes.get(2).age:"");
        diary_when_2.setText(StringUtil.isNotEmpty(notes.get(1).content)? notes.get(1).content : "");
        diary_when_3.setText(StringUtil.isNotEmpty(notes.get(2).content)? notes.get(2).content : "");

        // The listeners capture this call's notes list, and each call re-sets them, so a tap
        // always opens the user from the latest data.
        diary_1.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            DiaryIndexActivity.startForResult(getActivity(),notes.get(0).uid,notes.get(0).nickName,Constance.HomeFragment);
          }
        });
        diary_2.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            DiaryIndexActivity.startForResult(getActivity(),notes.get(1).uid,notes.get(1).nickName,Constance.HomeFragment);
          }
        });
        diary_3.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            DiaryIndexActivity.startForResult(getActivity(),notes.get(2).uid,notes.get(2).nickName,Constance.HomeFragment);
          }
        });

    }
  }
  //妙圈
  public void initTopic(ArrayList<TopicBean> topics){


    // A null or empty topic list keeps the strip's current items.
    if(topics == null || topics.size()<= 0){
      return;
    }
    miaoCircleImageAdapter.resetList(topics);
  }

  /**
   * Bound by ButterKnife to views in fragment_home. Search and message taps only record analytics
   * events. The error-layout tap restarts loading without setting any gesture flag, so the feed
   * response takes the plain-load branch.
   */
  @OnClick({R.id.frg_home_search, R.id.frg_home_sms, R.id.rl_nonetwork})
  void onToolBarClick(View v) {
    switch (v.getId()) {
      case R.id.frg_home_search:
        MobclickAgent.onEvent(getActivity(), "clickHomeSearch");
        break;
      case R.id.frg_home_sms:
        MobclickAgent.onEvent(getActivity(), "clickHomeMessage");
        break;
      case R.id.rl_nonetwork:
        animationDrawable.start();
        iv_load.setVisibility(View.VISIBLE);
        httpMainResuest();
        httpFeedResuest();
        break;
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()){
      // No break here: a tap on the grow-diary shortcut logs its event, then falls through to open
      // the diary list, the same as line_diary_more, which logs nothing.
      case R.id.frg_home_growdiary:
        MobclickAgent.onEvent(getActivity(), "clickHomeNote");
      case R.id.line_diary_more:
        //成长日记
        DiaryListActivity2.startForResult(getActivity(),Constance.HomeFragment);
        break;
      case R.id.frg_home_miaocircle:
        MobclickAgent.onEvent(getActivity(), "clickHomeTopic");
        MiaoCircleActivity.startForResult(getActivity(), false, Constance.HomeFragment);
        //妙圈
        break;
      // The cinema and teacher shortcuts only record analytics events.
      case R.id.frg_home_miaocinema:
        MobclickAgent.onEvent(getActivity(), "clickHomeSchool");
        //妙影院
        break;
      case R.id.frg_home_teacher:
        //名师
        MobclickAgent.onEvent(getActivity(), "clickHomeTeacher");
        break;
      case R.id.frg_home_more:
        MobclickAgent.onEvent(getActivity(), "clickHomeInformation");
        //更多
        NewsListActivity.start(getActivity());
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Page timing for analytics: start on resume and end on pause, so every visible period is
    // paired.
    MobclickAgent.onPageStart("pageHome");
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("pageHome");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancels in-flight requests by tag. The third tag matches the one set in doCheckUpdateAPK, so
    // no update callback reaches the dialog after destroy.
    OkHttpUtils.getInstance().cancelTag("FeedListCallBack");
    OkHttpUtils.getInstance().cancelTag("MainpanelIndexCallBack");
    OkHttpUtils.getInstance().cancelTag("CheckUpdateAPK");
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only results for the Constance.HomeFragment request code are handled. A detail result
    // patches one row, and a diary result reloads page 1 through the plain-load branch.
    if(requestCode == Constance.HomeFragment) {
      if (resultCode == Constance.DetailActivity) {
        setDetailResult(data);
      }

      if (resultCode == Constance.DiaryListActivity || resultCode == Constance.DiaryIndexActivity) {
        PAGE = 1;
        httpFeedResuest();
      }
    }
  }

  // Detail的返回值
  private void setDetailResult(Intent data){
    // Missing extras fall back to 0 or false; a missing position therefore targets row 0. position
    // is the adapter index sent when the row was tapped.
    int readNum = data.getIntExtra("readNum",0);
    int commentNum = data.getIntExtra("commentNum",0);
    int likeNum = data.getIntExtra("likeNum",0);
    int position = data.getIntExtra("position",0);
    Boolean like = data.getBooleanExtra("like",false);
    Boolean isDelete = data.getBooleanExtra("isDelete",false);

    if(isDelete) {
      data.getIntExtra("feedid",0);
      // A delete removes the row from the adapter.
      feedListAdapter.removePosition(position);
      ToolUtil.toast(getActivity(),"删除成功");
    } else {
      // Otherwise the row's counters are written back as strings together with the like state, and
      // notifyDataSetChanged redraws the list.
      feedListAdapter.getItem(position).readNum = String.valueOf(readNum);
      feedListAdapter.getItem(position).commentNum = String.valueOf(commentNum);
      feedListAdapter.getItem(position).likeNum = String.valueOf(likeNum);
      feedListAdapter.getItem(position).isLike = like;
      feedListAdapter.notifyDataSetChanged();
    }
  }
}
