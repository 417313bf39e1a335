package com.calbevel.bean.returnbean;

public class CategoryBean {
    /**
     * id : 4
     * title : 分子你内个分母
     * type : 1
     */

    public String userId;
    // 1记日记，2发动态,3.编辑兴趣，4.编辑标签
    public String type;
    // 标签名字
    public String title;
    /**
     * All ids are strings, even where the samples show numbers.
     */
    public String id;
    // 兴趣id
    public String subtopicId;
    // 主题id
    public String topicId;

}
