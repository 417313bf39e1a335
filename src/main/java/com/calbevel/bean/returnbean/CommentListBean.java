/*
 * Response with a list of comments and a lookup by comment id. Comment is a static nested class,
 * so it can be built directly through its all-field constructor.
 */
package com.calbevel.bean.returnbean;

import java.util.ArrayList;

public class CommentListBean {

    public int code;
    public String msg;
    public ArrayList<Comment> data;

    /**
     * Scans data in order and returns the first comment whose id equals the argument, or null. A
     * null argument never matches. A null data list or a null comment id throws
     * NullPointerException. Example: with ids "5" and "7", getObject("7") returns the second
     * entry.
     */
    public Comment getObject(String id) {
        for (Comment comment : data) {
            if (comment.id.equals(id)) {
                return comment;
            }
        }
        return null;
    }

    public static class Comment {

        public String id;
        public String content;
        public String uid;
        public String replyId;
        public String replyUid;
        public String nickName;
        public String userType;
        public String headPic;
        public String sex;
        public String birthday;
        public String likeNum;
        public String org;
        public Boolean isLike;
        public Boolean isDel;
        public String replyUsername;
        public String createTime;
        public String age;

        /**
         * Takes all 17 fields in declared order. Most are adjacent Strings, so swapping two
         * arguments still compiles and silently puts values in the wrong fields.
         */
        public Comment(String id, String content, String uid, String replyId, String replyUid, String nickName, String userType, String headPic, String sex,
                String birthday, String likeNum, String org, Boolean isLike, Boolean isDel, String replyUsername,String createTime,String age) {
            this.id = id;
            this.content = content;
            this.uid = uid;
            this.replyId = replyId;
            this.replyUid = replyUid;
            this.nickName = nickName;
            this.userType = userType;
            this.headPic = headPic;
            this.sex = sex;
            this.birthday = birthday;
            this.likeNum = likeNum;
            this.org = org;
            this.isLike = isLike;
            this.isDel = isDel;
            this.replyUsername = replyUsername;
            this.createTime=createTime;
            this.age=age;
        }


    }

}
