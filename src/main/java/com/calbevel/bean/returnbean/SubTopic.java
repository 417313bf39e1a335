/*
 * Interest entry holding id, title and pid, plus time, logo and talent fields, all as strings.
 * DiaryNote, Note and PrepostBean use it in their lists.
 */
package com.calbevel.bean.returnbean;

public class SubTopic {
    /**
     * id : 3
     * pid : 1
     * title : 跳舞
     */

    public String id;

    /** 内容 **/
    public String title;
    public String starTime;
    public String studyTime;
    public String logoUrl;
    public String talentId;

    // 分类id
    public String pid;
}
