package com.calbevel.bean.returnbean;

public class BannerBean {
    /**
     * id : 9
     * title : 标题9
     * created : 1469245992
     * url : url地址
     * httpurl : 图片地址
     * type : 0未知 1无特殊跳转 2文章 3系统头条 4系统信息 5系统话题 6.美迹标签 7,启动页图片 8.创世列表 9海秀列表 10.成长资讯列表，
     */

    public String id;
    public String title;
    public String created;
    public String creator;
    public String url;
    public String httpurl;
    public String type;
    /**
     * Private with no accessor here; Gson still fills it through reflection.
     */
    private ShareBean share;
}
