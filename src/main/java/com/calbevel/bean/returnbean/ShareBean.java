/*
 * Title, content text and URL for sharing, used by BannerBean, DetailBean and NewsBean.
 */
package com.calbevel.bean.returnbean;

/**
 * Describe:分享bean
 */

public class ShareBean {

    public String title;
    public String content;
    public String url;

}
