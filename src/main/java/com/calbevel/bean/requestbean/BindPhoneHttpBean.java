package com.calbevel.bean.requestbean;

/**
 * 绑定手机号
 */

public class BindPhoneHttpBean {
    /**
     * uid
     */
    public String account;
    /**
     * oauth返回的参数
     */
    public String oareturn;
    /**
     * oauth类型
     */
    public String oatype;
    /**
     * 短信code
     */
    public String code;
}
