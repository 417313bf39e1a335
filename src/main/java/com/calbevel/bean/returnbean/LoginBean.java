/*
 * Response envelope whose data is read as a UserBean.
 */
package com.calbevel.bean.returnbean;

public class LoginBean{

    public int code;
    public String msg;
    public UserBean data;
}
