/*
 * Drives the post detail page from the user's side under Robolectric, against the server that
 * server() returns. Each test seeds users, posts, comments and likes through server calls. It then
 * opens the page from the home list or directly, acts on its views, and checks both what the
 * screen shows and what the server kept. Every user() call logs that new user in on the device, so
 * the last user a test creates is the one acting; tests create the reader after the author for
 * this reason. The main looper is advanced by hand with idle(), and child screens' results are
 * handed to the parent with back().
 */
package com.calbevel;

import static com.calbevel.AppTestSupport.call;
import static com.calbevel.AppTestSupport.follow;
import static com.calbevel.AppTestSupport.latestToast;
import static com.calbevel.AppTestSupport.published;
import static com.calbevel.AppTestSupport.runUntil;
import static com.calbevel.AppTestSupport.server;
import static com.calbevel.AppTestSupport.settle;
import static com.calbevel.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertArrayEquals;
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
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevel.bean.returnbean.FeedBean;
import com.calbevel.bean.returnbean.UserBean;
import com.calbevel.ui.activitys.CommentActivity;
import com.calbevel.ui.activitys.DetailActivity;
import com.calbevel.ui.activitys.HomeActivity;
import com.calbevel.ui.activitys.LoginActivity;
import com.calbevel.ui.activitys.ReportActivity;
import com.calbevel.utils.SPUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.liaoinstan.springview.widget.SpringView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Issue 9: a post's page reached from the home list, and what can be done on it. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailJobsTest {

    /**
     * Counter shared by every test in the class; user() pre-increments it, so each user gets a
     * distinct account number and none repeats while the class runs.
     */
    private static int phones = 0;

    /**
     * Calls server() before each test so the server is ready before any seeding call.
     */
    @Before
    public void startServer() {
        server();
    }

    /**
     * Runs after each test so background work left by the app does not carry into the next test.
     */
    @After
    public void tearDown() {
        AppTestSupport.finishBackgroundWork();
    }

    // ------------------------------------------------------------------------------- the jobs

    @Test
    public void viewPostWithCommentsLikersCountsAndPaging() throws Exception {
        // Twelve comments give more than one page: the page shows ten at first, and the pull
        // further down loads the last two.
        String fid = postWithComments(user("作者甲"), "今天练了钢琴", 12);
        UserBean fan = user("粉丝乙");
        call("like/create", "token", fan.token, "type", "1", "feedid", fid);
        // Created last, so this reader is the one logged in; neither the author nor the liker
        // opens the page.
        user("读者丙");

        DetailActivity detail = openFromHome(home(), fid);

        String shown = shown(detail);
        assertTrue(shown, shown.contains("今天练了钢琴") && shown.contains("作者甲"));
        assertTrue(shown, shown.contains("浏览 1") && shown.contains("评论 12") && shown.contains("赞 1"));
        ListView list = detail.findViewById(R.id.act_detail_list);
        // Subtracting 2 from the adapter count leaves the comment rows, as every test here counts
        // them; the list holds two entries besides the rows.
        assertEquals(10, list.getAdapter().getCount() - 2);
        // Comments come newest first, so row 0 holds the twelfth comment made by postWithComments.
        assertEquals("评论12", text(row(list, 0), R.id.tv_attr));

        // The first pull loads the second page, which holds the two oldest comments, for 12 rows
        // in all; the oldest, 评论1, ends up at row 11.
        dragUp(detail.findViewById(R.id.act_detail_springView), list);
        runUntil(() -> list.getAdapter().getCount() - 2 == 12);
        assertEquals("评论1", text(row(list, 11), R.id.tv_attr));

        // Tab 1 switches the list from comments to the users who liked the post, here only 粉丝乙.
        tapTab(detail, 1);
        runUntil(() -> list.getAdapter().getCount() - 2 == 1);
        assertEquals("粉丝乙", text(row(list, 0), R.id.tv_name));
        // Opening the page once is what moves the post's view count on the server to 1.
        assertEquals("1", listed(fid).get("readNum").getAsString());
    }

    /**
     * A new comment goes to the top of the list, and a reply to another user's comment is kept
     * with the replied-to name and comment id.
     */
    @Test
    public void commentAndReplyShowOnTopAndAreKept() throws Exception {
        UserBean author = user("楼主丁");
        String fid = post(author, "一起来评论");
        call("comment/create", "token", author.token, "feedid", fid, "content", "欢迎留言");
        user("读者戊");
        DetailActivity detail = openFromHome(home(), fid);
        ListView list = detail.findViewById(R.id.act_detail_list);

        detail.findViewById(R.id.act_detail_input).performClick();
        comment(detail, "写得真好", false);
        runUntil(() -> list.getAdapter().getCount() - 2 == 2);
        assertEquals("写得真好", text(row(list, 0), R.id.tv_attr));
        assertEquals("刚刚", text(row(list, 0), R.id.tv_time));
        assertTrue(shown(detail).contains("评论 2"));

        // List position 3 is the author's comment, because the new comment now sits at position 2,
        // the first row after the two header views.
        tap(list, 3);   // the author's comment: a reply
        comment(detail, "谢谢楼主", true);
        runUntil(() -> list.getAdapter().getCount() - 2 == 3);
        // A reply row shows the replied-to nickname as a prefix before the text typed.
        assertEquals("回复楼主丁：谢谢楼主", text(row(list, 0), R.id.tv_attr));

        JsonArray kept = call("comment/getlist", "feedid", fid).getAsJsonArray("data");
        // The server lists newest first: element 0 is the reply, element 1 the reader's comment
        // and element 2 the author's original comment.
        JsonObject reply = kept.get(0).getAsJsonObject(), mine = kept.get(1).getAsJsonObject();
        assertEquals(3, kept.size());
        // Joins content, reply name and reply id with spaces, so one comparison checks all three;
        // the id must equal the author's comment, which is element 2.
        assertEquals("谢谢楼主 楼主丁 " + kept.get(2).getAsJsonObject().get("id").getAsString(), reply.get("content").getAsString()
                + " " + reply.get("replyUsername").getAsString() + " " + reply.get("replyId").getAsString());
        assertEquals("写得真好 读者戊", mine.get("content").getAsString() + " " + mine.get("nickName").getAsString());
    }

    /**
     * A reader who is logged in can delete their own comment from the sheet that opens when they
     * tap it.
     */
    @Test
    public void deleteOwnComment() throws Exception {
        UserBean author = user("楼主己");
        String fid = post(author, "删评论试试");
        UserBean reader = user("读者庚");
        call("comment/create", "token", reader.token, "feedid", fid, "content", "说错话了");
        DetailActivity detail = openFromHome(home(), fid);
        ListView list = detail.findViewById(R.id.act_detail_list);

        // Position 2 is the first row after the headers: the reader's own comment, which offers a
        // sheet with 删除.
        tap(list, 2);
        clickSheet("删除");
        // A count of exactly 2 means no comment rows are left, only the two entries that are not
        // rows.
        runUntil(() -> list.getAdapter().getCount() == 2);
        String shown = shown(detail);
        assertTrue(shown, shown.contains("评论 0") && shown.contains("您暂时还没有参与任何动态"));
        assertEquals(0, count("comment/getlist", "feedid", fid));
    }

    /**
     * A like placed and removed on the detail page changes the count, the icon and the server's
     * record; a like from the home list row is then checked on its own.
     */
    @Test
    public void likeAndUnlikePostOnDetailAndInList() throws Exception {
        UserBean author = user("作者辛");
        String fid = post(author, "点个赞吧朋友");
        UserBean reader = user("读者壬");
        HomeActivity home = home();
        DetailActivity detail = openFromHome(home, fid);
        View like = detail.findViewById(R.id.ll_like);

        like.performClick();
        runUntil(() -> shown(detail).contains("赞 1"));
        // The heart icon in the bottom bar is checked by the drawable resource it was loaded from,
        // so the liked and unliked states tell apart.
        assertEquals(R.drawable.frg_home_app_true, imageRes(detail.findViewById(R.id.act_detail_input), R.id.iv_app));
        assertEquals(1, count("like/getlike", "feedid", fid));
        like.performClick();
        runUntil(() -> shown(detail).contains("赞 0"));
        assertEquals(R.drawable.frg_home_app, imageRes(detail.findViewById(R.id.act_detail_input), R.id.iv_app));
        assertEquals(0, count("like/getlike", "feedid", fid));

        // Closing the page and handing its result to home is what sends control back to the home
        // list before the row tap.
        detail.findViewById(R.id.act_detail_return).performClick();
        back(home, detail);
        ListView list = homeList(home);
        int pos = positionOf(list, fid);
        // positionOf counts from the adapter's own position 0, while row() adds the header count
        // itself, so pos - 1 selects the same row.
        row(list, pos - 1).findViewById(R.id.frg_home_app).performClick();
        runUntil(() -> "操作成功".equals(latestToast()));
        // The row's like count reads 1 again, because the detail page had unliked the post before
        // returning.
        runUntil(() -> "1".equals(text(row(list, pos - 1), R.id.tv_app)));
        // Checks through the reader's own token, because isLike is reported for the caller.
        assertTrue(call("feed/content", "token", reader.token, "feedid", fid).getAsJsonObject("data").get("isLike").getAsBoolean());
    }

    /**
     * A comment's own like button toggles its count and icon, and the server's likeNum follows.
     */
    @Test
    public void likeAndUnlikeComment() throws Exception {
        UserBean author = user("作者癸");
        String fid = post(author, "评论也能赞");
        call("comment/create", "token", author.token, "feedid", fid, "content", "第一条");
        user("读者子");
        DetailActivity detail = openFromHome(home(), fid);
        ListView list = detail.findViewById(R.id.act_detail_list);

        // Row 0 is the only comment, and ll_app is the like control inside that comment row.
        row(list, 0).findViewById(R.id.ll_app).performClick();
        runUntil(() -> "1".equals(text(row(list, 0), R.id.tv_app)));
        assertEquals(R.drawable.frg_home_app_true, imageRes(row(list, 0), R.id.iv_app));
        assertEquals("1", firstComment(fid).get("likeNum").getAsString());
        row(list, 0).findViewById(R.id.ll_app).performClick();
        runUntil(() -> "0".equals(text(row(list, 0), R.id.tv_app)));
        assertEquals("0", firstComment(fid).get("likeNum").getAsString());
    }

    /**
     * Favouriting from the arrow sheet puts the post in the reader's favourites, and unfavouriting
     * removes it.
     */
    @Test
    public void favouriteAndUnfavourite() throws Exception {
        UserBean author = user("作者丑");
        String fid = post(author, "值得收藏");
        UserBean reader = user("读者寅");
        DetailActivity detail = openFromHome(home(), fid);

        // The arrow opens the sheet; its item text changes from 收藏 to 取消收藏 once the post is saved.
        detail.findViewById(R.id.iv_arrow).performClick();
        clickSheet("收藏");
        runUntil(() -> "收藏成功".equals(latestToast()));
        assertEquals(fid, call("favor/getlist", "token", reader.token).getAsJsonArray("data").get(0)
                .getAsJsonObject().get("fid").getAsString());
        detail.findViewById(R.id.iv_arrow).performClick();
        clickSheet("取消收藏");
        runUntil(() -> "取消收藏成功".equals(latestToast()));
        assertEquals(0, count("favor/getlist", "token", reader.token));
    }

    /**
     * A report carries the chosen reason type, the typed text and a picture that goes through
     * picking and cropping before it is uploaded.
     */
    @Test
    public void reportWithReasonTextAndPicture() throws Exception {
        UserBean author = user("作者卯");
        String fid = post(author, "有问题的帖子");
        user("读者辰");
        DetailActivity detail = openFromHome(home(), fid);
        detail.findViewById(R.id.iv_arrow).performClick();
        clickSheet("举报");
        ReportActivity report = follow(detail, ReportActivity.class);

        // The third reason button is what the server later records as type "3".
        report.findViewById(R.id.rb_case_three).performClick();
        ((EditText) report.findViewById(R.id.act_report_upload_text)).setText("内容不实");
        File picture = picture("report.jpg");
        report.findViewById(R.id.act_report_upload_image).performClick();
        // Picking the image starts an ACTION_PICK for result; the picked file's URI is then fed
        // back as if a gallery returned it.
        Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // A successful pick leads straight to a crop request for the picked image.
        Intent crop = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A crop app that saves the picture instead of handing it back: nothing to show or upload.
        shadowOf(report).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)).putExtra("rect", "0 0 64 64"));
        // A second crop result carries the bitmap in the "data" extra, which is the form the
        // screen takes up.
        shadowOf(report).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        settle();   // the upload credentials arrive; the picture goes up on its own thread
        report.findViewById(R.id.act_report_commit).performClick();
        // Submitting finishes the report screen, whose result is then delivered to the detail
        // page.
        runUntil(report::isFinishing);
        back(detail, report);
        assertEquals("提交成功", latestToast());

        Map<String, String> kept = lastReport();
        assertEquals(fid, kept.get("fid"));
        assertEquals("3", kept.get("type"));
        assertEquals("内容不实", kept.get("content"));
        // The upload runs on its own thread, so the wait lasts until the server holds a file at
        // the reported URL.
        runUntil(() -> server().uploaded(kept.get("fileUrl")) != null);
        // The bytes uploaded are compared with the picked file, not with the 64 by 64 bitmap from
        // the crop result.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), server().uploaded(kept.get("fileUrl")));
    }

    /**
     * The author, logged in as the last user created, deletes the post from the sheet; the page
     * closes and the home list drops that row.
     */
    @Test
    public void deleteOwnPostDropsTheRowFromTheHomeList() throws Exception {
        UserBean author = user("作者巳");
        String fid = post(author, "这条要删掉");
        HomeActivity home = home();
        ListView list = homeList(home);
        int before = list.getAdapter().getCount();
        DetailActivity detail = openFromHome(home, fid);

        detail.findViewById(R.id.iv_arrow).performClick();
        clickSheet("删除");
        runUntil(detail::isFinishing);
        back(home, detail);
        assertEquals("删除成功", latestToast());
        assertEquals(before - 1, list.getAdapter().getCount());
        assertEquals(-1, positionOf(list, fid));
        // Code 3 is what the server answers for the deleted post.
        assertEquals(3, call("feed/content", "token", author.token, "feedid", fid).get("code").getAsInt());
    }

    /**
     * The share button starts no other screen and leaves the page open.
     */
    @Test
    public void shareOnlyRecordsTheEvent() throws Exception {
        UserBean author = user("作者午");
        String fid = post(author, "分享一下");
        DetailActivity detail = openFromHome(home(), fid);
        detail.findViewById(R.id.act_share).performClick();
        idle(0);
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(detail.isFinishing());
    }

    // ------------------------------------------------------------------ checks and error paths

    @Test
    public void signedOutReaderIsSentToLoginAndNothingIsSent() throws Exception {
        UserBean author = user("作者未");
        String fid = post(author, "游客来看看");
        call("comment/create", "token", author.token, "feedid", fid, "content", "楼主自评");
        // An empty token counts as signed out here, though the author's user bean stays stored.
        SPUtil.getInstance().setToken("");
        DetailActivity detail = openFromHome(home(), fid);
        ListView list = detail.findViewById(R.id.act_detail_list);

        detail.findViewById(R.id.act_detail_input).performClick();
        follow(detail, LoginActivity.class);
        tap(list, 2);
        follow(detail, LoginActivity.class);
        detail.findViewById(R.id.ll_like).performClick();
        follow(detail, LoginActivity.class);
        settle();
        // The one comment is the author's own from seeding; nothing from the page was added.
        assertEquals(1, count("comment/getlist", "feedid", fid));
        assertEquals(0, count("like/getlike", "feedid", fid));
    }

    @Test
    public void likeTappedSignedOutLikesWithTheFirstTapAfterLogin() throws Exception {
        UserBean author = user("作者亥");
        String fid = post(author, "登录后再赞");
        UserBean reader = user("读者丑");
        SPUtil.getInstance().setToken("");
        DetailActivity detail = openFromHome(home(), fid);
        detail.findViewById(R.id.ll_like).performClick();
        follow(detail, LoginActivity.class);
        // The token is set directly rather than by a login result, so the page is not reloaded
        // before the second tap.
        SPUtil.getInstance().setToken(reader.token);
        detail.findViewById(R.id.ll_like).performClick();
        runUntil(() -> shown(detail).contains("赞 1"));
        assertEquals(1, count("like/getlike", "feedid", fid));
    }

    @Test
    public void emptyCommentSendsNothingAndOthersPostOffersNoDelete() throws Exception {
        UserBean author = user("作者申");
        String fid = post(author, "别人的帖子");
        call("comment/create", "token", author.token, "feedid", fid, "content", "作者的话");
        user("读者酉");
        DetailActivity detail = openFromHome(home(), fid);
        ListView list = detail.findViewById(R.id.act_detail_list);

        detail.findViewById(R.id.act_detail_input).performClick();
        CommentActivity empty = follow(detail, CommentActivity.class);
        empty.findViewById(R.id.act_comment_send).performClick();
        // The screen finishes at once with RESULT_CANCELED instead of sending an empty text.
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
        back(detail, empty);
        settle();
        assertEquals(1, count("comment/getlist", "feedid", fid));

        tap(list, 2);   // someone else's comment opens a reply, not the delete sheet
        assertEquals("回复评论", ((EditText) follow(detail, CommentActivity.class)
                .findViewById(R.id.act_comment_input)).getHint().toString());
        detail.findViewById(R.id.iv_arrow).performClick();
        // All visible text of the sheet is gathered, so the check holds whatever order or layout
        // its items have.
        String sheet = visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(sheet, sheet.contains("举报") && !sheet.contains("删除"));
    }

    @Test
    public void likeFromAStaleListRowFailsWithAMessage() throws Exception {
        UserBean author = user("作者戌");
        String fid = post(author, "在别处赞过了");
        UserBean reader = user("读者亥");
        HomeActivity home = home();
        // Liked after home loaded, so the home row is stale when it is tapped.
        call("like/create", "token", reader.token, "type", "1", "feedid", fid);   // from another device
        ListView list = homeList(home);
        int pos = positionOf(list, fid);
        row(list, pos - 1).findViewById(R.id.frg_home_app).performClick();
        runUntil(() -> "操作失败".equals(latestToast()));
        // A refused like leaves the row's count at 0, even though the server keeps the earlier
        // like.
        assertEquals("0", text(row(list, pos - 1), R.id.tv_app));
        assertEquals(1, count("like/getlike", "feedid", fid));
    }

    /** A pull for more made offline, on either tab, is made again by the next pull once online. */
    @Test
    public void loadMoreTriedOfflineLoadsThatPageOnTheNextPull() throws Exception {
        // Twelve comments and eleven likers each fill one page of ten with some left over, so both
        // tabs have a second page to load.
        String fid = postWithComments(user("作者子"), "翻页的帖子", 12);
        for (int i = 1; i <= 11; i++) {
            call("like/create", "token", user("赞者" + i).token, "type", "1", "feedid", fid);
        }
        user("读者卯");
        DetailActivity detail = openFromHome(home(), fid);
        ListView list = detail.findViewById(R.id.act_detail_list);
        SpringView spring = detail.findViewById(R.id.act_detail_springView);

        DiaryJobsTest.setOnline(false);
        dragUp(spring, list);
        // The offline pull only shows the network message; the following online pull must still
        // load the second page, giving 12 rows.
        assertEquals("请检查网络状态", latestToast());
        DiaryJobsTest.setOnline(true);
        dragUp(spring, list);
        runUntil(() -> list.getAdapter().getCount() - 2 == 12);

        tapTab(detail, 1);
        // The likers tab opens at its first page of ten out of eleven.
        runUntil(() -> list.getAdapter().getCount() - 2 == 10);
        DiaryJobsTest.setOnline(false);
        dragUp(spring, list);
        DiaryJobsTest.setOnline(true);
        dragUp(spring, list);
        // After the failed offline pull, the next online pull loads the eleventh liker rather than
        // skipping that page.
        runUntil(() -> list.getAdapter().getCount() - 2 == 11);
    }

    /** Opened offline, the lists never came: a comment and a like made later can still be undone. */
    @Test
    public void commentAndLikeMadeBeforeTheirListsLoadedCanBeUndone() throws Exception {
        // Opened offline, so neither list loads; the own comment and own like made later must
        // still show up as rows that can be undone.
        String fid = post(user("作者丑丑"), "离线打开的帖子");
        user("读者午");
        DiaryJobsTest.setOnline(false);
        // Built directly with the post id extra, because the home list cannot load offline.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("feedid", fid)).setup().get();
        runUntil(() -> shown(detail).contains("评论 0"));
        DiaryJobsTest.setOnline(true);
        ListView list = detail.findViewById(R.id.act_detail_list);

        detail.findViewById(R.id.act_detail_input).performClick();
        comment(detail, "发错了", false);
        // The new comment shows as the only row even though the comment list never loaded.
        runUntil(() -> list.getAdapter().getCount() - 2 == 1);
        tap(list, 2);
        clickSheet("删除");
        runUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(shown(detail).contains("评论 0"));

        DiaryJobsTest.setOnline(false);
        // Switching tabs while offline leaves the likers list not loaded when the like is made
        // online.
        tapTab(detail, 1);
        DiaryJobsTest.setOnline(true);
        View like = detail.findViewById(R.id.ll_like);
        like.performClick();
        // The like appears as the one liker row, and unliking removes it again.
        runUntil(() -> list.getAdapter().getCount() - 2 == 1);
        like.performClick();
        runUntil(() -> shown(detail).contains("赞 0"));
        assertEquals(2, list.getAdapter().getCount());
        // With no likers left, the list falls back to its empty state, two entries plus the empty
        // text.
        assertTrue(shown(detail).contains("点个赞吧"));
        assertEquals(0, count("like/getlike", "feedid", fid));
    }

    /** Logging in from the page (answer 101) reloads the tab shown, from its first page. */
    @Test
    public void loginFromThePageReloadsTheShownTabFromItsFirstPage() throws Exception {
        // Logging in through the page's result 101 reloads the tab being shown from its first
        // page, replacing any pages already loaded.
        String fid = postWithComments(user("作者寅寅"), "登录后重新加载", 12);
        call("like/create", "token", user("赞者甲").token, "type", "1", "feedid", fid);
        UserBean reader = user("读者未未");
        SPUtil.getInstance().setToken("");
        DetailActivity detail = openFromHome(home(), fid);
        ListView list = detail.findViewById(R.id.act_detail_list);
        dragUp(detail.findViewById(R.id.act_detail_springView), list);
        // While signed out, the pull loads both pages, so the reload must come back down to ten
        // rows.
        runUntil(() -> list.getAdapter().getCount() - 2 == 12);

        logIn(detail, reader);
        runUntil(() -> list.getAdapter().getCount() - 2 == 10);
        // After the reload the newest comment is at the top again.
        assertEquals("评论12", text(row(list, 0), R.id.tv_attr));

        tapTab(detail, 1);
        runUntil(() -> list.getAdapter().getCount() - 2 == 1);
        // Clearing the token lets logIn go through the comment box to the login screen once more,
        // this time from the likers tab.
        SPUtil.getInstance().setToken("");
        logIn(detail, reader);
        settle();
        // Still one liker row after the reload, so the reload replaced the list rather than adding
        // to it.
        assertEquals(1, list.getAdapter().getCount() - 2);
        assertEquals("赞者甲", text(row(list, 0), R.id.tv_name));
    }

    /** Back on a video played fullscreen leaves fullscreen; the next back closes the page. */
    @Test
    public void backLeavesFullscreenVideoBeforeClosingThePage() throws Exception {
        // filetype "2" with a video URL in fileurl makes a video post, so the page shows a player.
        String fid = published(user("作者辰辰").token, "content", "跳舞视频", "filetype", "2", "status", "1",
                "startTime", "2026-01-01", "tag", "{\"topicId\":\"1\",\"subtopicId\":\"101\",\"studyTime\":\"30\"}", "fileurl", "[{\"url\":\"seed/dance.jpg\",\"vurl\":\"seed/dance.mp4\",\"filetype\":\"2\",\"imgW\":900,\"imgH\":600}]");
        ActivityController<DetailActivity> page = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("feedid", fid)).setup();
        DetailActivity detail = page.get();
        runUntil(() -> detail.findViewById(R.id.jcVideoPlayer).getVisibility() == View.VISIBLE);
        View player = detail.findViewById(R.id.jcVideoPlayer);
        player.findViewById(fm.jiecao.jcvideoplayer_lib.R.id.start).performClick();
        // A short idle lets the player show its dialog before the confirm button is tapped.
        idle(0);   // not on Wi-Fi: the player asks first
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // idle(100) gives the player time to start before fullscreen is asked for.
        idle(100);
        player.findViewById(fm.jiecao.jcvideoplayer_lib.R.id.fullscreen).performClick();
        // A view with the player's fullscreen id in the page's tree is how fullscreen shows here.
        assertNotNull(detail.findViewById(JCVideoPlayer.FULLSCREEN_ID));
        settle();   // the player ignores a back within 300 ms of a fullscreen change

        pressBack(detail);
        assertNull(detail.findViewById(JCVideoPlayer.FULLSCREEN_ID));
        assertFalse(detail.isFinishing());
        settle();
        pressBack(detail);
        assertTrue(detail.isFinishing());
        // Result code 102 is what the page sets when it closes by back.
        assertEquals(102, shadowOf(detail).getResultCode());
        page.pause();   // releases the player
    }

    // ---------------------------------------------------------------------------------- helpers

    /** A registered user with a profile and an avatar the server can serve, logged in on the device. */
    static UserBean user(String nickname) throws IOException {
        // Three-digit counter after a fixed prefix: the first user of a class run gets the number
        // ending 001, the second 002.
        String phone = String.format("13300000%03d", ++phones);
        call("user/checknum", "account", phone, "type", "1");
        // Registration needs the SMS code the server recorded for this number and type "1", so
        // checknum must come first.
        String token = call("user/create", "account", phone, "pwd", "secret1", "code",
                server().lastSmsCode(phone, "1")).getAsJsonObject("data").get("token").getAsString();
        // Sets nickname and avatar path, so pages that show the user have a name to match.
        call("user/guide", "token", token, "nickname", nickname, "birthday", "2016-03-01", "sex", "1",
                "provinceid", "110100", "cityid", "110114", "headpic", "seed/head" + phone + ".png");
        // Logs in again to get the full user bean, then stores token and bean as the device's
        // current user.
        UserBean user = new Gson().fromJson(call("user/login", "account", phone, "pwd", "secret1", "type", "1")
                .get("data"), UserBean.class);
        SPUtil.getInstance().setToken(user.token);
        SPUtil.getInstance().setUserBean(user);
        return user;
    }

    /** A published growth diary of the user, made through the server. */
    private static String post(UserBean author, String content) throws IOException {
        // filetype "3" and status "1" make a published diary without media; the helper published
        // returns the new post's id.
        return published(author.token, "content", content, "filetype", "3", "status", "1", "startTime", "2026-01-01",
                "tag", "{\"topicId\":\"1\",\"subtopicId\":\"101\",\"studyTime\":\"30\"}");
    }

    /** A post of the author's with the comments 评论1 to 评论n, the last the newest. */
    private static String postWithComments(UserBean author, String content, int n) throws IOException {
        // Comments are made one by one in order, so 评论n is the newest and, with the list newest
        // first, comes out on top.
        String fid = post(author, content);
        for (int i = 1; i <= n; i++) {
            call("comment/create", "token", author.token, "feedid", fid, "content", "评论" + i);
        }
        return fid;
    }

    private static HomeActivity home() {
        // setup() takes the activity through its start, and the wait holds until the list has more
        // than one adapter entry, so at least one post is there.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = homeList(home);
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return home;
    }

    /**
     * The home list lives in the fragment tagged 首页, found through the support fragment manager.
     */
    private static ListView homeList(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentByTag("首页").getView().findViewById(R.id.listview);
    }

    /**
     * Starts at position 1, skipping position 0, and returns the first position whose FeedBean has
     * this fid, or -1 if none has.
     */
    private static int positionOf(ListView list, String fid) {
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (fid.equals(((FeedBean) list.getAdapter().getItem(i)).fid)) return i;
        }
        return -1;
    }

    /** Taps the post's row in the home list and waits for its page to load. */
    private static DetailActivity openFromHome(HomeActivity home, String fid) {
        // Fails early when the post is not in the list, since a position of 0 or -1 would tap the
        // wrong row.
        ListView list = homeList(home);
        int pos = positionOf(list, fid);
        assertTrue("post not in the home list", pos > 0);
        tap(list, pos);
        DetailActivity detail = follow(home, DetailActivity.class);
        // The page counts as loaded once its loading image is gone and the card shows some text;
        // settle() then lets the remaining work finish.
        runUntil(() -> detail.findViewById(R.id.iv_load).getVisibility() == View.GONE
                && visibleTexts(detail.findViewById(R.id.cardLayout)).length() > 0);
        settle();
        return detail;
    }

    /**
     * position is a list position counting header views; row() takes an index below the headers,
     * so the header count is subtracted and then added back.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(row(list, position - list.getHeaderViewsCount()), position, list.getItemIdAtPosition(position));
        idle(0);
    }

    /** The row view of adapter item i (below the list's header views), scrolled into view. */
    private static View row(ListView list, int i) {
        // Scrolls the item into view first, since ListView only has child views for visible rows.
        // Example: position 12 with first visible position 5 is child 7.
        int position = i + list.getHeaderViewsCount();
        list.setSelection(position);
        idle(100);
        View view = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + i + " not shown", view);
        return view;
    }

    /**
     * All visible text of the window, joined, so a single contains check covers text in any view.
     */
    static String shown(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /**
     * Number of entries in the data array the route returns; used to check what the server kept.
     */
    static int count(String route, String... params) throws IOException {
        return call(route, params).getAsJsonArray("data").size();
    }

    /**
     * Advances the main looper's clock by ms and runs what is due; 0 runs only tasks already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Assumes the view with this id is a TextView; anything else fails with a ClassCastException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The Robolectric shadow reports the resource id the drawable was created from, so it can be
     * compared with R.drawable ids.
     */
    private static int imageRes(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicks the parent of the tab's title view, the tab itself, not the title text.
     */
    private static void tapTab(DetailActivity detail, int tab) {
        CommonTabLayout tabs = detail.findViewById(R.id.tabLayout);
        ((View) tabs.getTitleView(tab).getParent()).performClick();
        idle(0);
    }

    /** Scrolls the list to its end and pulls the content up past the footer, as a finger does. */
    private static void dragUp(SpringView spring, ListView list) {
        // Scrolls to the last entry first, so the pull starts at the end of the list, where the
        // spring view loads more.
        list.setSelection(list.getAdapter().getCount() - 1);
        idle(100);
        long t = SystemClock.uptimeMillis();
        float x = spring.getWidth() / 2f;
        // DOWN at y 700, then MOVE events every 50 px up to 0, with times t+50 to t+700 ms, then
        // UP at t+800: a 700 px upward drag.
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 700, 0));
        for (int y = 650; y >= 0; y -= 50) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t + 700 - y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x, 0, 0));
        idle(0);
    }

    /** Taps the comment box while logged out, logs in as the user and hands LoginActivity's 101 back. */
    private static void logIn(DetailActivity detail, UserBean user) {
        // Signed out, tapping the comment box starts LoginActivity, which is checked before the
        // result is faked.
        detail.findViewById(R.id.act_detail_input).performClick();
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The token is set before result 101 is delivered, so the reload the result causes runs as
        // the logged-in user.
        SPUtil.getInstance().setToken(user.token);
        shadowOf(detail).receiveResult(login, 101, null);
        idle(0);
    }

    /**
     * Both the down and the up event are sent, since a back key press is made of the pair.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
    }

    /** Taps the item with this text on the sheet now showing. */
    static void clickSheet(String item) {
        // Takes the dialog shown last; fails when no dialog was ever shown or it has since closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no sheet showing", dialog != null && dialog.isShowing());
        View found = find(dialog.getWindow().getDecorView(), item);
        assertNotNull("no sheet item " + item, found);
        found.performClick();
        idle(0);
    }

    /**
     * Depth-first search in child order for the first TextView whose whole text equals text;
     * returns null if none matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** In the comment screen the detail opened: types the text, sends, and hands the result back. */
    private static void comment(DetailActivity detail, String text, boolean reply) {
        // The hint tells a new comment from a reply, so a wrong kind of screen fails here before
        // anything is sent.
        CommentActivity screen = follow(detail, CommentActivity.class);
        EditText input = screen.findViewById(R.id.act_comment_input);
        assertEquals(reply ? "回复评论" : "写评论", input.getHint().toString());
        input.setText(text);
        screen.findViewById(R.id.act_comment_send).performClick();
        back(detail, screen);
    }

    /** The finished child's result, delivered to the activity that started it. */
    static void back(Activity parent, Activity child) {
        // Hands over the child's result code and result intent, keyed by the child's intent, as a
        // real finish would deliver them.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(0);
    }

    /** The post as the server lists it (newest first). */
    private static JsonObject listed(String fid) throws IOException {
        // Searches only the first 50 posts of list type 7; a post beyond that fails as not listed.
        for (com.google.gson.JsonElement e : call("feed/getlist", "type", "7", "rn", "50").getAsJsonArray("data")) {
            if (fid.equals(e.getAsJsonObject().get("fid").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("post " + fid + " not listed");
    }

    /**
     * Element 0 is the newest comment, given the server's newest-first order.
     */
    private static JsonObject firstComment(String fid) throws IOException {
        return call("comment/getlist", "feedid", fid).getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /**
     * A 40 by 30 single-colour bitmap saved as JPEG at quality 90 in the app's cache dir, so the
     * upload can be compared byte for byte.
     */
    static File picture(String name) throws IOException {
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The last report the server kept (the server has no route that lists reports). */
    @SuppressWarnings("unchecked")
    private static Map<String, String> lastReport() throws ReflectiveOperationException {
        // Reads the server's private store field and its reports list by reflection.
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object s = store.get(server());
        Field reports = s.getClass().getDeclaredField("reports");
        reports.setAccessible(true);
        // Reads under the store's lock, so the list is not read while a server thread adds to it;
        // an empty list throws on the last-index get.
        synchronized (s) {
            List<Map<String, String>> all = (List<Map<String, String>>) reports.get(s);
            return all.get(all.size() - 1);
        }
    }
}
