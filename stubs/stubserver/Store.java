/*
 * Stand-in for the app's backend (API host, image host, upload host and update host), which
 * cannot be had here. This file holds the in-memory state the stand-in server keeps while it
 * runs: accounts, tokens, SMS codes, posts, comments, likes, favourites, follows, circles,
 * talents, uploaded files, plus the seed lists (circles, talents, show types, news, banners, hot
 * words) a fresh backend would already have.
 */
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Store {

    static final long TOKEN_LIFE = 30L * 24 * 3600 * 1000;
    static final long SMS_LIFE = 5L * 60 * 1000;
    static final long STS_LIFE = 3600L * 1000;

    /** Fixed boards a post can belong to (tag.topicId); every other topic id is a circle. */
    static final String DIARY = "1", SHOW = "3", CIRCLE = "5";

    static final class User {
        String uid, account, pwd, tel;
        String nickName = "", headPic = "", sex = "", birthday = "", province = "", city = "";
        String content = "", heigth = "", weigth = "", userType = "1", org = "";
        long created, lastLogin;
        boolean guided;                 // profile filled in (user/guide); false => isFirstLogin
    }

    static final class Token {
        String token, uid;
        long issued, expires;
    }

    static final class Sms {
        String code;
        long expires;
    }

    static final class Sts {
        String keyId, secret, token, uid;
        long expires;
    }

    static final class Feed {
        String fid, uid, content = "", topicId = DIARY, topictype = "", type = "", status = "1", filetype = "3";
        String subtopicId = "", studyTime = "", startTime = "";
        List<Map<String, Object>> files = new ArrayList<>();
        boolean published, deleted;
        long created, modified;
        int readNum;
    }

    static final class Comment {
        String id, fid, uid, content, replyId = "", replyUid = "";
        long created;
    }

    static final class Topic {
        String id, name, typeId, logoUrl, content;
        boolean board, hot;
        int readNum;
    }

    static final class Subtopic {
        String id, pid, title, logoUrl = "";
    }

    static final class News {
        String id, title, author, url, body, type;
        long created;
        int readNum;
    }

    int seq = 1000;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();                 // account|type -> code
    final Map<String, Sts> sts = new HashMap<>();                 // security token -> credentials
    final Map<String, Feed> feeds = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final Map<String, Long> likes = new LinkedHashMap<>();        // kind|uid|target -> time
    final Map<String, Long> favors = new LinkedHashMap<>();       // uid|fid -> time
    final Map<String, Long> follows = new LinkedHashMap<>();      // follower|followee -> time
    final Map<String, Long> members = new LinkedHashMap<>();      // uid|topicId -> time
    final Map<String, Map<String, String>> talentsOf = new HashMap<>(); // uid -> subtopic id -> start date
    final Map<String, Topic> topics = new LinkedHashMap<>();
    final List<String[]> topicTypes = new ArrayList<>();          // {id, name, default}
    final List<String[]> talentCats = new ArrayList<>();          // {pid, title}
    final Map<String, Subtopic> subtopics = new LinkedHashMap<>();
    final List<String[]> showTypes = new ArrayList<>();           // {id, name, content}
    final List<String[]> noteTags = new ArrayList<>();            // {id, talentid, name, default}
    final List<News> news = new ArrayList<>();
    final List<News> banners = new ArrayList<>();
    final Map<String, Integer> searches = new LinkedHashMap<>();  // keyword -> times searched
    final List<Map<String, String>> reports = new ArrayList<>();
    final List<Map<String, String>> feedbacks = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();            // object key -> bytes
    String releaseVersion = "1.0.0", releaseDes = "", releaseForce = "N";
    byte[] releaseApk;

    Store() {
        long t = System.currentTimeMillis();
        String[][] types = {{"1", "推荐", "1"}, {"2", "我的", "0"}, {"3", "同龄", "0"}, {"4", "同城", "0"},
                {"11", "亲子", "0"}, {"12", "学习", "0"}, {"13", "才艺", "0"}};
        Collections.addAll(topicTypes, types);
        board(DIARY, "成长日记");
        board(SHOW, "秀场");
        board(CIRCLE, "圈子");
        circle("21", "宝宝成长记", "11", "记录宝宝成长的点滴", true);
        circle("22", "亲子手工", "11", "和孩子一起动手做", false);
        circle("23", "英语启蒙", "12", "从小说英语", true);
        circle("24", "数学思维", "12", "趣味数学游戏", false);
        circle("25", "钢琴交流", "13", "练琴心得与曲目分享", true);
        circle("26", "舞蹈小达人", "13", "舞蹈练习与表演", false);
        String[][] cats = {{"1", "音乐"}, {"2", "舞蹈"}, {"3", "美术"}, {"4", "运动"}, {"9", "其他"}};
        Collections.addAll(talentCats, cats);
        String[][] subs = {{"101", "1", "钢琴"}, {"102", "1", "小提琴"}, {"103", "1", "古筝"}, {"104", "1", "声乐"},
                {"201", "2", "芭蕾"}, {"202", "2", "街舞"}, {"203", "2", "民族舞"},
                {"301", "3", "素描"}, {"302", "3", "国画"}, {"303", "3", "书法"},
                {"401", "4", "游泳"}, {"402", "4", "轮滑"}, {"403", "4", "跆拳道"}};
        for (String[] s : subs) subtopic(s[0], s[1], s[2]);
        String[][] shows = {{"31", "舞蹈", "跳起来"}, {"32", "唱歌", "唱出来"}, {"33", "绘画", "画出来"}, {"34", "乐器", "奏起来"}};
        Collections.addAll(showTypes, shows);
        String[][] tags = {{"1", "0", "推荐", "1"}, {"2", "0", "关注", "0"}, {"3", "0", "同龄", "0"},
                {"4", "0", "最新", "0"}, {"5", "0", "同城", "0"},
                {"6", "101", "钢琴", "0"}, {"7", "201", "芭蕾", "0"}, {"8", "301", "素描", "0"}};
        Collections.addAll(noteTags, tags);
        news("n1", "平台上线啦", "运营", "news", "欢迎来到成长社区，记录孩子的每一次进步。", t - 86400000L * 3);
        news("n2", "成长日记使用指南", "运营", "news", "选择才艺、起始时间和学习时长，就能发布一篇成长日记。", t - 86400000L * 2);
        news("n3", "秀场活动开始报名", "活动", "activity", "上传才艺视频参加秀场活动。", t - 86400000L);
        banner("b1", "才艺秀场", t);
        banner("b2", "加入圈子", t);
        String[] hot = {"钢琴", "舞蹈", "绘画", "英语", "书法"};
        for (int i = 0; i < hot.length; i++) searches.put(hot[i], hot.length - i);
    }

    private void board(String id, String name) {
        Topic b = circle(id, name, "", name, false);
        b.board = true;
    }

    private Topic circle(String id, String name, String typeId, String content, boolean hot) {
        Topic c = new Topic();
        c.id = id;
        c.name = name;
        c.typeId = typeId;
        c.content = content;
        c.hot = hot;
        c.logoUrl = "seed/topic" + id + ".png";
        topics.put(id, c);
        return c;
    }

    Subtopic subtopic(String id, String pid, String title) {
        Subtopic s = new Subtopic();
        s.id = id;
        s.pid = pid;
        s.title = title;
        s.logoUrl = "seed/talent" + id + ".png";
        subtopics.put(id, s);
        return s;
    }

    private void news(String id, String title, String author, String type, String body, long created) {
        News n = new News();
        n.id = id;
        n.title = title;
        n.author = author;
        n.type = type;
        n.body = body;
        n.created = created;
        n.url = "seed/" + id + ".png";
        news.add(n);
    }

    private void banner(String id, String title, long created) {
        News n = new News();
        n.id = id;
        n.title = title;
        n.author = "运营";
        n.type = "banner";
        n.body = title;
        n.created = created;
        n.url = "seed/" + id + ".png";
        banners.add(n);
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    // ---------------------------------------------------------------- accounts and tokens

    User byAccount(String account) {
        for (User u : users.values()) {
            if (u.account.equals(account)) return u;
        }
        return null;
    }

    User byNick(String nick) {
        for (User u : users.values()) {
            if (u.nickName.equals(nick)) return u;
        }
        return null;
    }

    Token issueToken(User u) {
        Token t = new Token();
        t.token = Util.random(32);
        t.uid = u.uid;
        t.issued = System.currentTimeMillis();
        t.expires = t.issued + TOKEN_LIFE;
        tokens.put(t.token, t);
        return t;
    }

    /** The user a token belongs to, or null when the token is unknown or expired. */
    User userOf(String token) {
        Token t = token == null ? null : tokens.get(token);
        if (t == null) return null;
        if (t.expires < System.currentTimeMillis()) {
            tokens.remove(token);
            return null;
        }
        return users.get(t.uid);
    }

    /** Stores a new 6-digit code for (account, type) and returns it. */
    String newSms(String account, String type) {
        Sms s = new Sms();
        s.code = String.format(Locale.ROOT, "%06d", Util.RANDOM.nextInt(1000000));
        s.expires = System.currentTimeMillis() + SMS_LIFE;
        sms.put(account + "|" + type, s);
        return s.code;
    }

    /** 0 when the code matches (and is used up), 2 no code sent, 3 expired, 4 wrong code. */
    int checkSms(String account, String type, String code) {
        Sms s = sms.get(account + "|" + type);
        if (s == null) return 2;
        if (s.expires < System.currentTimeMillis()) {
            sms.remove(account + "|" + type);
            return 3;
        }
        if (!s.code.equals(code)) return 4;
        sms.remove(account + "|" + type);
        return 0;
    }

    // ---------------------------------------------------------------- relations

    boolean follows(User a, String b) {
        return a != null && follows.containsKey(a.uid + "|" + b);
    }

    int followNum(String uid) {
        int n = 0;
        for (String k : follows.keySet()) if (k.startsWith(uid + "|")) n++;
        return n;
    }

    int fansNum(String uid) {
        int n = 0;
        for (String k : follows.keySet()) if (k.endsWith("|" + uid)) n++;
        return n;
    }

    boolean liked(User u, String kind, String target) {
        return u != null && likes.containsKey(kind + "|" + u.uid + "|" + target);
    }

    int likeNum(String kind, String target) {
        int n = 0;
        for (String k : likes.keySet()) if (k.startsWith(kind + "|") && k.endsWith("|" + target)) n++;
        return n;
    }

    boolean member(User u, String topicId) {
        return u != null && members.containsKey(u.uid + "|" + topicId);
    }

    int memberNum(String topicId) {
        int n = 0;
        for (String k : members.keySet()) if (k.endsWith("|" + topicId)) n++;
        return n;
    }

    List<String> membersOf(String topicId) {
        List<String> l = new ArrayList<>();
        for (String k : members.keySet()) if (k.endsWith("|" + topicId)) l.add(k.substring(0, k.indexOf('|')));
        return l;
    }

    // ---------------------------------------------------------------- posts

    boolean visible(Feed f, User viewer) {
        if (!f.published || f.deleted) return false;
        return !"2".equals(f.status) || (viewer != null && viewer.uid.equals(f.uid));
    }

    /** Visible posts, newest first. */
    List<Feed> visibleFeeds(User viewer) {
        List<Feed> l = new ArrayList<>();
        for (Feed f : feeds.values()) if (visible(f, viewer)) l.add(f);
        Collections.sort(l, new Comparator<Feed>() {
            public int compare(Feed a, Feed b) {
                return Long.compare(b.created, a.created);
            }
        });
        return l;
    }

    int commentNum(String fid) {
        int n = 0;
        for (Comment c : comments.values()) if (c.fid.equals(fid)) n++;
        return n;
    }

    int feedNum(String uid, String topicId) {
        int n = 0;
        for (Feed f : feeds.values()) {
            if (f.published && !f.deleted && f.uid.equals(uid) && (topicId == null || topicId.equals(f.topicId))) n++;
        }
        return n;
    }

    long lastDiary(String uid) {
        long t = 0;
        for (Feed f : feeds.values()) {
            if (f.published && !f.deleted && f.uid.equals(uid) && DIARY.equals(f.topicId)) t = Math.max(t, f.created);
        }
        return t;
    }

    /** Distinct days on which the user published something. */
    int punchDays(String uid) {
        java.util.Set<String> days = new java.util.HashSet<>();
        for (Feed f : feeds.values()) {
            if (f.published && !f.deleted && f.uid.equals(uid)) days.add(Util.date(f.created));
        }
        return days.size();
    }

    /** Points: 10 per published post, 5 per day with a post. */
    int credits(String uid) {
        return feedNum(uid, null) * 10 + punchDays(uid) * 5;
    }

    Map<String, String> talents(String uid) {
        Map<String, String> m = talentsOf.get(uid);
        if (m == null) {
            m = new LinkedHashMap<>();
            talentsOf.put(uid, m);
        }
        return m;
    }

    /** Whole days since a talent was started ("yyyy-MM-dd"), or 0 when the date is unknown. */
    static int studyDays(String startDate) {
        try {
            long start = new SimpleDateFormat("yyyy-M-d", Locale.ROOT).parse(startDate).getTime();
            return (int) Math.max(0, (System.currentTimeMillis() - start) / 86400000L);
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    /** Like the client's own display: 365-day years, 30-day months, zero parts left out. */
    static String howLong(int days) {
        return (days / 365 == 0 ? "" : days / 365 + "年") + (days % 365 / 30 == 0 ? "" : days % 365 / 30 + "个月")
                + (days % 365 % 30 == 0 ? "" : days % 365 % 30 + "天");
    }

    // ---------------------------------------------------------------- user facts

    /** Age in whole years, or -1 when the birthday is unknown. */
    static int years(User u) {
        Calendar b = birth(u);
        if (b == null) return -1;
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) y--;
        return Math.max(0, y);
    }

    /** Display age as the client writes it: "3岁", under a year "5个月". */
    static String age(User u) {
        Calendar b = birth(u);
        if (b == null) return "";
        int y = years(u);
        if (y > 0) return y + "岁";
        Calendar now = Calendar.getInstance();
        int m = (now.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - b.get(Calendar.MONTH);
        if (now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH)) m--;
        return Math.max(0, m) + "个月";
    }

    static Calendar birth(User u) {
        if (u.birthday.isEmpty()) return null;
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-M-d", Locale.ROOT).parse(u.birthday));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }
}
