package com.calbevel.bean.requestbean;

public class CommentCreateHttpBean {
    /**
     * feedid : 动态id, fid
     * content : 文字内容
     * replyid : 对评论作回复时的id
     * replyuid: 回复评论的uid
     * username ：回复人的名字
     */

    public String feedid;
    public String content;
    public String replyId;
    public String replyUid;
    public String userName;

    /**
     * Resets every field to "" rather than null, so a reused bean sends empty strings.
     */
    public void resetBean(){
        feedid="";
        content="";
        replyId="";
        replyUid="";
        userName="";
    }

}
