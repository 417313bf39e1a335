package com.calbevel.bean.requestbean;

public class SearchBean {

    /**
     * type : 1
     * keyword : 哈哈
     * pn : 1
     * rn : 10
     */

    public String type;
    /**
     * keyword is free text; type, pn and rn are numeric codes carried as strings.
     */
    public String keyword;
    public String pn;
    public String rn;
}
