/*
 * Envelope whose data is typed Object, so any payload shape can be read, including null as in the
 * sample.
 */
package com.calbevel.bean.returnbean;

public class ObjectBean {
    /**
     * {"code":0,"msg":"查询失败","data":null}
     */

    public int code;
    public String msg;
    public Object data;
}
