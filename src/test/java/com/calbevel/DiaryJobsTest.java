package com.calbevel;

import static com.calbevel.AppTestSupport.call;
import static com.calbevel.AppTestSupport.click;
import static com.calbevel.AppTestSupport.follow;
import static com.calbevel.AppTestSupport.runUntil;
import static com.calbevel.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calbevel.ui.activitys.DiaryListActivity2;
import com.calbevel.ui.activitys.HomeActivity;
import com.calbevel.utils.SPUtil;
import com.liaoinstan.springview.widget.SpringView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** Issue 11: the diary square, its filter, a user's diary and home page, follow. */
@RunWith(RobolectricTestRunner.class)
public class DiaryJobsTest {

    private static boolean seeded;

    @Before
    public void setUp() throws IOException {
        AppTestSupport.server();
        SPUtil.getInstance().setToken("");
        SPUtil.getInstance().setUserBean(null);
        seed();
    }

    /** Diary writers of this class: 1340000xxxx phones, nicknames starting with 日记. */
    private static synchronized void seed() throws IOException {
        if (seeded) {
            return;
        }
        seeded = true;
        String ann = account("13400000001", "日记安安", "female", "2022-03-01", "110100");
        diary(ann, "201", "2025-01-01", "安安第一次练芭蕾");
        diary(ann, "201", "", "安安的芭蕾第二天");
        String bo = account("13400000002", "日记波波", "male", "2016-03-01", "120100");
        diary(bo, "101", "2026-11-01", "波波弹钢琴");
        for (int i = 3; i <= 12; i++) {
            diary(account("134000000" + (i < 10 ? "0" : "") + i, "日记写手" + i, "male", "2014-01-01", "130100"),
                    "301", "", "写手" + i + "的素描");
        }
    }

    static String account(String phone, String nick, String sex, String birthday, String city) throws IOException {
        call("user/checknum", "account", phone, "type", "1");
        String token = call("user/create", "account", phone, "pwd", "secret1", "code",
                AppTestSupport.server().lastSmsCode(phone, "1")).getAsJsonObject("data").get("token").getAsString();
        call("user/guide", "token", token, "nickname", nick, "birthday", birthday, "sex", sex,
                "provinceid", city, "cityid", city, "headpic", "seed/head" + phone + ".png");
        return token;
    }

    static String diary(String token, String talent, String start, String content) throws IOException {
        String fid = call("feed/create", "token", token, "content", content, "startTime", start,
                "tag", "{\"topicId\":\"1\",\"subtopicId\":\"" + talent + "\"}").getAsJsonObject("data")
                .get("feedId").getAsString();
        call("feed/upstatus", "token", token, "feedid", fid, "status", "1");
        return fid;
    }

    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        runUntil(() -> home.findViewById(R.id.frg_home_growdiary) != null);
        return home;
    }

    @Test
    public void explore() {
        HomeActivity home = home();
        click(home, R.id.frg_home_growdiary);
        DiaryListActivity2 square = follow(home, DiaryListActivity2.class);
        runUntil(() -> visibleTexts(square.getWindow().getDecorView()).contains("日记安安"));
        System.out.println("SQUARE: " + visibleTexts(square.getWindow().getDecorView()));
    }
}
