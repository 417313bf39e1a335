/*
 * Response listing saved feed items, with fields close to FeedBean.
 */
package com.calbevel.bean.returnbean;

import java.util.ArrayList;

public class MyCollectListBean {

    public int code;
    public String msg;
    public ArrayList<MyCollectBean> data;

    /**
     * Carries both uid and userId, and both created and createTime. Counts are strings. isLike is
     * a primitive boolean, so it reads false when unset.
     */
    public class MyCollectBean {

        public String id;
        public String nickName;
        public String headPic;
        public String sex;
        public String birthday;
        public String age;
        public String uid;
        public String content;
        public String userId;
        public String userType;
        public boolean isLike;
        public String fileType;
        public String fid;
        public String likeNum;
        public String commentNum;
        public String readNum;
        public String org;
        public String created;
        public String topictype;
        public String studyTime;
        public String createTime;

        public ArrayList<FileUrlBean> fileUrl;
        public ArrayList<TagBean> tags;
    }
}
