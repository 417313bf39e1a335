/*
 * Robolectric tests for the diary square (DiaryListActivity2), its filter screen, a writer's diary
 * index, their home page and following, all run against the test server from AppTestSupport.
 * seed() registers a fixed cast of writers and diaries once, and the static uids it records are
 * read by the tests. The helpers find views by their text, tap them, set wheel dialogs, drag the
 * SpringView with synthetic touch events, hand finished activities' results back to their parents
 * and switch the network on or off. A typical test opens HomeActivity, taps into the square and
 * waits with runUntil for the list to load. It then acts on the screen and checks the result both
 * on screen and against direct server calls.
 */
package com.calbevel;

import static com.calbevel.AppTestSupport.call;
import static com.calbevel.AppTestSupport.click;
import static com.calbevel.AppTestSupport.follow;
import static com.calbevel.AppTestSupport.latestToast;
import static com.calbevel.AppTestSupport.published;
import static com.calbevel.AppTestSupport.runUntil;
import static com.calbevel.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevel.ui.activitys.DiaryIndexActivity;
import com.calbevel.ui.activitys.DiaryListActivity2;
import com.calbevel.ui.activitys.FilterActivity2;
import com.calbevel.ui.activitys.HomeActivity;
import com.calbevel.ui.activitys.LoginActivity;
import com.calbevel.ui.activitys.MainpaleActivity;
import com.calbevel.ui.activitys.TalentActivity;
import com.calbevel.ui.view.wheelview.widget.WheelView;
import com.calbevel.utils.SPUtil;
import com.google.gson.JsonElement;
import com.liaoinstan.springview.widget.SpringView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.time.LocalDate;

/** Issue 11: the diary square, its filter, a user's diary and home page, follow. */
@RunWith(RobolectricTestRunner.class)
public class DiaryJobsTest {

    /**
     * Uids of the two seeded writers that the tests query the server with. annUid being non-null
     * is also how seed() tells that its rows are already on the server.
     */
    private static String annUid, boUid;

    /**
     * Each test starts signed out: the token and user bean are cleared before seeding. The server
     * is touched first so that it is up before seed() calls it.
     */
    @Before
    public void setUp() throws IOException {
        AppTestSupport.server();
        SPUtil.getInstance().setToken("");
        SPUtil.getInstance().setUserBean(null);
        seed();
    }

    @After
    public void tearDown() {
        AppTestSupport.finishBackgroundWork();
    }

    /** Diary writers: phones 13400000001-12, nicknames starting with 日记; 安安 is 4, the others 10 or older. */
    private static synchronized void seed() throws IOException {
        // The guard makes seeding run once even though setUp runs before every test. The method is
        // synchronized, so two callers cannot both see null and register the same phones twice.
        if (annUid != null) {
            return;
        }
        // A birthday 50 months back makes 安安 4 years old (4 years 2 months) on any run date. That
        // keeps her inside the 3-5 age filter whatever day the tests run.
        String ann = account("13400000001", "日记安安", "female", LocalDate.now().minusMonths(50).toString());
        // Talent 201 is the one the tests pick as 芭蕾 and 101 the one they show as 钢琴. 安安 ends up
        // with three diaries: two in 201 and one in 101.
        diary(ann, "201", "2025-01-01", "安安第一次练芭蕾");
        // An empty string is passed as the start time, so this diary carries no study start.
        diary(ann, "201", "", "安安的芭蕾第二天");
        diary(ann, "101", "2026-11-01", "安安弹钢琴");
        // The uid is read back through the writer's token, because registration returns only the
        // token.
        annUid = call("my/userinfo", "token", ann).getAsJsonObject("data").get("uid").getAsString();
        String bo = account("13400000002", "日记波波", "male", "2016-03-01");
        diary(bo, "101", "2026-10-01", "波波弹钢琴");
        diary(bo, "101", "", "波波的新曲子");
        boUid = call("my/userinfo", "token", bo).getAsJsonObject("data").get("uid").getAsString();
        // Writers 3 to 12 add ten more, making twelve diary writers in all. That is more than the
        // square's first page of 10 rows, so load-more has a second page to fetch. For example, i
        // = 3 formats to phone 13400000003 with nickname 日记写手3, whose only diary is in talent 301.
        for (int i = 3; i <= 12; i++) {
            diary(account(String.format("134000000%02d", i), "日记写手" + i, "male", "2014-01-01"), "301", "", "素描" + i);
        }
    }

    /**
     * Registers a user without signing them in on the device. checknum makes the server issue an
     * SMS code, which create reads back through lastSmsCode, and guide then fills in the profile.
     * The token from create is returned.
     */
    static String account(String phone, String nick, String sex, String birthday) throws IOException {
        call("user/checknum", "account", phone, "type", "1");
        String token = call("user/create", "account", phone, "pwd", "secret1", "code", AppTestSupport.server()
                .lastSmsCode(phone, "1")).getAsJsonObject("data").get("token").getAsString();
        call("user/guide", "token", token, "nickname", nick, "birthday", birthday, "sex", sex,
                "provinceid", "110100", "cityid", "110114", "headpic", "seed/head" + phone + ".png");
        return token;
    }

    /**
     * Publishes a diary under topic 1, with the talent sent as its subtopic in the tag JSON.
     */
    private static void diary(String token, String talent, String start, String content) throws IOException {
        published(token, "content", content, "startTime", start, "tag", "{\"topicId\":\"1\",\"subtopicId\":\"" + talent + "\"}");
    }

    /**
     * Joins the nickName of every row in the route's data array, each followed by a space. That
     * trailing space is why an exact result reads like "日记安安 ".
     */
    private static String names(String route, String... params) throws IOException {
        StringBuilder out = new StringBuilder();
        for (JsonElement row : call(route, params).getAsJsonArray("data")) {
            out.append(row.getAsJsonObject().get("nickName").getAsString()).append(' ');
        }
        return out.toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs the tasks queued on the main looper, so work posted by a click takes effect before the
     * next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view showing exactly this text (or its nearest ancestor that takes clicks). */
    static void tap(View root, String text) {
        // find returns the first visible TextView, depth first, whose text equals the given one
        // exactly. On failure the message lists every visible text under root.
        View view = find(root, text);
        assertNotNull("no " + text + " in: " + visibleTexts(root), view);
        // The text itself often has no listener, so the walk goes up the parents to the nearest
        // view that has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /**
     * A hidden view, and everything inside a hidden group, is skipped. As a result, a hidden tab
     * or page carrying the same label is never matched.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The decor view of the dialog shown most recently, so id lookups and text searches can reach
     * all of its content.
     */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Takes (wheel id, item index) pairs. For example, (minAge, 3, maxAge, 4) sets two wheels and
     * then confirms with 确定. An odd-length argument reads past the end of the array.
     */
    static void wheels(int... idAndItem) {
        for (int i = 0; i < idAndItem.length; i += 2) {
            ((WheelView) dialog().findViewById(idAndItem[i])).setCurrentItem(idAndItem[i + 1]);
        }
        tap(dialog(), "确定");
    }

    /**
     * Each data row is built fresh with getView(i, null, list), skipping header rows, so rows
     * scrolled off screen are found too. The first row whose texts contain the given text is
     * returned, or null when none do.
     */
    static View row(ListView list, String text) {
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + dataRows(list); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (visibleTexts(view).contains(text)) {
                return view;
            }
        }
        return null;
    }

    /**
     * Returns 0 while the list has no adapter. That lets runUntil conditions poll before the first
     * load without throwing.
     */
    static int dataRows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The result the child finished with goes back to the parent that started it. */
    static void backTo(Activity parent, Activity child) {
        // Robolectric does not deliver an activity result on its own. This passes the child's
        // result code and intent to the parent, keyed by the intent that started the child. The
        // child must already be finishing.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** A finger drags the spring view by dy px (down: refresh; up, at the list's end: load more). */
    static void drag(SpringView spring, int dy) {
        // The view is laid out first so that it has a real size before it receives touches.
        layOut(spring);
        long t = SystemClock.uptimeMillis();
        // Sends twelve events: DOWN at i = 0, MOVEs for i = 1 to 10, and UP at 11, each 16 ms
        // apart. The y coordinate goes from 400 to 400 + dy in tenths. For dy = -600 it is 100 at
        // i = 5 and -200 from i = 10 on.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            spring.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, 100, 400 + dy * Math.min(i, 10) / 10f, 0));
        }
        idle();
    }

    /** Lays out the window of the view on a 480 x 800 px screen. */
    static void layOut(View view) {
        View root = view.getRootView();
        // Both measure specs are EXACTLY, so the root takes the full 480 x 800 whatever its layout
        // asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi network. Offline sets no active network at all, which
        // is what the app sees as having no network.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static HomeActivity home() {
        // setup() runs the activity through create, start and resume. The wait then holds until
        // the home fragment's diary entry view exists.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        runUntil(() -> home.findViewById(R.id.frg_home_growdiary) != null);
        return home;
    }

    /**
     * Does not wait for any data. The offline and empty-tag tests rely on that, because their list
     * never fills.
     */
    private static DiaryListActivity2 openSquare() {
        HomeActivity home = home();
        click(home, R.id.frg_home_growdiary);
        return follow(home, DiaryListActivity2.class);
    }

    private static DiaryListActivity2 square() {
        DiaryListActivity2 square = openSquare();
        // The list is null until the pager's first page has a view, so both parts of the condition
        // are needed.
        runUntil(() -> list(square) != null && dataRows(list(square)) > 0);
        return square;
    }

    /** The page a pager shows now, and its list. */
    static View page(Activity activity, int pager) {
        ViewPager view = activity.findViewById(pager);
        // Null while the pager has no adapter. It is also null while the current fragment has not
        // yet built its view.
        return view.getAdapter() == null ? null : ((FragmentStatePagerAdapter) view.getAdapter()).getItem(view.getCurrentItem()).getView();
    }

    static ListView list(Activity activity, int pager) {
        // The list in the current page, found by its R.id.listview id, or null while there is no
        // page.
        return page(activity, pager) == null ? null : (ListView) page(activity, pager).findViewById(R.id.listview);
    }

    private static ListView list(DiaryListActivity2 square) {
        return list(square, R.id.act_diary_viewpager);
    }

    /** From the square, a tap on the writer's row opens their diary index. */
    private static DiaryIndexActivity index(DiaryListActivity2 square, String nick) {
        // The click goes to the mainpale view inside the writer's row rather than to the row
        // itself. The wait holds until the index has rows and the nickname is filled in.
        runUntil(() -> row(list(square), nick) != null);
        row(list(square), nick).findViewById(R.id.mainpale).performClick();
        DiaryIndexActivity index = follow(square, DiaryIndexActivity.class);
        runUntil(() -> dataRows(index.findViewById(R.id.act_diaryindex_list)) > 0 && !text(index, R.id.tv_nickname).isEmpty());
        return index;
    }

    @Test
    public void diarySquareListsWritersByTabPullsAndLoadsMore() throws IOException {
        DiaryListActivity2 square = square();
        String tabs = visibleTexts(square.findViewById(R.id.act_diary_tabLayout));
        assertTrue(tabs, tabs.contains("推荐") && tabs.contains("最新") && tabs.contains("钢琴") && tabs.contains("芭蕾"));
        assertTrue(visibleTexts(row(list(square), "日记安安")).contains("3篇日记"));
        assertEquals(10, dataRows(list(square)));
        RecyclerView featured = list(square).getAdapter().getView(0, null, list(square))
                .findViewById(R.id.header_diary_recycle);
        int notes = call("note/getlist").getAsJsonObject("data").getAsJsonArray("note").size();
        runUntil(() -> featured.getAdapter().getItemCount() == notes);

        // Moving the selection to the end puts the list at its bottom, which the SpringView needs
        // before an upward drag loads more.
        list(square).setSelection(dataRows(list(square)));
        drag((SpringView) page(square, R.id.act_diary_viewpager).findViewById(R.id.springView), -600);
        runUntil(() -> dataRows(list(square)) > 10);
        // The first nickname on page 2 of type 7, asked of the server directly, must show up in
        // the list after load-more.
        String page2 = names("note/noteuser", "type", "7", "pn", "2").split(" ")[0];
        assertNotNull(page2, row(list(square), page2));

        // Back at the top, a downward drag refreshes, and page 1 replaces the appended rows: the
        // count returns to exactly 10.
        list(square).setSelection(0);
        drag((SpringView) page(square, R.id.act_diary_viewpager).findViewById(R.id.springView), 600);
        runUntil(() -> dataRows(list(square)) == 10);

        // The 钢琴 tab shows talent 101 writers only. 波波 writes in 101, while 日记写手3 writes only in
        // 301 and must be absent.
        tap(square.findViewById(R.id.act_diary_tabLayout), "钢琴");
        runUntil(() -> dataRows(list(square)) > 0);
        assertNotNull(row(list(square), "日记波波"));
        assertTrue(names("note/noteuser", "talentid", "101").contains("日记波波"));
        assertEquals(null, row(list(square), "日记写手3"));
    }

    @Test
    public void filterReloadsSquareByGenderAgeTalentAndStudyTimeAndReopensWithThem() throws IOException {
        DiaryListActivity2 square = square();
        click(square, R.id.linear_filter);
        FilterActivity2 filter = follow(square, FilterActivity2.class);
        click(filter, R.id.rl_sex);
        wheels(R.id.gender, 1);
        click(filter, R.id.rl_age);
        wheels(R.id.minAge, 3, R.id.maxAge, 4);
        click(filter, R.id.rl_time);
        wheels(R.id.year, 1, R.id.month, 0);
        click(filter, R.id.rl_talent);
        TalentActivity talent = follow(filter, TalentActivity.class);
        ((TextView) talent.findViewById(R.id.tv_editext)).setText("芭蕾");
        ListView found = talent.findViewById(R.id.talent_list);
        runUntil(() -> found.isShown() && row(found, "芭蕾") != null);
        found.performItemClick(row(found, "芭蕾"), 0, 0);
        backTo(filter, talent);
        assertEquals("女 3-5岁 1年 芭蕾", String.join(" ", text(filter, R.id.tv_sex), text(filter, R.id.tv_age),
                text(filter, R.id.tv_time), text(filter, R.id.tv_talent)));

        // Only 安安 matches all four choices. The same query sent to the server directly, with sex
        // 2, ages 3 to 5, study time 365 and talent 201, also lists only her.
        click(filter, R.id.act_filter_enter);
        backTo(square, filter);
        runUntil(() -> dataRows(list(square)) == 1);
        assertNotNull(row(list(square), "日记安安"));
        assertEquals("日记安安 ", names("note/noteuser", "type", "7", "sex", "2", "minAge", "3", "maxAge", "5",
                "studytime", "365", "talentid", "201"));

        // Reopened, the filter shows the choices in force; confirmed unchanged, it keeps them (checked by reopening again).
        for (int reopen = 0; reopen < 2; reopen++) {
            click(square, R.id.linear_filter);
            FilterActivity2 again = follow(square, FilterActivity2.class);
            // On reopening, the age label is expected as "3 - 5岁", with spaces, unlike the "3-5岁"
            // shown right after picking.
            assertEquals("女 3 - 5岁", text(again, R.id.tv_sex) + " " + text(again, R.id.tv_age));
            click(again, R.id.act_filter_enter);
            backTo(square, again);
            AppTestSupport.settle();
            assertEquals(1, dataRows(list(square)));
        }
    }

    @Test
    public void filterAfterLoadMoreShowsFirstPageOfMatches() throws IOException {
        DiaryListActivity2 square = square();
        list(square).setSelection(dataRows(list(square)));
        drag((SpringView) page(square, R.id.act_diary_viewpager).findViewById(R.id.springView), -600);
        runUntil(() -> dataRows(list(square)) > 10);
        click(square, R.id.linear_filter);
        FilterActivity2 filter = follow(square, FilterActivity2.class);
        click(filter, R.id.rl_sex);
        wheels(R.id.gender, 1);
        click(filter, R.id.act_filter_enter);
        backTo(square, filter);
        runUntil(() -> dataRows(list(square)) < 10);
        assertNotNull(row(list(square), "日记安安"));
    }

    /** 同城 with a token the server no longer takes: the refused load-more leaves the next refresh replacing the list. */
    @Test
    public void refusedLoadMoreLeavesTheNextRefreshReplacingTheList() throws IOException {
        // The 同城 tab needs a signed-in user, so a fresh phone is signed in first and its token
        // kept to restore later.
        String token = AppTestSupport.signedIn("13400000031", "日记同城二").token;
        DiaryListActivity2 square = square();
        tap(square.findViewById(R.id.act_diary_tabLayout), "同城");
        runUntil(() -> dataRows(list(square)) == 10);
        // Swapping in a token the server rejects makes the load-more fail. Restoring the real
        // token before the refresh checks that the refresh still yields exactly 10 rows.
        SPUtil.getInstance().setToken("expired-token");
        list(square).setSelection(dataRows(list(square)));
        drag((SpringView) page(square, R.id.act_diary_viewpager).findViewById(R.id.springView), -600);
        AppTestSupport.settle();

        SPUtil.getInstance().setToken(token);
        list(square).setSelection(0);
        drag((SpringView) page(square, R.id.act_diary_viewpager).findViewById(R.id.springView), 600);
        AppTestSupport.settle();
        assertEquals(10, dataRows(list(square)));
    }

    @Test
    public void squareWithOneTagOpensOnItAndWithNoTagsHasNothingToFilter() throws Exception {
        // withServerRows swaps the noteTags rows only while the lambda runs. With a single tag,
        // the tab strip starts with 最新. With none, a tap on the filter button starts no activity.
        AppTestSupport.withServerRows("noteTags", new String[][] {{"4", "0", "最新", "0"}}, () ->
                assertTrue(visibleTexts(square().findViewById(R.id.act_diary_tabLayout)).startsWith("最新")));
        AppTestSupport.withServerRows("noteTags", new String[0][], () -> {
            DiaryListActivity2 square = openSquare();
            runUntil(() -> square.findViewById(R.id.linear_filter).isShown());
            click(square, R.id.linear_filter);
            assertNull(shadowOf(square).getNextStartedActivity());
        });
    }

    @Test
    public void diaryIndexTalentChosenAfterLoadMoreStartsFromFirstPage() throws IOException {
        // 多多 has 11 diaries, one in 101 and ten in 301. The first page therefore holds 10 rows and
        // load-more brings the count to 11.
        String duo = account("13400000030", "日记多多", "male", "2014-01-01");
        diary(duo, "101", "", "多多弹钢琴");
        for (int i = 1; i <= 10; i++) {
            diary(duo, "301", "", "多多素描" + i);
        }
        Intent intent = new Intent().putExtra("nickName", "日记多多")
                .putExtra("uid", call("my/userinfo", "token", duo).getAsJsonObject("data").get("uid").getAsString());
        // Once by the talent tabs, once by the filter dialog, each on a freshly opened index.
        for (boolean byTab : new boolean[] {true, false}) {
            DiaryIndexActivity index = Robolectric.buildActivity(DiaryIndexActivity.class, intent).setup().get();
            ListView list = index.findViewById(R.id.act_diaryindex_list);
            View tabs = index.findViewById(R.id.colomFitWithTab);
            runUntil(() -> dataRows(list) == 10 && !visibleTexts(tabs).isEmpty());
            list.setSelection(dataRows(list));
            drag((SpringView) list.getParent(), -600);
            runUntil(() -> dataRows(list) == 11);
            if (byTab) {
                tap(tabs, "钢琴");
            } else {
                click(index, R.id.tv_filter);
                // Picks item 1 when the tabs begin with 钢琴 and item 2 otherwise, on the assumption
                // that the wheel lists talents in the tabs' order.
                wheels(R.id.gender, visibleTexts(tabs).startsWith("钢琴") ? 1 : 2);
            }
            runUntil(() -> dataRows(list) == 1);
            assertNotNull(row(list, "多多弹钢琴"));
        }
    }

    @Test
    public void diaryIndexShowsTalentTabsAndFiltersByTalent() throws IOException {
        // 安安 shows 3 diaries; 钢琴 narrows the list to 1 and 芭蕾 to 2. The filter label follows the
        // choice, and the server's myfeed for subtopic 201 also returns 2.
        DiaryIndexActivity index = index(square(), "日记安安");
        ListView list = index.findViewById(R.id.act_diaryindex_list);
        assertEquals("日记安安的日记 3篇日记", text(index, R.id.act_diaryindex_titlename) + " " + text(index, R.id.tv_diarynum));
        assertEquals(3, dataRows(list));

        tap(index.findViewById(R.id.colomFitWithTab), "钢琴");
        runUntil(() -> dataRows(list) == 1);
        assertNotNull(row(list, "安安弹钢琴"));
        assertEquals("钢琴", text(index, R.id.tv_filter));

        click(index, R.id.tv_filter);
        wheels(R.id.gender, visibleTexts(index.findViewById(R.id.colomFitWithTab)).startsWith("芭蕾") ? 1 : 2);
        runUntil(() -> dataRows(list) == 2);
        assertNotNull(row(list, "安安的芭蕾第二天"));
        assertEquals("芭蕾", text(index, R.id.tv_filter));
        assertEquals(2, call("my/myfeed", "uid", annUid, "topicid", "1", "subtopicid", "201").getAsJsonArray("data").size());
    }

    /** 我的日记 with more diaries than a page: pulling up adds the second page once. */
    @Test
    public void myDiaryLoadsMoreWithoutRepeatingRows() throws IOException {
        // Eleven diaries are one more than a page. After load-more and settling, the list must
        // hold exactly 11 rows, with no row from page 1 repeated.
        String me = AppTestSupport.signedIn("13400000023", "日记多产").token;
        java.util.List<String> fids = new java.util.ArrayList<>();
        for (int i = 0; i < 11; i++) {
            fids.add(published(me, "content", "多产日记" + i, "tag", "{\"topicId\":\"1\",\"subtopicId\":\"301\"}"));
        }
        try {
            DiaryListActivity2 square = square();
            click(square, R.id.act_diary_myself);
            DiaryIndexActivity index = follow(square, DiaryIndexActivity.class);
            ListView list = index.findViewById(R.id.act_diaryindex_list);
            runUntil(() -> dataRows(list) == 10);
            list.setSelection(dataRows(list));
            drag(index.findViewById(R.id.springView), -600);
            runUntil(() -> dataRows(list) > 10);
            AppTestSupport.settle();
            assertEquals(11, dataRows(list));
        } finally {
            // the writers' ranking on the square stays as the other tests expect
            for (String fid : fids) call("feed/destroy", "token", me, "feedid", fid);
        }
    }

    @Test
    public void diaryIndexCountsOnlyDiaries() throws IOException {
        // Logs 波波 in by password. The circle post (topic 23, topictype 12) must leave the index
        // count at 2.
        String bo = call("user/login", "account", "13400000002", "pwd", "secret1", "type", "1")
                .getAsJsonObject("data").get("token").getAsString();
        published(bo, "content", "波波的圈子帖", "topictype", "12", "tag", "{\"topicId\":\"23\"}");
        assertEquals("2篇日记", text(index(square(), "日记波波"), R.id.tv_diarynum));
    }

    @Test
    public void homePageShowsBlurredHeaderAndPosts() throws IOException {
        // The header's texts are read from the whole window around tv_feed_title. The fans count
        // shown must match my/userinfo for 安安, and the blurred background must end at alpha 0.3.
        DiaryIndexActivity index = index(square(), "日记安安");
        index.findViewById(R.id.circleImageView).performClick();
        MainpaleActivity page = follow(index, MainpaleActivity.class);
        ListView list = page.findViewById(R.id.act_diaryindex_list);
        runUntil(() -> dataRows(list) == 3 && !text(page, R.id.tv_nickname).isEmpty());
        String header = visibleTexts(page.findViewById(R.id.tv_feed_title).getRootView());
        assertTrue(header, header.contains("日记安安") && header.contains("关注 0") && header.contains("TA的动态"));
        assertTrue(header.contains("粉丝 " + call("my/userinfo", "uid", annUid).getAsJsonObject("data").get("fansNum").getAsString()));
        assertNotNull(row(list, "安安第一次练芭蕾"));
        ImageView background = page.findViewById(R.id.iv_background);
        runUntil(() -> background.getDrawable() != null);
        assertEquals(0.3f, background.getAlpha(), 0.001f);
    }

    @Test
    public void followFromDiaryIndexAndUnfollowOnHomePage() throws IOException {
        // The reader follows 波波 from the index and then unfollows from the home page through its
        // confirm dialog. The server's follow list is checked after each step.
        String me = AppTestSupport.signedIn("13400000020", "日记读者").token;
        DiaryIndexActivity index = index(square(), "日记波波");
        TextView follow = index.findViewById(R.id.tv_follow);
        assertEquals("关注", follow.getText().toString());
        index.findViewById(R.id.linear_follow).performClick();
        runUntil(() -> "已关注".contentEquals(follow.getText()));
        assertEquals("关注成功", latestToast());
        assertTrue(names("friendship/getfollow", "token", me).contains("日记波波"));

        index.findViewById(R.id.circleImageView).performClick();
        MainpaleActivity page = follow(index, MainpaleActivity.class);
        TextView pageFollow = page.findViewById(R.id.tv_follow);
        runUntil(() -> "已关注".contentEquals(pageFollow.getText()));
        // Only this reader follows 波波 at this point, so the home page shows exactly 1 fan.
        assertEquals("粉丝 1", text(page, R.id.tv_fans));
        page.findViewById(R.id.linear_follow).performClick();
        assertTrue(visibleTexts(dialog()).contains("确定不再关注此人？"));
        tap(dialog(), "确定");
        runUntil(() -> "关注".contentEquals(pageFollow.getText()));
        assertEquals("取消成功", latestToast());
        assertFalse(names("friendship/getfollow", "token", me).contains("日记波波"));
        click(page, R.id.act_diaryindex_return);
        // The default of true makes a missing isFollow extra fail the assertion, as well as a
        // wrong value.
        assertFalse(shadowOf(page).getResultIntent().getBooleanExtra("isFollow", true));
    }

    @Test
    public void followWriterFromDiaryListThenSeeThemInFollowTab() throws IOException {
        // The row's follow button hides and line_right appears in its place. The 关注 tab then lists
        // exactly one writer, the one just followed.
        String me = AppTestSupport.signedIn("13400000021", "日记粉丝").token;
        DiaryListActivity2 square = square();
        runUntil(() -> row(list(square), "日记写手3") != null);
        View row = row(list(square), "日记写手3");
        row.findViewById(R.id.line_follow).performClick();
        runUntil(() -> row.findViewById(R.id.line_right).getVisibility() == View.VISIBLE);
        assertEquals("关注成功", latestToast());
        assertEquals(View.GONE, row.findViewById(R.id.line_follow).getVisibility());
        assertTrue(names("friendship/getfollow", "token", me).contains("日记写手3"));

        tap(square.findViewById(R.id.act_diary_tabLayout), "关注");
        runUntil(() -> list(square) != null && dataRows(list(square)) == 1);
        assertNotNull(row(list(square), "日记写手3"));
    }

    @Test
    public void signedOutTabsPromptLoginAndFollowAndMyDiaryAskForLogin() throws IOException {
        DiaryListActivity2 square = square();
        tap(square.findViewById(R.id.act_diary_tabLayout), "同城");
        View prompt = page(square, R.id.act_diary_viewpager).findViewById(R.id.default_layout);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertTrue(visibleTexts(prompt).contains("\"立即登录\"就可以看哦！"));
        assertEquals(0, dataRows(list(square)));
        prompt.performClick();

        LoginActivity login = follow(square, LoginActivity.class);
        // The account is created on the server but not signed in, so the LoginActivity form is
        // what signs it in.
        account("13400000022", "日记同城", "male", "2015-05-26");
        ((TextView) login.findViewById(R.id.act_login_username)).setText("13400000022");
        ((TextView) login.findViewById(R.id.act_login_password)).setText("secret1");
        click(login, R.id.frg_login_login);
        runUntil(login::isFinishing);
        backTo(square, login);
        runUntil(() -> prompt.getVisibility() == View.GONE && dataRows(list(square)) > 0);
        assertNotNull(row(list(square), "日记写手3"));
        // Clearing the token makes the rest of the test run signed out again.
        SPUtil.getInstance().setToken("");

        click(square, R.id.act_diary_myself);
        follow(square, LoginActivity.class);
        DiaryIndexActivity index = index(square, "日记波波");
        index.findViewById(R.id.linear_follow).performClick();
        follow(index, LoginActivity.class);
        index.findViewById(R.id.circleImageView).performClick();
        MainpaleActivity page = follow(index, MainpaleActivity.class);
        runUntil(() -> !text(page, R.id.tv_nickname).isEmpty());
        page.findViewById(R.id.linear_follow).performClick();
        follow(page, LoginActivity.class);
        // None of the signed-out follow taps may have reached the server.
        assertFalse(names("friendship/getfans", "uid", boUid).contains("日记同城"));
    }

    @Test
    public void offlineSquareShowsPlaceholderAndRetriesWhenOnline() {
        HomeActivity home = home();
        click(home, R.id.frg_home_growdiary);
        // The network goes off after the tap but before the square is followed into, so the
        // square's first load sees no network.
        setOnline(false);
        DiaryListActivity2 square = follow(home, DiaryListActivity2.class);
        View retry = square.findViewById(R.id.rl_loadfalse);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertTrue(visibleTexts(retry).contains("好像没网了，点击重新加载"));
        // While offline, a tap on the placeholder only shows a toast and the placeholder stays.
        // Once back online, the same tap loads the list and hides it.
        click(square, R.id.rl_loadfalse);
        assertEquals("请检查网络状态", latestToast());
        assertEquals(View.VISIBLE, retry.getVisibility());

        setOnline(true);
        click(square, R.id.rl_loadfalse);
        runUntil(() -> list(square) != null && dataRows(list(square)) > 0);
        assertEquals(View.GONE, retry.getVisibility());
    }
}
