/*
 * Response whose data carries only a hot list of keyword entries.
 */
package com.calbevel.bean.returnbean;

import java.util.ArrayList;

/**
 * 搜索结果以及 搜索页面数据
 */

public class SearchListBean {

    /**
     * code : 0
     * msg : ok!
     * data : {"hot":[{"keyword":"宅男"},{"keyword":"署名"},{"keyword":"表达方式"},{"keyword":"十四"}]}
     */

    public int code;
    public String msg;
    public Data data;



    public class Data {
        public ArrayList<Hot> hot;

        /**
         * Inner class of the inner class Data, so building one by hand needs a Data instance. Each
         * entry holds a single keyword string.
         */
        public class Hot {
            /**
             * keyword : 宅男
             */
            public String keyword;
        }
    }
}
