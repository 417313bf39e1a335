package com.calbevel.bean.returnbean;

public class TalentCreateBean {

    /**
     * code : 0
     * msg : ok!
     * data : 59ffd40157efa
     */

    public int code;
    public String msg;
    /**
     * data is a plain id string here, not an object.
     */
    public String data;
}
