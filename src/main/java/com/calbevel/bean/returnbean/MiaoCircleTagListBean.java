/*
 * Response listing tags. The sample mixes a text id with numeric ids such as 25; the String id
 * field takes both, because Gson reads a JSON number into a String as its text.
 */
package com.calbevel.bean.returnbean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 编辑/发布  海秀圈子标签列表
 */

public class MiaoCircleTagListBean {
    /**
     * code : 0
     * msg : ok
     * data : [{"id":"ad9c0bbb025a626","name":"无聊吧","default":0},{"id":25,"name":"好心情","default":1},{"id":27,"name":"轻松一下","default":1},{"id":28,"name":"日常","default":1},{"id":31,"name":"话题一","default":1},{"id":32,"name":"话题二","default":1},{"id":33,"name":"话题三","default":1},{"id":34,"name":"话题四","default":1},{"id":34,"name":"话题五","default":1},{"id":38,"name":"大招，大招","default":0}]
     */

    public int code;
    public String msg;
    public ArrayList<MiaoCircleTag> data;

    public class MiaoCircleTag {
        /**
         * id : ad9c0bbb025a626
         * name : 无聊吧
         * default : 0
         */

        public String id;
        public String name;
        /**
         * "default" is a reserved word in Java, so SerializedName maps that key to isDefault.
         * Sample values are 0 or 1.
         */
        @SerializedName("default")
        public int isDefault;
    }
}
