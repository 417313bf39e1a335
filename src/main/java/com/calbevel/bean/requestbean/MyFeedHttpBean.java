package com.calbevel.bean.requestbean;

public class MyFeedHttpBean {
    /**
     * subtopicid : 1 一对一用
     * isMiaoShow : 1,是传入1，否不传或者为0
     * uid: 是我点击谁,就是谁的uid
     * pn:
     * rn:
     */

    public int pn;
    public int rn;
    public String uid;


    public String subtopicid;
    public String topicId;
    /**
     * An int, so an unset value is sent as 0, which the note above treats as no.
     */
    public int isMiaoShow;
}
