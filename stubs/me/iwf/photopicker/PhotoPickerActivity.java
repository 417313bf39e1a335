// Stand-in for the PhotoPicker library's picker screen: it has no UI of its own. It opens the
// system picker (photos: several at once, up to the max count; video: one, within the max
// duration), turns the returned content Uris into local file paths (MediaStore DATA, else a copy in
// the cache folder) and finishes with the whole selection as the ArrayList<String> extra
// "SELECTED_PHOTOS", the form MultiPickResultView's host activity reads under request code 99.
// It must be declared in the app manifest to be used; without it MultiPickResultView starts the
// system picker directly.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PhotoPickerActivity extends Activity {

    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String EXTRA_ORIGINAL_PHOTOS = "ORIGINAL_PHOTOS";
    public static final String EXTRA_PICK_MODE = "PICK_MODE";
    public static final String EXTRA_MAX_VIDEO_DURATION = "MAX_VIDEO_DURATION";
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";

    public static final int MODE_PHOTO = 0;
    public static final int MODE_VIDEO = 1;

    private static final int REQUEST_SYSTEM_PICKER = 1;

    private ArrayList<String> original;
    private int pickMode;
    private int maxCount;
    private long maxDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        original = in.getStringArrayListExtra(EXTRA_ORIGINAL_PHOTOS);
        if (original == null) {
            original = new ArrayList<>();
        }
        pickMode = in.getIntExtra(EXTRA_PICK_MODE, MODE_PHOTO);
        maxCount = in.getIntExtra(EXTRA_MAX_COUNT, 9);
        maxDuration = parseDuration(in.getStringExtra(EXTRA_MAX_VIDEO_DURATION));
        if (savedInstanceState == null) {
            try {
                // The library's screen lists the device's photos in its own grid with a camera
                // tile, while this stub hands the choice to whatever app answers
                // ACTION_GET_CONTENT and shows nothing of its own first.
                startActivityForResult(systemPickerIntent(pickMode), REQUEST_SYSTEM_PICKER);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "没有可用的相册应用", Toast.LENGTH_SHORT).show();
                finishWith(RESULT_CANCELED, original);
            }
        }
    }

    /** The system picker for photos (several) or a video (one). */
    public static Intent systemPickerIntent(int pickMode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(pickMode == MODE_VIDEO ? "video/*" : "image/*");
        // The system picker is never told the max count. The library's grid stops the user at the
        // limit, but here any extra picks are cut off silently in mergePhotos.
        if (pickMode != MODE_VIDEO && Build.VERSION.SDK_INT >= 18) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SYSTEM_PICKER) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            finishWith(RESULT_CANCELED, original);
            return;
        }
        final Context app = getApplicationContext();
        // Copying a video can take a while: done off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> picked = pathsFromResult(app, data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deliver(picked);
                    }
                });
            }
        }).start();
    }

    private void deliver(ArrayList<String> picked) {
        if (picked.isEmpty()) {
            finishWith(RESULT_CANCELED, original);
            return;
        }
        if (pickMode == MODE_VIDEO) {
            String video = picked.get(0);
            long length = videoDuration(video);
            if (maxDuration > 0 && length > maxDuration) {
                Toast.makeText(this, "视频时长不能超过" + (maxDuration / 1000) + "秒", Toast.LENGTH_SHORT).show();
                finishWith(RESULT_CANCELED, original);
                return;
            }
            ArrayList<String> result = new ArrayList<>();
            result.add(video);
            finishWith(RESULT_OK, result);
        } else {
            finishWith(RESULT_OK, mergePhotos(original, picked, maxCount));
        }
    }

    /** Photos are added to a photo selection (a video in it is replaced), up to max. */
    public static ArrayList<String> mergePhotos(ArrayList<String> current, ArrayList<String> picked, int max) {
        // The library returns just the photos ticked in its grid, where earlier ones can be
        // unticked. Here the earlier non-video paths always stay first, and newly picked ones are
        // only appended, with duplicates skipped.
        ArrayList<String> result = new ArrayList<>();
        for (String p : current) {
            if (!isVideo(p)) {
                result.add(p);
            }
        }
        for (String p : picked) {
            if (result.size() >= max) {
                break;
            }
            if (!result.contains(p)) {
                result.add(p);
            }
        }
        return result;
    }

    private void finishWith(int resultCode, ArrayList<String> photos) {
        Intent result = new Intent();
        result.putStringArrayListExtra(KEY_SELECTED_PHOTOS, new ArrayList<>(photos));
        setResult(resultCode, result);
        finish();
    }

    private static long parseDuration(String ms) {
        try {
            return TextUtils.isEmpty(ms) ? 0 : Long.parseLong(ms.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long videoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
    }

    public static boolean isVideo(String path) {
        String lower = path == null ? "" : path.toLowerCase();
        return lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mov")
                || lower.endsWith(".mkv") || lower.endsWith(".avi") || lower.endsWith(".webm");
    }

    /** Local file paths of the Uri(s) a system picker returned. */
    public static ArrayList<String> pathsFromResult(Context context, Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = Build.VERSION.SDK_INT >= 16 ? data.getClipData() : null;
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            String path = pathOf(context, uri);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static String pathOf(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // No DATA column for this provider: copied below.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        File dir = new File(context.getCacheDir(), "picked");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.hashCode())
                + (ext == null ? "" : "." + ext));
        InputStream in = null;
        OutputStream os = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception ignored) {
                // closing failed: the copy is already complete or discarded
            }
        }
    }
}
