/*
 * Response listing users with profile basics. isFollow is a primitive boolean, so it reads false
 * when unset, unlike the boxed flags in other beans.
 */
package com.calbevel.bean.returnbean;

import java.util.ArrayList;

public class FansFollowListBean {

    public int code;
    public String msg;
    public ArrayList<FansFollowBean> data;


    public class FansFollowBean {

        public String nickName;
        public String headPic;
        public String sex;
        public String age;
        public String uid;
        public String content;
        public String userType;
        public boolean isFollow;

    }
}
