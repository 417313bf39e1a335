package com.calbevel.bean.returnbean;

import java.util.ArrayList;

public class FeedListBean{

    public int code;
    public String msg;
    public ArrayList<FeedBean> data;

    /**
     * Returns the first feed whose fid equals feedid, or null; data and every fid must be
     * non-null.
     */
    public FeedBean getObject(String feedid) {
        for (FeedBean obj : data) {
            if (obj.fid.equals(feedid)) {
                return obj;
            }
        }
        return null;
    }


}
