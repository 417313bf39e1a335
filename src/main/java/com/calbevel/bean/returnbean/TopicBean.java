/*
 * Holds one topic's id, name, type, logo address, text and hot flag, all as strings.
 */
package com.calbevel.bean.returnbean;

public class TopicBean {
    public String topicId;
    public String name;
    public String topictype;
    public String logoUrl;
    public String content;
    public String isHot;
}
