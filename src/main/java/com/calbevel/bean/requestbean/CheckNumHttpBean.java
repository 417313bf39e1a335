package com.calbevel.bean.requestbean;

/**
 * 發送短信驗證碼
 */

public class CheckNumHttpBean {
    /**
     * type is a string, so send "1" or "2", not an int.
     */
    public String account;
    /**
     * 短信类型    1注册 2找回密码
     */
    public String type;
}
