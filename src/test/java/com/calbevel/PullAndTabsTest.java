/*
 * Robolectric tests for HomeActivity's home list and its tab bars. The home list is reloaded by a
 * simulated finger drag on the SpringView, after a post is stored on the test server behind the
 * list's back. The tab taps find a tab by its text and click its parent. The visible fragments are
 * checked through their tags, and the show tab's ViewPager through its current item.
 */
package com.calbevel;

import static com.calbevel.AppTestSupport.runUntil;
import static com.calbevel.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calbevel.bean.returnbean.FeedBean;
import com.calbevel.ui.activitys.HomeActivity;
import com.liaoinstan.springview.widget.SpringView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * HomeActivity's pull-to-refresh home list and its tabs: the bottom tabs switch the shown fragment,
 * the show tab's sliding tabs switch the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PullAndTabsTest {

    @Before
    public void setUp() {
        server();
    }

    @After
    public void tearDown() {
        AppTestSupport.finishBackgroundWork();
    }

    @Test
    public void pullingTheHomeListDownReloadsItFromTheServer() throws Exception {
        String token = AppTestSupport.signedIn("13000000101", "拉一拉").token;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home fragment is looked up by its tag 首页, and its list and SpringView are read from
        // its view.
        View page = home.getSupportFragmentManager().findFragmentByTag("首页").getView();
        final ListView list = (ListView) page.findViewById(R.id.listview);
        SpringView spring = (SpringView) page.findViewById(R.id.springView);
        // The adapter is set only after the first load from the server, so the test waits for it.
        runUntil(() -> list.getAdapter() != null);

        String content = "下拉之后才看得到";
        // The post is stored after the list has loaded, so it can only appear through a reload.
        AppTestSupport.published(token, "tag", "{\"topicId\":\"21\"}", "content", content);
        AppTestSupport.settle();
        assertFalse(shows(list, content));

        // A 600 px drag pulls the header down, and the test expects the spring to stay scrolled
        // above its content while the reload runs.
        drag(spring, 600);
        assertTrue("the header opens while refreshing", spring.getScrollY() < 0);
        runUntil(() -> shows(list, content));
        // Once the reload has delivered the post, the header must scroll back to zero.
        runUntil(() -> spring.getScrollY() == 0);
    }

    @Test
    public void tappingTabsSwitchesWhatIsShown() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentManager fm = home.getSupportFragmentManager();
        // The home fragment is visible at start; each tab tap below hides the previous fragment
        // and shows its own.
        assertFalse(fm.findFragmentByTag("首页").isHidden());

        tap(home.findViewById(R.id.act_home_tabLayout), "发现");
        assertTrue(fm.findFragmentByTag("首页").isHidden());
        assertFalse(fm.findFragmentByTag("发现").isHidden());

        tap(home.findViewById(R.id.act_home_tabLayout), "秀");
        View show = fm.findFragmentByTag("秀").getView();
        assertFalse(fm.findFragmentByTag("秀").isHidden());
        assertTrue(fm.findFragmentByTag("发现").isHidden());
        final ViewPager pager = (ViewPager) show.findViewById(R.id.viewPager);
        // The show page's pager gets its adapter later, so the test waits for it before reading
        // the current page.
        runUntil(() -> pager.getAdapter() != null);
        assertEquals(0, pager.getCurrentItem());

        // The title of page 3 is read from the adapter, so the tab is found by whatever text it
        // shows.
        String title = pager.getAdapter().getPageTitle(3).toString();
        tap(show.findViewById(R.id.act_diary_tabLayout), title);
        assertEquals(3, pager.getCurrentItem());
    }

    private static boolean shows(ListView list, String content) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Items that are not FeedBean, or have different content, are skipped.
            if (item instanceof FeedBean && content.equals(((FeedBean) item).content)) {
                return true;
            }
        }
        return false;
    }

    /** A finger put on the view, moved down by dy px and lifted. */
    private static void drag(View view, int dy) {
        long down = SystemClock.uptimeMillis();
        // With dy 600 the finger goes down at y 50, moves to 70, 370 and 670, and lifts at 670.
        float[] ys = {50, 70, 70 + dy / 2f, 70 + dy};
        // The loop runs one step past the last y value, to send the UP event; Math.min makes that
        // step reuse the last y.
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float y = ys[Math.min(i, ys.length - 1)];
            // Each event comes 50 ms after the previous one, at the same x of 100.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50 * i, action, 100, y, 0));
        }
    }

    /** Taps the tab showing the title. */
    private static void tap(View tabs, String title) {
        View tab = AppTestSupport.findText(tabs, title);
        if (tab == null) {
            throw new AssertionError("no tab " + title);
        }
        ((View) tab.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
