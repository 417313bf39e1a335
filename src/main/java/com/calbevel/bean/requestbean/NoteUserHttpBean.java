package com.calbevel.bean.requestbean;

public class NoteUserHttpBean {

    /**
     * pn : 1
     * rn : 10
     * type : 1
     * talentid : 2,3
     * studytime : 1
     * sex : 1
     * minAge : 12
     * maxAge : 16
     */

    public String pn;
    public String rn;
    public String type;
    /**
     * Several ids share one string, comma separated as in "2,3".
     */
    public String talentid;
    public String studytime;
    public String sex;
    public String minAge;
    public String maxAge;
}
