/*
 * Response envelope listing group entries, each with id, names, topic ID and type, logo, text and
 * a boxed isFollow flag.
 */
package com.calbevel.bean.returnbean;

import java.util.ArrayList;

/**
 * 海秀圈子列表
 */

public class MiaoCircleListBean {
    /**
     * code : 0
     * msg : ok
     * data : [{"typename":"酱油帝","storyNum":2},{"typename":"123","storyNum":0},{"typename":"i我","storyNum":0},{"typename":"化发神经","storyNum":0},{"typename":"北京哪里去办派出证明","storyNum":0},{"typename":"烦烦烦","storyNum":0},{"typename":"烦烦烦","storyNum":0},{"typename":"幻化为","storyNum":0},{"typename":"咖啡馆","storyNum":0},{"typename":"详细介个","storyNum":0}]
     */

    public int code;
    public String msg;
    public ArrayList<MiaoCircleBean> data;

    /**
     * The sample's storyNum key has no field here, so it is dropped. Any field whose key is
     * missing, as id and name are in the sample, stays null.
     */
    public class MiaoCircleBean {
        /**
         * typename : 酱油帝
         * storyNum : 2
         */

        public String id;
        public String name;
        public String topicId;
        public String topictype;
        public String typename;
        public String logoUrl;
        public String content;
        public Boolean isFollow;
    }
}
