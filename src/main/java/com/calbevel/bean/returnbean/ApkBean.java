package com.calbevel.bean.returnbean;

/**
 * forceUpdate and inner are strings, so compare their text, not a boolean.
 */
public class ApkBean {
    /**
     * version"
     */
    public String version;
    /**
     * os : 1 ios 2 安卓
     */
    public String os;
    /**
     * 下载地址
     */
    public String url;
    /**
     * des : 描述
     */
    public String des;
    /**
     * 是否是强制更新
     */
    public String forceUpdate;
    /**
     * 是否是内测
     */
    public String inner;

}
