/*
 * Serializable request for a feed's comments. feedid picks the feed; pn and rn are int paging
 * fields.
 */
package com.calbevel.bean.requestbean;

import java.io.Serializable;

public class CommentListHttpBean implements Serializable{
    /**
     * rn : 1
     * pn : 1
     * feedid : 54d24cbc8d687
     */


    public String feedid;
    public int rn;
    public int pn;

}
