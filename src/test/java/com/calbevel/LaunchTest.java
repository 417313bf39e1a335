/*
 * Follows a new user from the launcher intent through splash and guide to home under Robolectric,
 * checks the home tab titles and hosted fragments, then launches again in the same test to see
 * splash go straight home.
 */
package com.calbevel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.calbevel.ui.activitys.GuideActivity;
import com.calbevel.ui.activitys.HomeActivity;
import com.calbevel.ui.activitys.SplashActivity;
import com.calbevel.ui.fragments.HomeFragment.FoundFragment;
import com.calbevel.ui.fragments.HomeFragment.HomeFragment;
import com.calbevel.ui.fragments.HomeFragment.MeFragment;
import com.calbevel.ui.fragments.HomeFragment.ShowFragment;
import com.calbevel.utils.SPUtil;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The start: from the launcher a new user meets the guide, then the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        // Called only for its side effect; the returned server is not used here.
        AppTestSupport.server();
        // SPUtil keeps the preferences of the first application of the JVM: start as a new user.
        SPUtil.getInstance().setIsLoginFirst("");
    }

    @After
    public void tearDown() {
        // Runs after each test, including one whose assertions failed.
        AppTestSupport.finishBackgroundWork();
    }

    /**
     * Builds the splash from the real launcher intent, after asserting that it targets
     * SplashActivity, and pumps until splash queues its next activity.
     */
    private Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Peek leaves the started intent queued, so AppTestSupport.follow can still read it.
        AppTestSupport.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    @Test
    public void newUserGoesThroughGuideToHomeWithFourTabs_thenStraightHome() {
        GuideActivity guide = AppTestSupport.follow(launch(), GuideActivity.class);
        AppTestSupport.click(guide, R.id.act_guide_start);
        HomeActivity home = AppTestSupport.follow(guide, HomeActivity.class);

        CommonTabLayout tabs = home.findViewById(R.id.act_home_tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            titles.add(tabs.getTitleView(i).getText().toString());
        }
        assertEquals("[首页, 秀, 发现, 我的]", titles.toString());
        List<Class<?>> hosted = new ArrayList<>();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            hosted.add(fragment.getClass());
        }
        // Four entries that contain all four distinct classes means each fragment is hosted
        // exactly once.
        assertEquals(4, hosted.size());
        assertEquals(true, hosted.contains(HomeFragment.class) && hosted.contains(ShowFragment.class)
                && hosted.contains(FoundFragment.class) && hosted.contains(MeFragment.class));

        // setUp's reset is not repeated, so the state left by the first pass is expected to send
        // splash directly to HomeActivity without the guide.
        AppTestSupport.follow(launch(), HomeActivity.class);
    }
}
