/*
 * Mutable request holder with no validation. fid is a public field set directly, while content,
 * type and fileUrl go through plain setters. type is 0 when never set.
 */
package com.calbevel.bean.requestbean;

/**
 * 举报动态参数
 */
public class ReportAddHttpBean {
    //被举报的动态id
    public String fid;
    private String content;
    /**
     * 举报类型 1-5，0为不传
     */
    private int type;
    //上传的图片
    private String fileUrl;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
