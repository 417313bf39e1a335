/*
 * Robolectric tests for HomeActivity's tabs, each a fragment found by its tag 首页, 秀, 发现 or 我的.
 * They cover the home feed and its header sections, the update notice with its apk download, the 秀
 * pager with its tab dialog, search with recent words kept in SPUtil, and the news lists. Each
 * test makes its own accounts with phone numbers from a static counter and publishes posts through
 * the server. It then builds HomeActivity, waits with runUntil and drives views with performClick
 * or synthetic touches, comparing what they show with direct server replies. Tests that change the
 * server's release wrap the change in try/finally and restore it.
 */
package com.calbevel;

import static com.calbevel.AppTestSupport.call;
import static com.calbevel.AppTestSupport.click;
import static com.calbevel.AppTestSupport.follow;
import static com.calbevel.AppTestSupport.latestToast;
import static com.calbevel.AppTestSupport.published;
import static com.calbevel.AppTestSupport.runUntil;
import static com.calbevel.AppTestSupport.server;
import static com.calbevel.AppTestSupport.settle;
import static com.calbevel.AppTestSupport.signedIn;
import static com.calbevel.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevel.ui.activitys.DetailActivity;
import com.calbevel.ui.activitys.DiaryIndexActivity;
import com.calbevel.ui.activitys.HomeActivity;
import com.calbevel.ui.activitys.LoginActivity;
import com.calbevel.ui.activitys.MiaoCircleDetailActivity;
import com.calbevel.ui.activitys.NewsListActivity;
import com.calbevel.ui.activitys.ShowSearchActivity;
import com.calbevel.ui.activitys.WebPageActivity;
import com.calbevel.ui.adapter.ShowInsideAdapter;
import com.calbevel.utils.SPUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Semaphore;

/** Issue 8: the home tabs and what they let a user read (jobs 9-14). */
@RunWith(RobolectricTestRunner.class)
public class HomeReadingJobsTest {

    /**
     * Tag for a diary post: topic 1, subtopic 101, study time 30.
     */
    private static final String DIARY = "{\"topicId\":\"1\",\"subtopicId\":\"101\",\"studyTime\":\"30\"}";
    private static final String SHOW = "{\"topicId\":\"3\"}";
    /**
     * Counter behind every phone number these tests create. account() and the signedIn calls both
     * increment it before use, so no number repeats while the field keeps its value.
     */
    private static int phones;

    @Before
    public void setUp() {
        server();
        // SPUtil keeps the preferences of the first application it was given
        SPUtil.getInstance().setToken("");
        // Search tests count recent searches, so the stored list starts empty.
        SPUtil.getInstance().setHotWrolds(null);
        // Storage permissions are granted because the update check writes to external storage, and
        // the release test reads that file back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        AppTestSupport.finishBackgroundWork();
    }

    // ------------------------------------------------------------------------------- jobs

    /** Job 9: the home tab shows the server's sections and posts, refreshes, loads more, opens screens. */
    @Test
    public void homePageShowsSectionsAndPostsRefreshesLoadsMoreAndOpensEachScreen() throws Exception {
        // Twelve diaries written in turn by three accounts. The last one, 首页日记11, is the newest,
        // and page 1 of 10 leaves some for page 2.
        String a = account("首页甲"), b = account("首页乙"), c = account("首页丙");
        String[] by = {a, b, c, a, b, c, a, b, c, a, b, a};
        for (int i = 0; i < by.length; i++) post(by[i], DIARY, "首页日记" + i);
        JsonObject panel = call("mainpanel/getlist").getAsJsonObject("data");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = tab(home, 0).getView();
        ListView list = root.findViewById(R.id.listview);
        // A count of 11 means the header plus one page of 10 posts. The third featured name being
        // non-empty shows that the header sections have arrived as well.
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11
                && text(header(list), R.id.diary_name_3).length() > 0);

        View header = header(list);
        JsonArray notes = panel.getAsJsonArray("note");
        for (int i = 0; i < 3; i++) {
            assertEquals(notes.get(i).getAsJsonObject().get("nickName").getAsString(),
                    text(header, new int[]{R.id.diary_name_1, R.id.diary_name_2, R.id.diary_name_3}[i]));
        }
        RecyclerView circles = header.findViewById(R.id.circle_recycleview);
        assertEquals(panel.getAsJsonArray("topic").size(), circles.getAdapter().getItemCount());
        // Row 0 is the header, so row 1 is the newest post.
        assertTrue(row(list, 1).contains("首页日记11"));

        // pull to refresh brings a new post to the top
        post(c, DIARY, "首页刚发的日记");
        drag(root.findViewById(R.id.springView), true);
        runUntil(() -> row(list, 1).contains("首页刚发的日记"));

        // load more appends the server's second page
        JsonArray page2 = call("feed/getlist", "type", "7", "pn", "2").getAsJsonArray("data");
        list.setSelection(list.getCount() - 1);
        settle();
        drag(root.findViewById(R.id.springView), false);
        runUntil(() -> list.getAdapter().getCount() > 11);
        settle();
        // Load-more appends page 2 after the 11 existing rows, so its first post sits at position
        // 11.
        assertEquals(11 + page2.size(), list.getAdapter().getCount());
        assertTrue(row(list, 11).contains(page2.get(0).getAsJsonObject().get("content").getAsString()));

        // each tap opens its screen
        list.performItemClick(null, 11, 11);
        Intent detail = next(home, DetailActivity.class);
        assertEquals(page2.get(0).getAsJsonObject().get("fid").getAsString(), detail.getStringExtra("feedid"));
        header.findViewById(R.id.diary_1).performClick();
        Intent writer = next(home, DiaryIndexActivity.class);
        assertEquals(notes.get(0).getAsJsonObject().get("uid").getAsString(), writer.getStringExtra("uid"));
        // back from the writer's diary (result 108), the list is loaded again from its first page
        DiaryIndexActivity index = Robolectric.buildActivity(DiaryIndexActivity.class, writer).setup().get();
        index.findViewById(R.id.act_diaryindex_return).performClick();
        shadowOf(home).receiveResult(writer, shadowOf(index).getResultCode(), shadowOf(index).getResultIntent());
        runUntil(() -> list.getAdapter().getCount() == 11);
        assertTrue(row(list, 1).contains("首页刚发的日记"));
        circles.getChildAt(0).findViewById(R.id.mainpale).performClick();
        assertEquals(panel.getAsJsonArray("topic").get(0).getAsJsonObject().get("topicId").getAsString(),
                next(home, MiaoCircleDetailActivity.class).getStringExtra("id"));
        // The banner's first page holds the clickable view as its first child.
        ViewGroup banner = (ViewGroup) header.findViewById(R.id.carouselFigureView);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(next(home, WebPageActivity.class).getStringExtra("url").contains("/news/b"));
        // The rolling news text is tapped with real touch events rather than performClick.
        tap(header.findViewById(R.id.verticalRollingTextView));
        String newsUrl = next(home, WebPageActivity.class).getStringExtra("url");
        // The URL must end in /news/n followed by a single digit.
        assertTrue(newsUrl, newsUrl.matches(".*/news/n\\d"));
        header.findViewById(R.id.frg_home_more).performClick();
        next(home, NewsListActivity.class);
    }

    /** Job 10: a newer release shows NoticeDialog and downloads the apk with progress; the same version shows nothing. */
    @Test
    public void updateCheckOffersNewerReleaseAndDownloadsItWithProgress() throws Exception {
        // The update check writes its reply to Yxm.json in external storage. The wait is over once
        // the file holds the current version.
        File saved = new File(Environment.getExternalStorageDirectory(), "Yxm.json");
        server().setRelease(BuildConfig.VERSION_NAME, "", false, null);
        Robolectric.buildActivity(HomeActivity.class).setup();
        runUntil(() -> read(saved).contains("\"version\":\"" + BuildConfig.VERSION_NAME + "\""));
        settle();
        // When the release equals the installed version, no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());

        byte[] apk = new byte[300000];
        // The fixed seed makes the 300000 bytes the same on every run. The download is checked
        // byte for byte against them.
        new Random(8).nextBytes(apk);
        server().setRelease("9.9.9", "修复了若干问题", false, apk);
        try {
            Robolectric.buildActivity(HomeActivity.class).setup();
            runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog notice = ShadowDialog.getLatestDialog();
            assertEquals("修复了若干问题", text(notice.findViewById(android.R.id.content), R.id.tv_text));
            assertEquals("立即下载", text(notice.findViewById(android.R.id.content), R.id.tv_enter));
            assertEquals(View.VISIBLE, notice.findViewById(R.id.dialog_close).getVisibility());

            notice.findViewById(R.id.tv_enter).performClick();
            assertEquals(View.VISIBLE, notice.findViewById(R.id.linear_updating).getVisibility());
            // The test waits for the checksum failure toast and then expects the progress at 100%.
            // The bytes saved at the same path as Yxm.json must equal the apk, and the notice must
            // be closed.
            runUntil(() -> "安装包校验失败".equals(latestToast()));
            assertEquals("100%", text(notice.findViewById(android.R.id.content), R.id.tv_progress));
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
            assertFalse(notice.isShowing());
        } finally {
            server().setRelease(BuildConfig.VERSION_NAME, "", false, null);
        }
    }

    /** Job 11: the 秀 tab shows each server tab's posts, picked with the tab dialog; 关注 asks for a login. */
    @Test
    public void showTabListsPostsOfThePickedTabAndAsksForLoginOnFollowTab() throws Exception {
        // Two posts under different show tabs: 31 is the one picked as 舞蹈 below, and 32 is the one
        // seen on the default tab.
        String poster = account("秀场作者");
        String dance = post(poster, SHOW, "秀一段舞蹈", "topictype", "31");
        post(poster, SHOW, "秀一首歌", "topictype", "32");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        selectTab(home, 1);
        View show = tab(home, 1).getView();
        ViewPager pager = show.findViewById(R.id.viewPager);
        runUntil(() -> pager.getAdapter() != null && visibleTexts(page(pager)).contains("秀一首歌"));
        assertEquals(0, pager.getCurrentItem()); // 推荐, the server's default tab

        show.findViewById(R.id.frg_show_arrow).performClick();
        pick(ShadowDialog.getLatestDialog(), "舞蹈");
        // 舞蹈 is pager item 3. Its page shows the dance post but not the song.
        runUntil(() -> pager.getCurrentItem() == 3 && visibleTexts(page(pager)).contains("秀一段舞蹈"));
        assertFalse(visibleTexts(page(pager)).contains("秀一首歌"));
        clickText(page(pager), "秀一段舞蹈");
        // Tapping the post's text opens DetailActivity with the id published above as feedid.
        assertEquals(dance, next(home, DetailActivity.class).getStringExtra("feedid"));

        show.findViewById(R.id.frg_show_arrow).performClick();
        pick(ShadowDialog.getLatestDialog(), "关注");
        // 关注 is pager item 2. While signed out, its page shows the login prompt instead of posts.
        runUntil(() -> pager.getCurrentItem() == 2 && page(pager) != null);
        View prompt = page(pager).findViewById(R.id.default_layout);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertTrue(visibleTexts(prompt).contains("\"立即登录\"就可以看哦！"));
        prompt.performClick();
        Intent login = next(home, LoginActivity.class);

        // once logged in (LoginActivity answers 101), the followed author's posts show
        String fan = signedIn("13200000" + String.format("%03d", ++phones), "秀场粉丝").token;
        call("friendship/create", "token", fan, "fuid", uid(poster));
        shadowOf(home).receiveResult(login, 101, null);
        runUntil(() -> visibleTexts(page(pager)).contains("秀一段舞蹈"));
        assertEquals(View.GONE, page(pager).findViewById(R.id.default_layout).getVisibility());
    }

    /** 秀 关注 while the stored token is refused, then logged in again: loading more and refreshing stay right. */
    @Test
    public void showFollowTabLoadsMoreAndRefreshesAroundARefusedToken() throws Exception {
        String poster = account("秀场多产");
        // Eleven posts fill page 1 with 10 and leave exactly 1 for page 2.
        for (int i = 0; i < 11; i++) post(poster, SHOW, "多产的秀" + i, "topictype", "31");
        String fan = signedIn("13200000" + String.format("%03d", ++phones), "秀场常客").token;
        call("friendship/create", "token", fan, "fuid", uid(poster));
        // The stored token is replaced by one the server refuses, so the 关注 page's first load
        // fails and the list stays empty.
        SPUtil.getInstance().setToken("expired-token");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        selectTab(home, 1);
        View show = tab(home, 1).getView();
        ViewPager pager = show.findViewById(R.id.viewPager);
        runUntil(() -> pager.getAdapter() != null);
        show.findViewById(R.id.frg_show_arrow).performClick();
        pick(ShadowDialog.getLatestDialog(), "关注");
        runUntil(() -> pager.getCurrentItem() == 2 && page(pager) != null);
        settle();
        RecyclerView posts = page(pager).findViewById(R.id.recycler_view);
        View spring = page(pager).findViewById(R.id.springView);
        assertEquals(0, posts.getAdapter().getItemCount());

        // the first load was refused; logged in again, load-more brings page 2 (one post)
        SPUtil.getInstance().setToken(fan);
        // With the real token back, load-more asks for page 2, which holds 1 post. The list, empty
        // after the refused first load, therefore shows exactly 1.
        drag(spring, false);
        runUntil(() -> posts.getAdapter().getItemCount() == 1);
        // a refused load-more, then a refresh: page 1 replaces the list
        SPUtil.getInstance().setToken("expired-token");
        drag(spring, false);
        settle();
        SPUtil.getInstance().setToken(fan);
        drag(spring, true);
        runUntil(() -> posts.getAdapter().getItemCount() >= 10);
        settle();
        assertEquals(10, posts.getAdapter().getItemCount());
    }

    /** On a slow network, the show tabs answering after the home screen has closed are dropped. */
    @Test
    public void showTabsAnsweringAfterHomeClosedAreDropped() throws Exception {
        // The test reaches the server's private store field by reflection and holds its monitor.
        // Home is created and destroyed while no reply can come back.
        Field store = server().getClass().getDeclaredField("store");
        store.setAccessible(true);
        ActivityController<HomeActivity> home;
        synchronized (store.get(server())) { // the server answers nothing while this is held
            home = Robolectric.buildActivity(HomeActivity.class).setup();
            home.pause().stop().destroy();
        }
        // After the lock is released, the late replies arrive. The test passes if handling them
        // throws nothing on the destroyed activity.
        settle();
        assertTrue(home.get().isDestroyed());
    }

    /** Job 12: search shows hot words, finds posts, keeps and clears recent searches, says when nothing is found. */
    @Test
    public void searchShowsHotWordsResultsRecentSearchesAndNoResultMessage() throws Exception {
        post(account("搜索作者"), SHOW, "会拉小提琴的小熊", "topictype", "34");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        selectTab(home, 1);
        View show = tab(home, 1).getView();
        // The search bar shows a hot word prefixed with 大家都在搜 once the hot words have loaded.
        runUntil(() -> text(show, R.id.tv_search).startsWith("大家都在搜 "));
        show.findViewById(R.id.frg_show_search).performClick();
        ShowSearchActivity search = follow(home, ShowSearchActivity.class);
        runUntil(() -> ((AdapterView<?>) search.findViewById(R.id.insideGridView)).getCount() > 0);
        JsonArray hot = call("search/list", "type", "1").getAsJsonObject("data").getAsJsonArray("hot");
        // The grid holds one cell per hot word in the server's search/list reply.
        assertEquals(hot.size(), ((AdapterView<?>) search.findViewById(R.id.insideGridView)).getCount());

        EditText box = search.findViewById(R.id.act_show_search);
        // Setting the text alone starts the search; nothing else is tapped. Afterwards the
        // server's search list contains the word as well.
        box.setText("小提琴的小熊");
        View results = search.findViewById(R.id.recycler_view);
        runUntil(() -> visibleTexts(results).contains("会拉小提琴的小熊"));
        assertTrue(call("search/list", "type", "1").toString().contains("小提琴的小熊"));

        // An empty box shows the recent searches, here the one word just searched, with the clear
        // button visible.
        box.setText("");
        ListView recent = search.findViewById(R.id.listview);
        assertEquals(1, recent.getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_clear).getVisibility());

        box.setText("没有这种东西");
        runUntil(() -> search.findViewById(R.id.defaultImageLayout).getVisibility() == View.VISIBLE);
        assertTrue(visibleTexts(search.findViewById(R.id.defaultImageLayout)).contains("未找到相关信息"));
        // Cancel leaves the search screen. The next visit must show both words kept, the newest,
        // 没有这种东西, first.
        click(search, R.id.tv_cancel);

        // kept for the next visit, and cleared there
        show.findViewById(R.id.frg_show_search).performClick();
        ShowSearchActivity again = follow(home, ShowSearchActivity.class);
        assertEquals(2, ((ListView) again.findViewById(R.id.listview)).getCount());
        assertEquals("没有这种东西", SPUtil.getInstance().getHotWrolds().get(0));
        // Clearing empties the list, hides the button and sets the stored list to null.
        click(again, R.id.tv_clear);
        assertEquals(0, ((ListView) again.findViewById(R.id.listview)).getCount());
        assertEquals(View.GONE, again.findViewById(R.id.tv_clear).getVisibility());
        assertNull(SPUtil.getInstance().getHotWrolds());
    }

    /** Jobs 13 and 14: the news list (from the home header and the 发现 tab) opens a row's page. */
    @Test
    public void newsListsOpenTheTappedRowsPage() throws Exception {
        // The news list opens on page 1 of up to 10 items. Load-more is expected to leave the row
        // count at the size of that page.
        JsonArray news = call("notice/inforlist", "pn", "1", "rn", "10").getAsJsonArray("data");
        String first = news.get(0).getAsJsonObject().get("httpurl").getAsString();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView homeList = tab(home, 0).getView().findViewById(R.id.listview);
        runUntil(() -> homeList.getAdapter() != null);
        header(homeList).findViewById(R.id.frg_home_more).performClick();
        NewsListActivity newsList = follow(home, NewsListActivity.class);
        ListView rows = newsList.findViewById(R.id.news_list);
        runUntil(() -> rows.getCount() == news.size());
        assertTrue(visibleTexts(rows).contains(news.get(0).getAsJsonObject().get("title").getAsString()));
        drag(newsList.findViewById(R.id.newslist_spring), false);
        settle();
        assertEquals(news.size(), rows.getCount());
        // Tapping the first row opens WebPageActivity, whose WebView loads that row's httpurl.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        WebPageActivity page = follow(newsList, WebPageActivity.class);
        assertEquals(first, shadowOf((WebView) page.findViewById(R.id.act_webpage_webview)).getLastLoadedUrl());

        // The 发现 tab, index 2, shows the same news list. Its last row opens a page with that row's
        // URL.
        selectTab(home, 2);
        ListView found = tab(home, 2).getView().findViewById(R.id.news_list);
        runUntil(() -> found.getCount() == news.size());
        drag(tab(home, 2).getView().findViewById(R.id.newslist_spring), false);
        settle();
        found.performItemClick(found.getChildAt(news.size() - 1), news.size() - 1, 0);
        assertEquals(news.get(news.size() - 1).getAsJsonObject().get("httpurl").getAsString(),
                next(home, WebPageActivity.class).getStringExtra("url"));
    }

    // ------------------------------------------------------------------- checks and errors

    /** Home without a network: the message and the reload layout; a tap on it loads once the network is back. */
    @Test
    public void homeWithoutNetworkOffersReloadThatLoadsOnceBack() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The current network is saved so it can be put back later. Setting none makes home start
        // with the no-network toast and layout shown and the SpringView gone.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = tab(home, 0).getView();
        assertEquals("请检查网络状态！", latestToast());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_nonetwork).getVisibility());
        assertTrue(visibleTexts(root.findViewById(R.id.rl_nonetwork)).contains("好像没网了，点击重新加载"));
        assertEquals(View.GONE, root.findViewById(R.id.springView).getVisibility());

        // With the network restored, a tap on the no-network layout loads the list and swaps the
        // two layouts back.
        shadowOf(cm).setActiveNetworkInfo(online);
        root.findViewById(R.id.rl_nonetwork).performClick();
        ListView list = root.findViewById(R.id.listview);
        runUntil(() -> root.findViewById(R.id.springView).getVisibility() == View.VISIBLE && list.getAdapter() != null);
        assertEquals(View.GONE, root.findViewById(R.id.rl_nonetwork).getVisibility());
    }

    /** Leaving home before its sections arrive cancels their request, so no reply reaches the detached tab. */
    @Test
    public void leavingHomeBeforeItsSectionsArriveCancelsTheirRequest() throws Exception {
        String a = account("离开甲"), b = account("离开乙"), c = account("离开丙");
        // Three diaries give the home tab something to request.
        for (String token : new String[]{a, b, c}) post(token, DIARY, "离开前的日记");
        Semaphore held = new Semaphore(0);
        // The interceptor blocks any request whose URL contains mainpanel until the semaphore gets
        // a permit. This keeps the sections reply from arriving before home is destroyed.
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            if (chain.request().url().toString().contains("mainpanel")) held.acquireUninterruptibly();
            return chain.proceed(chain.request());
        }).build());
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
        // Releasing the permit lets the held request go on. The test passes if settle() reaches no
        // detached fragment and throws nothing.
        held.release();
        settle();
    }

    /** A home row reused for another post shows that post's org, and none where the post has none. */
    @Test
    public void reusedHomeRowShowsTheOrgOfThePostItShows() throws Exception {
        String school = account("首页机构");
        // Only the school's account gets an org name. Its post goes first, so the parent's post is
        // row 1 and the school's is row 2.
        server().setOrg(uid(school), "星星艺术中心");
        post(school, DIARY, "机构的日记");
        post(account("首页家长"), DIARY, "家长的日记");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = tab(home, 0).getView().findViewById(R.id.listview);
        runUntil(() -> list.getAdapter() != null && row(list, 2).contains("机构的日记"));
        // scrolling reuses row 1's view for row 2, and row 2's for row 1
        View withOrg = list.getAdapter().getView(2, list.getAdapter().getView(1, null, list), list);
        assertEquals(View.VISIBLE, withOrg.findViewById(R.id.iv_org).getVisibility());
        assertEquals("星星艺术中心", text(withOrg, R.id.tv_org));
        View without = list.getAdapter().getView(1, list.getAdapter().getView(2, null, list), list);
        assertEquals(View.GONE, without.findViewById(R.id.iv_org).getVisibility());
        assertEquals("", text(without, R.id.tv_org));
    }

    /** A forced release hides the close button, so the notice cannot be dismissed but by downloading. */
    @Test
    public void forcedReleaseHidesTheCloseButton() {
        // The forced flag is true, with ten zero bytes as the package.
        server().setRelease("9.9.8", "必须更新", true, new byte[10]);
        try {
            Robolectric.buildActivity(HomeActivity.class).setup();
            runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close).getVisibility());
        } finally {
            server().setRelease(BuildConfig.VERSION_NAME, "", false, null);
        }
    }

    /** Recent searches keep at most ten, newest first, without repeats. */
    @Test
    public void recentSearchesKeepTenNewestWithoutRepeats() {
        java.util.ArrayList<String> ten = new java.util.ArrayList<>();
        for (int i = 0; i < 10; i++) ten.add("词" + i);
        // Ten stored words, 词0 to 词9, is the maximum the list keeps.
        SPUtil.getInstance().setHotWrolds(ten);
        ShowSearchActivity search = Robolectric.buildActivity(ShowSearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.act_show_search);
        // Searching 词3, which is already stored, must leave the list exactly as it was, with
        // nothing moved or added.
        box.setText("词3");
        box.setText("");
        assertEquals(ten, SPUtil.getInstance().getHotWrolds());
        // A new word goes in first and the oldest, 词9, drops out. The list becomes 新词, 词0 … 词8, so
        // 词8 is last.
        box.setText("新词");
        box.setText("");
        java.util.ArrayList<String> kept = SPUtil.getInstance().getHotWrolds();
        assertEquals(10, kept.size());
        assertEquals("新词", kept.get(0));
        assertEquals("词8", kept.get(9));
        assertEquals(10, ((ListView) search.findViewById(R.id.listview)).getCount());
    }

    /** A search's reply that arrives after the box was cleared is not shown. */
    @Test
    public void replyForAClearedSearchIsNotShown() throws Exception {
        post(account("迟到作者"), SHOW, "迟到的回复", "topictype", "34");
        ShowSearchActivity search = Robolectric.buildActivity(ShowSearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.act_show_search);
        box.setText("迟到的回复");
        // Clearing the box before settle() lets the reply arrive means the reply belongs to a
        // search that has been abandoned. The results must stay empty and the SpringView hidden.
        box.setText("");   // before the reply arrives
        settle();
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(View.GONE, search.findViewById(R.id.springView).getVisibility());
    }

    // --------------------------------------------------------------------------- helpers

    /**
     * A registered user with a profile and an avatar (one the server can serve), not logged in on
     * the device; returns the token.
     */
    private static String account(String nickname) throws IOException {
        // The counter goes up before use. The nth account in a run gets phone 13200000 plus n as
        // three digits (for example 13200000007), and the same n is added to its nickname and
        // avatar path.
        String phone = "13200000" + String.format("%03d", ++phones);
        call("user/checknum", "account", phone, "type", "1");
        String token = call("user/create", "account", phone, "pwd", "secret1", "code",
                server().lastSmsCode(phone, "1")).getAsJsonObject("data").get("token").getAsString();
        call("user/guide", "token", token, "nickname", nickname + phones, "birthday", "2016-03-01", "sex", "2",
                "provinceid", "110100", "cityid", "110114", "headpic", "seed/head" + phones + ".png");
        return token;
    }

    /** A published post; returns its id. */
    private static String post(String token, String tag, String content, String... more) throws IOException {
        // Builds the field list tag, tag value, content, content value, followed by any extra
        // pairs. For example, post(t, SHOW, "x", "topictype", "31") sends tag, SHOW, content, x,
        // topictype, 31.
        String[] fields = new String[4 + more.length];
        String[] base = {"tag", tag, "content", content};
        System.arraycopy(base, 0, fields, 0, 4);
        System.arraycopy(more, 0, fields, 4, more.length);
        return published(token, fields);
    }

    private static String uid(String token) throws IOException {
        return call("my/userinfo", "token", token).getAsJsonObject("data").get("uid").getAsString();
    }

    private static Fragment tab(HomeActivity home, int i) {
        // Index 0 to 3 picks the fragment tag, in the order the home tabs use.
        return home.getSupportFragmentManager().findFragmentByTag(new String[]{"首页", "秀", "发现", "我的"}[i]);
    }

    private static void selectTab(HomeActivity home, int i) {
        CommonTabLayout tabs = home.findViewById(R.id.act_home_tabLayout);
        ((View) tabs.getTitleView(i).getParent()).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The page the show pager shows, or null before it is built. */
    private static View page(ViewPager pager) {
        // Null while the current fragment has not built its view.
        Fragment f = ((ShowInsideAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return f.getView();
    }

    /** Taps the item with this title in the show tab dialog. */
    private static void pick(Dialog dialog, String title) {
        AdapterView<?> grid = dialog.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getCount(); i++) {
            // Each cell is built fresh from the adapter, and the first whose texts contain the
            // title is clicked with its position as id. If no cell matches, the test fails.
            View item = grid.getAdapter().getView(i, null, grid);
            if (visibleTexts(item).contains(title)) {
                grid.performItemClick(item, i, i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no tab " + title + " in the dialog");
    }

    private static View header(ListView list) {
        // With header views present, the ListView's adapter is a HeaderViewListAdapter, and
        // position 0 is the header.
        return ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
    }

    /** The texts of list row i as the list draws it. */
    private static String row(ListView list, int i) {
        // Returns "" when row i does not exist yet, so runUntil conditions can poll before the
        // list fills.
        return list.getAdapter().getCount() <= i ? "" : visibleTexts(list.getAdapter().getView(i, null, list));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String read(File f) {
        try {
            // Returns "" while the file is missing or unreadable, so polling can start before the
            // update check writes it.
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
        } catch (IOException e) {
            return "";
        }
    }

    /** The intent the activity last started, asserting its target. */
    private static Intent next(Activity from, Class<?> expected) {
        // getNextStartedActivity takes the intent off the queue, so each started activity is
        // checked once. When no activity was started, the assertion fails with null.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }

    /** Clicks the clickable view around the first text that contains the given one. */
    private static void clickText(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.isClickable()) v = (View) v.getParent();
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** A finger tap in the middle of the view. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // The tap point is the view's centre, which is 0,0 if the view has not been laid out.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A finger drag over the pull-to-refresh view: down pulls to refresh, up pulls to load more. */
    private static void drag(View spring, boolean down) {
        long t = SystemClock.uptimeMillis();
        // A downward drag starts at a quarter of the height and an upward one at three quarters.
        // For a height of 800, a downward drag goes 200, 240, 320, 800, 1100, with MOVEs 20 ms
        // apart and the UP at 200 ms on the last point.
        float x = spring.getWidth() / 2f, y = down ? spring.getHeight() / 4f : spring.getHeight() * 3 / 4f;
        float d = down ? 1 : -1;
        float[] ys = {y, y + d * 40, y + d * 120, y + d * 600, y + d * 900};
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        spring.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
