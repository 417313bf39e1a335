package com.calbevel.bean.requestbean;

public class LoginHttpBean {

    /**
     * Every field is a string; type and oatype carry numeric codes.
     */
    public String account;
    public String pwd;//如果type=1 pwd打这个字段 否则传 “” 空字符串
    public String type;    // 1为密码登录 2为快速登录
    public String oareturn;
    public String oatype;   //oath类型 1代表微信 2代表qq 3代表微博 4代表Facebook
}
