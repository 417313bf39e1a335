/*
 * Drives the account screens (splash, login, registration, forgotten password, profile and
 * recommendations) through Robolectric against the shared in-process server. Each test checks what
 * the screens show or return, then asks the server directly what it now holds. Accounts are seeded
 * with signedIn, registered or guided, the UI is driven with type, click and clickText, and
 * runUntil turns the main looper until an asynchronous reply has landed. setUp starts the server
 * before any activity reads its host, and tearDown ends countdown threads and waits out replies
 * still in flight so none reach the next test. The helpers also play the parts outside the app:
 * the gallery, the crop screen and an SMS code's expiry in the server's store.
 */
package com.calbevel;

import static com.calbevel.AppTestSupport.call;
import static com.calbevel.AppTestSupport.click;
import static com.calbevel.AppTestSupport.follow;
import static com.calbevel.AppTestSupport.latestToast;
import static com.calbevel.AppTestSupport.runUntil;
import static com.calbevel.AppTestSupport.server;
import static com.calbevel.AppTestSupport.settle;
import static com.calbevel.AppTestSupport.signedIn;
import static com.calbevel.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevel.bean.returnbean.UserBean;
import com.calbevel.ui.activitys.FindPwdActivity;
import com.calbevel.ui.activitys.HomeActivity;
import com.calbevel.ui.activitys.LoginActivity;
import com.calbevel.ui.activitys.RecomandUserActivity;
import com.calbevel.ui.activitys.RegisterSelfInfoActivity;
import com.calbevel.ui.activitys.SplashActivity;
import com.calbevel.ui.view.wheelview.widget.WheelView;
import com.calbevel.utils.SPUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import okhttp3.OkHttpClient;

import stubserver.StubServer;

/**
 * Issue 7, account jobs (inventory/jobs.md §1: 1, 3, 5, 6, 7, 8; the first-run guide, job 2, is
 * covered by the launch test), each through the app's own screens against the replacement server,
 * then the input checks and error paths they rest on. Phones 1310000xxxx.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        // The shared server starts on the first call in the JVM and later calls return the same
        // one, so calling it here puts it up before any activity built below reads its host.
        server();
    }

    @After
    public void tearDown() {
        // Interrupts leftover SMS countdown threads and lets late HTTP callbacks arrive, so this
        // test's work cannot land in the next test's application.
        AppTestSupport.finishBackgroundWork();
    }

    // ------------------------------------------------------------------------------------ jobs

    /** Job 1: the splash checks a stored token with user/uptoken, keeps a valid one, goes home. */
    @Test
    public void splashKeepsATokenTheServerStillKnows() throws Exception {
        // Creates the account with a profile on the server and stores its token and user on the
        // device, as a real login would.
        UserBean user = signedIn("13100000001", "t7启动");
        // Sets the stored first-login flag to "1", the value under which this test expects the
        // splash to check the token and start HomeActivity.
        SPUtil.getInstance().setIsLoginFirst("1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts its next screen only after the uptoken reply, so the test waits for an
        // intent rather than checking at once.
        runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Extra time lets a late callback that might clear the token run before the stored token
        // is checked.
        settle();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(user.token, SPUtil.getInstance().getToken());
        // The server still accepts the token, so the splash's check left it valid.
        assertTrue(call("user/uptoken", "token", user.token).get("data").getAsBoolean());
    }

    /** Job 3: 我的 → 登录 → phone and password; the login screen ends with 101 and 我的 shows the user. */
    @Test
    public void logInFromTheMeTab() throws Exception {
        signedIn("13100000003", "t7登录者");
        // The server still knows the account, but the device holds no token or user, so 我的 shows
        // its not-logged-in view.
        logOutOnDevice();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        CommonTabLayout tabs = home.get().findViewById(R.id.act_home_tabLayout);
        ((View) tabs.getTitleView(3).getParent()).performClick();
        // Running the looper lets the tab switch commit its fragment transaction, so the lookup by
        // the tag 我的 below finds the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment me = home.get().getSupportFragmentManager().findFragmentByTag("我的");
        me.getView().findViewById(R.id.frg_me_nologin).performClick();
        // Peek keeps the intent so it can be handed back with receiveResult later; follow on the
        // next line consumes it.
        Intent toLogin = shadowOf(home.get()).peekNextStartedActivity();
        LoginActivity login = follow(home.get(), LoginActivity.class);
        // Home is paused and stopped as if covered by the login screen, so the restart, start and
        // resume below replay the lifecycle that refreshes 我的.
        home.pause().stop();

        type(login, R.id.act_login_username, "13100000003");
        type(login, R.id.act_login_password, "secret1");
        click(login, R.id.frg_login_login);
        // The login screen closes only after the server's reply is handled, hence the wait.
        runUntil(login::isFinishing);
        assertEquals(101, shadowOf(login).getResultCode());

        // Delivers the login screen's result code to home, as onActivityResult would receive it.
        shadowOf(home.get()).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
        home.restart().start().resume();
        TextView name = me.getView().findViewById(R.id.tv_name);
        // The name shows up asynchronously after the resumed screen reloads the user.
        runUntil(() -> "t7登录者".equals(name.getText().toString()));
        String token = SPUtil.getInstance().getToken();
        assertTrue(call("user/uptoken", "token", token).get("data").getAsBoolean());
    }

    /** Job 5: 注册 tab → send the code (59 s countdown) → register → profile screen with the new token. */
    @Test
    public void registerWithTheSmsCode() throws Exception {
        LoginActivity login = loginScreen();
        // Switches the login screen to its registration tab; the frg_reg_* views found through the
        // activity below belong to that tab.
        clickText(login.getWindow().getDecorView(), "注册");
        type(login, R.id.frg_reg_phone, "13100000005");
        TextView send = login.findViewById(R.id.frg_reg_getsms);
        // With an 11-digit phone the send button is clickable; the error-path test shows a
        // 10-digit one leaves it unclickable.
        assertTrue(send.isClickable());
        click(login, R.id.frg_reg_getsms);
        // The text reads 59s only once the server has accepted the number and the countdown has
        // started.
        runUntil(() -> "59s".equals(send.getText().toString()));
        // Reads the code the server issued for this phone under type "1", the type the
        // registration flow uses here.
        type(login, R.id.frg_reg_sms, server().lastSmsCode("13100000005", "1"));
        type(login, R.id.frg_reg_pwd, "secret5");
        type(login, R.id.frg_reg_repwd, "secret5");
        click(login, R.id.frg_login_reg);
        runUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        // Read together with the request code, which a plain getNextStartedActivity would not
        // return.
        ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterSelfInfoActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(101, next.requestCode);
        String token = next.intent.getStringExtra("token");
        assertTrue(next.intent.getBooleanExtra("isFirstLogin", false));
        assertEquals(token, SPUtil.getInstance().getToken());
        assertTrue(call("user/checkaccount", "account", "13100000005").get("data").getAsBoolean());
        // A code of 0 from user/login shows the account exists with the typed password.
        assertEquals(0, call("user/login", "account", "13100000005", "pwd", "secret5", "type", "1").get("code").getAsInt());
    }

    /** Job 6: 忘记密码 → the registered phone gets a code → new password; the server takes it. */
    @Test
    public void recoverAForgottenPassword() throws Exception {
        signedIn("13100000006", "t7找回");
        logOutOnDevice();
        LoginActivity login = loginScreen();
        click(login, R.id.frg_login_forget);
        // Kept so the result can be fed back to the login screen after the find-password screen
        // closes.
        Intent toFind = shadowOf(login).peekNextStartedActivity();
        FindPwdActivity find = follow(login, FindPwdActivity.class);
        // The find-password screen reuses the registration layout's view ids; its submit button
        // reads 确定.
        assertEquals("确定", ((TextView) find.findViewById(R.id.frg_login_reg)).getText().toString());

        type(find, R.id.frg_reg_phone, "13100000006");
        click(find, R.id.frg_reg_getsms);
        TextView send = find.findViewById(R.id.frg_reg_getsms);
        runUntil(() -> "59s".equals(send.getText().toString()));
        // Find-password codes are looked up under type "2".
        type(find, R.id.frg_reg_sms, server().lastSmsCode("13100000006", "2"));
        type(find, R.id.frg_reg_pwd, "newpass6");
        type(find, R.id.frg_reg_repwd, "newpass6");
        // StringBuffer because the interceptor appends on OkHttp's threads while the test thread
        // reads it.
        StringBuffer urls = new StringBuffer();
        // Rebuilds the app's current client with one more interceptor that records each request
        // URL and passes the request on unchanged.
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            urls.append(chain.request().url()).append('\n');
            return chain.proceed(chain.request());
        }).build());
        click(find, R.id.frg_login_reg);
        runUntil(find::isFinishing);
        assertEquals(116, shadowOf(find).getResultCode());
        // The URL must name user/forgetpwd but must not carry the new password, so the password
        // has to travel outside the URL.
        assertTrue(urls.toString(), urls.toString().contains("user/forgetpwd") && !urls.toString().contains("newpass6"));

        // Handing result 116 back makes the login screen finish itself with 101.
        shadowOf(login).receiveResult(toFind, 116, null);
        assertTrue(login.isFinishing());
        assertEquals(101, shadowOf(login).getResultCode());
        assertEquals(0, call("user/login", "account", "13100000006", "pwd", "newpass6", "type", "1").get("code").getAsInt());
        // The password from signedIn now gets code 1 from the server.
        assertEquals(1, call("user/login", "account", "13100000006", "pwd", "secret1", "type", "1").get("code").getAsInt());
    }

    /**
     * Job 7: a first login opens the profile screen: nickname, avatar from the gallery (cropped),
     * birthday, gender and area from their dialogs; 完成 uploads the avatar through OSS and saves
     * the profile with user/guide, then opens the recommended users of that birthday.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void completeTheProfileAfterTheFirstLogin() throws Exception {
        // Registered without a profile, so logging in counts as a first login and opens the
        // profile screen.
        registered("13100000007", "secret7");
        LoginActivity login = loginScreen();
        type(login, R.id.act_login_username, "13100000007");
        type(login, R.id.act_login_password, "secret7");
        click(login, R.id.frg_login_login);
        runUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        RegisterSelfInfoActivity info = follow(login, RegisterSelfInfoActivity.class);
        // The login has already stored the new account's token; it is kept for the server checks
        // below.
        String token = SPUtil.getInstance().getToken();

        type(info, R.id.act_infor_nickname, "t7新人");
        // Next checks the nickname before the other-info panel appears, so the test waits for that
        // panel.
        click(info, R.id.act_info_next);
        runUntil(() -> info.findViewById(R.id.linear_otherinfo).getVisibility() == View.VISIBLE);

        chooseAvatar(info);
        ImageView head = info.findViewById(R.id.iv_head_pic);
        // The crop helper scales the 400-pixel picture to the crop intent's outputX, and the test
        // expects 300 here.
        assertEquals(300, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());

        // Each dialog's wheels are set by index and then confirmed with set; year index 2001 -
        // 1950 = 51 with month and day index 0 must yield the 2001-01-01 checked below.
        click(info, R.id.relative_date);
        ((WheelView) dialogView(R.id.year)).setCurrentItem(2001 - 1950);
        ((WheelView) dialogView(R.id.month)).setCurrentItem(0);
        ((WheelView) dialogView(R.id.day)).setCurrentItem(0);
        dialogView(R.id.set).performClick();
        // Gender index 1 must show 女 on screen and be saved as female.
        click(info, R.id.relative_gender);
        ((WheelView) dialogView(R.id.gender)).setCurrentItem(1);
        dialogView(R.id.set).performClick();
        // Area index 2 must show 北京市  朝阳区 and be saved as city 110105, as the checks below expect.
        click(info, R.id.relative_area);
        ((WheelView) dialogView(R.id.city)).setCurrentItem(2);
        dialogView(R.id.set).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = visibleTexts(info.findViewById(R.id.linear_otherinfo));
        assertTrue(shown, shown.contains("2001-01-01") && shown.contains("女") && shown.contains("北京市  朝阳区"));

        // Drops intents still queued from earlier steps, so the peek below sees only what 完成
        // starts.
        shadowOf(info).clearNextStartedActivities();
        click(info, R.id.act_info_finish);
        runUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(RecomandUserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2001-01-01", next.getStringExtra("birth"));

        // The saved profile is read back from the server with the token from the login.
        JsonObject me = call("my/userinfo", "token", token).getAsJsonObject("data");
        assertEquals("t7新人", me.get("nickName").getAsString());
        assertEquals("2001-01-01", me.get("birthday").getAsString());
        assertEquals("female", me.get("sex").getAsString());
        assertEquals("110105", me.get("city").getAsString());
        String headPic = me.get("headPic").getAsString();
        assertTrue(headPic, headPic.startsWith("head/") && headPic.endsWith("_0.jpg"));
        // The bytes the avatar upload stored under that key; decoding them to width 300 shows the
        // cropped file, not the 400-pixel original, was sent.
        byte[] uploaded = server().uploaded(headPic);
        assertNotNull(uploaded);
        Bitmap kept = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertEquals(300, kept.getWidth());
        // The profile screen also updates the user stored on the device.
        assertEquals("t7新人", SPUtil.getInstance().getUserBean().nickName);

        // The recommended-users screen ends with 115; this screen then ends with 114 for the login screen.
        shadowOf(info).receiveResult(next, 115, null);
        assertTrue(info.isFinishing());
        assertEquals(114, shadowOf(info).getResultCode());
    }

    /** Job 8: the recommended users of the given birthday; 完成 follows the ones left selected. */
    @Test
    public void followRecommendedUsersOfTheSameAge() throws Exception {
        // Two profiled accounts with birthdays near 1961-03-03; the test expects both in the grid,
        // 甲 first.
        guided("13100000081", "t7同龄甲", "1961-03-04");
        guided("13100000082", "t7同龄乙", "1961-03-12");
        UserBean user = signedIn("13100000008", "t7推荐");
        RecomandUserActivity rec = Robolectric.buildActivity(RecomandUserActivity.class,
                new Intent().putExtra("birth", "1961-03-03")).setup().get();
        GridView grid = rec.findViewById(R.id.act_rec_lsitview);
        // Waits for the reply and for at least two rows to be laid out before reading them.
        runUntil(() -> grid.getAdapter() != null && grid.getChildCount() >= 2);
        assertTrue(visibleTexts(grid.getChildAt(0)).startsWith("t7同龄甲"));
        assertTrue(visibleTexts(grid.getChildAt(1)).startsWith("t7同龄乙"));
        // Tapping the second row toggles it; the check below and the follow list prove it ends up
        // not followed.
        grid.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // visibleTexts joins texts with " | " and trims, so a row whose last text is 选择 ends in
        // "选择 |".
        assertTrue(visibleTexts(grid.getChildAt(1)).endsWith("选择 |"));

        click(rec, R.id.tv_commit);
        runUntil(rec::isFinishing);
        assertEquals("关注成功", latestToast());
        assertEquals(115, shadowOf(rec).getResultCode());
        // The follow list as JSON text, searched for nicknames.
        String follows = call("friendship/getfollow", "token", user.token).get("data").toString();
        assertTrue(follows, follows.contains("t7同龄甲"));
        assertFalse(follows, follows.contains("t7同龄乙"));
    }

    // ---------------------------------------------------------------- checks and error paths

    /** Splash: a stored token the server does not know is cleared with the stored user. */
    @Test
    public void splashClearsATokenTheServerDoesNotKnow() {
        // A token the server never issued, with a stored user to show that both are cleared.
        SPUtil.getInstance().setToken("t7-made-up-token");
        UserBean stale = new UserBean();
        stale.nickName = "t7旧";
        SPUtil.getInstance().setUserBean(stale);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The token is emptied only after the server's refusal comes back.
        runUntil(() -> SPUtil.getInstance().getToken().isEmpty());
        assertNull(SPUtil.getInstance().getUserBean());
    }

    /** Splash: a token check that fails for want of a network keeps the login. */
    @Test
    public void splashKeepsTheLoginOnANetworkError() throws Exception {
        UserBean user = signedIn("13100000085", "t7断网");
        // Every app request now fails with a ConnectException; the returned client is not needed
        // in this test.
        AppTestSupport.offline();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Gives the failed check time to be handled before the stored login is checked.
        settle();
        assertEquals(user.token, SPUtil.getInstance().getToken());
        assertEquals("t7断网", SPUtil.getInstance().getUserBean().nickName);
    }

    /** 完成 on recommendations that never arrived follows no one and closes as usual. */
    @Test
    public void finishingRecommendationsThatFailedToLoadFollowsNoOne() throws Exception {
        UserBean user = signedIn("13100000086", "t7无推荐");
        // Kept so the network can be restored before 完成 is tapped.
        OkHttpClient working = AppTestSupport.offline();
        RecomandUserActivity rec = Robolectric.buildActivity(RecomandUserActivity.class,
                new Intent().putExtra("birth", "1961-03-03")).setup().get();
        // Lets the failed recommendations request complete, leaving the grid empty.
        settle();
        OkHttpUtils.initClient(working);   // the network is back
        click(rec, R.id.tv_commit);
        runUntil(rec::isFinishing);
        assertEquals(115, shadowOf(rec).getResultCode());
        // "[]" is an empty follow list.
        assertEquals("[]", call("friendship/getfollow", "token", user.token).get("data").toString());
    }

    /** Login: malformed phone, short password, wrong password; nothing is stored or closed. */
    @Test
    public void loginRejectsBadInputAndAWrongPassword() throws Exception {
        signedIn("13100000010", "t7错密");
        logOutOnDevice();
        LoginActivity login = loginScreen();
        // Ten digits fail the local phone check, so the toast appears with no server call.
        type(login, R.id.act_login_username, "1310000001");
        type(login, R.id.act_login_password, "secret1");
        click(login, R.id.frg_login_login);
        assertEquals("请输入正确手机号", latestToast());
        type(login, R.id.act_login_username, "13100000010");
        // Five characters are under the 6-16 range and are refused locally.
        type(login, R.id.act_login_password, "12345");
        click(login, R.id.frg_login_login);
        assertEquals("请输入6-16位密码", latestToast());
        // Seven characters pass the local check, so this one reaches the server, which refuses it.
        type(login, R.id.act_login_password, "wrong-1");
        click(login, R.id.frg_login_login);
        runUntil(() -> "登录失败".equals(latestToast()));
        assertFalse(login.isFinishing());
        // A refused login stores no token.
        assertTrue(SPUtil.getInstance().getToken().isEmpty());
    }

    /** Register: send-code gate and checks, a taken phone, then a wrong and an expired code. */
    @Test
    public void registerChecksInputAndShowsTheServersCodeMessages() throws Exception {
        signedIn("13100000011", "t7已注册");
        logOutOnDevice();
        LoginActivity login = loginScreen();
        clickText(login.getWindow().getDecorView(), "注册");
        TextView send = login.findViewById(R.id.frg_reg_getsms);
        // A 10-digit phone leaves the send button unclickable.
        type(login, R.id.frg_reg_phone, "1310000001");
        assertFalse(send.isClickable());
        type(login, R.id.frg_reg_phone, "13100000011");
        click(login, R.id.frg_reg_getsms);
        // The server refuses to send a code to a registered phone, and no code is recorded for it.
        runUntil(() -> "手机号已存在".equals(latestToast()));
        assertNull(server().lastSmsCode("13100000011", "1"));

        type(login, R.id.frg_reg_phone, "13100000012");
        click(login, R.id.frg_reg_getsms);
        // The second tap comes before the reply, so at most one countdown may start.
        click(login, R.id.frg_reg_getsms);
        runUntil(() -> "59s".equals(send.getText().toString()));
        settle();
        // countdowns finds the running countdown threads by their stack frames; exactly one is
        // expected.
        assertEquals("a second tap before the reply starts no second countdown", 1, countdowns());
        String code = server().lastSmsCode("13100000012", "1");
        click(login, R.id.frg_reg_getsms);
        settle();
        // During the countdown a tap sends nothing, so the last code stays the same.
        assertEquals("a tap during the countdown sends nothing", code, server().lastSmsCode("13100000012", "1"));

        // A five-digit code is refused locally.
        type(login, R.id.frg_reg_sms, "12345");
        click(login, R.id.frg_login_reg);
        assertEquals("请输入正确验证码", latestToast());
        type(login, R.id.frg_reg_sms, code);
        type(login, R.id.frg_reg_pwd, "secret12");
        // The two passwords differ, so the form stops before any server call.
        type(login, R.id.frg_reg_repwd, "secret21");
        click(login, R.id.frg_login_reg);
        assertEquals("两次密码不一致，请重新输入！", latestToast());
        type(login, R.id.frg_reg_pwd, "12345");
        type(login, R.id.frg_reg_repwd, "12345");
        click(login, R.id.frg_login_reg);
        assertEquals("请输入6-16位密码", latestToast());

        type(login, R.id.frg_reg_pwd, "secret12");
        type(login, R.id.frg_reg_repwd, "secret12");
        // Picks a six-digit code that differs from the issued one: 111111 if the real code is
        // 000000, otherwise 000000.
        type(login, R.id.frg_reg_sms, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.frg_login_reg);
        runUntil(() -> "验证码不存在".equals(latestToast()));
        // Moves the issued code's expiry into the past, so the right code is then refused as
        // expired.
        expireSmsCode("13100000012", "1");
        type(login, R.id.frg_reg_sms, code);
        click(login, R.id.frg_login_reg);
        runUntil(() -> "验证码已过期".equals(latestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
        // None of the failures created the account.
        assertFalse(call("user/checkaccount", "account", "13100000012").get("data").getAsBoolean());
    }

    /** Find password: a wrong code shows the server's message and the old password stays. */
    @Test
    public void findPasswordWithAWrongCodeKeepsTheOldPassword() throws Exception {
        signedIn("13100000013", "t7错码");
        logOutOnDevice();
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        type(find, R.id.frg_reg_phone, "13100000013");
        click(find, R.id.frg_reg_getsms);
        TextView send = find.findViewById(R.id.frg_reg_getsms);
        runUntil(() -> "59s".equals(send.getText().toString()));
        String code = server().lastSmsCode("13100000013", "2");
        // A six-digit code that is sure to differ from the issued one, so the server answers
        // 验证码错误.
        type(find, R.id.frg_reg_sms, code.equals("000000") ? "111111" : "000000");
        type(find, R.id.frg_reg_pwd, "newpass13");
        type(find, R.id.frg_reg_repwd, "newpass13");
        click(find, R.id.frg_login_reg);
        runUntil(() -> "验证码错误".equals(latestToast()));
        assertFalse(find.isFinishing());
        // The password from signedIn still logs in, so nothing was changed.
        assertEquals(0, call("user/login", "account", "13100000013", "pwd", "secret1", "type", "1").get("code").getAsInt());
    }

    /** Profile: a nickname under 2 characters, and one already taken, keep the nickname panel. */
    @Test
    public void profileRejectsAShortOrTakenNickname() throws Exception {
        // This account already holds the nickname t7占用.
        signedIn("13100000014", "t7占用");
        String token = registered("13100000015", "secret15");
        Intent intent = new Intent().putExtra("isFirstLogin", true).putExtra("token", token);
        RegisterSelfInfoActivity info = Robolectric.buildActivity(RegisterSelfInfoActivity.class, intent).setup().get();
        // One character is under the two-character minimum and is refused locally.
        type(info, R.id.act_infor_nickname, "t");
        click(info, R.id.act_info_next);
        assertEquals("昵称不能少于2个汉字", latestToast());
        type(info, R.id.act_infor_nickname, "t7占用");
        click(info, R.id.act_info_next);
        runUntil(() -> "昵称已存在".equals(latestToast()));
        // Gives a late reply time to switch panels, so the visibility checks below are meaningful.
        settle();
        assertEquals(View.VISIBLE, info.findViewById(R.id.linear_nickname).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.linear_otherinfo).getVisibility());
    }

    /**
     * Profile 完成 without an avatar saves at once, here refused as the nickname was taken
     * meanwhile; with one, a token the server no longer accepts, or the network lost while the
     * avatar goes up: each closes the progress dialog with its message.
     */
    @Test
    public void failedProfileSavesCloseTheProgressDialog() throws Exception {
        String token = registered("13100000016", "secret16");
        // 完成 reads the stored token, which this test later swaps out to make the save fail.
        SPUtil.getInstance().setToken(token);
        Intent intent = new Intent().putExtra("isFirstLogin", true).putExtra("token", token);
        RegisterSelfInfoActivity info = Robolectric.buildActivity(RegisterSelfInfoActivity.class, intent).setup().get();
        type(info, R.id.act_infor_nickname, "t7晚一步");
        click(info, R.id.act_info_next);
        runUntil(() -> info.findViewById(R.id.linear_otherinfo).getVisibility() == View.VISIBLE);
        // Another account takes the same nickname after the panel accepted it, so the save without
        // an avatar is refused.
        guided("13100000017", "t7晚一步", "2015-01-01");
        finishFails(info, "操作失败");
        // With an avatar chosen, the later 完成 taps go through the upload path.
        chooseAvatar(info);
        // Clears the gallery and crop intents, so the last check sees only what 完成 might start.
        shadowOf(info).clearNextStartedActivities();
        // A token the server does not know, so the save after the upload is refused.
        SPUtil.getInstance().setToken("expired-token");
        finishFails(info, "操作失败");
        SPUtil.getInstance().setToken(token);
        // The third attempt runs with the network marked offline and must end with the network
        // message instead.
        DiaryJobsTest.setOnline(false);
        finishFails(info, "请检查网络状态!");
        DiaryJobsTest.setOnline(true);
        // No failure opened the recommended-users screen.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    // ------------------------------------------------------------------------------- helpers

    /** Taps 完成: the progress dialog shows, then closes with this message. */
    private static void finishFails(RegisterSelfInfoActivity info, String message) {
        // Clearing toasts makes latestToast reflect only this tap; otherwise an earlier identical
        // message would end the wait at once.
        ShadowToast.reset();
        // performClick directly, not click, because click idles the looper and the dialog must
        // still be showing for the check below.
        info.findViewById(R.id.act_info_finish).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Waits until the message is shown and the dialog is closed.
        runUntil(() -> message.equals(latestToast()) && !progress.isShowing());
    }

    /** Avatar: 从手机相册选择 → the gallery returns a picture → the crop screen writes its output. */
    private static void chooseAvatar(RegisterSelfInfoActivity info) throws IOException {
        // Opens the avatar chooser dialog, whose 从手机相册选择 entry starts the gallery pick.
        click(info, R.id.iv_head_pic);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery's answer: a file URI to a real 400×400 PNG.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // On that result the app starts the crop screen, whose intent carries the output size and
        // target.
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri cropped = cropAsTheCropScreenDoes(crop.intent);
        // Returns the crop output as the result data, as the system crop screen does.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(cropped));
    }

    private static LoginActivity loginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs work posted during setup, such as initial tab selection, before the test types into
        // the views.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /** The SMS countdowns running now, one thread each. */
    private static long countdowns() {
        // Counts live threads with a RegistLayout$TimeThread frame on their stack, one per
        // countdown.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().endsWith("RegistLayout$TimeThread"))).count();
    }

    private static void logOutOnDevice() {
        // An empty token with no stored user is what the tests treat as logged out.
        SPUtil.getInstance().setToken("");
        SPUtil.getInstance().setUserBean(null);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** A registered account without a profile yet; returns its token. */
    private static String registered(String phone, String pwd) throws IOException {
        // Asking for a code under type "1" makes the server issue one, which user/create then
        // consumes.
        call("user/checknum", "account", phone, "type", "1");
        return call("user/create", "account", phone, "pwd", pwd, "code", server().lastSmsCode(phone, "1"))
                .getAsJsonObject("data").get("token").getAsString();
    }

    /** A registered account with a profile (the given birthday). */
    private static void guided(String phone, String nickname, String birthday) throws IOException {
        // A fixed password, since these accounts only seed other tests' data.
        String token = registered(phone, "secret9");
        call("user/guide", "token", token, "nickname", nickname, "birthday", birthday, "sex", "1",
                "provinceid", "110100", "cityid", "110114", "headpic", "seed/head.png");
    }

    /** Taps the view showing exactly this text (or its clickable parent). */
    private static void clickText(View root, String text) {
        // Depth-first search for a TextView whose text equals the given one exactly.
        View found = AppTestSupport.findText(root, text);
        assertNotNull("no view shows " + text, found);
        // Climbs to the nearest ancestor with a click listener; if none has one, the root itself
        // is clicked.
        while (!found.hasOnClickListeners() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
        // Lets the tap's effects, such as a tab switch, run before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View dialogView(int id) {
        // The most recently shown dialog, so callers must open the dialog first.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().findViewById(id);
    }

    /** A small real picture, as the gallery would hand one over. */
    private static File picture() throws IOException {
        // Larger than the 300-pixel crop output, so a scaled result is told apart from the
        // original by its width.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(40, 120, 200));
        // Temporary file, so the picture has a real path to give as a file URI.
        File file = File.createTempFile("t7-avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** What the system crop screen does: reads the picture, writes the outputX × outputY JPEG to EXTRA_OUTPUT. */
    private static Uri cropAsTheCropScreenDoes(Intent crop) throws IOException {
        Bitmap source;
        // Reads the picture the app passed to the crop intent as its data.
        try (FileInputStream in = new FileInputStream(crop.getData().getPath())) {
            source = BitmapFactory.decodeStream(in);
        }
        // Scales to outputX × outputY from the intent; with outputX 300, the 400-pixel source
        // becomes 300 wide.
        Bitmap scaled = Bitmap.createScaledBitmap(source, crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), true);
        // The app chooses where the crop is written and reads it back from this URI.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(output.getPath());
        // The app's output directory may not exist yet, so it is created before writing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return output;
    }

    /** Stands in for the five minutes after which the server no longer accepts an SMS code. */
    @SuppressWarnings("unchecked")
    private static void expireSmsCode(String phone, String type) throws Exception {
        // Reaches the server's private store by reflection, then its sms map, whose keys are phone
        // + "|" + type.
        Field storeField = StubServer.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(server());
        Field smsField = store.getClass().getDeclaredField("sms");
        smsField.setAccessible(true);
        // Locks the store object, as withServerRows does, while it changes the entry.
        synchronized (store) {
            Object sms = ((Map<String, Object>) smsField.get(store)).get(phone + "|" + type);
            Field expires = sms.getClass().getDeclaredField("expires");
            expires.setAccessible(true);
            // One millisecond in the past, so the server's next check sees the code as expired.
            expires.setLong(sms, System.currentTimeMillis() - 1);
        }
    }
}
