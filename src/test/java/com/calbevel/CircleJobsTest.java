/*
 * Drives the circle screens end to end against the test server from AppTestSupport: browsing
 * circles by category tab, joining and quitting, a circle's page with its pinned posts and tabs,
 * the picture walls, filters, "my circles", signed-out prompts and offline failures. A shared seed
 * of two accounts and their posts in circle 23 is created once per class and read by several
 * tests. setUp signs out before each test, so tests that need a user call signedIn first. Each
 * test reaches screens the way a user does (home, tab, row) and then checks both the views and the
 * server's own answers, such as topic/mytopic or feed/getlist.
 */
package com.calbevel;

import static com.calbevel.AppTestSupport.call;
import static com.calbevel.AppTestSupport.click;
import static com.calbevel.AppTestSupport.follow;
import static com.calbevel.AppTestSupport.latestToast;
import static com.calbevel.AppTestSupport.published;
import static com.calbevel.AppTestSupport.runUntil;
import static com.calbevel.AppTestSupport.visibleTexts;
import static com.calbevel.DiaryJobsTest.account;
import static com.calbevel.DiaryJobsTest.backTo;
import static com.calbevel.DiaryJobsTest.dataRows;
import static com.calbevel.DiaryJobsTest.dialog;
import static com.calbevel.DiaryJobsTest.row;
import static com.calbevel.DiaryJobsTest.tap;
import static com.calbevel.DiaryJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevel.ui.activitys.FilterActivity;
import com.calbevel.ui.activitys.HomeActivity;
import com.calbevel.ui.activitys.LoginActivity;
import com.calbevel.ui.activitys.MiaoCircleActivity;
import com.calbevel.ui.activitys.MiaoCircleDetailActivity;
import com.calbevel.ui.activitys.MiaoCircleShowDetailActivity;
import com.calbevel.ui.activitys.MiaoCircleShowDetailActivity2;
import com.calbevel.ui.activitys.MyCircleActivity;
import com.calbevel.ui.activitys.PubCircleActivity;
import com.calbevel.utils.SPUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huewu.pla.lib.MultiColumnListView;
import com.liaoinstan.springview.widget.SpringView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

/** Issue 12: circles by category, join and quit, a circle's page, its picture wall, my circles. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

    /**
     * The circle these tests post in and join: 英语启蒙 (id 23, category 学习), one of the seed's
     * "hot" circles, so that the 推荐 order of the circles before it does not change for others.
     */
    private static final String CIRCLE = "23";
    /**
     * Set by the first seed() call so the accounts, posts and like are created only once; later
     * tests in this class expect to find them.
     */
    private static boolean seeded;

    @Before
    public void setUp() throws IOException {
        AppTestSupport.server();
        // An empty token and a null user bean leave every test signed out unless it signs in
        // itself, so join and "我的" behave as for a visitor.
        SPUtil.getInstance().setToken("");
        SPUtil.getInstance().setUserBean(null);
        seed();
    }

    @After
    public void tearDown() {
        AppTestSupport.finishBackgroundWork();
    }

    private static synchronized void seed() throws IOException {
        if (seeded) {
            return;
        }
        seeded = true;
        // mei is female, born 2020, and ming is male, born 2016; the gender filter tests rely on
        // these, since only ming's post disappears when female is picked.
        String mei = account("13400000101", "圈友小美", "female", "2020-01-01");
        String ming = account("13400000102", "圈友小明", "male", "2016-01-01");
        String fid = post(mei, "英语启蒙第一帖");
        post(ming, "英语启蒙男孩的题");
        // ming likes mei's post, type "1"; the circle page test later expects mei's post both
        // pinned and alone under 精华.
        call("like/create", "token", ming, "feedid", fid, "type", "1");
    }

    private static String post(String token, String content) throws IOException {
        // topictype 12 with a tag naming the circle, e.g. {"topicId":"23"}, files the post inside
        // circle 23 rather than only in the feed.
        return published(token, "content", content, "topictype", "12", "tag", "{\"topicId\":\"" + CIRCLE + "\"}");
    }

    private static String myCircles(String token) throws IOException {
        StringBuilder out = new StringBuilder();
        // Each joined circle's name followed by one space, e.g. "英语启蒙 " for one circle and "" for
        // none, which is the exact form the join and quit tests compare.
        for (JsonElement row : call("topic/mytopic", "token", token).getAsJsonArray("data")) {
            out.append(row.getAsJsonObject().get("name").getAsString()).append(' ');
        }
        return out.toString();
    }

    /** Home → 妙圈, then the tab with this title. */
    private static MiaoCircleActivity circles(HomeActivity home, String tab) {
        click(home, R.id.frg_home_miaocircle);
        MiaoCircleActivity circles = follow(home, MiaoCircleActivity.class);
        // The pager's list may not exist yet, so the wait checks for null first and then for
        // loaded rows before a tab is tapped.
        runUntil(() -> list(circles) != null && dataRows(list(circles)) > 0);
        tap(circles.findViewById(R.id.act_diary_tabLayout), tab);
        return circles;
    }

    private static ListView list(MiaoCircleActivity circles) {
        // Looked up again on every call rather than held, which is why the waits in this class
        // pass list(circles) inside their lambdas.
        return DiaryJobsTest.list(circles, R.id.act_circle_viewpager);
    }

    /** 妙圈 → 学习 → 英语启蒙: the circle's page, loaded. */
    private static MiaoCircleDetailActivity circlePage() {
        MiaoCircleActivity circles = circles(DiaryJobsTest.home(), "学习");
        runUntil(() -> row(list(circles), "英语启蒙") != null);
        tapRow(list(circles), "英语启蒙");
        MiaoCircleDetailActivity page = follow(circles, MiaoCircleDetailActivity.class);
        ListView posts = page.findViewById(R.id.act_circle_detail_list);
        // At least two rows means both seed posts arrived, and a filled topic name means the
        // header request finished too; both loads are needed before counts are read.
        runUntil(() -> dataRows(posts) >= 2 && !text(page, R.id.tv_topicName).isEmpty());
        return page;
    }

    /** The circle page's switch to its picture wall: the wall, loaded. */
    private static MiaoCircleShowDetailActivity2 pictureWall(MiaoCircleDetailActivity page) {
        page.findViewById(R.id.tv_change_miaoshow).performClick();
        MiaoCircleShowDetailActivity2 show = follow(page, MiaoCircleShowDetailActivity2.class);
        MultiColumnListView wall = show.findViewById(R.id.act_circle_detail_recycle);
        // The wall's adapter count reaching two shows both seed posts arrived before the test
        // reads it.
        runUntil(() -> wall.getAdapter().getCount() >= 2);
        return show;
    }

    /** A tap on the list row that shows the text. */
    private static void tapRow(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh view is built for each position with getView(i, null, list), so rows not
            // laid out on screen can still be found by their text.
            View view = adapter.getView(i, null, list);
            if (visibleTexts(view).contains(text)) {
                // The click goes through the list with that row's position and id, which fires the
                // screen's item click listener as a real tap would.
                list.performItemClick(view, i, adapter.getItemId(i));
                DiaryJobsTest.idle();
                return;
            }
        }
        // No row matched, so the test fails here instead of clicking nothing.
        throw new AssertionError("no row shows " + text);
    }

    private static String wall(MultiColumnListView wall) {
        StringBuilder out = new StringBuilder();
        ListAdapter adapter = wall.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // One line per wall item, each holding that item's visible texts, so containment
            // checks can match any post or author name.
            out.append(visibleTexts(adapter.getView(i, null, wall))).append('\n');
        }
        return out.toString();
    }

    @Test
    public void browseCirclesByCategory() throws IOException {
        MiaoCircleActivity circles = circles(DiaryJobsTest.home(), "学习");
        String tabs = visibleTexts(circles.findViewById(R.id.act_diary_tabLayout));
        // The category tabs sit beside 推荐 and 我的, so all of them are checked in the tab layout's
        // text.
        assertTrue(tabs, tabs.contains("推荐") && tabs.contains("我的") && tabs.contains("亲子") && tabs.contains("才艺"));
        runUntil(() -> dataRows(list(circles)) == 2);
        assertNotNull(row(list(circles), "英语启蒙"));
        assertTrue(visibleTexts(row(list(circles), "英语启蒙")).contains("从小说英语"));
        // The two rows on screen must match the server's count of circles for type 12.
        assertEquals(2, call("topic/topiclist", "typeid", "12").getAsJsonArray("data").size());
    }

    @Test
    public void joinAndQuitCircleWithConfirmation() throws IOException {
        String me = AppTestSupport.signedIn("13400000110", "圈友加入").token;
        MiaoCircleActivity circles = circles(DiaryJobsTest.home(), "学习");
        runUntil(() -> row(list(circles), "英语启蒙") != null);
        // The test user starts outside the circle, so the row must not yet say 已加入.
        assertFalse(visibleTexts(row(list(circles), "英语启蒙")).contains("已加入"));
        row(list(circles), "英语启蒙").findViewById(R.id.linear_add).performClick();
        runUntil(() -> "加入成功".equals(latestToast()));
        assertTrue(visibleTexts(row(list(circles), "英语启蒙")).contains("已加入"));
        assertEquals("英语启蒙 ", myCircles(me));

        // A second press on the same button, now that the circle is joined, asks before quitting
        // instead of quitting at once.
        row(list(circles), "英语启蒙").findViewById(R.id.linear_add).performClick();
        assertTrue(visibleTexts(dialog()).contains("确定要退出圈子吗？"));
        tap(dialog(), "确定");
        runUntil(() -> "退出成功".equals(latestToast()));
        assertFalse(visibleTexts(row(list(circles), "英语启蒙")).contains("已加入"));
        // After quitting the server lists no circles for this user, so myCircles returns an empty
        // string.
        assertEquals("", myCircles(me));
    }

    @Test
    public void pickCircleForPostFromPublishButton() throws IOException {
        AppTestSupport.signedIn("13400000111", "圈友发帖");
        HomeActivity home = DiaryJobsTest.home();
        click(home, R.id.act_home_pub);
        // The publish dialog's circle choice opens the circle list as a picker, not for browsing.
        dialog().findViewById(R.id.dialog_pub_cicle).performClick();
        MiaoCircleActivity circles = follow(home, MiaoCircleActivity.class);
        runUntil(() -> list(circles) != null && dataRows(list(circles)) > 0);
        tap(circles.findViewById(R.id.act_diary_tabLayout), "学习");
        runUntil(() -> row(list(circles), "英语启蒙") != null);
        tapRow(list(circles), "英语启蒙");
        // Picking a circle in this mode sets result code 121 on the list screen, and the home
        // screen then opens the post editor with that circle.
        assertEquals(121, org.robolectric.Shadows.shadowOf(circles).getResultCode());
        backTo(home, circles);
        PubCircleActivity pub = follow(home, PubCircleActivity.class);
        assertEquals("英语启蒙", text(pub, R.id.tv_circle));
    }

    @Test
    public void circlePageShowsCountsPinnedPostsTabsAndPublishes() throws IOException {
        String me = AppTestSupport.signedIn("13400000112", "圈友页面").token;
        MiaoCircleDetailActivity page = circlePage();
        // The server's counts for circle 23 are the expected values, since earlier tests may
        // already have added members and posts.
        JsonObject kept = call("topic/content", "topicid", CIRCLE).getAsJsonObject("data").getAsJsonObject("topicContent");
        String header = visibleTexts(page.findViewById(R.id.tv_topicName).getRootView());
        // The header must show member and post counts equal to the server's, plus a view count and
        // the join button.
        assertTrue(header, header.contains("英语启蒙") && header.contains("成员 " + kept.get("topicNum").getAsString())
                && header.contains("帖子 " + kept.get("postNum").getAsString()) && header.contains("浏览 ") && header.contains("加入"));
        ListView pinned = page.findViewById(R.id.topFeedListView);
        assertEquals(View.VISIBLE, pinned.getVisibility());
        // The pinned list's first row is mei's seed post.
        assertTrue(visibleTexts(pinned.getAdapter().getView(0, null, pinned)).contains("英语启蒙第一帖"));
        ListView posts = page.findViewById(R.id.act_circle_detail_list);
        assertNotNull(row(posts, "英语启蒙男孩的题"));

        tap(page.findViewById(R.id.commonTabLayout), "精华");
        runUntil(() -> dataRows(posts) == 1);
        assertNotNull(row(posts, "英语启蒙第一帖"));
        // Under 精华 only one post remains and the pinned list is hidden; going back to 全部 must
        // bring both seed posts back.
        assertEquals(View.GONE, pinned.getVisibility());
        tap(page.findViewById(R.id.commonTabLayout), "全部");
        runUntil(() -> dataRows(posts) >= 2);

        click(page, R.id.circle_index_iv_pub);
        PubCircleActivity pub = follow(page, PubCircleActivity.class);
        // Opened from the circle page, the editor already names this circle.
        assertEquals("英语启蒙", text(pub, R.id.tv_circle));
        ((TextView) pub.findViewById(R.id.et_content)).setText("我在英语启蒙发的帖");
        click(pub, R.id.act_diaryPub_send);
        // The editor finishes itself once the post is sent, which marks the upload as done before
        // the page is checked.
        runUntil(pub::isFinishing);
        backTo(page, pub);
        runUntil(() -> row(posts, "我在英语启蒙发的帖") != null);
        // The server's list for the circle returns the new post first, and the page must show it
        // too.
        assertEquals("我在英语启蒙发的帖", call("feed/getlist", "topicid", CIRCLE, "token", me).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void circleFilterReloadsPostsByGender() throws IOException {
        MiaoCircleDetailActivity page = circlePage();
        ListView posts = page.findViewById(R.id.act_circle_detail_list);
        tap(page.findViewById(R.id.commonTabLayout), "筛选");
        FilterActivity filter = follow(page, FilterActivity.class);
        click(filter, R.id.rl_sex);
        // On the gender wheel, index 1 is the choice that hides ming's post, leaving mei's.
        DiaryJobsTest.wheels(R.id.gender, 1);
        click(filter, R.id.act_filter_enter);
        backTo(page, filter);
        runUntil(() -> row(posts, "英语启蒙男孩的题") == null);
        assertNotNull(row(posts, "英语启蒙第一帖"));
    }

    @Test
    public void reopenedWallFilterKeepsTheGenderInForce() throws IOException {
        MiaoCircleDetailActivity page = circlePage();
        MiaoCircleShowDetailActivity2 show = pictureWall(page);
        MultiColumnListView wall = show.findViewById(R.id.act_circle_detail_recycle);
        tap(wall, "筛选");
        FilterActivity filter = follow(show, FilterActivity.class);
        click(filter, R.id.rl_sex);
        // Index 0 is the choice shown afterwards as "男", hiding mei's post.
        DiaryJobsTest.wheels(R.id.gender, 0);
        click(filter, R.id.act_filter_enter);
        backTo(show, filter);
        runUntil(() -> !wall(wall).contains("英语启蒙第一帖"));

        // Leaving for 全部 and reopening 筛选 must not drop the chosen gender.
        tap(wall, "全部");
        tap(wall, "筛选");
        FilterActivity again = follow(show, FilterActivity.class);
        // The reopened filter still shows 男, and entering it again must keep mei's post hidden.
        assertEquals("男", text(again, R.id.tv_sex));
        click(again, R.id.act_filter_enter);
        backTo(show, again);
        AppTestSupport.settle();
        assertTrue(wall(wall).contains("英语启蒙男孩的题") && !wall(wall).contains("英语启蒙第一帖"));
    }

    @Test
    public void pictureWallShowsPostsJoinsAndHandsBackMembership() throws IOException {
        String me = AppTestSupport.signedIn("13400000113", "圈友看墙").token;
        MiaoCircleDetailActivity page = circlePage();
        MiaoCircleShowDetailActivity2 show = pictureWall(page);
        MultiColumnListView wall = show.findViewById(R.id.act_circle_detail_recycle);
        assertTrue(wall(wall).contains("英语启蒙第一帖") && wall(wall).contains("圈友小明"));
        // The wall's header has its own join button; it starts as 加入 for this new user.
        TextView add = (TextView) wall.findViewById(R.id.tv_add);
        runUntil(() -> "加入".contentEquals(add.getText()));
        wall.findViewById(R.id.linear_add).performClick();
        runUntil(() -> "已加入".contentEquals(add.getText()));
        assertEquals("加入成功", latestToast());
        assertTrue(myCircles(me).contains("英语启蒙"));

        // 全部讨论>> closes the wall and hands the new membership back, so the circle page also shows
        // 已加入.
        tap(wall, "全部讨论>>");
        backTo(page, show);
        assertEquals("已加入", text(page, R.id.tv_add));
    }

    @Test
    public void myCirclesListsJoinedOnesAndQuits() throws IOException {
        String me = AppTestSupport.signedIn("13400000114", "圈友我的").token;
        // Circles 21 and 23 are joined through the API, so the list must show two rows before one
        // is quit from the screen.
        call("topic/jointopic", "token", me, "topicid", "21");
        call("topic/jointopic", "token", me, "topicid", CIRCLE);
        HomeActivity home = DiaryJobsTest.home();
        tap(home.findViewById(R.id.act_home_tabLayout), "我的");
        runUntil(() -> home.findViewById(R.id.frg_me_circle) != null);
        click(home, R.id.frg_me_circle);
        MyCircleActivity mine = follow(home, MyCircleActivity.class);
        ListView list = mine.findViewById(R.id.listview);
        runUntil(() -> dataRows(list) == 2);
        assertNotNull(row(list, "宝宝成长记"));

        row(list, "英语启蒙").findViewById(R.id.linear_add).performClick();
        assertTrue(visibleTexts(dialog()).contains("确定要退出圈子吗？"));
        tap(dialog(), "确定");
        // After confirming, the list drops to one row and the server still lists circle 21's name.
        runUntil(() -> dataRows(list) == 1);
        assertEquals("退出成功", latestToast());
        assertNull(row(list, "英语启蒙"));
        assertEquals("宝宝成长记 ", myCircles(me));
    }

    @Test
    public void signedOutTabsPromptLoginAndJoinFails() throws IOException {
        MiaoCircleActivity circles = circles(DiaryJobsTest.home(), "我的");
        // Signed out, the 我的 tab shows a prompt in place of a list, and tapping it opens the login
        // screen.
        View prompt = DiaryJobsTest.page(circles, R.id.act_circle_viewpager).findViewById(R.id.default_layout);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertTrue(visibleTexts(prompt).contains("\"立即登录\"就可以看哦！"));
        prompt.performClick();
        follow(circles, LoginActivity.class);

        tap(circles.findViewById(R.id.act_diary_tabLayout), "学习");
        runUntil(() -> row(list(circles), "英语启蒙") != null);
        row(list(circles), "英语启蒙").findViewById(R.id.linear_add).performClick();
        // Joining while signed out fails and says so with a toast.
        runUntil(() -> "操作失败".equals(latestToast()));
    }

    @Test
    public void oneCircleTabOpensOnItAndAResultBeforeAnyTabIsKept() throws Exception {
        // With the server offering only the 学习 type, the screen must still open with that one tab
        // and its circles.
        AppTestSupport.withServerRows("topicTypes", new String[][] {{"12", "学习", "0"}}, () ->
                assertNotNull(row(list(circles(DiaryJobsTest.home(), "学习")), "英语启蒙")));
        ActivityController<MiaoCircleActivity> controller = Robolectric.buildActivity(MiaoCircleActivity.class).setup();
        runUntil(() -> list(controller.get()) != null && dataRows(list(controller.get())) > 0);
        tap(controller.get().findViewById(R.id.act_diary_tabLayout), "我的");
        DiaryJobsTest.page(controller.get(), R.id.act_circle_viewpager).findViewById(R.id.default_layout).performClick();
        // The login intent is kept so its result can be delivered to the screen after it is
        // recreated.
        Intent login = shadowOf(controller.get()).getNextStartedActivity();
        // Recreated while the login screen is up, the screen finds no circle tags this time.
        AppTestSupport.withServerRows("topicTypes", new String[0][], () -> {
            controller.recreate();
            AppTestSupport.settle();
            shadowOf(controller.get()).receiveResult(login, Activity.RESULT_CANCELED, null);
            // A cancelled login result reaching a recreated screen with no tabs must be handled,
            // leaving the tab layout empty.
            assertEquals("", visibleTexts(controller.get().findViewById(R.id.act_diary_tabLayout)));
        });
    }

    @Test
    public void circleScreensStopLoadingAndSaySoWhenTheNetworkIsDown() {
        MiaoCircleActivity circles = circles(DiaryJobsTest.home(), "学习");
        runUntil(() -> row(list(circles), "英语启蒙") != null);
        // The network goes down only after the list has loaded, so the circle page and both walls
        // each meet the failure on their first load.
        AppTestSupport.offline();
        tapRow(list(circles), "英语启蒙");
        MiaoCircleDetailActivity page = follow(circles, MiaoCircleDetailActivity.class);
        loadFailed(page, R.id.act_circle_detail_list);
        page.findViewById(R.id.tv_change_miaoshow).performClick();
        loadFailed(follow(page, MiaoCircleShowDetailActivity2.class), R.id.act_circle_detail_recycle);
        // The older wall screen is started directly with the circle id, since the detail page here
        // leads to the newer wall.
        loadFailed(Robolectric.buildActivity(MiaoCircleShowDetailActivity.class, new Intent().putExtra("topicId", CIRCLE))
                .setup().get(), R.id.act_circle_detail_recycle);
    }

    /** The loading animation has gone, the list is there to pull again, and a toast says why. */
    private static void loadFailed(Activity screen, int list) {
        // The loading animation is gone, the list is visible so it can be pulled again, and the
        // toast says why.
        runUntil(() -> screen.findViewById(R.id.iv_load).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(list).getVisibility());
        assertEquals("加载失败", latestToast());
    }

    @Test
    public void filterLeftUnappliedAfterLoadMoreKeepsThePage() throws IOException {
        String writer = account("13400000103", "圈友数学", "male", "2016-01-01");
        // Eleven posts in circle 24 overflow the first page, which holds ten.
        for (int i = 1; i <= 11; i++) {
            published(writer, "content", "数学题" + i, "topictype", "12", "tag", "{\"topicId\":\"24\"}");
        }
        MiaoCircleShowDetailActivity show = Robolectric.buildActivity(MiaoCircleShowDetailActivity.class,
                new Intent().putExtra("topicId", "24").putExtra("topicName", "数学思维")).setup().get();
        RecyclerView posts = show.findViewById(R.id.act_circle_detail_recycle);
        // The adapter holds one item more than the posts, so ten posts give a count of 11.
        runUntil(() -> posts.getAdapter().getItemCount() == 1 + 10);
        loadMore(posts);
        // After loading more, all eleven posts plus that extra item give 12.
        runUntil(() -> posts.getAdapter().getItemCount() == 1 + 11);
        // Scrolling to the top and laying out brings the 筛选 tab on screen before it is tapped.
        posts.scrollToPosition(0);
        DiaryJobsTest.layOut(posts);
        tap(posts, "筛选");
        FilterActivity filter = follow(show, FilterActivity.class);
        // The filter is left with its return button, so no new filter is applied.
        click(filter, R.id.act_filter_return);
        backTo(show, filter);
        loadMore(posts);
        AppTestSupport.settle();
        // A second pull after that must add nothing and must not reload the first page, so the
        // count stays 12.
        assertEquals(1 + 11, posts.getAdapter().getItemCount());
    }

    /** A pull up at the end of the posts. */
    private static void loadMore(RecyclerView posts) {
        // Scrolling to the last item puts the list at its end, where SpringView treats an upward
        // pull as a request for more.
        posts.scrollToPosition(posts.getAdapter().getItemCount() - 1);
        // A drag of -600 pixels on the SpringView parent is an upward pull far enough to load
        // more.
        DiaryJobsTest.drag((SpringView) posts.getParent(), -600);
    }

    @Test
    public void offlineCirclesShowPlaceholderAndRetryWhenOnline() {
        HomeActivity home = DiaryJobsTest.home();
        // Offline before the screen opens, the circle list shows a retry placeholder instead of
        // tabs.
        DiaryJobsTest.setOnline(false);
        click(home, R.id.frg_home_miaocircle);
        MiaoCircleActivity circles = follow(home, MiaoCircleActivity.class);
        View retry = circles.findViewById(R.id.rl_loadfalse);
        assertTrue(visibleTexts(retry).contains("好像没网了，点击重新加载"));
        click(circles, R.id.rl_loadfalse);
        // A retry while still offline only toasts; once online, the same tap loads the circles and
        // hides the placeholder.
        assertEquals("请检查网络状态", latestToast());
        DiaryJobsTest.setOnline(true);
        click(circles, R.id.rl_loadfalse);
        runUntil(() -> list(circles) != null && dataRows(list(circles)) > 0);
        assertEquals(View.GONE, retry.getVisibility());
    }
}
