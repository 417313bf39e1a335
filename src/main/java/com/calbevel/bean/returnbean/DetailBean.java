/*
 * Response envelope for one feed item's full detail: author info, text, counts, flags,
 * attachments, tags and share data. Counts are ints here, while FeedBean keeps them as strings.
 * The boxed flags isLike, isSelf and isFavor stay null when unset, so unboxing them without a
 * check throws NullPointerException.
 */
package com.calbevel.bean.returnbean;

import java.util.ArrayList;

public class DetailBean {

    public int code;
    public String msg;
    public Detail data;

    public class Detail {

        public String topicId;
        public String nickName;
        public String headPic;
        public String sex;
        public String birthday;
        public String age;
        public String userId;
        public String content;
        public String createTime;
        public String fid;
        public int commentNum;
        public int readNum;
        public int likeNum;
        public Boolean isLike;
        public Boolean isSelf;
        public String fileType;
        public String topictype;
        public String userType;
        public String org;
        public String forbidden;
        public String modified;
        public ArrayList<FileUrlBean> fileUrl;
        public ArrayList<TagBean> tags;
        public ShareBean share;
        public String studyTime;
        public Boolean isFavor;
    }

}
