/*
 * Shared holder for one private SharedPreferences file. The file stores a login flag, a token,
 * version strings, a first-login flag, a Gson-encoded UserBean and a JSON list of strings. initial
 * must be called with the application before getInstance, because the constructor reads the static
 * context set there. Each setter commits synchronously. Object values are kept as JSON strings,
 * and a null value is written as an empty string, which the matching getter turns back into null.
 */
package com.calbevel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calbevel.application.CalbevelApplication;
import com.calbevel.bean.returnbean.UserBean;

import java.util.ArrayList;

/**
 * <p><b>简述</b></p>
 * <SharedPreferences>
 *  *     设置是否登录
 */
public class SPUtil {
    private static CalbevelApplication context;
    private static SharedPreferences sharedPreferences;
    private static SPUtil utils=null;

    /**
     * 全局package信息
     */
    private static PackageInfo packageInfo;

    /**
       * 私有函数，不能new
       */
    private SPUtil(Context cont) {
        // This reads the static context field rather than the cont parameter, so building the
        // instance before initial has run throws a NullPointerException.
        sharedPreferences = context.getSharedPreferences("yxm_prefs", Context.MODE_PRIVATE);

        //获取包的信息
        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, packageInfo stays null and the exception is only printed.
            e.printStackTrace();
        }
    }
    public static SPUtil getInstance()   {
        // The lock with a second null check lets only one thread create the instance. After reset,
        // this rebuilds it from the stored context.
        if (utils == null) {
            synchronized (SPUtil.class) {
                if (utils == null) {
                    utils=new SPUtil(context);
                }
            }
        }
        return utils;
    }
    public  void reset(){
        // Only the instance reference is cleared; the static preferences and context remain until
        // the next creation replaces them.
        utils=null;
    }
    public static SPUtil initial(CalbevelApplication context) {
        // Later calls update the context but keep the existing instance, so its preferences file
        // is not reopened.
        SPUtil.context = context;
        if (utils == null) {
            utils=new SPUtil(context);
        }
        return utils;
    }
    public CalbevelApplication getApplication() {
        return context;
    }
    public void setLogin(String login){
        sharedPreferences.edit().putString("login",login).commit();
    }
    public String getLogin(){
        // Returns "0" when the flag was never stored.
        return sharedPreferences.getString("login", "0");
    }
    public String getToken(){
        return sharedPreferences.getString("token", "");
    }
    public void setToken(String token){
        sharedPreferences.edit().putString("token", token).commit();
    }
    public String getVersion(){
        return sharedPreferences.getString("version", "");
    }
    public void setVersion(String version){
        sharedPreferences.edit().putString("version", version).commit();
    }
    public String getApkVersion(){
        return sharedPreferences.getString("apkVersion", "");
    }
    public void setApkVersion(String version){
        sharedPreferences.edit().putString("apkVersion", version).commit();
    }

    public void setIsLoginFirst(String isfirst){
        sharedPreferences.edit().putString("loginfirst", isfirst).commit();
    }
    public String getIsLoginFirst(){
        return sharedPreferences.getString("loginfirst", "");
    }

    public  void setUserBean(UserBean bean){
        // Storing an empty string for null makes getUserBean return null.
        if (bean!=null){
            String json=new Gson().toJson(bean);
            sharedPreferences.edit().putString("userBean", json).commit();
        }else{
            sharedPreferences.edit().putString("userBean", "").commit();
        }
    }
    public  UserBean getUserBean(){
        final String json=sharedPreferences.getString("userBean", "");
        // A missing or empty entry yields null rather than an empty UserBean.
        if (StringUtil.isNotEmpty(json)){
            return new Gson().fromJson(json,UserBean.class);
        }else{
            return null;
        }
    }
    public  void setHotWrolds(ArrayList<String> list){
        if (list!=null){
            String json=new Gson().toJson(list);
            sharedPreferences.edit().putString("hotWorlds", json).commit();
        }else{
            sharedPreferences.edit().putString("hotWorlds", "").commit();
        }
    }
    public  ArrayList<String> getHotWrolds(){
        final String json=sharedPreferences.getString("hotWorlds", "");
        if (StringUtil.isNotEmpty(json)){
            // The TypeToken keeps the generic element type, so Gson builds an ArrayList of String.
            return new Gson().fromJson(json,new TypeToken<ArrayList<String>>(){}.getType());
        }else{
            return null;
        }
    }


}
