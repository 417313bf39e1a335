/*
 * Response envelope whose data holds a token plus token and end times as strings. The boxed
 * isFirstLogin stays null when unset.
 */
package com.calbevel.bean.returnbean;

public class CreatUserBean {

    public int code;
    public String msg;
    public Data data;


    public class Data {

        public String token;
        public String tokenTime;
        public String endTime;
        public Boolean isFirstLogin;
    }
}
