/*
 * Holds a decoded user page response: status code, message, and a data object with the user's
 * profile, counts, credits, punch days, follow and self flags, share data and the talents the user
 * holds.
 */
package com.calbevel.bean.returnbean;

import java.util.ArrayList;

public class UserDiaryBean {
    public int code;
    public String msg;
    public Data data;

    public class Data{
        public String uid;
        public String nickName;
        public String headPic;
        public String userType;
        public String sex;
        public String birthday;
        public String age;
        public String content;
        public String province;
        public String city;
        public String tel;
        public String credits;
        public String forbid;
        public String followNum;
        public String fansNum;
        public String feedNum;
        public String punchday;
        public String created;
        public Boolean isFollow;
        public Boolean isSelf;
        public ShareBean share;
        /**
         * Elements are the outer class's UserTalent, declared beside Data rather than inside it,
         * so each carries title, parent id, talent id, start time and id.
         */
        public ArrayList<UserTalent> mytalent;
    }
    public class UserTalent{
        public String title;
        public String pid;
        public String talentId;
        public String starTime;
        public String id;
    }
}
