package com.calbevel.bean.returnbean;

import java.util.ArrayList;

/**
 * Describe: 本人标签bean
 */

public class Note {

    public String nickName;    //用户名
    public String headPic;  //头像
    public String sex;  //性别
    public String age;   //年龄
    public String userType;    //用户类型
    public String uid;     //用户id
    public String journalNum;    //发日记数量
    public String content;  //个性介绍
    public String birthday;
    /**
     * A list of SubTopic here, while NoteUserBean.Data.talent is a list of strings.
     */
    public ArrayList<SubTopic> talent;    //标签
}
