/*
 * Holds a decoded topic detail response: status code, message, and a data object grouping the
 * topic's own fields, its top feeds, its subtopics, its admin group and share data. Counts such as
 * reads, posts and topics arrive as strings, and isFollow is a nullable Boolean.
 */
package com.calbevel.bean.returnbean;

import java.util.ArrayList;

public class TopicContentBean {
    public int code;
    public String msg;
    public Data data;

    public class Data{
        public TopicContent topicContent;
        public ArrayList<TopFeed> topFeed;
        /**
         * Subtopics are typed only as Object, so Gson fills them with its generic maps and lists
         * rather than a dedicated class, and callers must read each element as such.
         */
        public ArrayList<Object> subtopic;
        public AdminGroup adminGroup;
        public ShareBean share;
        public class TopicContent{
            public String topictype;
            public String rel_topictype;
            public String typename;
            public String name;
            public String logoUrl;
            public String content;
            public String readNum;
            public String postNum;
            public String topicNum;
            public Boolean isFollow;
        }
        public class TopFeed{
            public String fid;
            public String content;
        }
        public class AdminGroup {
            public String nickName;
            public String headPic;
        }
    }
}
