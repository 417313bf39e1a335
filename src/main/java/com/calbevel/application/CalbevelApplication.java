/*
 * Sets up process-wide services once at app start: saved preferences, analytics, one shared OkHttp
 * client for all requests, the image loader for nine-grid views, and the stored version strings.
 * The order matters: SPUtil.initial(this) must run before initVersionInformation calls
 * SPUtil.getInstance().
 */
package com.calbevel.application;

import android.app.Application;

import com.lzy.ninegrid.NineGridView;
import com.umeng.analytics.MobclickAgent;
import com.calbevel.utils.PicassoImageUtil;
import com.calbevel.utils.SPUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class CalbevelApplication extends Application {

    /**
     * Stays null until onCreate sets it to a folder under the app cache directory, ending in a
     * slash.
     */
    public static String IMAGE_CACHE_PATH;

    @Override
    public void onCreate() {
        super.onCreate();
        SPUtil.initial(this);
        initMobclickAgent();
        // Connect, read and write timeouts are each 10 seconds, and LoggerInterceptor logs every
        // request under the tag "TAG".
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new LoggerInterceptor("TAG"))
                .build();
        OkHttpUtils.initClient(okHttpClient);
        IMAGE_CACHE_PATH=getCacheDir()+ File.separator+"picasso-cache/";
        NineGridView.setImageLoader(new PicassoImageUtil());
        initVersionInformation();

    }

    private void initVersionInformation() {
        // "1.0" is stored before the package lookup, so it is kept even if getPackageInfo throws;
        // the apk version is then left unset.
        SPUtil.getInstance().setVersion("1.0");
        try {
            String pkName=this.getPackageName();
            // 获取应用 版本号
            String versionName=this.getPackageManager().getPackageInfo(pkName,0).versionName;
            SPUtil.getInstance().setApkVersion(versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 友盟统计
     */
    private void initMobclickAgent() {
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }
}
