package com.calbevel.bean.requestbean;

/**
 * Both ids are strings and stay null until set.
 */
public class CommentDestroyHttpBean {
    /**
     * fid : 评论的动态id
     * commentid : 评论id
     */

    public String fid;
    public String commentid;
}
