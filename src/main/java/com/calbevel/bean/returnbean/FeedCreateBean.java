/*
 * Response envelope whose data carries a single feedId string.
 */
package com.calbevel.bean.returnbean;

public class FeedCreateBean {

    public int code;
    public String msg;
    public Data data;

    public class Data {

        public String feedId;
    }
}
