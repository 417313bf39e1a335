/*
 * One feed item in a list: author fields, text, counts held as strings, a boxed isLike,
 * attachments and tags. fid is the key that FeedListBean.getObject and MyFeedBean.getObject match
 * on.
 */
package com.calbevel.bean.returnbean;

import java.util.ArrayList;

public class FeedBean {

    public String userId;
    public String nickName;
    public String headPic;
    public String content;
    public String studytalent;
    public String sex;
    public String createTime;
    public String age;
    public String topicId;
    public String fid;
    public String commentNum;
    public String readNum;
    public String likeNum;
    public Boolean isLike;
    public String topictype;
    public String userType;
    public String org;
    public String modified;
    public ArrayList<FileUrlBean> fileUrl;
    public ArrayList<TagBean> tags;
}
