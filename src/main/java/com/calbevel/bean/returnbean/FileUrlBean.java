package com.calbevel.bean.returnbean;

public class FileUrlBean {
    /**
     * filetype : mp4
     * imgW : 0
     * imgH : 0
     */

    // 视频封面
    public String vurl;

    public String url;
    public String filetype;
    /**
     * Both read 0 when absent; the mp4 sample also carries 0.
     */
    public int imgW;
    public int imgH;
}
