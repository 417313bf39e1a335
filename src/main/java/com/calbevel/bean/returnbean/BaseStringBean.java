/*
 * Response envelope: an int code, msg text, and data carrying a single id string.
 */
package com.calbevel.bean.returnbean;

public class BaseStringBean {

    public int code;
    public String msg;
    public Data data;

    public class Data{
        public String id;
    }
}
