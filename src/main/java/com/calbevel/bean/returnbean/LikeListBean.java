/*
 * Response listing users who gave a like, with a lookup by display name.
 */
package com.calbevel.bean.returnbean;

import java.util.ArrayList;

/**
 * 点赞列表
 */


public class LikeListBean {

    public int code;
    public String msg;
    public ArrayList<LikeList> data;

    /**
     * Matches on nickName, not userId. When two entries share a nick name, the first one wins;
     * returns null if none match.
     */
    public LikeList getObject(String nickName) {
        for (LikeList like : data) {
            if (like.nickName.equals(nickName)) {
                return like;
            }
        }
        return null;
    }

    public static class LikeList {

        public String userId;
        public String nickName;
        public String headPic;
        public String content;
        public String userType;
        public String birthday;
        public String age;
        public String sex;

        /**
         * Sets seven fields in the order nickName, headPic, content, userType, birthday, age, sex.
         * userId is left null.
         */
        public LikeList(String nickName,String headPic,String content,String userType,String birthday,String age,String sex) {
            this.nickName = nickName;
            this.headPic = headPic;
            this.content = content;
            this.userType=userType;
            this.birthday=birthday;
            this.age=age;
            this.sex=sex;
        }

    }
}
