/*
 * Shows the wheel dialogs from the ui.view.Dialog package on a plain host activity, moves their
 * wheels with synthetic finger drags and checks what each passes to its enter listener, then
 * checks ToolUtil's phone number and password rules. The drag helper sends touch events until the
 * wheel stands on the wanted index, then lets the main looper idle so the wheel settles and its
 * linked wheels update, as they would after a user's gesture. The tests thus cover the links
 * between wheels: a date held to today, a minimum age below the maximum, and cities reloaded for a
 * province.
 */
package com.calbevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.Window;

import com.calbevel.ui.view.Dialog.AgeRangeDialog;
import com.calbevel.ui.view.Dialog.AreaDialog;
import com.calbevel.ui.view.Dialog.DateDialog;
import com.calbevel.ui.view.wheelview.adapter.AbstractWheelTextAdapter;
import com.calbevel.ui.view.wheelview.widget.WheelView;
import com.calbevel.utils.ToolUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The wheel dialogs built, shown and read as the screens do (RegisterSelfInfoActivity,
 * SelfInfoActivity, FilterActivity), with the wheels moved by a finger; and ToolUtil's input rules.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsAndRulesTest {

    /**
     * A bare Activity built through setup gives each dialog a live context and window to show on.
     */
    private Activity host;

    @Before
    public void setUp() {
        AppTestSupport.server();
        // A new host for each test keeps dialogs from earlier tests out of
        // ShadowDialog.getLatestDialog.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void dateDialogOffersNoDayAfterToday() {
        final AtomicReference<String> picked = new AtomicReference<>();
        Window window = showDateDialog(picked);
        WheelView year = (WheelView) window.findViewById(R.id.year);
        LocalDate today = LocalDate.now();

        // Last year offers all twelve months and 31 days in December.
        drag(year, today.getYear() - 1950 - 1);
        drag((WheelView) window.findViewById(R.id.month), 11);
        drag((WheelView) window.findViewById(R.id.day), 30);
        // Back in this year, month and day are held to today.
        drag(year, today.getYear() - 1950);
        window.findViewById(R.id.set).performClick();

        assertEquals(today, LocalDate.parse(picked.get()));
    }

    @Test
    public void dateDialogKeepsTheDayPickedBeforeTheMonth() {
        final AtomicReference<String> picked = new AtomicReference<>();
        Window window = showDateDialog(picked);
        LocalDate today = LocalDate.now();
        // Day and month are chosen to differ from today's (2 when today's is 1, else 1), so the
        // pick cannot equal the dialog's starting values.
        int day = today.getDayOfMonth() == 1 ? 2 : 1, month = today.getMonthValue() == 1 ? 2 : 1;

        drag((WheelView) window.findViewById(R.id.year), today.getYear() - 1950 - 1);
        // The day is set before the month in last year, so no cap by today applies and the check
        // shows only whether changing the month keeps the day.
        drag((WheelView) window.findViewById(R.id.day), day - 1);
        drag((WheelView) window.findViewById(R.id.month), month - 1);
        window.findViewById(R.id.set).performClick();

        assertEquals(LocalDate.of(today.getYear() - 1, month, day), LocalDate.parse(picked.get()));
    }

    /** A DateDialog shown as the screens show it, handing its pick to picked; returns its window. */
    private Window showDateDialog(AtomicReference<String> picked) {
        DateDialog dialog = new DateDialog(host);
        dialog.setOnEnterClickListener(picked::set);
        dialog.show();
        // The dialog shows itself through the platform, so its window is taken from the latest
        // shown dialog.
        return ShadowDialog.getLatestDialog().getWindow();
    }

    @Test
    public void ageRangeDialogKeepsMinBelowMax() {
        AgeRangeDialog dialog = new AgeRangeDialog(host, 15);
        final String[] picked = new String[3];
        dialog.setOnEnterClickListener((content, max, min) -> {
            picked[0] = content;
            picked[1] = max;
            picked[2] = min;
        });
        dialog.show();
        Window window = dialog.getDialog().getWindow();
        WheelView min = (WheelView) window.findViewById(R.id.minAge);
        WheelView max = (WheelView) window.findViewById(R.id.maxAge);

        // The maximum goes to index 9 first; dragging the minimum to its last item must stop it at
        // "9".
        drag(max, 9);
        drag(min, min.getViewAdapter().getItemsCount() - 1);
        assertEquals("9", text(min));
        drag(min, 3);
        // Moving the minimum down to 3 must bring the maximum down with it, to "4", one above.
        assertEquals("4", text(max));
        window.findViewById(R.id.set).performClick();

        // The listener receives the range as "3-4岁" and then the maximum and minimum as separate
        // strings.
        assertEquals("3-4岁", picked[0]);
        assertEquals("4", picked[1]);
        assertEquals("3", picked[2]);
    }

    @Test
    public void areaDialogGivesProvinceAndCityWithShippedIds() throws Exception {
        JsonObject province;
        try (InputStreamReader in = new InputStreamReader(host.getAssets().open("city.json"), "UTF-8")) {
            // The third province in the shipped city.json, index 2, is read from the file so the
            // expected names and ids come from the same data the dialog uses.
            province = new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("CityList").get(2).getAsJsonObject();
        }
        JsonArray cities = province.getAsJsonArray("Child");
        JsonObject city = cities.get(1).getAsJsonObject();

        AreaDialog dialog = new AreaDialog(host);
        final String[] picked = new String[3];
        dialog.setOnEnterClickListener((content, provinceId, cityId) -> {
            picked[0] = content;
            picked[1] = provinceId;
            picked[2] = cityId;
        });
        dialog.show();
        Window window = dialog.getDialog().getWindow();
        drag((WheelView) window.findViewById(R.id.province), 2);
        WheelView cityWheel = (WheelView) window.findViewById(R.id.city);
        // The city wheel's count equals that province's children, showing it reloaded after the
        // province drag.
        assertEquals(cities.size(), cityWheel.getViewAdapter().getItemsCount());
        drag(cityWheel, 1);
        window.findViewById(R.id.set).performClick();

        // The text is the trimmed province name, two spaces, then the trimmed city name; the ids
        // are the CityID fields unchanged.
        assertEquals(province.get("CityName").getAsString().trim() + "  " + city.get("CityName").getAsString().trim(), picked[0]);
        assertEquals(province.get("CityID").getAsString(), picked[1]);
        assertEquals(city.get("CityID").getAsString(), picked[2]);
    }

    @Test
    public void mobileNumberAndPasswordRules() {
        // Eleven digits starting with 1 pass; ten or twelve digits, a leading 2, a letter or an
        // empty string fail.
        assertTrue(ToolUtil.isMobileNum("13000001234"));
        assertFalse(ToolUtil.isMobileNum("1300000123"));
        assertFalse(ToolUtil.isMobileNum("130000012345"));
        assertFalse(ToolUtil.isMobileNum("23000001234"));
        assertFalse(ToolUtil.isMobileNum("1300000123a"));
        assertFalse(ToolUtil.isMobileNum(""));

        // Passwords of 6 and 16 characters pass, 5 and 17 fail, and two entries that differ fail.
        assertTrue(ToolUtil.isPasswrod("abc123", "abc123"));
        assertTrue(ToolUtil.isPasswrod("abcdefgh12345678", "abcdefgh12345678"));
        assertFalse(ToolUtil.isPasswrod("abc12", "abc12"));
        assertFalse(ToolUtil.isPasswrod("abcdefgh123456789", "abcdefgh123456789"));
        assertFalse(ToolUtil.isPasswrod("abc123", "abc124"));
    }

    private static String text(WheelView wheel) {
        // Reads the label the wheel's text adapter gives its current item, i.e. what the user sees
        // selected.
        return ((AbstractWheelTextAdapter) wheel.getViewAdapter()).getItemText(wheel.getCurrentItem()).toString();
    }

    /**
     * Drags the wheel slowly with a finger until it stands on the target item and lets go, so the
     * wheel settles and tells its scrolling listeners, as after a user's drag.
     */
    private static void drag(WheelView wheel, int target) {
        // Moving the finger up (step -3) advances the wheel to later items; moving down goes back.
        float step = target > wheel.getCurrentItem() ? -3 : 3;
        long down = SystemClock.uptimeMillis(), t = down;
        float y = 2000;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        // The first move is slop + 2 pixels in the step's direction, e.g. 10 px for a slop of 8,
        // so the wheel accepts the gesture as a scroll.
        y += step / 3 * (ViewConfiguration.get(wheel.getContext()).getScaledTouchSlop() + 2);
        for (int n = 0; n < 5000; n++) {
            // Moves 200 ms apart keep the finger slow, so letting go does not fling the wheel past
            // the target.
            t += 200;
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 50, y, 0));
            // The check comes after each move, so the drag stops on the first event that puts the
            // wheel on the target; at most 5000 moves are tried.
            if (wheel.getCurrentItem() == target) {
                break;
            }
            y += step;
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, t + 200, MotionEvent.ACTION_UP, 50, y, 0));
        // One second of idle time lets the wheel finish settling and call its scrolling listeners,
        // which update linked wheels before the index is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(target, wheel.getCurrentItem());
    }
}
