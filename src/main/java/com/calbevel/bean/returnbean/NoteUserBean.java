/*
 * Response listing users with boxed isSelf and isFollow flags, which stay null when unset. talent
 * here is a plain list of strings, while Note.talent holds SubTopic objects.
 */
package com.calbevel.bean.returnbean;

import java.util.ArrayList;

public class NoteUserBean {

    public int code;
    public String msg;
    public ArrayList<Data> data;

    public class Data {

        public String nickName;
        public String headPic;
        public String sex;
        public String age;
        public String userType;
        public String uid;
        public String journalNum;
        public String createTime;
        public String studytalent;
        public Boolean isSelf;
        public Boolean isFollow;
        public ArrayList<String> talent;
    }
}
