package com.calbevel.bean.requestbean;

/**
 * Plain string fields; any left unset stay null.
 */
public class ReportQuestionHttpBean {
    /**
     * contact ：联系方式
     * content ：内容
     * fileurl：
     *
     */

    public String contact;
    public String content;
    public String fileurl;
}
