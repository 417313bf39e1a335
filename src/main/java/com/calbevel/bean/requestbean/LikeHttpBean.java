package com.calbevel.bean.requestbean;

/**
 * All three fields are strings, including type, though the sample shows a number.
 */
public class LikeHttpBean {
    /**
     * {"feedid":"1","type":1,"r":"emoji"}
     *  type 点赞/取消赞 1点赞 2取消赞
     * r 赞的时候传
     */

    public String feedid;
    public String type;
    public String r;

}
