/*
 * Response bundling four lists: notes, banners, news and topics. Banner and news entries share the
 * BannerBean type.
 */
package com.calbevel.bean.returnbean;

import java.util.ArrayList;

public class MainpanelIndexBean {

    public int code;
    public String msg;
    public MainpanelIndexData data;

    public class MainpanelIndexData {
        public ArrayList<Note> note;

        public ArrayList<BannerBean> banner;
        public ArrayList<BannerBean> news;


        public ArrayList<TopicBean> topic;
    }
}
