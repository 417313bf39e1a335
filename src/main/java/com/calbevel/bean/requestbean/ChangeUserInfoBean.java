/*
 * Request body for a profile change. Every field is a String, including height, weight and the sex
 * code (1 or 2).
 */
package com.calbevel.bean.requestbean;

public class ChangeUserInfoBean {

    public String nickName;
    public String headpic;
    /**
     * 1 男 2 女
     */
    public String sex;
    /**
     * 生日
     */
    public String birthday;
    /**
     * 省
     */
    public String province;
    /**
     * 市
     */
    public String city;
    public String height;
    public String weight;
    public String talent;
    public String fileurl;
    public String content;

}
