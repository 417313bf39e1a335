/*
 * Response with a list of feed items and a lookup by fid.
 */
package com.calbevel.bean.returnbean;

import java.util.ArrayList;

/**
 * Describe:请求的我的日记 动态列表的bean
 */

public class MyFeedBean{

    public int code;
    public String msg;
    public ArrayList<FeedBean> data;

    /**
     * Compares against String.valueOf(feed.fid), so an item with a null fid becomes "null" instead
     * of throwing. A null id argument does throw.
     */
    public FeedBean getObject(String id) {
        for (FeedBean feed : data) {
            if(id.equals(String.valueOf(feed.fid))) {
                return feed;
            }
        }
        return null;
    }
}
