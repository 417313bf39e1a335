/*
 * Robolectric tests that drive the home screen's publish button through the diary, show and circle
 * publish screens and check what the local test server stored. Each test signs in a user, starts
 * HomeActivity, and reaches a publish screen with the publish or circlePost helpers. It fills the
 * screen in, then checks the feed through server calls such as call and count. pickPhotos stands
 * in for the photo picker, and wheels and clickSheetView work on whichever dialog ShadowDialog
 * reports as the latest. send expects a toast and sendFails expects the progress dialog to open
 * and close, so taps and idles must come in the order the app's dialogs appear.
 */
package com.calbevel;

import static com.calbevel.AppTestSupport.call;
import static com.calbevel.AppTestSupport.follow;
import static com.calbevel.AppTestSupport.latestToast;
import static com.calbevel.AppTestSupport.offline;
import static com.calbevel.AppTestSupport.runUntil;
import static com.calbevel.AppTestSupport.server;
import static com.calbevel.AppTestSupport.settle;
import static com.calbevel.AppTestSupport.visibleTexts;
import static com.calbevel.PostDetailJobsTest.back;
import static com.calbevel.PostDetailJobsTest.clickSheet;
import static com.calbevel.PostDetailJobsTest.count;
import static com.calbevel.PostDetailJobsTest.find;
import static com.calbevel.PostDetailJobsTest.idle;
import static com.calbevel.PostDetailJobsTest.picture;
import static com.calbevel.PostDetailJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevel.bean.returnbean.UserBean;
import com.calbevel.ui.activitys.DiaryIndexActivity;
import com.calbevel.ui.activitys.HomeActivity;
import com.calbevel.ui.activitys.MiaoCircleActivity;
import com.calbevel.ui.activitys.PubCircleActivity;
import com.calbevel.ui.activitys.PubDiaryActivity;
import com.calbevel.ui.activitys.PubShowActivity;
import com.calbevel.ui.activitys.ShowGettypeActivity;
import com.calbevel.ui.activitys.TalentActivity;
import com.calbevel.ui.view.wheelview.widget.WheelView;
import com.calbevel.utils.SPUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.ninegrid.NineGridView;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/** Issue 10: publishing from the home screen's 发布 button. */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {

    @Before
    public void startServer() {
        server();
        // Storage is allowed up front so tapping 照片 goes straight to the picker; only
        // photoPickerOpensOnceStorageIsAllowed denies it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        AppTestSupport.finishBackgroundWork();
    }

    // ------------------------------------------------------------------------------- the jobs

    @Test
    public void publishGrowthDiaryWithPhotosThenItShowsWithItsImages() throws Exception {
        UserBean me = user("日记作者");
        // An earlier diary post is stored first; the assertions below expect the new diary screen
        // to prefill its talent and start time from it.
        call("feed/create", "token", me.token, "content", "上一篇", "startTime", "2026-06-01",
                "tag", "{\"topicId\":\"1\",\"subtopicId\":\"102\",\"studyTime\":\"10\"}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PubDiaryActivity pub = publish(home, R.id.dialog_pub_diary, PubDiaryActivity.class);
        // The prefill arrives asynchronously, so the test waits for the talent label before
        // reading the start time.
        runUntil(() -> "小提琴".equals(text(pub, R.id.tv_talent)));
        assertEquals("2026-06-01", text(pub, R.id.tv_starttime));

        ((EditText) pub.findViewById(R.id.et_content)).setText("第一次拉完整首曲子");
        File one = picture("diary1.jpg"), two = picture("diary2.jpg");
        // Two photos are picked in this order; further down, each stored key must end in its own
        // index.
        pickPhotos(pub, "照片", one, two);
        pub.findViewById(R.id.rl_starttime).performClick();
        // The start time is set to January 1st of the year before the current one, so it does not
        // depend on today's date.
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        // For the assertion below to hold, year wheel index lastYear − 1950 must land on lastYear,
        // and month and day index 0 must give 01-01.
        wheels(lastYear - 1950, 0, 0);
        pub.findViewById(R.id.rl_learntime).performClick();
        wheels(1, 2, 0);             // 1年2个月
        assertEquals(lastYear + "-01-01", text(pub, R.id.tv_starttime));
        assertEquals("1年2个月", text(pub, R.id.tv_long));
        // Turns the post private; the feed/getlist check further down relies on it.
        pub.findViewById(R.id.sb_private).performClick();
        pub.findViewById(R.id.act_diaryPub_send).performClick();

        // Sending goes through uploads and feed/create off the main thread; the screen only starts
        // DiaryIndexActivity once that work succeeds.
        runUntil(() -> shadowOf(pub).peekNextStartedActivity() != null);
        DiaryIndexActivity index = follow(pub, DiaryIndexActivity.class);
        // my/myfeed is expected to list the new post first, ahead of the earlier one created at
        // the start.
        JsonObject kept = call("my/myfeed", "token", me.token).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("第一次拉完整首曲子", kept.get("content").getAsString());
        assertTrue(kept.get("studytalent").getAsString().startsWith("小提琴 "));
        // The studyTime the server kept for the picked 1年2个月 is read back through feed/content and
        // must equal 425.
        assertEquals("425", call("feed/content", "token", me.token, "feedid", kept.get("fid").getAsString())
                .getAsJsonObject("data").get("studyTime").getAsString());
        JsonArray files = kept.getAsJsonArray("fileUrl");
        assertEquals(2, files.size());
        // Each picked file's key must carry its index, _0.jpg then _1.jpg, so the photos are
        // uploaded in the order they were picked.
        for (int i = 0; i < 2; i++) {
            String key = files.get(i).getAsJsonObject().get("url").getAsString();
            // Uploads may finish after the post itself is stored, so the test waits for the bytes
            // to reach the server before checking them.
            runUntil(() -> server().uploaded(key) != null);
            assertTrue(key, key.endsWith("_" + i + ".jpg") && server().uploaded(key).length > 0);
        }
        // The public list must not contain the new fid because the post was sent as private.
        assertFalse("private post shown to others",
                call("feed/getlist", "type", "7").toString().contains("\"fid\":\"" + kept.get("fid").getAsString() + "\""));

        runUntil(() -> visibleTexts(index.getWindow().getDecorView()).contains("第一次拉完整首曲子"));
        // Only images inside a NineGridView that Picasso actually loaded are counted, so the
        // placeholders do not count toward the two photos.
        runUntil(() -> loadedImages(index.getWindow().getDecorView(), false) == 2);
    }

    @Test
    public void pickSearchAndCreateTalentTag() throws Exception {
        user("才艺新人");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PubDiaryActivity pub = publish(home, R.id.dialog_pub_diary, PubDiaryActivity.class);

        TalentActivity talent = openTalents(pub);
        // The talent list loads from the server, so the test waits until 古筝 appears before tapping
        // it.
        runUntil(() -> find(talent.getWindow().getDecorView(), "古筝") != null);
        assertTrue(tapItem(talent.getWindow().getDecorView(), "古筝"));
        talent.findViewById(R.id.act_talent_enter).performClick();
        back(pub, talent);
        assertEquals("古筝", text(pub, R.id.tv_talent));

        TalentActivity search = openTalents(pub);
        ((EditText) search.findViewById(R.id.tv_editext)).setText("舞");
        // Typing 舞 is expected to filter talent_list down to matches such as 街舞.
        runUntil(() -> find(search.findViewById(R.id.talent_list), "街舞") != null);
        assertTrue(tapItem(search.findViewById(R.id.talent_list), "街舞"));
        back(pub, search);
        assertEquals("街舞", text(pub, R.id.tv_talent));

        TalentActivity create = openTalents(pub);
        ((EditText) create.findViewById(R.id.tv_editext)).setText("魔方");
        // One idle pass lets the screen react to the typed text and offer to add 魔方 as a new tag,
        // since no existing tag matches it.
        idle(0);
        assertEquals("添加新标签：魔方", text(create, R.id.tv_addnew));
        // Pending work is settled before the add row is tapped, so the tap is not handled while a
        // search is still running.
        settle();
        create.findViewById(R.id.rl_addnew).performClick();
        // The talent screen closes by itself once the new tag has been created.
        runUntil(create::isFinishing);
        back(pub, create);
        assertEquals("魔方", text(pub, R.id.tv_talent));
        // The server must hold exactly one subtopic titled 魔方, so a single tap creates one tag,
        // not two.
        assertEquals(1, count("subtopic/search", "title", "魔方"));
    }

    @Test
    public void publishShowInPickedCategory() throws Exception {
        UserBean me = user("秀场新星");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PubShowActivity pub = publish(home, R.id.dialog_pub_show, PubShowActivity.class);
        // The show screen starts on 舞蹈 once its topics have loaded.
        runUntil(() -> "舞蹈".equals(text(pub, R.id.tv_topic)));

        pub.findViewById(R.id.rl_topic).performClick();
        ShowGettypeActivity types = follow(pub, ShowGettypeActivity.class);
        runUntil(() -> find(types.findViewById(R.id.listview), "唱歌") != null);
        assertTrue(tapItem(types.findViewById(R.id.listview), "唱歌"));
        back(pub, types);
        assertEquals("唱歌", text(pub, R.id.tv_topic));
        ((EditText) pub.findViewById(R.id.et_content)).setText("我唱了一首歌");
        pickPhotos(pub, "照片", picture("show1.jpg"));
        pub.findViewById(R.id.act_diaryPub_send).performClick();

        runUntil(pub::isFinishing);
        // After a successful send the show screen finishes with result code 119.
        assertEquals(119, shadowOf(pub).getResultCode());
        back(home, pub);
        // The new show is expected at the head of the list for topictype 32, the category picked
        // above.
        JsonObject kept = call("feed/getlist", "from", "show", "topictype", "32").getAsJsonArray("data")
                .get(0).getAsJsonObject();
        assertEquals("我唱了一首歌", kept.get("content").getAsString());
        assertEquals(me.nickName, kept.get("nickName").getAsString());
        String key = kept.getAsJsonArray("fileUrl").get(0).getAsJsonObject().get("url").getAsString();
        // The post can be listed before its photo upload completes, so the test waits for the
        // stored key to arrive.
        runUntil(() -> server().uploaded(key) != null);
    }

    @Test
    public void publishCirclePostIntoPickedCircle() throws Exception {
        UserBean me = user("圈子新人");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // circlePost picks 钢琴交流, and the publish screen must name that circle.
        PubCircleActivity pub = circlePost(home, "钢琴交流");
        assertEquals("钢琴交流", text(pub, R.id.tv_circle));

        ((EditText) pub.findViewById(R.id.et_content)).setText("今天练了音阶");
        pub.findViewById(R.id.act_diaryPub_send).performClick();
        runUntil(pub::isFinishing);
        // A circle post without photos finishes the screen with result code 124.
        assertEquals(124, shadowOf(pub).getResultCode());
        // The new post must be first in the list for topicid 25, the picked circle.
        JsonObject kept = call("feed/getlist", "topicid", "25").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("今天练了音阶", kept.get("content").getAsString());
        assertEquals(me.nickName, kept.get("nickName").getAsString());
    }

    // ------------------------------------------------------------------ checks and error paths

    @Test
    public void diaryChecksShowInOrderAndNothingIsSent() throws Exception {
        UserBean me = user("还没准备好");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PubDiaryActivity pub = publish(home, R.id.dialog_pub_diary, PubDiaryActivity.class);
        // Lets the screen's loads finish, so no prefill is still arriving while the empty-form
        // checks run.
        settle();

        // Each send is refused by the first unmet check, in this order: content, talent, start
        // time, then learning time.
        send(pub, "没有什么可以发布的内容！");
        ((EditText) pub.findViewById(R.id.et_content)).setText("写了点东西");
        send(pub, "请选择才艺");
        TalentActivity talent = openTalents(pub);
        ((EditText) talent.findViewById(R.id.tv_editext)).setText("钢琴");
        runUntil(() -> find(talent.findViewById(R.id.talent_list), "钢琴") != null);
        assertTrue(tapItem(talent.findViewById(R.id.talent_list), "钢琴"));
        back(pub, talent);
        send(pub, "请选择起始时间");
        pub.findViewById(R.id.rl_starttime).performClick();
        wheels(0, 0, 0);
        pub.findViewById(R.id.rl_learntime).performClick();
        // Choosing nolimit in the learning-time sheet still leaves the time unset, so the last
        // check still fires.
        clickSheetView(R.id.nolimit);
        send(pub, "请选择学习时长");
        settle();
        // None of the refused sends reached the server.
        assertEquals(0, count("my/myfeed", "token", me.token));
    }

    @Test
    public void showAndCirclePostsNeedContent() throws Exception {
        UserBean me = user("空空如也");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PubShowActivity show = publish(home, R.id.dialog_pub_show, PubShowActivity.class);
        runUntil(() -> "舞蹈".equals(text(show, R.id.tv_topic)));
        send(show, "没有什么可以发布的内容！");

        PubCircleActivity circle = circlePost(home, "英语启蒙");
        send(circle, "没有什么可以发布的内容！");
        settle();
        // Neither refused send stored a post for this user.
        assertEquals(0, count("my/myfeed", "token", me.token, "isMiaoShow", "1"));
    }

    /**
     * No network, a token the server no longer accepts, a picked video that was deleted before
     * it went up, or one that no thumbnail can be made of: the progress dialog closes on each
     * screen, which stays open, and nothing is posted.
     */
    @Test
    public void failedSendsCloseTheProgressDialog() throws Exception {
        UserBean me = user("发不出去");
        call("feed/create", "token", me.token, "content", "上一篇", "startTime", "2026-06-01",
                "tag", "{\"topicId\":\"1\",\"subtopicId\":\"102\",\"studyTime\":\"10\"}");
        // The count includes the earlier post; at the end it must be unchanged after all the
        // failed sends.
        int before = count("my/myfeed", "token", me.token);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PubCircleActivity circle = circlePost(home, "钢琴交流");
        PubDiaryActivity diary = publish(home, R.id.dialog_pub_diary, PubDiaryActivity.class);
        runUntil(() -> "小提琴".equals(text(diary, R.id.tv_talent)));
        PubShowActivity show = publish(home, R.id.dialog_pub_show, PubShowActivity.class);
        runUntil(() -> "舞蹈".equals(text(show, R.id.tv_topic)));
        File photo = picture("unsent.jpg"), undecodable = picture("broken.mp4");
        // deleted.mp4 is never created on disk, but the shadow retriever is given its size,
        // duration and a frame, so a thumbnail can be made and only the upload fails.
        File deleted = new File(photo.getParent(), "deleted.mp4");
        ShadowMediaMetadataRetriever.addMetadata(deleted.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(deleted.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(deleted.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(deleted.getPath(), 1000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));

        for (Activity pub : new Activity[]{circle, diary, show}) {
            ((EditText) pub.findViewById(R.id.et_content)).setText("没发出去");
            // offline() returns the working client, which is kept here so that initClient can put
            // it back after the offline send.
            OkHttpClient online = offline();
            sendFails(pub);                                     // text only: feed/create fails
            OkHttpUtils.initClient(online);
            // The expired token stays in place for the next two sends, text only and with a photo,
            // before the real token is restored.
            SPUtil.getInstance().setToken("expired-token");
            sendFails(pub);                                     // feed/create refuses the token
            pickPhotos(pub, "照片", photo);
            sendFails(pub);                                     // upload/ststoken refuses it
            SPUtil.getInstance().setToken(me.token);
            online = offline();
            sendFails(pub);                                     // upload/ststoken fails
            OkHttpUtils.initClient(online);
            pickPhotos(pub, "小视频", deleted);
            sendFails(pub);                                     // its upload fails
            // broken.mp4 has no metadata or frame registered with the shadow retriever, so no
            // thumbnail can be made from it.
            pickPhotos(pub, "小视频", undecodable);
            sendFails(pub);                                     // no thumbnail
        }
        // None of the eighteen failed sends, six on each of the three screens, added a post.
        assertEquals(before, count("my/myfeed", "token", me.token));
    }

    /** 照片 tapped before storage may be read: once the user allows it, the photo picker opens. */
    @Test
    public void photoPickerOpensOnceStorageIsAllowed() throws Exception {
        user("先授权");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Activity diary = publish(home, R.id.dialog_pub_diary, PubDiaryActivity.class);
        Activity show = publish(home, R.id.dialog_pub_show, PubShowActivity.class);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        for (Activity pub : new Activity[]{diary, show}) {
            // Storage is denied again at the start of each pass, because the previous pass granted
            // it.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
            tapAdd(pub, "照片");
            // Tapping 照片 without storage access asks for the permission with request code 101 and
            // does not open the picker.
            assertEquals(101, shadowOf(pub).getLastRequestedPermission().requestCode);
            // Clears any intents started earlier, so the null check below only sees what the
            // permission result itself starts.
            shadowOf(pub).clearNextStartedActivities();
            // An empty permission result, as after an interrupted request, must not open the
            // picker.
            pub.onRequestPermissionsResult(101, new String[0], new int[0]);     // the request was interrupted
            assertNull(shadowOf(pub).getNextStartedActivity());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
            pub.onRequestPermissionsResult(101, storage, new int[]{PackageManager.PERMISSION_GRANTED});
            // Once access is granted, the picker opens in PICK_MODE 0.
            assertEquals(0, shadowOf(pub).getNextStartedActivity().getIntExtra("PICK_MODE", -1));
        }
    }

    // ---------------------------------------------------------------------------------- helpers

    /** Taps 发布 on the home screen, then the choice in the sheet, and follows the screen it opens. */
    private static <T extends Activity> T publish(HomeActivity home, int choice, Class<T> screen) {
        home.findViewById(R.id.act_home_pub).performClick();
        // The idle lets the publish sheet dialog show before clickSheetView looks for it.
        idle(0);
        clickSheetView(choice);
        return follow(home, screen);
    }

    /** Taps 发布 → 圈子, picks this circle and follows the publish screen it leads to. */
    private static PubCircleActivity circlePost(HomeActivity home, String circle) {
        MiaoCircleActivity circles = publish(home, R.id.dialog_pub_cicle, MiaoCircleActivity.class);
        runUntil(() -> find(circles.getWindow().getDecorView(), circle) != null);
        assertTrue(tapItem(circles.getWindow().getDecorView(), circle));
        // Picking a circle finishes MiaoCircleActivity; the home screen then starts the publish
        // screen, so it is followed from home, not from the circle list.
        back(home, circles);
        return follow(home, PubCircleActivity.class);
    }

    /**
     * Fails if the latest dialog is missing or closed, then taps the view with this id inside it
     * and runs the main looper once.
     */
    private static void clickSheetView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog showing", dialog != null && dialog.isShowing());
        dialog.getWindow().findViewById(id).performClick();
        idle(0);
    }

    /**
     * Opens the talent picker from the diary screen and returns it, so the caller can pick, search
     * or add a tag.
     */
    private static TalentActivity openTalents(PubDiaryActivity pub) {
        pub.findViewById(R.id.rl_talent).performClick();
        idle(0);
        return follow(pub, TalentActivity.class);
    }

    /** Taps the photo tile's "+" and this item (照片 or 小视频) in the sheet. */
    private static void tapAdd(Activity pub, String item) {
        // The add tile is found by its "+" text, and the click goes to the text's parent, which
        // handles the tap.
        View add = find(pub.findViewById(R.id.recycler_view), "+");
        assertNotNull("no add tile", add);
        ((View) add.getParent()).performClick();
        idle(0);
        clickSheet(item);
    }

    /** Picks with tapAdd and hands the files back as the picker does (request 99). */
    private static void pickPhotos(Activity pub, String item, File... files) {
        tapAdd(pub, item);
        // The intent the add tile started is the picker; its result is handed back in its place.
        Intent picker = shadowOf(pub).getNextStartedActivity();
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) paths.add(f.getAbsolutePath());
        // The picked files go back as absolute paths under SELECTED_PHOTOS, with RESULT_OK.
        shadowOf(pub).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
        idle(0);
    }

    /** Turns the wheels of the dialog now showing to these items and taps its 确定. */
    private static void wheels(int... items) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Values go to the year, month and day wheels in that order, so fewer than three items
        // leave the later wheels where they are.
        int[] ids = {R.id.year, R.id.month, R.id.day};
        for (int i = 0; i < items.length; i++) {
            ((WheelView) dialog.getWindow().findViewById(ids[i])).setCurrentItem(items[i]);
        }
        clickSheetView(R.id.set);
    }

    /**
     * Taps send and fails unless the most recent toast is exactly this message, which is how the
     * refused-send checks are read.
     */
    private static void send(Activity pub, String message) {
        pub.findViewById(R.id.act_diaryPub_send).performClick();
        idle(0);
        assertEquals(message, latestToast());
    }

    /** Taps send: the progress dialog shows, then closes again, and the screen stays open. */
    private static void sendFails(Activity pub) {
        pub.findViewById(R.id.act_diaryPub_send).performClick();
        // The progress dialog must already show right after the tap; the failure is then awaited
        // until the dialog closes.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        runUntil(() -> !progress.isShowing());
        // After a failure the screen must still be open, so the user's text and picks are kept.
        assertFalse(pub.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the list item showing this text (the innermost list that holds it). */
    private static boolean tapItem(View view, String text) {
        // Hidden views are skipped, so a list that is present but not shown cannot take the tap.
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                // Only a child whose subtree contains the text is considered.
                if (find(child, text) == null) continue;
                // A list nested in this child is tried first; only when none of them takes the tap
                // is it sent to this list as an item click.
                if (!tapItem(child, text)) {
                    // The child's index is relative to the first visible row, so the adapter
                    // position is getFirstVisiblePosition() plus i; for example, row 2 with first
                    // visible 5 is position 7.
                    int pos = list.getFirstVisiblePosition() + i;
                    list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
                    idle(0);
                }
                // The first matching child ends the search, whether the nested list or this list
                // handled the tap.
                return true;
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapItem(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Pictures in the posts' image grids that were fetched (not a placeholder from the app's resources). */
    private static int loadedImages(View view, boolean inGrid) {
        int n = 0;
        // An ImageView is counted only below a NineGridView and only when its drawable's class is
        // PicassoDrawable, so an empty view or a resource placeholder does not count.
        if (inGrid && view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && ((ImageView) view).getDrawable().getClass().getSimpleName().equals("PicassoDrawable")) {
            n++;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // inGrid stays true for all descendants once any ancestor is a NineGridView.
                n += loadedImages(((ViewGroup) view).getChildAt(i), inGrid || view instanceof NineGridView);
            }
        }
        return n;
    }
}
