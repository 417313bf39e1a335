/*
 * Mutable request holder of three strings with plain getters and setters and no validation, so any
 * field never set stays null.
 */
package com.calbevel.bean.requestbean;

/**
 * 注册 / 找回密码参数
 */
public class RegistHttpBean {
    //手机号
    private String account;
    private String pwd;
    //短信验证码
    private String code;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
