/*
 * Robolectric tests that drive HomeActivity's 我的 tab and each screen reached from it (profile, own
 * posts, fans and follows, collection, participation, settings), using the in-process server that
 * AppTestSupport provides. Each test seeds accounts, posts, follows and favours by calling the
 * server directly. It then opens screens by tapping real views and taking the next started
 * activity, and checks both the shown text and what the server kept, read back through more calls.
 * The fields home and me are filled by openMeTab, and header, meList and loadMore all read me, so
 * openMeTab or openFromMe must run first. Several tests set the stored token to "expired-token" so
 * the server refuses a request, then restore the real token before the next step.
 */
package com.calbevel;

import static com.calbevel.AppTestSupport.call;
import static com.calbevel.AppTestSupport.latestToast;
import static com.calbevel.AppTestSupport.published;
import static com.calbevel.AppTestSupport.runUntil;
import static com.calbevel.AppTestSupport.server;
import static com.calbevel.AppTestSupport.settle;
import static com.calbevel.AppTestSupport.signedIn;
import static com.calbevel.AppTestSupport.visibleTexts;
import static com.calbevel.DiaryJobsTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevel.bean.returnbean.UserBean;
import com.calbevel.ui.activitys.BindPhoneActivity;
import com.calbevel.ui.activitys.BindSocialActivity;
import com.calbevel.ui.activitys.ChangeNameSignActivity;
import com.calbevel.ui.activitys.ChangePwdActivity;
import com.calbevel.ui.activitys.HomeActivity;
import com.calbevel.ui.activitys.LoginActivity;
import com.calbevel.ui.activitys.MainpaleActivity;
import com.calbevel.ui.activitys.MyActiveActivity;
import com.calbevel.ui.activitys.MyCollectActivity;
import com.calbevel.ui.activitys.MyFansFollowListActivity;
import com.calbevel.ui.activitys.MyJoinActivity;
import com.calbevel.ui.activitys.ReportQuestionActivity;
import com.calbevel.ui.activitys.SelfInfoActivity;
import com.calbevel.ui.activitys.SettingActivity;
import com.calbevel.ui.view.wheelview.widget.WheelView;
import com.calbevel.utils.SPUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.OkHttpClient;
import com.liaoinstan.springview.widget.SpringView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Issue 13: the 我的 tab and what it leads to (profile, own lists, settings), each job started
 * from HomeActivity as a user reaches it, against the in-process replacement server.
 * Phones 1350000xxxx.
 */
@RunWith(RobolectricTestRunner.class)
public class MeSettingsJobsTest {

    /**
     * Controller of the HomeActivity built by openMeTab. JUnit makes a fresh instance per test, so
     * it starts null in every test, and openFromMe uses that null to decide whether to build the
     * activity.
     */
    private ActivityController<HomeActivity> home;
    /**
     * The fragment found under the tag "我的". header, meList and loadMore all go through its view,
     * so they throw until openMeTab has set it.
     */
    private Fragment me;

    @Before
    public void setUp() {
        // Brings up the in-process server before each test; tests later ask it for SMS codes,
        // uploaded files and stored feedback.
        server();
        // SPUtil keeps the first test's preferences object for the whole JVM: start logged out.
        SPUtil.getInstance().setToken("");
        // The user bean is cleared together with the token, so a tab opened before any user() call
        // shows the logged-out header that meTabLoggedOutThenLoggedIn expects.
        SPUtil.getInstance().setUserBean(null);
    }

    @After
    public void tearDown() {
        AppTestSupport.finishBackgroundWork();
    }

    /** [37] Logged out: login header, rows ask for a login. Logged in: the user's summary and posts. */
    @Test
    public void meTabLoggedOutThenLoggedIn() throws Exception {
        // No user() call has run yet, so the tab opens logged out.
        HomeActivity a = openMeTab();
        assertEquals(View.VISIBLE, header(R.id.frg_me_nologin).getVisibility());
        assertEquals(View.GONE, header(R.id.frg_me_login).getVisibility());
        // A row tapped while logged out starts LoginActivity instead of the collection screen; the
        // started intent proves which one.
        tap(header(R.id.frg_me_collect));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        UserBean u = user("13500000001", "小满妈妈");
        // The signature is set on the server before the tab reloads, and it appears in tv_attr.
        call("my/upinfo", "token", u.token, "content", "记录成长");
        post(u.token, "第一次弹钢琴");
        // Pausing and resuming makes the tab pick up the new login; the waits below only pass once
        // the header has refreshed.
        home.pause().resume();
        runUntil(() -> "小满妈妈".equals(text(header(R.id.tv_name))));
        assertEquals("记录成长", text(header(R.id.tv_attr)));
        assertEquals("动态 1", text(header(R.id.tv_active)));
        assertEquals(View.GONE, header(R.id.frg_me_nologin).getVisibility());
        // Two rows means the header at position 0 plus one post, so posts start at position 1 and
        // row(meList(), 1) is the newest post.
        runUntil(() -> meList().getAdapter().getCount() == 2);
        assertTrue(row(meList(), 1).contains("第一次弹钢琴"));
    }

    /**
     * The 我的 post list after load-more: a refused one (token no longer taken) steps its page back,
     * and a new diary (result 110) and another login load from the first page.
     */
    @Test
    public void meTabPostListPagesRightAfterARefusedLoadMoreANewDiaryAndAnotherLogin() throws Exception {
        UserBean u = user("13500000028", "勤快妈妈");
        // Eleven posts against a first page that fills 11 rows, the header plus 10 posts, so one
        // post is left for load-more.
        for (int i = 0; i < 11; i++) post(u.token, "勤快日记" + i);
        HomeActivity a = openMeTab();
        runUntil(() -> meList().getAdapter().getCount() == 11);
        // With the refused token the load-more gets no page. If the page counter still moved
        // forward, the retry below would ask past the 11th post and the count would stay 11
        // instead of reaching 12.
        SPUtil.getInstance().setToken("expired-token");
        loadMore();
        settle();
        SPUtil.getInstance().setToken(u.token);
        loadMore();
        runUntil(() -> meList().getAdapter().getCount() == 12);

        // The diary is added on the server directly. The pub button, the dialog's diary entry and
        // a result of 110 then stand in for returning from the publish screen.
        post(u.token, "刚发的日记");
        a.findViewById(R.id.act_home_pub).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pub_diary).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 110, null);
        runUntil(() -> row(meList(), 1).contains("刚发的日记"));
        // After result 110 the list reloads from the first page: 12 posts now exist, but 11 rows
        // show (header plus 10), and the newest post is at row 1.
        assertEquals(11, meList().getAdapter().getCount());

        // This load-more must ask for the second page of the reloaded list: 13 rows is the header
        // plus all 12 posts.
        loadMore();
        runUntil(() -> meList().getAdapter().getCount() == 13);
        UserBean other = user("13500000029", "另一位妈妈");
        post(other.token, "另一位的日记");
        // After a second account is made with user(), resuming reloads from the first page, so row
        // 1 shows that account's own post.
        home.pause().resume();
        runUntil(() -> row(meList(), 1).contains("另一位的日记"));
    }

    /** [38] Gender, birthday, height, weight, area and avatar (ststoken + OSS upload) shown and kept. */
    @Test
    public void editOwnProfile() throws Exception {
        user("13500000002", "豆豆爸");
        SelfInfoActivity s = openFromMe(R.id.frg_me_login, SelfInfoActivity.class);

        // Wheel item 1 shows 女 and the server keeps "female".
        pickInDialog(s, R.id.rl_sex, R.id.gender, 1);
        assertEquals("女", text(s.findViewById(R.id.tv_sex)));
        // The year wheel's item index is the year minus 1950, so item 66 is 2016, as the
        // startsWith check confirms.
        pickInDialog(s, R.id.rl_birth, R.id.year, 2016 - 1950);
        String birth = text(s.findViewById(R.id.tv_birth));
        assertTrue(birth, birth.startsWith("2016-"));
        // Item 120 shows 170cm, so the height wheel starts at 50; below, item 20 shows 30kg, so
        // the weight wheel starts at 10.
        pickInDialog(s, R.id.rl_height, R.id.num, 120);
        assertEquals("170cm", text(s.findViewById(R.id.tv_height)));
        pickInDialog(s, R.id.rl_weight, R.id.num, 20);
        assertEquals("30kg", text(s.findViewById(R.id.tv_weight)));
        // City item 2 under the first province is 朝阳区, which the server keeps as province 110100
        // and city 110105.
        pickInDialog(s, R.id.rl_location, R.id.city, 2);
        assertEquals("北京市  朝阳区", text(s.findViewById(R.id.tv_location)));

        // A readable crop goes through the STS token request and the OSS upload; the 修改成功 toast
        // comes only after the new head picture is saved.
        cropAvatar(s, true);
        runUntil(() -> "修改成功".equals(latestToast()));

        // Logging in again returns the stored profile, so each value set above is checked as kept
        // on the server.
        JsonObject kept = call("user/login", "account", "13500000002", "pwd", "secret1", "type", "1").getAsJsonObject("data");
        assertEquals("female", kept.get("sex").getAsString());
        assertEquals(birth, kept.get("birthday").getAsString());
        assertEquals("170", kept.get("heigth").getAsString());
        assertEquals("30", kept.get("weigth").getAsString());
        assertEquals("110100", kept.get("province").getAsString());
        assertEquals("110105", kept.get("city").getAsString());
        String head = kept.get("headPic").getAsString();
        // The avatar key has the form head/…_0.jpg. uploaded() proves the file reached the server,
        // and the locally stored user bean carries the same key.
        assertTrue(head, head.startsWith("head/") && head.endsWith("_0.jpg"));
        assertNotNull(server().uploaded(head));
        assertEquals(head, SPUtil.getInstance().getUserBean().headPic);
    }

    /** [39] New nickname and signature: kept, shown on the profile and then on the 我的 tab. */
    @Test
    public void changeNicknameAndSignature() throws Exception {
        UserBean u = user("13500000003", "乐乐");
        SelfInfoActivity s = openFromMe(R.id.frg_me_login, SelfInfoActivity.class);

        // The nickname and the signature share ChangeNameSignActivity; only the title tells which
        // field it is editing.
        ChangeNameSignActivity c = open(s, R.id.rl_nick_name, ChangeNameSignActivity.class);
        assertEquals("昵称", text(c.findViewById(R.id.tv_title)));
        type(c, R.id.et_nickname, "乐乐和妈妈");
        tap(c.findViewById(R.id.toolbar_commit));
        // The profile shows the new nickname only once the child's result is handed back to it.
        finishInto(c, s);
        assertEquals("乐乐和妈妈", text(s.findViewById(R.id.tv_nick_name)));

        c = open(s, R.id.rl_sign, ChangeNameSignActivity.class);
        assertEquals("个性签名", text(c.findViewById(R.id.tv_title)));
        type(c, R.id.et_content, "每天练琴半小时");
        tap(c.findViewById(R.id.toolbar_commit));
        finishInto(c, s);
        assertEquals("每天练琴半小时", text(s.findViewById(R.id.tv_sign)));

        assertEquals("乐乐和妈妈", me(u).get("nickName").getAsString());
        assertEquals("每天练琴半小时", me(u).get("content").getAsString());
        // Going back to the home screen must carry the change to the 我的 header too, which the wait
        // below checks.
        tap(s.findViewById(R.id.act_selfinfo_return));
        finishInto(s, home.get());
        runUntil(() -> "乐乐和妈妈".equals(text(header(R.id.tv_name))));
        assertEquals("每天练琴半小时", text(header(R.id.tv_attr)));
    }

    /** [40] 我的动态 lists the user's own posts; liking one from there is kept. */
    @Test
    public void myPosts() throws Exception {
        UserBean u = user("13500000004", "糖糖");
        String fid = post(u.token, "芭蕾第一课");
        post(u.token, "素描作业");
        MyActiveActivity m = openFromMe(R.id.frg_me_active, MyActiveActivity.class);
        assertEquals("我的动态", text(m.findViewById(R.id.tv_title)));
        ListView list = m.findViewById(R.id.listview);
        runUntil(() -> list.getAdapter().getCount() == 2);
        // This list has no header row, and the newest post comes first.
        assertTrue(row(list, 0).contains("素描作业"));
        assertTrue(row(list, 1).contains("芭蕾第一课"));
        // frg_home_app on the row of the older post likes it; the server's likeNum of 1 proves the
        // like was kept.
        tap(list.getAdapter().getView(1, null, list).findViewById(R.id.frg_home_app));
        runUntil(() -> "操作成功".equals(latestToast()));
        assertEquals(1, call("feed/content", "token", u.token, "feedid", fid).getAsJsonObject("data").get("likeNum").getAsInt());
    }

    /** [41] 我的粉丝: follow a fan back. 我的关注: unfollowing removes the row. */
    @Test
    public void myFansAndFollows() throws Exception {
        UserBean fan = user("13500000005", "粉丝小王");
        UserBean idol = user("13500000006", "钢琴老师");
        UserBean u = user("13500000007", "朵朵");
        // The fan follows u, and u follows the idol, so each list starts with one person.
        call("friendship/create", "token", fan.token, "fuid", uid(u));
        call("friendship/create", "token", u.token, "fuid", uid(idol));

        MyFansFollowListActivity f = openFromMe(R.id.frg_me_fans, MyFansFollowListActivity.class);
        assertEquals("我的粉丝", text(f.findViewById(R.id.tv_title)));
        ListView fans = f.findViewById(R.id.listview);
        runUntil(() -> fans.getAdapter().getCount() == 1);
        View fanRow = fans.getAdapter().getView(0, null, fans);
        assertTrue(visibleTexts(fanRow).contains("粉丝小王"));
        assertEquals("关注", text(fanRow.findViewById(R.id.tv_follow)));
        tap(fanRow.findViewById(R.id.tv_follow));
        runUntil(() -> "操作成功".equals(latestToast()));
        // The row is built again from the adapter, because the row tapped is not updated in place;
        // its button now reads 已关注.
        assertEquals("已关注", text(fans.getAdapter().getView(0, null, fans).findViewById(R.id.tv_follow)));

        MyFansFollowListActivity g = openFromMe(R.id.frg_me_follow, MyFansFollowListActivity.class);
        assertEquals("我的关注", text(g.findViewById(R.id.tv_title)));
        ListView follows = g.findViewById(R.id.listview);
        // Two follows: the idol plus the fan followed back above. The order is not fixed, so the
        // next line finds the idol's row.
        runUntil(() -> follows.getAdapter().getCount() == 2);
        int idolRow = row(follows, 0).contains("钢琴老师") ? 0 : 1;
        // Cleared so the 操作成功 from the follow-back cannot satisfy the next wait.
        ShadowToast.reset();
        tap(follows.getAdapter().getView(idolRow, null, follows).findViewById(R.id.tv_follow));
        clickInDialog("确定");
        runUntil(() -> "操作成功".equals(latestToast()));
        assertEquals(1, follows.getAdapter().getCount());
        assertTrue(row(follows, 0).contains("粉丝小王"));
        String kept = call("friendship/getfollow", "token", u.token).get("data").toString();
        assertTrue(kept.contains("粉丝小王") && !kept.contains("钢琴老师"));
    }

    /**
     * [43] 我的收藏 lists the kept posts, a reused row showing only its own post's org;
     * 取消收藏 removes one here and on the server.
     */
    @Test
    public void myCollection() throws Exception {
        UserBean author = user("13500000008", "美术班");
        // Only the author's post carries an organisation, which gives one row with iv_org and one
        // without.
        server().setOrg(uid(author), "美术培训中心");
        String fid = post(author.token, "国画小品");
        UserBean u = user("13500000009", "小画家");
        call("favor/create", "token", u.token, "fid", fid);
        // Also favours u's own post, using the id that post() returns.
        call("favor/create", "token", u.token, "fid", post(u.token, "随手涂鸦"));

        MyCollectActivity c = openFromMe(R.id.frg_me_collect, MyCollectActivity.class);
        assertEquals("我的收藏", text(c.findViewById(R.id.tv_title)));
        ListView list = c.findViewById(R.id.listview);
        runUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(row(list, 1).contains("国画小品"));
        // Each row is built on the other row's recycled view. The org row must show iv_org, and
        // the plain row must hide it and clear tv_org, or stale org data would carry over.
        View withOrg = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals(View.VISIBLE, withOrg.findViewById(R.id.iv_org).getVisibility());
        View plain = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
        assertEquals(View.GONE, plain.findViewById(R.id.iv_org).getVisibility());
        assertEquals("", text(plain.findViewById(R.id.tv_org)));
        // iv_arrow opens a dialog whose 取消收藏 entry removes the favour both from the list and on
        // the server.
        tap(list.getAdapter().getView(1, null, list).findViewById(R.id.iv_arrow));
        clickInDialog("取消收藏");
        runUntil(() -> "操作成功".equals(latestToast()));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, call("favor/getlist", "token", u.token).getAsJsonArray("data").size());
    }

    /** [44] 活动参与: the 评论 tab lists the user's comments, the 点赞 tab the posts they liked. */
    @Test
    public void myParticipation() throws Exception {
        UserBean author = user("13500000010", "舞蹈队");
        String commented = post(author.token, "街舞比赛");
        String liked = post(author.token, "民族舞汇演");
        UserBean u = user("13500000011", "围观群众");
        call("comment/create", "token", u.token, "feedid", commented, "content", "跳得真好");
        call("like/create", "token", u.token, "feedid", liked, "type", "1");

        MyJoinActivity j = openFromMe(R.id.frg_me_attach, MyJoinActivity.class);
        // The first tab, 评论, shows the comment text once loaded.
        runUntil(() -> visibleTexts(j.getWindow().getDecorView()).contains("跳得真好"));
        SlidingTabLayout tabs = j.findViewById(R.id.act_tabLayout);
        // The tab strip is child 0 of SlidingTabLayout; its child 1 is the 点赞 tab.
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        runUntil(() -> visibleTexts(j.getWindow().getDecorView()).contains("民族舞汇演"));
    }

    /** 活动参与 with a token the server no longer takes: a refused load-more leaves the next refresh replacing each list. */
    @Test
    public void myParticipationRefreshesAfterARefusedLoadMore() throws Exception {
        UserBean author = user("13500000026", "合唱团");
        String fid = post(author.token, "合唱比赛");
        UserBean u = user("13500000027", "合唱迷");
        call("comment/create", "token", u.token, "feedid", fid, "content", "唱得整齐");
        call("like/create", "token", u.token, "feedid", fid, "type", "1");
        MyJoinActivity j = openFromMe(R.id.frg_me_attach, MyJoinActivity.class);
        SlidingTabLayout tabs = j.findViewById(R.id.act_tabLayout);
        // Both tabs run the same refused load-more then refresh, each on its own page's list and
        // SpringView.
        for (int tab = 0; tab < 2; tab++) {
            tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(tab));
            View page = ((FragmentStatePagerAdapter) ((ViewPager) j.findViewById(R.id.act_viewpager)).getAdapter())
                    .getItem(tab).getView();
            ListView list = page.findViewById(R.id.listview);
            runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            SPUtil.getInstance().setToken("expired-token");
            // A negative drag pulls up for more, refused here; the positive drag then refreshes. A
            // count still at 1 shows the refresh replaced the list instead of appending to it.
            drag(page.findViewById(R.id.springView), -600);
            settle();
            SPUtil.getInstance().setToken(u.token);
            drag(page.findViewById(R.id.springView), 600);
            settle();
            assertEquals(1, list.getAdapter().getCount());
        }
    }

    /** [45][46] The bound phone shows masked; 更换绑定 binds a new one by SMS code. */
    @Test
    public void bindPhoneBySms() throws Exception {
        user("13500000012", "换号用户");
        SettingActivity s = openFromMe(R.id.frg_me_setting, SettingActivity.class);
        // The bound number shows its first 3 and last 4 digits, with the middle masked.
        assertEquals("135****0012", text(s.findViewById(R.id.tv_bind_phone)));
        BindPhoneActivity b = openBindPhone(s);
        type(b, R.id.act_bind_phone, "13500000013");
        assertTrue(b.findViewById(R.id.act_bind_phone_getsms).isClickable());
        tap(b.findViewById(R.id.act_bind_phone_getsms));
        // The server records codes per phone and type; binding uses type "3" and the password
        // change below uses type "2".
        runUntil(() -> server().lastSmsCode("13500000013", "3") != null);
        type(b, R.id.act_bind_phone_sms, server().lastSmsCode("13500000013", "3"));
        tap(b.findViewById(R.id.tv_bind));
        finishInto(b, s);
        assertEquals("135****0013", text(s.findViewById(R.id.tv_bind_phone)));
        // login() returns the response code: 0 when the password is accepted, 1 when refused (as
        // changePasswordBySms shows).
        assertEquals(0, login("13500000013", "secret1"));
        // 修改密码 from the same screen now texts the new number
        ChangePwdActivity c = open(s, R.id.rl_change_pwd, ChangePwdActivity.class);
        // The password screen reads the newly bound number, and the code request below goes to
        // that number.
        assertEquals("已绑定手机号：135****0013", text(c.findViewById(R.id.tv_phone)));
        tap(c.findViewById(R.id.act_change_pwd_getsms));
        runUntil(() -> server().lastSmsCode("13500000013", "2") != null);
    }

    /** [47] 修改密码 by a code sent to the bound phone; only the new password works. */
    @Test
    public void changePasswordBySms() throws Exception {
        user("13500000014", "改密用户");
        SettingActivity s = openFromMe(R.id.frg_me_setting, SettingActivity.class);
        ChangePwdActivity c = open(s, R.id.rl_change_pwd, ChangePwdActivity.class);
        assertEquals("已绑定手机号：135****0014", text(c.findViewById(R.id.tv_phone)));
        tap(c.findViewById(R.id.act_change_pwd_getsms));
        runUntil(() -> server().lastSmsCode("13500000014", "2") != null);
        type(c, R.id.act_change_pwd_sms, server().lastSmsCode("13500000014", "2"));
        type(c, R.id.act_new_pwd, "newpass88");
        // Cleared so the 修改成功 checked after finishing comes from this tap.
        ShadowToast.reset();
        tap(c.findViewById(R.id.tv_finish));
        finishInto(c, s);
        assertEquals("修改成功", latestToast());
        assertEquals(0, login("13500000014", "newpass88"));
        // The old password is now refused.
        assertEquals(1, login("13500000014", "secret1"));
    }

    /** [48] 绑定社交账号 opens a plain screen listing the accounts as not bound. */
    @Test
    public void socialAccountScreen() throws Exception {
        user("13500000015", "社交用户");
        SettingActivity s = openFromMe(R.id.frg_me_setting, SettingActivity.class);
        tap(s.findViewById(R.id.rl_bind_social));
        BindSocialActivity b = AppTestSupport.follow(s, BindSocialActivity.class);
        String shown = visibleTexts(b.getWindow().getDecorView());
        assertTrue(shown, shown.contains("QQ") && shown.contains("微信") && shown.contains("微博") && shown.contains("未绑定"));
        tap(b.findViewById(R.id.act_bind_social_return));
        // The return button only finishes the screen.
        assertTrue(b.isFinishing());
    }

    /** [49] 清除缓存 shows the picture cache's size and empties it. */
    @Test
    public void clearImageCache() throws Exception {
        user("13500000016", "缓存用户");
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picasso-cache");
        cache.mkdirs();
        // 2048 bytes in the picture cache directory show as "2.0KB".
        try (FileOutputStream o = new FileOutputStream(new File(cache, "a.0"))) {
            o.write(new byte[2048]);
        }
        SettingActivity s = openFromMe(R.id.frg_me_setting, SettingActivity.class);
        assertEquals("2.0KB", text(s.findViewById(R.id.tv_clear_cache)));
        tap(s.findViewById(R.id.rl_clear_cache));
        assertEquals("0B", text(s.findViewById(R.id.tv_clear_cache)));
        // Clearing removes the directory itself, not only its files.
        assertFalse(cache.exists());
    }

    /** [50] 问题反馈 with two pictures: uploaded, kept with their names, 提交成功 shown. */
    @Test
    public void feedbackWithPictures() throws Exception {
        user("13500000017", "反馈用户");
        // Granted so the picture picker can start from the feedback screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingActivity s = openFromMe(R.id.frg_me_setting, SettingActivity.class);
        ReportQuestionActivity r = open(s, R.id.rl_report, ReportQuestionActivity.class);
        type(r, R.id.et_content, "上传视频时卡住了");
        type(r, R.id.clear_phone, "13500000099");
        pickPictures(r, png("fb1.png", 50), png("fb2.png", 60));
        // Counted from the server's store, because other tests may have left feedback there.
        int before = feedbacks().size();
        ShadowToast.reset();
        tap(r.findViewById(R.id.act_commit));
        finishInto(r, s);
        assertEquals("提交成功", latestToast());

        assertEquals(before + 1, feedbacks().size());
        Map<String, String> kept = feedbacks().get(before);
        assertEquals("上传视频时卡住了", kept.get("content"));
        assertEquals("13500000099", kept.get("contact"));
        // fileurl is a JSON array with one url per picture, each an advice/ key that the server
        // holds as uploaded.
        JsonArray files = new JsonParser().parse(kept.get("fileurl")).getAsJsonArray();
        assertEquals(2, files.size());
        for (JsonElement e : files) {
            String url = e.getAsJsonObject().get("url").getAsString();
            assertTrue(url, url.startsWith("advice/"));
            assertNotNull(url, server().uploaded(url));
        }
    }

    /**
     * A crop that hands back no readable picture sends nothing. A token the server no longer
     * accepts (avatar, feedback with a picture), or the network lost before the new avatar is
     * saved, close the progress dialog with 操作失败.
     */
    @Test
    public void failedUploadsCloseTheProgressDialog() throws Exception {
        UserBean u = user("13500000032", "传不上去");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SelfInfoActivity s = openFromMe(R.id.frg_me_login, SelfInfoActivity.class);
        // A crop result without data starts no upload, so no progress dialog is left showing.
        cropAvatar(s, false);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        SPUtil.getInstance().setToken("expired-token");
        // The token request is refused, so the progress dialog must close with 操作失败.
        cropAvatar(s, true);
        closesWithFailure();
        SPUtil.getInstance().setToken(u.token);
        cropAvatar(s, true);
        // offline() hands back the client in use, which is put back below so later steps reach the
        // server. The network drops after the token request has gone out, so the failure comes
        // later, before the new avatar is saved.
        OkHttpClient online = AppTestSupport.offline();     // the token request is already on its way
        closesWithFailure();
        OkHttpUtils.initClient(online);
        tap(s.findViewById(R.id.act_selfinfo_return));
        finishInto(s, home.get());

        SettingActivity set = openFromMe(R.id.frg_me_setting, SettingActivity.class);
        ReportQuestionActivity r = open(set, R.id.rl_report, ReportQuestionActivity.class);
        type(r, R.id.et_content, "头像传不上去");
        pickPictures(r, png("fb3.png", 50));
        SPUtil.getInstance().setToken("expired-token");
        ShadowToast.reset();
        tap(r.findViewById(R.id.act_commit));
        closesWithFailure();
        // After a failed commit the feedback screen stays open.
        assertFalse(r.isFinishing());
    }

    /** [51] 退出登录 clears the login; the 我的 tab is back to its logged-out header. */
    @Test
    public void logOut() throws Exception {
        user("13500000018", "退出用户");
        SettingActivity s = openFromMe(R.id.frg_me_setting, SettingActivity.class);
        tap(s.findViewById(R.id.tv_exit));
        finishInto(s, home.get());
        // Logging out leaves an empty token and the logged-out header; the post counter reads "动态
        // " with no number.
        assertEquals("", SPUtil.getInstance().getToken());
        assertEquals(View.VISIBLE, header(R.id.frg_me_nologin).getVisibility());
        assertEquals(View.GONE, header(R.id.frg_me_login).getVisibility());
        assertEquals("动态 ", text(header(R.id.tv_active)));
    }

    /** 我的动态 refused (an expired login): the failure layout; a tap on it, logged in again, loads the posts. */
    @Test
    public void myPostsRetryFromTheFailureLayout() throws Exception {
        UserBean u = user("13500000033", "重试用户");
        post(u.token, "重试的动态");
        openMeTab();
        runUntil(() -> text(header(R.id.tv_name)).length() > 0);
        SPUtil.getInstance().setToken("expired-token");
        // The header row is tapped directly because the login is already shown; openFromMe would
        // wait on the header again.
        MyActiveActivity m = open(home.get(), header(R.id.frg_me_active), MyActiveActivity.class);
        View failed = m.findViewById(R.id.default_layout);
        runUntil(() -> failed.getVisibility() == View.VISIBLE);
        // The refused load shows default_layout with its retry text in place of the list.
        assertTrue(visibleTexts(failed).contains("加载失败，点击重新加载"));

        SPUtil.getInstance().setToken(u.token);
        // With the real token back, tapping the failure layout loads again, shows the list and
        // hides the layout.
        tap(failed);
        ListView list = m.findViewById(R.id.listview);
        runUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, failed.getVisibility());
    }

    /** A load-more the server refuses (an expired login) leaves the page as it was: a refresh then replaces the list. */
    @Test
    public void refreshAfterARefusedLoadMoreReplacesTheList() throws Exception {
        UserBean fan = user("13500000034", "翻页粉丝");
        UserBean author = user("13500000035", "翻页作者");
        UserBean u = user("13500000036", "翻页用户");
        call("friendship/create", "token", fan.token, "fuid", uid(u));
        call("favor/create", "token", u.token, "fid", post(author.token, "收藏的动态"));
        post(u.token, "自己的动态");

        // The avatar opens the user's own page, whose list starts with 2 rows.
        MainpaleActivity page = openFromMe(R.id.circleImageView, MainpaleActivity.class);
        ListView feeds = page.findViewById(R.id.act_diaryindex_list);
        runUntil(() -> feeds.getAdapter().getCount() == 2);
        // The same refused load-more then refresh runs on three screens; each count staying
        // unchanged shows the refresh replaced the list.
        refusedLoadMoreThenRefresh(page.findViewById(R.id.springView), u);
        assertEquals(2, feeds.getAdapter().getCount());

        MyCollectActivity c = openFromMe(R.id.frg_me_collect, MyCollectActivity.class);
        ListView kept = c.findViewById(R.id.listview);
        runUntil(() -> kept.getAdapter().getCount() == 1);
        refusedLoadMoreThenRefresh(c.findViewById(R.id.springView), u);
        assertEquals(1, kept.getAdapter().getCount());

        MyFansFollowListActivity f = openFromMe(R.id.frg_me_fans, MyFansFollowListActivity.class);
        ListView fans = f.findViewById(R.id.listview);
        runUntil(() -> fans.getAdapter().getCount() == 1);
        refusedLoadMoreThenRefresh(f.findViewById(R.id.springView), u);
        assertEquals(1, fans.getAdapter().getCount());
    }

    /** 我的粉丝: unfollowing a fan on their page keeps their row, now offering to follow. */
    @Test
    public void unfollowingAFanOnTheirPageKeepsTheirRow() throws Exception {
        UserBean fan = user("13500000030", "互关粉丝");
        UserBean u = user("13500000031", "互关用户");
        // The follow is mutual, so the fan's page opens showing 已关注.
        call("friendship/create", "token", fan.token, "fuid", uid(u));
        call("friendship/create", "token", u.token, "fuid", uid(fan));
        MyFansFollowListActivity f = openFromMe(R.id.frg_me_fans, MyFansFollowListActivity.class);
        ListView fans = f.findViewById(R.id.listview);
        runUntil(() -> fans.getAdapter().getCount() == 1);

        // An item click on the fan's row opens that fan's page.
        fans.performItemClick(fans.getAdapter().getView(0, null, fans), 0, 0);
        MainpaleActivity page = AppTestSupport.follow(f, MainpaleActivity.class);
        TextView follow = page.findViewById(R.id.tv_follow);
        runUntil(() -> "已关注".equals(text(follow)));
        tap(page.findViewById(R.id.linear_follow));
        clickInDialog("确定");
        runUntil(() -> "关注".equals(text(follow)));
        tap(page.findViewById(R.id.act_diaryindex_return));
        finishInto(page, f);
        // Unfollowing there keeps the fan in 我的粉丝; only the row's button goes back to 关注.
        assertEquals(1, fans.getAdapter().getCount());
        assertEquals("关注", text(fans.getAdapter().getView(0, null, fans).findViewById(R.id.tv_follow)));
    }

    /** Nickname shorter than 2 and an empty signature are refused on the screen; nothing is sent. */
    @Test
    public void nicknameAndSignatureChecks() throws Exception {
        UserBean u = user("13500000020", "检查昵称");
        SelfInfoActivity s = openFromMe(R.id.frg_me_login, SelfInfoActivity.class);
        ChangeNameSignActivity c = open(s, R.id.rl_nick_name, ChangeNameSignActivity.class);
        // A single character is refused on the screen, before any request.
        type(c, R.id.et_nickname, "乐");
        tap(c.findViewById(R.id.toolbar_commit));
        assertEquals("昵称不能少于2个汉字", latestToast());
        c = open(s, R.id.rl_sign, ChangeNameSignActivity.class);
        type(c, R.id.et_content, "");
        tap(c.findViewById(R.id.toolbar_commit));
        assertEquals("请输入介绍内容", latestToast());
        // Lets any posted work run before checking that the screen stayed open and the server
        // nickname is unchanged.
        settle();
        assertFalse(c.isFinishing());
        assertEquals("检查昵称", me(u).get("nickName").getAsString());
    }

    /** Bind phone: send off below 11 digits; bad or taken number, short or wrong code refused. */
    @Test
    public void bindPhoneChecks() throws Exception {
        user("13500000021", "已注册");
        user("13500000022", "绑定检查");
        SettingActivity s = openFromMe(R.id.frg_me_setting, SettingActivity.class);
        BindPhoneActivity b = openBindPhone(s);
        TextView phone = b.findViewById(R.id.act_bind_phone);
        View send = b.findViewById(R.id.act_bind_phone_getsms);
        // Ten digits leave the send button disabled.
        phone.setText("1350000002");
        assertFalse(send.isClickable());
        // Eleven digits that do not start with 1 are refused with 请输入正确手机号.
        phone.setText("23500000023");
        tap(send);
        assertEquals("请输入正确手机号", latestToast());
        // An already registered number makes the server refuse to send a code.
        phone.setText("13500000021");
        tap(send);
        runUntil(() -> "发送验证码失败".equals(latestToast()));
        phone.setText("13500000023");
        // A 5-digit code is refused on the screen.
        type(b, R.id.act_bind_phone_sms, "12345");
        tap(b.findViewById(R.id.tv_bind));
        assertEquals("请输入正确验证码", latestToast());
        tap(send);
        runUntil(() -> server().lastSmsCode("13500000023", "3") != null);
        // The wrong code is chosen to differ from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        String wrong = server().lastSmsCode("13500000023", "3").equals("000000") ? "111111" : "000000";
        type(b, R.id.act_bind_phone_sms, wrong);
        tap(b.findViewById(R.id.tv_bind));
        runUntil(() -> "验证码非法".equals(latestToast()));
        assertFalse(b.isFinishing());
        // The refused bind leaves the original number still able to log in.
        assertEquals(0, login("13500000022", "secret1"));
    }

    /** Change password: code must be 6 characters, the password 6-16; a wrong code changes nothing. */
    @Test
    public void changePasswordChecks() throws Exception {
        user("13500000024", "密码检查");
        SettingActivity s = openFromMe(R.id.frg_me_setting, SettingActivity.class);
        ChangePwdActivity c = open(s, R.id.rl_change_pwd, ChangePwdActivity.class);
        TextView code = c.findViewById(R.id.act_change_pwd_sms);
        TextView pwd = c.findViewById(R.id.act_new_pwd);
        // A 3-digit code is refused first, before the password is looked at.
        code.setText("123");
        pwd.setText("newpass88");
        tap(c.findViewById(R.id.tv_finish));
        assertEquals("请输入正确验证码", latestToast());
        code.setText("123456");
        // 5 characters fall below the 6-16 range, and the 17 characters below go past it.
        pwd.setText("12345");
        tap(c.findViewById(R.id.tv_finish));
        assertEquals("请输入6-16位密码", latestToast());
        pwd.setText("12345678901234567");
        // Cleared because the expected text matches the previous toast; without this, a tap that
        // showed nothing would still pass.
        ShadowToast.reset();
        tap(c.findViewById(R.id.tv_finish));
        assertEquals("请输入6-16位密码", latestToast());
        tap(c.findViewById(R.id.act_change_pwd_getsms));
        runUntil(() -> server().lastSmsCode("13500000024", "2") != null);
        // A code that differs from the one sent, picked the same way as in bindPhoneChecks.
        code.setText(server().lastSmsCode("13500000024", "2").equals("000000") ? "111111" : "000000");
        pwd.setText("newpass88");
        tap(c.findViewById(R.id.tv_finish));
        settle();
        assertFalse(c.isFinishing());
        // The screen stays open and the old password still works.
        assertEquals(0, login("13500000024", "secret1"));
    }

    /** Feedback: empty content and a contact that is not 11 characters are refused; nothing is sent. */
    @Test
    public void feedbackChecks() throws Exception {
        user("13500000025", "反馈检查");
        SettingActivity s = openFromMe(R.id.frg_me_setting, SettingActivity.class);
        ReportQuestionActivity r = open(s, R.id.rl_report, ReportQuestionActivity.class);
        int before = feedbacks().size();
        tap(r.findViewById(R.id.act_commit));
        // Tapping commit with nothing entered gives 没有什么可以提交的内容.
        assertEquals("没有什么可以提交的内容", latestToast());
        type(r, R.id.et_content, "闪退");
        // A 7-character contact is refused even though the content is filled.
        type(r, R.id.clear_phone, "1350000");
        tap(r.findViewById(R.id.act_commit));
        assertEquals("请填写正确的手机号", latestToast());
        settle();
        assertFalse(r.isFinishing());
        assertEquals(before, feedbacks().size());
    }

    /** Pulls up at the end of the 我的 post list. */
    private void loadMore() {
        // The list is scrolled to its last row before pulling, so the pull happens at the end of
        // the list.
        meList().setSelection(meList().getCount() - 1);
        // drag comes from DiaryJobsTest; a negative distance pulls up for more.
        drag(me.getView().findViewById(R.id.springView), -600);
    }

    /** HomeActivity with the 我的 tab tapped. */
    private HomeActivity openMeTab() {
        // setup() takes the activity through create, start and resume, so its tabs and fragments
        // exist.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity a = home.get();
        CommonTabLayout tabs = a.findViewById(R.id.act_home_tabLayout);
        // Title view 3 belongs to the fourth tab; its parent is the tab view that takes the click.
        tap((View) tabs.getTitleView(3).getParent());
        me = a.getSupportFragmentManager().findFragmentByTag("我的");
        assertTrue(me.isVisible());
        return a;
    }

    /** Taps a 我的 row once the user's header is shown; returns the started screen. */
    private <T extends Activity> T openFromMe(int rowId, Class<T> type) {
        // Reuses an activity already opened in this test, so a second screen is opened from the
        // same tab.
        HomeActivity a = home == null ? openMeTab() : home.get();
        // The header's rows lead to the logged-in screens only once the user's name has loaded.
        runUntil(() -> text(header(R.id.tv_name)).length() > 0);
        return open(a, header(rowId), type);
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        return open(from, from.findViewById(id), type);
    }

    /**
     * Taps the view, then takes the next activity started from the given one, checked to be of the
     * given type.
     */
    private static <T extends Activity> T open(Activity from, View tap, Class<T> type) {
        tap(tap);
        return AppTestSupport.follow(from, type);
    }

    private static BindPhoneActivity openBindPhone(SettingActivity s) {
        tap(s.findViewById(R.id.rl_bind_phone));
        // Because a phone is already bound, a confirm dialog comes first, and its positive button
        // continues to the bind screen.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(d.getWindow().getDecorView()).contains("您已绑定手机号"));
        tap(d.getButton(Dialog.BUTTON_POSITIVE));
        return AppTestSupport.follow(s, BindPhoneActivity.class);
    }

    /**
     * Taps the avatar row, picks a gallery picture and hands back the crop as the crop screen
     * does: its output file, or (readable false) an answer without a picture.
     */
    private static void cropAvatar(SelfInfoActivity s, boolean readable) throws IOException {
        // Cleared so the toast waits after a crop see only this attempt's messages.
        ShadowToast.reset();
        tap(s.findViewById(R.id.rl_head_pic));
        clickInDialog("从手机相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery answers with a file URI to a 40-pixel PNG. The activity then starts a crop
        // whose EXTRA_OUTPUT file the test fills with a 30-pixel PNG, as a crop screen would.
        shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("pick.png", 40))));
        ShadowActivity.IntentForResult crop = shadowOf(s).getNextStartedActivityForResult();
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePng(new File(out.getPath()), 30);
        shadowOf(s).receiveResult(crop.intent, Activity.RESULT_OK, readable ? new Intent().setData(out) : new Intent());
    }

    /** Taps the picture grid's add tile and hands the files back as the picker does. */
    private static void pickPictures(ReportQuestionActivity r, File... files) {
        // The grid is the first child of the recycler_view container, and its last child is the
        // add tile.
        RecyclerView grid = (RecyclerView) ((ViewGroup) r.findViewById(R.id.recycler_view)).getChildAt(0);
        tap(grid.getChildAt(grid.getChildCount() - 1));
        ShadowActivity.IntentForResult picker = shadowOf(r).getNextStartedActivityForResult();
        assertEquals(99, picker.requestCode);
        ArrayList<String> photos = new ArrayList<>();
        for (File f : files) photos.add(f.getPath());
        // The picker's answer carries the file paths under "SELECTED_PHOTOS".
        shadowOf(r).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
    }

    /** The progress dialog now showing closes, and 操作失败 is shown. */
    private static void closesWithFailure() {
        // The dialog is taken now, so the wait checks the one that was showing and not a later
        // dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        runUntil(() -> "操作失败".equals(latestToast()) && !progress.isShowing());
    }

    /**
     * Pulls for more while the login has expired (the server refuses the page), then, logged in
     * again, pulls to refresh and lets the replies arrive.
     */
    private static void refusedLoadMoreThenRefresh(SpringView spring, UserBean u) {
        SPUtil.getInstance().setToken("expired-token");
        // Negative pulls up for more while refused; the positive drag then refreshes with the real
        // token.
        DiaryJobsTest.drag(spring, -300);
        settle();
        SPUtil.getInstance().setToken(u.token);
        DiaryJobsTest.drag(spring, 300);
        settle();
    }

    /** Waits until the child finishes and hands its result to the parent, as the system does. */
    private static void finishInto(Activity child, Activity parent) {
        // Robolectric does not deliver a finishing child's result on its own.
        runUntil(child::isFinishing);
        // The child's own result code and intent are handed to the parent, then the main looper
        // runs whatever onActivityResult posted.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a profile row, turns the dialog's wheel, taps 确定, waits for the answer. */
    private static void pickInDialog(Activity a, int rowId, int wheelId, int item) {
        ShadowToast.reset();
        tap(a.findViewById(rowId));
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(wheelId)).setCurrentItem(item);
        tap(d.findViewById(R.id.set));
        // Waits for any toast, then asserts it is 修改成功, so a failure message fails the test at
        // once instead of timing out.
        runUntil(() -> latestToast() != null);
        assertEquals("修改成功", latestToast());
    }

    private View header(int id) {
        ListView list = meList();
        // Row 0 is built fresh from the adapter, so it shows the current data and not whatever is
        // on screen.
        return list.getAdapter().getView(0, null, list).findViewById(id);
    }

    private ListView meList() {
        return me.getView().findViewById(R.id.listview);
    }

    private static String row(ListView list, int position) {
        // The row's visible text, from a view built fresh for that position.
        return visibleTexts(list.getAdapter().getView(position, null, list));
    }

    /** A tap, then the main looper runs (ButterKnife re-enables clicks through a posted runnable). */
    private static void tap(View v) {
        // performClick returns true only when a click listener ran, so tapping a view that has
        // none fails the test.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Sets the text directly without key events; text watchers still fire, which enables views
     * such as the SMS send button.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void clickInDialog(String text) {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static void clickText(View root, String text) {
        // A matching TextView is tapped and nothing below it is searched. The search still
        // continues through the remaining siblings, so every match in the dialog gets tapped.
        if (root instanceof TextView && text.equals(text(root))) {
            tap(root);
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /**
     * A signed-in user with a head picture (seed/ names are served as placeholders); the home
     * page's featured diaries need one from each writer.
     */
    private static UserBean user(String phone, String nickname) throws IOException {
        // signedIn makes and logs in the account; the extra call gives it a head picture.
        UserBean u = signedIn(phone, nickname);
        call("my/upinfo", "token", u.token, "headpic", "seed/head" + phone + ".png");
        return u;
    }

    /** A published growth diary of the token's user; returns its id. */
    private static String post(String token, String content) throws IOException {
        // Every post uses the same topic 1 and subtopic 101 tag.
        return published(token, "tag", "{\"topicId\":\"1\",\"subtopicId\":\"101\"}", "content", content);
    }

    private static JsonObject me(UserBean u) throws IOException {
        return call("my/userinfo", "token", u.token).getAsJsonObject("data");
    }

    private static String uid(UserBean u) throws IOException {
        return me(u).get("uid").getAsString();
    }

    private static int login(String phone, String pwd) throws IOException {
        // Only the response code is returned, so callers compare it against 0 for accepted and 1
        // for refused.
        return call("user/login", "account", phone, "pwd", pwd, "type", "1").get("code").getAsInt();
    }

    private static File png(String name, int size) throws IOException {
        // Written under the app's files directory so its path can be handed to the app.
        return writePng(new File(RuntimeEnvironment.getApplication().getFilesDir(), name), size);
    }

    private static File writePng(File f, int size) throws IOException {
        f.getParentFile().mkdirs();
        // A blank RGB square, size pixels on each side, saved as PNG.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** The feedback the server kept (it has no route to read them back). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> feedbacks() throws Exception {
        // Reads the server's private field "store" and that object's "feedbacks" list by
        // reflection, so renaming either field breaks these tests.
        Field store = server().getClass().getDeclaredField("store");
        store.setAccessible(true);
        Object s = store.get(server());
        Field list = s.getClass().getDeclaredField("feedbacks");
        list.setAccessible(true);
        return (List<Map<String, String>>) list.get(s);
    }
}
