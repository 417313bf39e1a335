/*
 * Response listing entries with name, logo, text and type codes.
 */
package com.calbevel.bean.returnbean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ShowGetListBean {

    public int code;
    public String msg;
    public ArrayList<ShowBean> data;

    /**
     * pagetype and topictype stay strings, as in the sample's "5" and "1".
     */
    public class ShowBean {
        /**
         * name : 电影
         * content : 电影的介绍
         * default : 1
         * type :
         * pagetype : 5
         * topictype : 1
         */

        public String name;
        public String logoUrl;
        public String content;
        public String type;
        public String pagetype;
        public String topictype;
        /**
         * The reserved key "default" maps to isDefault through SerializedName. It is 1 in the
         * sample.
         */
        @SerializedName("default")
        public int isDefault;
    }
}
