/*
 * Response listing tags. talentid is an int, 2 or 0 in the sample, while id is a string.
 */
package com.calbevel.bean.returnbean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 获取万人迷标签
 */

public class NoteTagBean {

    /**
     * code : 0
     * msg : ok!
     * data : [{"id":"c70706c49d9f644","talentid":2,"name":"唱歌","default":0},{"id":"8fcfdbfa4577336","talentid":0,"name":"啊啊啊","default":0}]
     */

    public int code;
    public String msg;
    public ArrayList<NoteTag> data;

    public class NoteTag {
        public String id;
        public int talentid;
        public String name;
        /**
         * The JSON key "default" is reserved in Java, so SerializedName maps it to isDefault.
         */
        @SerializedName("default")
        public int isDefault;
    }
}
