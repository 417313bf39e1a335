/*
 * Holds helpers shared by the app's screens: toasts, a connectivity check, login gating, mapping
 * tab titles to list type codes, and loading the province list from assets with Gson. It also
 * covers JPEG encoding, reading a file as text, date formatting and day differences, and phone and
 * password checks. The login checks read the token held by SPUtil and, when it is empty, open
 * LoginActivity as a side effect. getFileAbsolutePath chooses how to resolve a Uri from its
 * provider authority or scheme and hands MediaStore lookups to getDataColumn.
 */
package com.calbevel.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calbevel.bean.ProviceJsonList;
import com.calbevel.ui.activitys.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 常用工具方法
 */
public class ToolUtil {

    /**
     * 省市数据文件（assets下）
     */
    private static final String CITY_FILE = "city.json";

    /**
     * 日期格式，与DateDialog返回的格式一致
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * 显示短提示
     */
    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        // A missing context, no connectivity service or no active network all give false; only a
        // connected active network gives true.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 判断是否登录（本地存有token），未登录时打开登录页
     */
    public static boolean isLogin(Context context) {
        if (StringUtil.isNotEmpty(SPUtil.getInstance().getToken())) {
            return true;
        }
        LoginActivity.start(context);
        return false;
    }

    /**
     * 判断是否登录，未登录时以requestCode打开登录页，登录成功后返回101
     */
    public static boolean isLoginForResult(Activity activity, int requestCode) {
        if (StringUtil.isNotEmpty(SPUtil.getInstance().getToken())) {
            return true;
        }
        // The caller's onActivityResult receives requestCode when the login screen finishes.
        LoginActivity.startForResult(activity, requestCode);
        return false;
    }

    /**
     * 由标签名得到列表类型：1精华 2关注 3热门 4新鲜 5搜索 6同龄 7推荐 8同城；
     * 其他标签（如兴趣名或兴趣id）返回""
     */
    public static String getTypeFromTitle(String title) {
        if (title == null) {
            return "";
        }
        // Titles are trimmed first, so " 热门 " still maps to "3", and synonym pairs such as
        // "最新"/"新鲜" share one code.
        switch (title.trim()) {
            case "精华":
                return "1";
            case "关注":
                return "2";
            case "热门":
            case "最热":
                return "3";
            case "新鲜":
            case "最新":
                return "4";
            case "搜索":
                return "5";
            case "同龄":
                return "6";
            case "推荐":
            case "官方":
                return "7";
            case "同城":
                return "8";
            default:
                return "";
        }
    }

    /**
     * 读取assets中的省市列表
     */
    public static ProviceJsonList getCityList(Context context) {
        Reader reader = null;
        try {
            // UTF-8 is given explicitly so the text decodes the same whatever the device's default
            // charset is; an IOException yields null, and the reader is closed either way.
            reader = new InputStreamReader(context.getAssets().open(CITY_FILE), "UTF-8");
            return new Gson().fromJson(reader, ProviceJsonList.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Bitmap转为JPEG字节
     */
    public static byte[] getBitmapByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail at the cost of the largest output; any alpha is
        // dropped because JPEG has none.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * 读取文件全部内容（UTF-8）
     */
    public static String readSDFile(String fileName) throws IOException {
        InputStream in = new FileInputStream(new File(fileName));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The bytes are collected first and decoded once, so a multi-byte UTF-8 character
            // split across two 4096-byte reads still decodes correctly; read errors reach the
            // caller after the finally block closes the stream.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * 毫秒时间戳转为日期 yyyy-MM-dd
     */
    public static String stampToDate(String stamp) {
        // stamp is in milliseconds since the epoch and is formatted in the device's default time
        // zone, e.g. "0" gives "1970-01-01" in UTC; a non-numeric stamp throws
        // NumberFormatException.
        return new SimpleDateFormat(DATE_FORMAT).format(new Date(Long.parseLong(stamp)));
    }

    /**
     * 两个日期（yyyy-MM-dd）相差的天数，endDate晚于startDate时为正
     */
    public static int daysBetween(String startDate, String endDate) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        long start = format.parse(startDate).getTime();
        long end = format.parse(endDate).getTime();
        // Both dates parse to local midnight, and the difference is truncated to whole days:
        // "2020-01-01" to "2020-01-31" gives 30, and swapping them gives -30.
        return (int) ((end - start) / (1000L * 3600 * 24));
    }

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean isMobileNum(String mobile) {
        // E.g. "13800000000" matches, but 10 or 12 digits or a leading 2 do not; Pattern.matches
        // must match the whole string.
        return mobile != null && Pattern.matches("^1\\d{10}$", mobile);
    }

    /**
     * 密码为6-16位且两次输入一致
     */
    public static boolean isPasswrod(String pwd, String rePwd) {
        // Length is counted in chars, and a null rePwd fails the equals check; "abc123" entered
        // twice passes, but "abc12" is too short.
        return pwd != null && pwd.length() >= 6 && pwd.length() <= 16 && pwd.equals(rePwd);
    }

    /**
     * 由Uri得到文件的绝对路径
     */
    @SuppressLint("NewApi")
    public static String getFileAbsolutePath(Context context, Uri fileUri) {
        if (context == null || fileUri == null) {
            return null;
        }
        // Document uris (KitKat and later) carry an id whose form depends on the provider
        // authority, so each known authority is handled on its own, and any other authority
        // returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, fileUri)) {
            String authority = fileUri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                String[] split = DocumentsContract.getDocumentId(fileUri).split(":");
                // An id such as "primary:DCIM/a.jpg" becomes <external storage>/DCIM/a.jpg; ids
                // for other volumes fall through to null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                String id = DocumentsContract.getDocumentId(fileUri);
                // A "raw:" id already holds the file path; any other id must be numeric to build
                // the public downloads uri, and a non-numeric id returns null.
                if (id.startsWith("raw:")) {
                    return id.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = DocumentsContract.getDocumentId(fileUri).split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri == null || split.length < 2) {
                    return null;
                }
                // An id such as "image:42" selects the images table and queries the row with _id
                // 42; the _ID column name is the same in the video and audio tables.
                return getDataColumn(context, contentUri, MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        // Plain content uris are queried for their DATA column directly, file uris already contain
        // the path, and any other scheme gives null.
        if ("content".equalsIgnoreCase(fileUri.getScheme())) {
            return getDataColumn(context, fileUri, null, null);
        }
        if ("file".equalsIgnoreCase(fileUri.getScheme())) {
            return fileUri.getPath();
        }
        return null;
    }

    /**
     * Returns the DATA column of the first matching row, or null when the query gives no cursor or
     * no rows, lacks the column, or throws; the cursor is closed in every case.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
