/*
 * Topic, subtopic and study-time IDs as strings; FeedCreateHttpRequest.getTag turns one into JSON
 * with Gson.
 */
package com.calbevel.bean.requestbean;

public class Tag {
    public String topicId;
    // 兴趣的id,需要传兴趣介绍的id,而非爱好id
    public String subtopicId;
    // 学习阶段
    public String studyTime;
}
