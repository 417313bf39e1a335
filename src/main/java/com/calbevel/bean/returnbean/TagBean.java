package com.calbevel.bean.returnbean;

public class TagBean {

    /**
     * id : 10
     * name : 洗衣服
     * type : 1
     * isjump : 0
     */

    public String id;
    public String typeurl;
    public String name;
    /**
     * Both read 0 when absent.
     */
    public int isjump;
    public int type;
}
