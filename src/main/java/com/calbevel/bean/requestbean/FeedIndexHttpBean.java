package com.calbevel.bean.requestbean;

/**
 * Feed list query. Only type has named constants below; the other filters are raw strings, and pn
 * is an int while rn is a string.
 */
public class FeedIndexHttpBean {
    /**
     *{"rn":10,"readtype":1,"subtopicid":1,"studytime":2,"pn":1,"timeline":1,"from":2}
     */
    public static final String ESSENCE = "1";   // 精华
    public static final String CONCERN = "2";   // 关注
    public static final String HOT = "3";   // 最热
    public static final String NEW = "4";   //最新
    public static final String SEARCH = "5";    //搜索
    public static final String SAMEAGE = "6";   //同龄
    public static final String RECOM = "7"; //官方
    /**
     * The constants are strings because type is a String field; they match the numbered list 1 to
     * 8.
     */
    public static final String SAMECITY = "8";   //同城

    // 页数
    public int pn;
    // 每页显示条数
    public String rn;
    /**
     * 类型如下
     * 1精华 2关注 3热门 4新鲜 5搜索 6同龄 7推荐 8同城
     */
    public String type;
    /**
     * 阅读类型
     * 1创世，2海秀
     */
    public String readtype;
    /**
     * 主题id
     */
    public String topicid;
    /**
     * 兴趣id
     */
    public String subtopicid;
    /**
     * 1进，2出
     */
    public String timeline;
    /**
     * 学习阶段 1小学生 2初中生 3高中生 4大学生 5职业党
     */
    public String studytime;
    /**
     * 性别  1男 2女
     */
    public String sex;
    /**
     * 最小年龄
     */
    public String minAge;
    /**
     * 最大年龄
     */
    public String maxAge;
    /**
     *  是否海秀显示，1要显示，0不显示
     */
    public String isMiaoShow;

    /**
     * 地址
     */
    public String from;

    /**
     * 主题类型
     */
    public String topictype;



}
