package com.calbevel.bean.requestbean;

import com.google.gson.Gson;

/**
 * Describe:  发动态参数
 */

public class FeedCreateHttpRequest {
    /**
     * content : 更诗意
     * type : 1
     * filetype : null
     * fileurl : null
     */
    /** 内容 **/
    public String content;
    /** 用户权限 暂未用到 **/
    public String type;
    /**
     * filetype类型 1m4a之类，多个用|隔开
     */
    public String filetype;
    /**
     * fileurl 1个用数组，多个用|隔开
     */
    public String fileurl;

    /**
     *  以下三个为tag标签
     */
    /**
     * 海秀或者创世 1创世 2海秀
     */
    public String topictype;
    /**
     * 1参照表
     */
    public String status;
    /**
     * 创世或者海秀发送时间
     */
    public String startTime;

    /**
     * getTag below does not write this field; the caller must assign its result here.
     */
    public String tagJson;


    /**
     * Serializes the given Tag with Gson; a null tag yields the text "null".
     */
    public String getTag(Tag tag){
        Gson gson = new Gson();
        return gson.toJson(tag);
    }
}
