/*
 * Holds the app's shared constants: the preference file name, list footer texts, result markers,
 * string codes for flags, login, verification and feed kinds, int codes for content categories and
 * screens, server route names and server addresses. The request callbacks place a route name in
 * the r query parameter after SERVER_INDEX. Addresses come from host(), which lets one system
 * property redirect them all at class load, and getUrl and getCompressUrl build image links on
 * SERVER_IMG.
 */
package com.calbevel.constance;

import com.calbevel.utils.StringUtil;

/**
 * 常量类
 */
public class Constance {
    //SharedPreferences文件名称
    public static final String PREFS_NAME="yxm_prefs";
    //文本条
    public static final String LOADING="正在加载更多数据";
    /**
     * Footer texts for paged lists; with LOADING above, the three read "loading more data", "all
     * loaded" and "pull up to load more".
     */
    public static final String ALLFINISH="已经全部加载完毕";
    public static final String PULLLOAD="上拉加载更多数据";

    /**
     * Three distinct marker strings; compare with equals against these constants rather than
     * retyping the literals.
     */
    public static final String REGSUCCESS ="success";
    public static final String FOUNDPWDSUCCESS = "pwdsuccess";
    public static final String LOGINSUCCESS = "loginsuccess";

    //布尔分类
    public static final String TRUE = "1";
    /**
     * Flags travel as the strings "1" and "0", not as booleans, so test them with equals against
     * TRUE or FALSE.
     */
    public static final String FALSE = "0";

    /**
     * Codes are unique only within their group: IMAGE, COMLOGIN and CHECKNUM_REGIST are all "1",
     * and VIDEO and STAR_THREATER are both "2", so a value means something only alongside the
     * field it came from.
     */
    public static final String IMAGE ="1";
    public static final String VIDEO ="2";
    public static final String STAR_THREATER ="2";
     public static final String COMLOGIN = "1";
     public static final String ATOLOGIN = "2";
     /**
      * Three distinct verification kinds, "1" to "3".
      */
     public static final String CHECKNUM_REGIST = "1";
     public static final String CHECKNUM_FORGET = "2";
     public static final String CHECKNUM_BIND = "3";
     public static final String FEED_UNFINISH="0";
     public static final String FEED_DELETE="-1";

    /**
     * Feed kinds repeat values too: FEED_COMMON and GROW_DIARY are both "1".
     */
    public final static String  FEED_PRIVATE = "2";           //私密计划
    public final static String FEED_COMMON = "1";
    public final static String TEACHER_COMMENT="4";
    public final static String GROW_DIARY = "1";
    public final static String MIAO_SHOW = "3";
    public final static String MIAO_CIRCLE = "5";
    public final static String TEACHER_CARD="6";

    /**
     * Strings shaped module/action are server routes; a callback formats one into SERVER_INDEX +
     * "?r=%s&v=%s...", e.g. NOTE_LIST gives SERVER_INDEX followed by ?r=note/getlist and the
     * version.
     */
    public static final String NOTE_LIST="note/getlist";
    /**
     * Suffix that getCompressUrl appends after an image path.
     */
    public static final String CONPROCESS="@30p";

    /**
     * Content category codes, each a distinct int from 1 to 8.
     */
    public final static int FEED = 1;
    public final static int BANNER = 2;
    public final static int HEADPIC = 3;
    public final static int ACTIVITY = 4;
    public final static int ORG = 5;
    public final static int ADVICE = 6;
    public final static int MIAOCARD = 7;
    public final static int REPORT = 8;


    //Activity界面 fragment界面标识
    public final static int LoginActivity = 101;
    /**
     * Screen identifiers, ints from 100 to 137, with LoginActivity's 101 declared just above.
     */
    public final static int FilterActivity = 100;
    public final static int DetailActivity = 102;
    public final static int CommentActivity = 106;
    public final static int ReportActivity = 105;
    public final static int DiaryListActivity = 107;
    public final static int DiaryIndexActivity = 108;
    public final static int SYSTEM_IMAGE = 103;
    public final static int PHOTORESOULT = 104;
    public final static int TalentActivity = 109;
    public final static int DiaryPubActivity = 110;
    public final static int HomeActivity = 111;
    public final static int MeFragment = 112;
    public final static int HomeFragment = 113;
    public final static int SelfActivity = 114;
    public final static int RecoUserActivity = 115;
    public final static int FindPwdActivity = 116;
    public final static int ShowFragment = 117;
    public final static int ShowSearchActivity = 118;
    public final static int ShowPubActivity= 119;
    public final static int ShowGettypeActivity= 120;
    public final static int MiaoCircleActivity= 121;
    public final static int MiaoCircleDetailActivity= 122;
    public final static int MiaoCircleShowDetailActivity= 123;
    public final static int PubCircleActivity= 124;
    public final static int SettingActivity= 125;
    public final static int BindPhoneActivity= 126;
    public final static int ChangePwdActivity= 127;
    public final static int ReportQuestionActivity= 128;
    public final static int SelfInfoActivity= 129;
    public final static int ChangeNameSignActivity= 130;
    public final static int MainpaleActivity= 131;
    public final static int ActiveActivity= 132;
    public final static int MyCircleActivity= 133;
    public final static int MyFansFollowListActivity= 134;
    public final static int MyActiveActivity= 134;
    public final static int MyCollectActivity= 135;
    public final static int MyCommentFragment= 136;
    public final static int MyLikeFragment= 137;

    public static final String NOTE_TAGLIST = "note/taglist";


    //饲猫秀
    public static final String SHOW_GETLIST="show/getlist";
    public static final String SHOW_GETTYPE="show/gettype";
    public static final String NOTE_USER="note/noteuser";
    //猫圈
    public static final String MIAOCIRCLE_TAG="topic/topic";
    public static final String MIAOCIRCLE_LIST="topic/topiclist";
    public static final String TOPIC_CONTENT="topic/content";
    public static final String JOIN_TOPIC="topic/jointopic";
    public static final String QUIT_TOPIC="topic/quittopic";
    public static final String FRIENDALLFOLLOW="friendship/allfollow";

    /**
     * Routes sent the same way; of these, the callbacks in this package use CHECKTOKEN, USERGUDIE,
     * CHECKNUM, CHECK_ACCOUNT, MY_UPINFO and BIND_PHONE.
     */
    public static final String UPLOAD_STSTOKEN="upload/ststoken";
    public static final String CHECKTOKEN="user/uptoken";
    public static final String USERRECOM="user/agerecommend";
    public static final String USERGUDIE="user/guide";
    public static final String LOGIN="user/login";
    public static final String COMMENTLIST="comment/getlist";
    //提交评论
    public static final String COMMENT_CREATE = "comment/create";
    public static final String COMMENT_DESTROY = "comment/destroy";
    //点赞
    public static final String APPRECREATE = "like/create";
    public static final String APPREDESTROY = "like/destroy";
    public static final String LIKELIST = "like/getlike";


    public static final String FEED_CREATE = "feed/create";
    public static final String FEED_GETLIST = "feed/getlist";
    public static final String PREPOST_GETDATA = "prepost/getdata";

    public static final String SUBTPOPIC_CREATE = "subtopic/create";
    public static final String SUBTPOPIC_SEARCH="subtopic/search";
    public static final String MAINPANEL_GETLIST = "mainpanel/getlist";
    public static final String REPORT_ADD = "mainpanel/reportadd";

    public static final String FEEDCONTENT="feed/content";
    public static final String REPORT_QUESTION= "mainpanel/create";
    public static final String SUB_GETTALENT= "subtopic/getalent";

    public static final String FAVOR_CREATE="favor/create";
    public static final String FAVOR_DESTROY="favor/destroy";
    public static final String USERCREATE = "user/create";
    public static final String USERFORGETPWD = "user/forgetpwd";
    public static final String MY_UPINFO = "my/upinfo";
    public static final String MY_USERINFO = "my/userinfo";
    public static final String CHECKNUM = "user/checknum";
    public static final String CHECK_NAME = "user/checkname";
    public static final String CHECK_ACCOUNT = "user/checkaccount";
    public static final String BIND_PHONE = "user/bindtel";
    public static final String FEED_UPDATE="feed/upstatus";
    public static final String SEARCH_LIST="search/list";
    public static final String SEARCH_SEARCH="search/search";

    //关系
    public static final String FRIENDSHIP_CREATE = "friendship/create";
    public static final String FRIENDSHIP_DESTROY = "friendship/destroy";
    public static final String FEED_DESTROY = "feed/destroy";
    public static final String GETFOLLOW = "friendship/getfollow";
    public static final String GETFANS = "friendship/getfans";
    public static final String MY_TALENT = "my/mytalent";
    public static final String MY_MYFEED="my/myfeed";
    public static final String MYLIKEFEED="my/mylikefeed";
    public static final String MYJOINFEED="my/joinfeed";
    public static final String MYCIRCLE="topic/mytopic";
    public static final String MYCOLLECT="favor/getlist";
    public static final String INFORLIST="notice/inforlist";



    /**
     * The system property calbevel.host (e.g. "http://127.0.0.1:8080") points every address below at
     * that one host; unset, each address keeps its given value.
     */
    public static final String  endpoint=host("", "https://oss-cn-beijing.aliyuncs.com");
    /**
     * Each address is resolved once, while Constance is initialized; with calbevel.host set,
     * endpoint is the bare host with nothing appended, and SERVER_IMG is the host followed by
     * /img/.
     */
    public static final String SERVER_IMG=host("/img/", "http://img.app.example/");
    public static final String SERVER_OSS = host("/", "http://oss.app.example/");
    public static final String SERVER_INDEX = host("/index.php", "https://api.app.example/index.php");
    //视频地址前缀
    public static final String SERVER_MEDIA = host("/media/", "http://media.example/");

    public static final String UPDATEAPK=host("/version/version.android", "http://static.app.example/version/version.android");
    public static final String DOWNLOADAPK=host("/download/App.apk", "http://static.app-host.example/download/App.apk");

    /**
     * Returns host + path when the calbevel.host property passes isNotEmpty, else given. Example:
     * property H and path "/index.php" give H + "/index.php"; since every path starts with a slash
     * (or is empty), the property should carry no trailing slash.
     */
    private static String host(String path, String given) {
        // Only static final fields call this, so it runs during class initialization; setting the
        // property after Constance is first used leaves these constants unchanged.
        String host = System.getProperty("calbevel.host");
        return StringUtil.isNotEmpty(host) ? host + path : given;
    }

    //获取图片完整的URL
    public static String getUrl(String location){
        // A location failing isNotEmpty yields "" rather than the bare prefix; otherwise location
        // is joined straight onto SERVER_IMG, e.g. "a.jpg" gives SERVER_IMG + "a.jpg".
        return StringUtil.isNotEmpty(location)?new StringBuffer().append(SERVER_IMG).append(location).toString():"";
    }

    //获取图片压缩的URL
    public static String getCompressUrl(String location){
        // Same as getUrl with CONPROCESS added after the path: "a.jpg" gives SERVER_IMG +
        // "a.jpg@30p", and an empty location still yields "".
        return StringUtil.isNotEmpty(location)?new StringBuffer().append(SERVER_IMG).append(location).append(CONPROCESS).toString():"";
    }

}
