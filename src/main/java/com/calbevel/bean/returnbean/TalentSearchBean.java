/*
 * Holds a decoded talent search response whose data is a flat list of id, parent id and title
 * entries, with a lookup by title.
 */
package com.calbevel.bean.returnbean;

import java.util.ArrayList;

public class TalentSearchBean {
    public int code;
    public String msg;
    public ArrayList<Data> data;
    public class Data{
        public String pid;
        public String title;
        public String id;
    }

    /**
     * Scans data in order and returns the first entry whose title equals the argument exactly,
     * case included, or null when none matches; a null data list or a null entry title makes it
     * throw NullPointerException.
     */
    public Data getData(String title) {
        for (Data item : data){
            if (item.title.equals(title)){
                return item;
            }
        }
        return null;
    }
}
