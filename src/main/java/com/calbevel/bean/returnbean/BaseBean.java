package com.calbevel.bean.returnbean;

/**
 * Generic reply {code, msg, data}; data is a boolean result. Callers unbox data, so the reply must
 * carry it.
 */
public class BaseBean {

    public int code;
    public String msg;
    public Boolean data;

    public int getCode() {
        return code;
    }

    public Boolean getData() {
        return data;
    }
}
