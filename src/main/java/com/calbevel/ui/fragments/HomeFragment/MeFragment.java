/*
 * Shows the signed-in user's profile header above a pull-to-refresh list of that user's own posts,
 * and launches the profile-related screens. onCreateView binds the views, and initView builds the
 * list header in its signed-out state. onResume calls initData only when the stored token is
 * non-empty and differs from preToken; initData then sends the profile request and the first-page
 * post request. PAGE and LOADMORE are shared between the SpringView listeners and the post-list
 * callback, which appends or replaces rows and rolls PAGE back after a load-more that brings
 * nothing. Clicks pass a login check before opening screens with the shared intent, and
 * onActivityResult refreshes whichever part a returning screen changed.
 */
package com.calbevel.ui.fragments.HomeFragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.liaoinstan.springview.widget.SpringView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.calbevel.R;
import com.calbevel.bean.requestbean.MyFeedHttpBean;
import com.calbevel.bean.returnbean.FeedBean;
import com.calbevel.bean.returnbean.MyFeedBean;
import com.calbevel.bean.returnbean.UserDiaryBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.MyFeedCallBack;
import com.calbevel.presenter.callback.MyUserInfoCallBack;
import com.calbevel.ui.activitys.DetailActivity;
import com.calbevel.ui.activitys.MainpaleActivity;
import com.calbevel.ui.activitys.MyActiveActivity;
import com.calbevel.ui.activitys.MyCircleActivity;
import com.calbevel.ui.activitys.MyCollectActivity;
import com.calbevel.ui.activitys.MyFansFollowListActivity;
import com.calbevel.ui.activitys.MyJoinActivity;
import com.calbevel.ui.activitys.PubDiaryActivity;
import com.calbevel.ui.activitys.SelfInfoActivity;
import com.calbevel.ui.activitys.SettingActivity;
import com.calbevel.ui.adapter.DiaryIndexListAdapter;
import com.calbevel.ui.fragments.BaseFragment;
import com.calbevel.ui.view.CircleImageView;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeFooter;
import com.calbevel.ui.view.HomePullHeaderFooter.HomeHeader;
import com.calbevel.utils.SPUtil;
import com.calbevel.utils.StringUtil;
import com.calbevel.utils.ToolUtil;

import java.util.ArrayList;

import okhttp3.Call;

public class MeFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.springView)
    SpringView springView;

    /**
     * The header views are looked up by hand in initView, because the header is inflated on its
     * own rather than under the root that ButterKnife.bind scans.
     */
    LinearLayout noOrg;
    ImageView ivGender;
    TextView tvAge;
    TextView tvTeacher;
    TextView tvOrg;
    TextView tvActive;
    TextView tvFollow;
    TextView tvFans;
    TextView tvCount;
    TextView tvSign;
    TextView tvAttr;
    TextView tvName;
    ImageView ivImage;
    RelativeLayout frgMeNologin;
    LinearLayout frgMeDefault;
    CircleImageView circleImageView;
    RelativeLayout frgMeLogin;

    /**
     * Page number sent as pn. Refreshes and reloads reset it to 1, and onLoadmore raises it before
     * the request.
     */
    private int PAGE=1; // 当前页码
    /**
     * True only while a load-more request is in flight. It makes the list callback append instead
     * of replace, and marks when PAGE must be rolled back.
     */
    private boolean LOADMORE=false;

    /**
     * Reused for every launch from onClick. The profile reply fills nickName, uid and phone, and
     * the follow and fans clicks add an "r" extra that stays on it for later launches.
     */
    private Intent intent;
    /**
     * Ensures the SpringView header, footer and listener are installed only once, however many
     * times initData runs with a token.
     */
    private boolean isLoaded=false;
    /**
     * Starts empty, so the first onResume with any stored token triggers a load.
     */
    private String preToken="";//上一次的token值

    DiaryIndexListAdapter diaryIndexListAdapter;

    HomeHeader homeHeader;
    HomeFooter homeFooter;

    /**
     * Mirrors the rows given to the adapter, so setDetailResult can look up a post by id through
     * getObject.
     */
    private MyFeedBean myFeedBean;
    /**
     * One request object for all list calls: isMiaoShow and topicId are fixed in initView, and pn
     * is set before each send.
     */
    private MyFeedHttpBean myFeedHttpBean;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        // Binding has to come before initView, which uses listview and springView.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page time covers only the visible
        // period.
        MobclickAgent.onPageStart("pageMy");
        // With no token nothing loads. With token "abc" after preToken "" it loads once. Later
        // resumes with "abc" skip. A switch to another token loads again.
        if(StringUtil.isNotEmpty(SPUtil.getInstance().getToken()) && !preToken.equals(SPUtil.getInstance().getToken()))
        {
            initData();
            // Recorded after the load so a return to this tab with the same token sends no new
            // requests.
            preToken=SPUtil.getInstance().getToken();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("pageMy");
    }

    private void initView()
    {

        intent=new Intent();

        View listviewHeader_1 = LayoutInflater.from(getActivity()).inflate(R.layout.header_frg_me, null);

        noOrg = ButterKnife.findById(listviewHeader_1, R.id.no_org);
        ivGender = ButterKnife.findById(listviewHeader_1, R.id.iv_gender);
        tvAge = ButterKnife.findById(listviewHeader_1, R.id.tv_age);
        tvTeacher = ButterKnife.findById(listviewHeader_1, R.id.teacher);
        tvOrg = ButterKnife.findById(listviewHeader_1, R.id.org);
        tvActive = ButterKnife.findById(listviewHeader_1, R.id.tv_active);
        tvFollow = ButterKnife.findById(listviewHeader_1, R.id.tv_follow);
        tvFans=ButterKnife.findById(listviewHeader_1,R.id.tv_fans);
        tvCount = ButterKnife.findById(listviewHeader_1, R.id.tv_count);
        tvSign = ButterKnife.findById(listviewHeader_1, R.id.tv_sign);
        tvAttr = ButterKnife.findById(listviewHeader_1, R.id.tv_attr);
        tvName = ButterKnife.findById(listviewHeader_1, R.id.tv_name);
        ivImage = ButterKnife.findById(listviewHeader_1, R.id.iv_image);
        frgMeNologin = ButterKnife.findById(listviewHeader_1, R.id.frg_me_nologin);
        frgMeDefault = ButterKnife.findById(listviewHeader_1, R.id.frg_me_default);
        circleImageView = ButterKnife.findById(listviewHeader_1, R.id.circleImageView);
        frgMeLogin = ButterKnife.findById(listviewHeader_1, R.id.frg_me_login);


        // Every clickable header view goes to onClick. Ids with no case in its switch, such as
        // tv_login or frg_me_more, only run the login check there.
        frgMeNologin.setOnClickListener(this);
        frgMeDefault.setOnClickListener(this);
        circleImageView.setOnClickListener(this);
        frgMeLogin.setOnClickListener(this);

        ButterKnife.findById(listviewHeader_1,R.id.frg_me_title).setOnClickListener(this);
        ButterKnife.findById(listviewHeader_1,R.id.frg_me_active).setOnClickListener(this);
        ButterKnife.findById(listviewHeader_1,R.id.frg_me_follow).setOnClickListener(this);
        ButterKnife.findById(listviewHeader_1,R.id.frg_me_fans).setOnClickListener(this);
        ButterKnife.findById(listviewHeader_1,R.id.frg_me_count).setOnClickListener(this);
        ButterKnife.findById(listviewHeader_1,R.id.frg_me_sign).setOnClickListener(this);

        ButterKnife.findById(listviewHeader_1,R.id.tv_login).setOnClickListener(this);
        ButterKnife.findById(listviewHeader_1,R.id.frg_me_miaocard).setOnClickListener(this);
        ButterKnife.findById(listviewHeader_1,R.id.frg_me_circle).setOnClickListener(this);
        ButterKnife.findById(listviewHeader_1,R.id.frg_me_activity).setOnClickListener(this);
        ButterKnife.findById(listviewHeader_1,R.id.frg_me_attach).setOnClickListener(this);
        ButterKnife.findById(listviewHeader_1,R.id.frg_me_sms).setOnClickListener(this);
        ButterKnife.findById(listviewHeader_1,R.id.frg_me_collect).setOnClickListener(this);
        ButterKnife.findById(listviewHeader_1,R.id.frg_me_setting).setOnClickListener(this);
        ButterKnife.findById(listviewHeader_1,R.id.frg_me_more).setOnClickListener(this);

        // The header is added before setAdapter, which older platform versions require. It takes
        // list position 0.
        listview.addHeaderView(listviewHeader_1);


        myFeedBean=new MyFeedBean();
        myFeedHttpBean=new MyFeedHttpBean();
        // These two filter values never change afterwards; only pn varies per request.
        myFeedHttpBean.isMiaoShow=0;
        myFeedHttpBean.topicId="1";

        // The adapter holds only posts, so its indexes are one less than list positions because of
        // the header.
        diaryIndexListAdapter=new DiaryIndexListAdapter(getActivity(),Constance.MeFragment);
        listview.setAdapter(diaryIndexListAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and is ignored. Tapping list position 3 opens adapter
                // item 2, and that index is also passed so the detail result can update the right
                // row.
                if(position>=1) {
                    if (!ToolUtil.isNetworkConnected(getActivity())) {
                        ToolUtil.toast(getActivity(), "请检查网络状态");
                    } else {
                        DetailActivity.startForResult(getActivity(), diaryIndexListAdapter.getItem(position - 1).fid,
                                position-1, Constance.MeFragment);
                    }
                }
            }
        });

        // Same signed-out look that initData sets when no token is stored, so the screen is
        // consistent before any data arrives.
        Picasso.with(getActivity()).load(R.drawable.frg_home_list_head_default).config(Bitmap.Config.RGB_565).into(circleImageView);
        Picasso.with(getActivity()).load(R.drawable.frg_me_default_image).config(Bitmap.Config.RGB_565).into(ivImage);
        tvActive.setText("动态 ");
        tvFollow.setText("关注 ");
        tvFans.setText("粉丝 ");

        frgMeNologin.setVisibility(View.VISIBLE);
        frgMeDefault.setVisibility(View.VISIBLE);
        frgMeLogin.setVisibility(View.GONE);
        diaryIndexListAdapter.clearList();
    }

    /**
     * The empty-token branch restores the signed-out placeholder and empties the list. The other
     * branch switches to the logged-in header and reloads both the profile and page 1 of the
     * posts.
     */
    private void initData() {
        if(!StringUtil.isNotEmpty(SPUtil.getInstance().getToken()))
        {
            Picasso.with(getActivity()).load(R.drawable.frg_home_list_head_default)
                    .config(Bitmap.Config.RGB_565).into(circleImageView);
            Picasso.with(getActivity()).load(R.drawable.frg_me_default_image)
                    .config(Bitmap.Config.RGB_565).into(ivImage);
            tvActive.setText("动态 ");
            tvFollow.setText("关注 ");
            tvFans.setText("粉丝 ");

            frgMeNologin.setVisibility(View.VISIBLE);
            frgMeDefault.setVisibility(View.VISIBLE);
            frgMeLogin.setVisibility(View.GONE);
            diaryIndexListAdapter.clearList();
        }else {
            // frgMeDefault is left as it is here; the post-list callback hides it when posts
            // arrive and shows it when page 1 is empty.
            frgMeNologin.setVisibility(View.GONE);
            frgMeLogin.setVisibility(View.VISIBLE);

            if(!isLoaded){
                homeHeader=new HomeHeader();
                homeFooter=new HomeFooter();
                springView.setHeader(homeHeader);
                springView.setFooter(homeFooter);
                // FOLLOW makes the header and footer move with the list content while pulling.
                springView.setType(SpringView.Type.FOLLOW);
                springView.setListener(new SpringView.OnFreshListener() {//刷新，加载的监听
                    @Override
                    public void onRefresh() {
                        // A refresh reloads the profile counts and page 1, and the callback then
                        // replaces the rows.
                        PAGE=1;
                        doMyUserInfoHttpRequest();//我的总数据
                        doMyDiaryListHttpRequest();//我的帖子的列表
                    }
                    @Override
                    public void onLoadmore() {
                        // From PAGE 2 this asks for page 3. If page 3 fails or is empty, the
                        // callback brings PAGE back to 2, so the next pull asks for page 3 again.
                        PAGE++;
                        LOADMORE=true;
                        doMyDiaryListHttpRequest();//我的帖子的列表
                    }
                });
                isLoaded=true;
            }
            // Another user or a reload starts again from the first page.
            PAGE=1;
            // Both requests run together, and each reply calls onFinishFreshAndLoad, so the pull
            // animation stops on the first reply to arrive.
            doMyUserInfoHttpRequest();//我的总数据
            doMyDiaryListHttpRequest();//我的帖子的列表
        }
    }

    private void doMyDiaryListHttpRequest() {

        // pn is copied when the request is sent, so changes to PAGE afterwards do not affect a
        // request already sent.
        myFeedHttpBean.pn=PAGE;
        MyFeedCallBack.getHttp(myFeedHttpBean).execute(new MyFeedCallBack(){
            @Override
            public void onError(Call call, Exception e, int id) {
                // Stops the pull animation whether or not any data came back.
                springView.onFinishFreshAndLoad();
                // Only a load-more is undone; a failed refresh keeps the rows already shown.
                if(LOADMORE)
                {
                    LOADMORE=false;
                    PAGE--;
                }
            }
            @Override
            public void onResponse(MyFeedBean response, int id) {
                springView.onFinishFreshAndLoad();
                if(response!=null) {
                    if(response.code==0) {

                        ArrayList<FeedBean> feedBeans = response.data;

                        // A successful reply is expected to carry a non-null list; size() is
                        // called on it directly.
                        if (feedBeans.size() != 0) {
                            if(LOADMORE) {
                                // Appends to both the mirror and the adapter so getObject lookups
                                // still cover every visible row.
                                myFeedBean.data.addAll(feedBeans);
                                diaryIndexListAdapter.addList(feedBeans);
                                LOADMORE=false;
                            }else {

                                // A first page replaces all rows, hides the "no posts yet" block
                                // and makes sure the list is shown.
                                myFeedBean.data=feedBeans;
                                diaryIndexListAdapter.resetList(feedBeans);
                                if(frgMeDefault.getVisibility()==View.VISIBLE) {
                                    frgMeDefault.setVisibility(View.GONE);
                                }
                                if(listview.getVisibility() ==View.GONE){
                                    listview.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // An empty load-more only undoes the page step. An empty first page
                            // shows the "no posts yet" block but does not clear the rows shown
                            // before.
                            if(LOADMORE)
                            {
                                LOADMORE=false;
                                PAGE--;
                            }else {
                                if(frgMeDefault.getVisibility()==View.GONE) {
                                    frgMeDefault.setVisibility(View.VISIBLE);
                                }
                            }

                        }

                    }
                }
                // A load-more that got no page (a null reply or a non-zero code) rolls back as
                // onError does.
                if(LOADMORE)
                {
                    LOADMORE=false;
                    PAGE--;
                }
            }
        });

    }

    private void doMyUserInfoHttpRequest() {

        // Asks for the current user's own profile counts; the user is not named in the request.
        MyUserInfoCallBack.getHttp("","mynote").execute(new MyUserInfoCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onResponse(UserDiaryBean response, int id) {
                // Like the list callback, this ends the pull animation on any reply.
                springView.onFinishFreshAndLoad();
                if(response !=null){
                    if(response.code==0){
                        UserDiaryBean.Data user = response.data;
                        // These extras reach every screen opened from onClick after this reply;
                        // uid is always put as an empty string.
                        intent.putExtra("nickName",user.nickName);
                        intent.putExtra("uid","");
                        intent.putExtra("phone",user.tel);
                        if(StringUtil.isNotEmpty(user.headPic)){
                            Picasso.with(getActivity()).load(Constance.getCompressUrl(user.headPic)).into(circleImageView);
                        }else {
                            Picasso.with(getActivity()).load(R.drawable.frg_home_list_head_default).config(Bitmap.Config.RGB_565).into(circleImageView);
                        }
                        tvName.setText(StringUtil.isNotEmpty(user.nickName)?user.nickName:"");
                        tvAttr.setText(StringUtil.isNotEmpty(user.content)?user.content:"");
                        // feedNum "12" gives "动态 12". An empty count gives the bare label, without
                        // the trailing space set in initView.
                        tvActive.setText(StringUtil.isNotEmpty(user.feedNum)?"动态 "+user.feedNum:"动态");
                        tvFollow.setText(StringUtil.isNotEmpty(user.followNum)?"关注 "+user.followNum:"关注");
                        tvFans.setText(StringUtil.isNotEmpty(user.fansNum)?"粉丝 "+user.fansNum:"粉丝");

                        // userType "1" shows the block with gender and age, "2" shows only the
                        // teacher label, and any other value shows only the org label. userType
                        // has to be non-null for equals.
                        if(user.userType.equals("1")){
                            noOrg.setVisibility(View.VISIBLE);
                            tvOrg.setVisibility(View.GONE);
                            tvTeacher.setVisibility(View.GONE);

                            if(StringUtil.isNotEmpty(user.sex)){
                                ivGender.setVisibility(View.VISIBLE);
                                // Only "male" selects the man icon; any other non-empty sex value
                                // shows the woman icon.
                                if(user.sex.equals("male")){
                                    Picasso.with(getActivity()).load(R.drawable.man_icon).into(ivGender);
                                }else {
                                    Picasso.with(getActivity()).load(R.drawable.woman_icon).into(ivGender);
                                }
                            }else {
                                ivGender.setVisibility(View.GONE);
                            }
                            tvAge.setText(StringUtil.isNotEmpty(user.age)?user.age:"");

                        }else if(user.userType.equals("2")){
                            noOrg.setVisibility(View.GONE);
                            tvOrg.setVisibility(View.GONE);
                            tvTeacher.setVisibility(View.VISIBLE);

                        }else {
                            noOrg.setVisibility(View.GONE);
                            tvOrg.setVisibility(View.VISIBLE);
                            tvTeacher.setVisibility(View.GONE);
                        }

                    }
                }
            }
        });



    }


    @Override
    public void onClick(View view) {

        // Each click opens its screen only when ToolUtil.isLoginForResult returns true, and every
        // screen is started with the MeFragment request code so its result comes back through
        // onActivityResult.
        if(ToolUtil.isLoginForResult(getActivity(),Constance.MeFragment)) {
            switch (view.getId()) {
                case R.id.frg_me_default://当前没有动态
                    PubDiaryActivity.startForResult(getActivity(), false,Constance.MeFragment);
                    break;
                case R.id.circleImageView://头像
                    MainpaleActivity.startForResult(getActivity(),intent,Constance.MeFragment);
                    break;
                case R.id.frg_me_login://整个内容
                    SelfInfoActivity.startForResult(getActivity(),intent,Constance.MeFragment);
                    break;
                case R.id.frg_me_active://动态
                    MyActiveActivity.startForResult(getActivity(),intent,Constance.MeFragment);
                    break;
                case R.id.frg_me_follow://关注
                    // The "r" extra picks which list MyFansFollowListActivity loads: followed
                    // users here, fans in the next case.
                    intent.putExtra("r", "friendship/getfollow");
                    MyFansFollowListActivity.startForResult(getActivity(),intent,Constance.MeFragment);
                    break;
                case R.id.frg_me_fans://粉丝
                    intent.putExtra("r", "friendship/getfans");
                    MyFansFollowListActivity.startForResult(getActivity(),intent,Constance.MeFragment);
                    break;
                case R.id.frg_me_circle://我的圈子
                    MyCircleActivity.startForResult(getActivity(),intent,Constance.MeFragment);
                    break;
                case R.id.frg_me_attach://活动参与
                    MyJoinActivity.startForResult(getActivity(),intent,Constance.MeFragment);
                    break;
                case R.id.frg_me_collect://我的收藏
                    MyCollectActivity.startForResult(getActivity(),intent,Constance.MeFragment);
                    break;
                case R.id.frg_me_setting://设置
                    SettingActivity.startForResult(getActivity(),intent,Constance.MeFragment);
                    break;
            }
        }
    }

    /**
     * Applies a returned detail screen to one row. A deleted post is removed by its id, and
     * otherwise its counters and like flag are updated at the given position. Missing extras
     * default to 0 or false, so a missing position updates row 0.
     */
    private void setDetailResult(Intent data) {
        int readNum = data.getIntExtra("readNum", 0);
        int commentNum = data.getIntExtra("commentNum", 0);
        int likeNum = data.getIntExtra("likeNum", 0);
        int position = data.getIntExtra("position", 0);
        boolean like = data.getBooleanExtra("like", false);
        boolean isDelete = data.getBooleanExtra("isDelete", false);
        if(isDelete){
            String feedid = data.getStringExtra("feedid");
            // The row is removed from the adapter's list only; myFeedBean.data is not changed
            // here.
            diaryIndexListAdapter.getFeedList().remove(myFeedBean.getObject(String.valueOf(feedid)));
            diaryIndexListAdapter.notifyDataSetChanged();
            ToolUtil.toast(getActivity(),"删除成功");
        }else {
            // Counts are stored as strings because the row fields are strings.
            diaryIndexListAdapter.getItem(position).readNum=String.valueOf(readNum);//阅读数
            diaryIndexListAdapter.getItem(position).commentNum=String.valueOf(commentNum);//评论数
            diaryIndexListAdapter.getItem(position).likeNum=String.valueOf(likeNum);//点赞数
            diaryIndexListAdapter.getItem(position).isLike=like; // 是否点赞
            diaryIndexListAdapter.notifyDataSetChanged();
        }

        // When the last row is gone, the "no posts yet" block comes back.
        if(diaryIndexListAdapter.getCount()==0){
            frgMeDefault.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(R.drawable.frg_home_list_head_default).into(circleImageView);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==Constance.MeFragment){//我的(MeFragment)
            // Follow, fans and activity screens may change the counts, so only the profile is
            // reloaded. This check has no return, but none of the later result codes can match the
            // same value.
            if(resultCode==Constance.MyFansFollowListActivity || resultCode==Constance.MyActiveActivity){
                doMyUserInfoHttpRequest();//我的总数据
            }
            // The detail screen reports changes to one post, and setDetailResult applies them
            // without reloading the list.
            if(resultCode==Constance.DetailActivity){//更新评论数
                setDetailResult(data);
                return;
            }
            // Settings and profile editing can change the token or the user data, so initData
            // reruns. With no token it shows the signed-out placeholder.
            if(resultCode==Constance.SettingActivity ||  resultCode==Constance.SelfInfoActivity ){
                initData();
                return;
            }
            if(resultCode==Constance.DiaryPubActivity){
                // A newly published post should appear, so the list reloads from page 1 and the
                // callback replaces the rows.
                PAGE=1;
                doMyDiaryListHttpRequest();
                return;
            }
        }
        // Request code 111 with result 110 also reloads the post list from its first page.
        if(requestCode == Constance.HomeActivity && resultCode==Constance.DiaryPubActivity){
            PAGE=1;
            doMyDiaryListHttpRequest();
        }
    }
}
