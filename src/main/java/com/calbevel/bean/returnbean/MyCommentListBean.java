/*
 * Response listing comment records. Each record joins the commenting user, the user replied to,
 * and the feed the comment sits on.
 */
package com.calbevel.bean.returnbean;

import java.util.ArrayList;

/**
 * 我的评论列表
 */

public class MyCommentListBean {

    public int code;
    public String msg;
    public ArrayList<MyCommentBean> data;

    public class MyCommentBean {
        public User user;
        public ReplyUser replyuser;
        public Feed feed;
        public String org;
    }

    /**
     * Besides profile fields, holds the comment itself: message text, created time and commentid.
     */
    public class User {
        public String userId;
        public String nickName;
        public String age;
        public String headPic;
        public String userType;
        public String sex;
        public String message;
        public String created;
        public String commentid;
    }

    public class ReplyUser {
        public String uid;
        public String nickName;
        public String credits;
        public String created;
        public String punchday;
        public String forbid;
        public String journalNum;
    }

    /**
     * A short view of the commented feed: its fid, image, text and attachments.
     */
    public class Feed {

        public String fid;
        public String headPic;
        public String content;
        public ArrayList<FileUrlBean> fileUrl;
    }
}
