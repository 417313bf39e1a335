package com.calbevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbevel.bean.returnbean.UserBean;
import com.calbevel.utils.SPUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared by the tests: one replacement server per JVM, started before the app reads its host,
 * and a way to let the app's main thread run until something has happened.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** The in-process server, started once; the app's host setting points at it. */
    public static StubServer server() {
        return StubServer.shared();
    }

    /** One server call as the app makes it: the JSON reply, or an error when it fails. */
    public static JsonObject call(String route, String... params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(server().getBaseUrl() + "/index.php?r=" + route)
                .post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /** A post created with the given fields and then published (feed/upstatus); returns its id. */
    public static String published(String token, String... fields) throws IOException {
        String[] params = new String[fields.length + 2];
        params[0] = "token";
        params[1] = token;
        System.arraycopy(fields, 0, params, 2, fields.length);
        String fid = call("feed/create", params).getAsJsonObject("data").get("feedId").getAsString();
        call("feed/upstatus", "token", token, "feedid", fid);
        return fid;
    }

    /**
     * A registered user with a filled-in profile, logged in on this device: the token and user
     * are stored as LoginFragment stores them. Returns the user.
     */
    public static UserBean signedIn(String phone, String nickname) throws IOException {
        server();
        call("user/checknum", "account", phone, "type", "1");
        String token = call("user/create", "account", phone, "pwd", "secret1", "code",
                server().lastSmsCode(phone, "1")).getAsJsonObject("data").get("token").getAsString();
        call("user/guide", "token", token, "nickname", nickname, "birthday", "2015-05-26", "sex", "1",
                "provinceid", "110100", "cityid", "110114", "headpic", "seed/head.png");
        JsonObject login = call("user/login", "account", phone, "pwd", "secret1", "type", "1");
        UserBean user = new Gson().fromJson(login.get("data"), UserBean.class);
        SPUtil.getInstance().setToken(user.token);
        SPUtil.getInstance().setUserBean(user);
        return user;
    }

    /**
     * Runs the job while the server's list of this name (its tab lists: noteTags, topicTypes)
     * holds only the given rows, as its operator may set it; the seed rows come back after.
     */
    @SuppressWarnings("unchecked")
    public static void withServerRows(String list, String[][] rows, Runnable job) throws ReflectiveOperationException {
        Field storeField = StubServer.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(server());
        Field listField = store.getClass().getDeclaredField(list);
        listField.setAccessible(true);
        List<String[]> live = (List<String[]>) listField.get(store);
        List<String[]> seed;
        synchronized (store) {
            seed = new ArrayList<>(live);
            live.clear();
            live.addAll(Arrays.asList(rows));
        }
        try {
            job.run();
        } finally {
            synchronized (store) {
                live.clear();
                live.addAll(seed);
            }
        }
    }

    /** Runs the main looper (and its delayed messages) until the condition holds or 10 s pass. */
    public static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets pending HTTP callbacks arrive for a while (for checks that something did not happen). */
    public static void settle() {
        long end = System.currentTimeMillis() + 600;
        runUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * For the end of a test: ends the SMS countdown threads it started (each posts 60 messages a
     * second apart; a countdown skips its wait when interrupted) and lets replies still in flight
     * arrive, so that none of this test's work lands in the next test's application.
     */
    public static void finishBackgroundWork() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().endsWith("$TimeThread")) {
                    while (thread.isAlive()) {
                        thread.interrupt();
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                    break;
                }
            }
        }
        settle();
    }

    /**
     * From here on the app's server calls fail as without a network (the OSS uploads have their
     * own client); returns the client to hand back to OkHttpUtils.initClient.
     */
    public static OkHttpClient offline() {
        OkHttpClient online = OkHttpUtils.getInstance().getOkHttpClient();
        OkHttpUtils.initClient(online.newBuilder().addInterceptor(chain -> {
            throw new ConnectException("network is unreachable");
        }).build());
        return online;
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts, creates and resumes the activity the given one last started. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The first TextView below the view whose text is exactly the given one, or null. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible TextViews below the view, in layout order. */
    public static String visibleTexts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
