/*
 * Response listing user profiles. journalNum and fansNum arrive as strings and must be parsed
 * before any arithmetic.
 */
package com.calbevel.bean.returnbean;

import java.util.ArrayList;

public class RecomUserBean {

    public int code;
    public String msg;
    public ArrayList<RecomBean> data;

    public class RecomBean {

        public String nickName;
        public String headPic;
        public String sex;
        public String age;
        public String userType;
        public String uid;
        public String content;
        public String journalNum;
        public String fansNum;
    }
}
