/*
 * Response with a list of feed items and a lookup by fid.
 */
package com.calbevel.bean.returnbean;

import java.util.ArrayList;

public class FeedListBean{

    public int code;
    public String msg;
    public ArrayList<FeedBean> data;

    /**
     * Returns the first item whose fid equals feedid, or null. An item with a null fid throws.
     */
    public FeedBean getObject(String feedid) {
        for (FeedBean feed : data) {
            if (feed.fid.equals(feedid)) {
                return feed;
            }
        }
        return null;
    }


}
