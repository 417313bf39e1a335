/*
 * Holds one user's session and profile: the token and its time, profile fields, follow, fan and
 * feed counts and the phone number, all as strings, plus isFirstLogin as a nullable Boolean.
 * ComitInfoCallBack reads the token and profile fields from it to build its request.
 */
package com.calbevel.bean.returnbean;

public class UserBean {
    public String token;
    public String tokenTime;
    public String headPic;
    public String nickName;
    public String sex;
    public String birthday;
    public String userType;
    public String lastLoginTime;
    public String endTime;
    public String city;
    public String province;
    public String age;
    public String content;
    public String heigth;
    public String weigth;
    public String followNum;
    public String fansNum;
    public String feedNum;
    public String tel;
    public Boolean isFirstLogin;
}
