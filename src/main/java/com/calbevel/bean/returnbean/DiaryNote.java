/*
 * Response envelope for label and interest lists. Only the note and subtopic lists have fields.
 * The sample's mytalent, forbid and videoLimit keys have no match here and are dropped when
 * parsed.
 */
package com.calbevel.bean.returnbean;

import java.util.ArrayList;

/**
 * 获取日记、动态的标签
 */

public class DiaryNote {

    /**
     * code : 0
     * msg : ok!
     * data : {"note":[{"id":6,"pid":2,"title":"分子哇分母","type":1,"createTime":null},{"id":7,"pid":2,"title":"343434分母哟","type":1,"createTime":null},{"id":8,"pid":2,"title":"仅粉丝可见","type":1,"createTime":null},{"id":9,"pid":2,"title":"你猜猜","type":1,"createTime":null},{"id":10,"pid":2,"title":"洗衣服","type":1,"createTime":null},{"id":11,"pid":2,"title":"学分母","type":1,"createTime":null},{"id":12,"pid":2,"title":"shataungfang","type":1,"createTime":null},{"id":13,"pid":2,"title":"准备分开","type":1,"createTime":null}],"subtopic":[{"id":1,"pid":1,"title":"唱歌","type":0,"star":1,"createTime":null},{"id":3,"pid":1,"title":"跳舞","type":0,"star":0,"createTime":null},{"id":5,"pid":1,"title":"骑车","type":0,"star":0,"createTime":null},{"id":6,"pid":1,"title":"下棋","type":0,"star":0,"createTime":null},{"id":7,"pid":1,"title":"游泳","type":0,"star":0,"createTime":null},{"id":8,"pid":1,"title":"球类运动","type":0,"star":0,"createTime":null},{"id":9,"pid":1,"title":"手工艺","type":0,"star":0,"createTime":null},{"id":10,"pid":1,"title":"拳击","type":0,"star":0,"createTime":null}],"mytalent":[],"forbid":0,"videoLimit":0}
     */

    public int code;
    public String msg;
    public Data data;

    /**
     * Holds the two lists. Either stays null if its key is missing from the response.
     */
    public class Data {

        /**
         * Elements are SubTopic. Its id, pid and title match the sample keys; the sample's star
         * and type keys have no field there.
         */
        public ArrayList<SubTopic> subtopic;     // 兴趣 旁边星星的

        /**
         * Elements are the same Note type that MainpanelIndexBean uses.
         */
        public ArrayList<Note> note;     // 标签

    }

}
