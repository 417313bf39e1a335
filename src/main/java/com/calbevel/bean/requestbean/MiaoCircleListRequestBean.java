/*
 * Request fields typeid, pn and rn, all held as strings.
 */
package com.calbevel.bean.requestbean;

public class MiaoCircleListRequestBean {

    /**
        pn : 1
        rn : 10
     */

    public String typeid;
    public String pn;
    public String rn;
}
