/*
 * Response listing articles. All scalar fields are strings, and share holds optional ShareBean
 * data.
 */
package com.calbevel.bean.returnbean;

import java.util.ArrayList;

public class NewsBean {

    public int code;
    public String msg;
    public ArrayList<News> data;

    public class News {

        public String id;
        public String url;
        public String title;
        public String author;
        public String created;
        public String type;
        public String readNum;
        public String creator;
        public String httpurl;
        public ShareBean share;
    }
}
