/*
 * Holds a decoded talent list response: a status code, a message, and a data object whose talent
 * list gives each talent's ids, title and subtopics.
 */
package com.calbevel.bean.returnbean;

import java.util.ArrayList;

public class TalentListBean {
    public int code;
    public String msg;
    public Data data;
    public class Data{
        public ArrayList<Talent> talent;
        public class Talent{
            public String pid;
            public String id;
            public String title;
            public ArrayList<SubTopic> subtopic;
        }
    }
}
