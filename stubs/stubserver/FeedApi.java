/*
 * Stand-in for the app's backend, which cannot be had here. Routes about posts: publishing
 * (create, then upstatus makes it visible), lists with their filters and paging, the post page,
 * deleting, comments, likes of posts and comments, favourites, a user's own lists, search and
 * reports/feedback.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import stubserver.Api.Fail;
import stubserver.Api.Req;

import static stubserver.Util.obj;

final class FeedApi {

    private FeedApi() {
    }

    static void register(Api api) {
        api.on("feed/create", FeedApi::create);
        api.yesNo("feed/upstatus", r -> {
            Store.Feed f = own(r, r.p("feedid"));
            if (!f.published) f.created = f.modified = System.currentTimeMillis();
            f.published = true;
            return true;
        });
        api.yesNo("feed/destroy", r -> {
            own(r, r.p("feedid")).deleted = true;
            return true;
        });
        api.on("feed/getlist", FeedApi::list);
        api.on("feed/content", r -> {
            Store.Feed f = visible(r, r.p("feedid"));
            f.readNum++;
            return Views.detail(r.store, f, r.viewer());
        });
        api.on("comment/getlist", FeedApi::comments);
        api.on("comment/create", FeedApi::comment);
        api.yesNo("comment/destroy", FeedApi::uncomment);
        api.yesNo("like/create", r -> like(r, true));
        api.yesNo("like/destroy", r -> like(r, false));
        api.on("like/getlike", FeedApi::likers);
        api.yesNo("favor/create", r -> favor(r, true));
        api.yesNo("favor/destroy", r -> favor(r, false));
        api.on("favor/getlist", FeedApi::favorites);
        api.on("my/myfeed", FeedApi::myFeed);
        api.on("my/mylikefeed", FeedApi::likedFeeds);
        api.on("my/joinfeed", FeedApi::myComments);
        api.on("search/search", FeedApi::search);
        api.yesNo("mainpanel/reportadd", FeedApi::report);
        api.yesNo("mainpanel/create", FeedApi::feedback);
    }

    private static Store.Feed visible(Req r, String fid) {
        Store.Feed f = r.store.feeds.get(fid);
        if (f == null || !r.store.visible(f, r.viewer())) throw new Fail(3, "动态不存在");
        return f;
    }

    private static Store.Feed own(Req r, String fid) {
        Store.User me = r.login();
        Store.Feed f = r.store.feeds.get(fid);
        if (f == null || f.deleted || !f.uid.equals(me.uid)) throw new Fail(3, "动态不存在");
        return f;
    }

    private static JsonElement json(String s) {
        try {
            return s.isEmpty() ? null : JsonParser.parseString(s);
        } catch (RuntimeException e) {
            throw new Fail(1, "参数格式错误");
        }
    }

    private static String field(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** fileurl: a JSON array of {url, vurl?, filetype, imgW, imgH}, kept as FileUrlBean fields. */
    private static List<Map<String, Object>> files(String fileurl) {
        List<Map<String, Object>> out = new ArrayList<>();
        JsonElement e = json(fileurl);
        if (e == null) return out;
        if (!e.isJsonArray()) throw new Fail(1, "参数格式错误");
        for (JsonElement item : (JsonArray) e) {
            JsonObject o = item.getAsJsonObject();
            String vurl = field(o, "vurl");
            String type = field(o, "filetype");
            out.add(obj("vurl", vurl, "url", field(o, "url"),
                    "filetype", type.matches("\\d+") ? type : vurl.isEmpty() ? "1" : "2",
                    "imgW", Util.toInt(field(o, "imgW"), 0), "imgH", Util.toInt(field(o, "imgH"), 0)));
        }
        return out;
    }

    /**
     * feed/create: the post is stored unfinished and shows nowhere until feed/upstatus. tag says
     * where it goes: {"topicId":"1", "subtopicId", "studyTime"} a growth diary, "3" a show (with
     * topictype = show category, type), or a circle's id.
     */
    private static Object create(Req r) {
        Store.User me = r.login();
        Store s = r.store;
        JsonElement tag = json(r.p("tag"));
        if (tag == null || !tag.isJsonObject()) throw new Fail(2, "请选择版块");
        JsonObject t = (JsonObject) tag;
        Store.Feed f = new Store.Feed();
        f.topicId = field(t, "topicId");
        f.subtopicId = field(t, "subtopicId");
        f.studyTime = field(t, "studyTime");
        f.startTime = r.p("startTime");
        f.content = r.p("content");
        f.files = files(r.p("fileurl"));
        f.filetype = r.has("filetype") ? r.p("filetype") : f.files.isEmpty() ? "3" : "1";
        f.status = r.p("status").equals("2") ? "2" : "1";
        f.topictype = r.p("topictype");
        f.type = r.p("type");
        if (!s.topics.containsKey(f.topicId)) throw new Fail(2, "版块不存在");
        if (f.content.isEmpty() && f.files.isEmpty()) throw new Fail(1, "内容为空");
        if (Store.DIARY.equals(f.topicId)) {
            if (!s.subtopics.containsKey(f.subtopicId)) throw new Fail(4, "请选择才艺");
            if (!f.startTime.isEmpty() || !s.talents(me.uid).containsKey(f.subtopicId)) {
                s.talents(me.uid).put(f.subtopicId, f.startTime.isEmpty() ? Util.date(System.currentTimeMillis()) : f.startTime);
            }
        }
        if (Store.SHOW.equals(f.topicId)) {
            boolean known = false;
            for (String[] st : s.showTypes) known |= st[0].equals(f.topictype);
            if (!known) throw new Fail(5, "请选择分类");
        }
        f.fid = s.nextId();
        f.uid = me.uid;
        f.created = f.modified = System.currentTimeMillis();
        s.feeds.put(f.fid, f);
        return obj("feedId", f.fid);
    }

    private static int score(Store s, Store.Feed f) {
        return s.likeNum("1", f.fid) * 2 + s.commentNum(f.fid) * 3 + f.readNum;
    }

    /**
     * Keeps posts whose author matches the sex ("1" male, "2" female) and age range filters.
     */
    private static void byAuthor(Req r, List<Store.Feed> list) {
        String sex = r.p("sex").equals("1") ? "male" : r.p("sex").equals("2") ? "female" : "";
        int min = Util.toInt(r.p("minAge"), -1), max = Util.toInt(r.p("maxAge"), -1);
        for (Iterator<Store.Feed> it = list.iterator(); it.hasNext(); ) {
            Store.User a = r.store.users.get(it.next().uid);
            int y = Store.years(a);
            if (!sex.isEmpty() && !sex.equals(a.sex)) it.remove();
            else if ((min >= 0 || max >= 0) && (y < 0 || (min >= 0 && y < min) || (max >= 0 && y > max))) it.remove();
        }
    }

    /**
     * feed/getlist. from=show: show posts, of one show category when topictype (or topicid) names
     * one; topicid: posts of that board/circle; otherwise everything but shows unless isMiaoShow=1.
     * type: 1 best (liked), 2 followed authors, 3 hot, 4/7/empty newest, 6 same age, 8 same city.
     */
    private static Object list(final Req r) {
        final Store s = r.store;
        Store.User me = r.viewer();
        List<Store.Feed> list = s.visibleFeeds(me);
        String topicid = r.p("topicid");
        boolean show = r.p("from").equals("show");
        String category = r.has("topictype") ? r.p("topictype") : show && !topicid.equals(Store.SHOW) ? topicid : "";
        for (Iterator<Store.Feed> it = list.iterator(); it.hasNext(); ) {
            Store.Feed f = it.next();
            boolean keep;
            if (show) keep = Store.SHOW.equals(f.topicId) && (category.isEmpty() || category.equals(f.topictype));
            else if (!topicid.isEmpty()) keep = topicid.equals(f.topicId) && (category.isEmpty() || category.equals(f.topictype));
            else keep = !Store.SHOW.equals(f.topicId) || r.p("isMiaoShow").equals("1");
            if (keep && r.has("subtopicid")) keep = r.p("subtopicid").equals(f.subtopicId);
            if (!keep) it.remove();
        }
        byAuthor(r, list);
        String type = r.p("type");
        if (type.equals("2") || type.equals("6") || type.equals("8")) {
            if (me == null) throw new Fail(10, "请先登录");
            for (Iterator<Store.Feed> it = list.iterator(); it.hasNext(); ) {
                Store.User a = s.users.get(it.next().uid);
                boolean keep = type.equals("2") ? s.follows(me, a.uid)
                        : type.equals("6") ? Store.years(me) >= 0 && Store.years(me) == Store.years(a)
                        : !me.city.isEmpty() && me.city.equals(a.city);
                if (!keep || (!type.equals("2") && a == me)) it.remove();
            }
        } else if (type.equals("1")) {
            for (Iterator<Store.Feed> it = list.iterator(); it.hasNext(); ) {
                if (s.likeNum("1", it.next().fid) == 0) it.remove();
            }
            Collections.sort(list, new Comparator<Store.Feed>() {
                public int compare(Store.Feed a, Store.Feed b) {
                    return Integer.compare(s.likeNum("1", b.fid), s.likeNum("1", a.fid));
                }
            });
        } else if (type.equals("3")) {
            Collections.sort(list, new Comparator<Store.Feed>() {
                public int compare(Store.Feed a, Store.Feed b) {
                    return Integer.compare(score(s, b), score(s, a));
                }
            });
        }
        return feeds(r, Util.page(list, r.pn(), r.rn()));
    }

    private static List<Object> feeds(Req r, List<Store.Feed> page) {
        List<Object> out = new ArrayList<>();
        Store.User me = r.viewer();
        for (Store.Feed f : page) out.add(Views.feed(r.store, f, me));
        return out;
    }

    /** my/myfeed: a person's posts (uid absent: the caller's), optionally of one board/talent. */
    private static Object myFeed(Req r) {
        Store.User me = r.viewer();
        String uid = r.has("uid") ? r.p("uid") : me == null ? null : me.uid;
        if (uid == null) throw new Fail(10, "请先登录");
        List<Store.Feed> list = new ArrayList<>();
        for (Store.Feed f : r.store.visibleFeeds(me)) {
            if (!f.uid.equals(uid)) continue;
            if (r.has("topicid") ? !r.p("topicid").equals(f.topicId)
                    : Store.SHOW.equals(f.topicId) && !r.p("isMiaoShow").equals("1")) continue;
            if (r.has("subtopicid") && !r.p("subtopicid").equals(f.subtopicId)) continue;
            list.add(f);
        }
        return feeds(r, Util.page(list, r.pn(), r.rn()));
    }

    /** my/mylikefeed: posts the caller liked, latest like first. */
    private static Object likedFeeds(Req r) {
        Store.User me = r.login();
        List<Store.Feed> list = new ArrayList<>();
        for (String k : r.store.likes.keySet()) {
            String[] p = k.split("\\|");
            Store.Feed f = r.store.feeds.get(p[2]);
            if (p[0].equals("1") && p[1].equals(me.uid) && f != null && r.store.visible(f, me)) list.add(f);
        }
        Collections.reverse(list);
        return feeds(r, Util.page(list, r.pn(), r.rn()));
    }

    private static Map<String, Object> comment(Store s, Store.Comment c, Store.User me) {
        Store.User u = s.users.get(c.uid);
        Store.User to = s.users.get(c.replyUid);
        Store.Feed f = s.feeds.get(c.fid);
        return obj("id", c.id, "content", c.content, "uid", u.uid, "replyId", c.replyId, "replyUid", c.replyUid,
                "nickName", u.nickName, "userType", u.userType, "headPic", u.headPic, "sex", u.sex,
                "birthday", u.birthday, "likeNum", String.valueOf(s.likeNum("2", c.id)), "org", u.org,
                "isLike", s.liked(me, "2", c.id),
                "isDel", me != null && (me.uid.equals(c.uid) || me.uid.equals(f.uid)),
                "replyUsername", to == null ? "" : to.nickName, "createTime", Util.time(c.created), "age", Store.age(u));
    }

    /** comment/getlist: a post's comments, newest first. */
    private static Object comments(Req r) {
        Store.Feed f = visible(r, r.p("feedid"));
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment c : r.store.comments.values()) if (c.fid.equals(f.fid)) list.add(0, c);
        List<Object> out = new ArrayList<>();
        for (Store.Comment c : Util.page(list, r.pn(), r.rn())) out.add(comment(r.store, c, r.viewer()));
        return out;
    }

    /** comment/create: replies {"id": new comment id}; replyId/replyUid name the comment answered. */
    private static Object comment(Req r) {
        Store.User me = r.login();
        Store.Feed f = visible(r, r.p("feedid"));
        if (!r.has("content")) throw new Fail(1, "评论内容为空");
        Store.Comment c = new Store.Comment();
        c.replyId = r.p("replyId");
        c.replyUid = r.p("replyUid");
        if (!c.replyId.isEmpty() && !r.store.comments.containsKey(c.replyId)) throw new Fail(3, "回复的评论不存在");
        if (!c.replyUid.isEmpty() && !r.store.users.containsKey(c.replyUid)) throw new Fail(3, "回复的用户不存在");
        c.id = r.store.nextId();
        c.fid = f.fid;
        c.uid = me.uid;
        c.content = r.p("content");
        c.created = System.currentTimeMillis();
        r.store.comments.put(c.id, c);
        return obj("id", c.id);
    }

    /** comment/destroy: by the comment's author or the post's author. */
    private static Object uncomment(Req r) {
        Store.User me = r.login();
        Store.Comment c = r.store.comments.get(r.p("commentid"));
        Store.Feed f = c == null ? null : r.store.feeds.get(c.fid);
        if (c == null || (r.has("fid") && !r.p("fid").equals(c.fid))) throw new Fail(3, "评论不存在");
        if (!me.uid.equals(c.uid) && !me.uid.equals(f.uid)) throw new Fail(4, "无权删除");
        r.store.comments.remove(c.id);
        r.store.likes.keySet().removeIf(k -> k.startsWith("2|") && k.endsWith("|" + c.id));
        return true;
    }

    /** like/create | like/destroy: type 1 a post (feedid), type 2 a comment (feedid = comment id). */
    private static Object like(Req r, boolean on) {
        Store.User me = r.login();
        String kind = r.p("type").equals("2") ? "2" : "1";
        String target = r.p("feedid");
        if (kind.equals("1")) visible(r, target);
        else if (!r.store.comments.containsKey(target)) throw new Fail(3, "评论不存在");
        String key = kind + "|" + me.uid + "|" + target;
        if (on == r.store.likes.containsKey(key)) throw new Fail(5, on ? "已经赞过" : "还没有赞");
        if (on) r.store.likes.put(key, System.currentTimeMillis());
        else r.store.likes.remove(key);
        return true;
    }

    /** like/getlike: who liked a post, latest first. */
    private static Object likers(Req r) {
        Store.Feed f = visible(r, r.p("feedid"));
        List<Store.User> list = new ArrayList<>();
        for (String k : r.store.likes.keySet()) {
            String[] p = k.split("\\|");
            if (p[0].equals("1") && p[2].equals(f.fid)) list.add(0, r.store.users.get(p[1]));
        }
        List<Object> out = new ArrayList<>();
        for (Store.User u : Util.page(list, r.pn(), r.rn())) {
            Map<String, Object> m = Views.person(u);
            m.remove("uid");
            out.add(m);
        }
        return out;
    }

    private static Object favor(Req r, boolean on) {
        Store.User me = r.login();
        String key = me.uid + "|" + r.p("fid");
        if (on) visible(r, r.p("fid"));
        if (on == r.store.favors.containsKey(key)) throw new Fail(5, on ? "已经收藏" : "没有收藏");
        if (on) r.store.favors.put(key, System.currentTimeMillis());
        else r.store.favors.remove(key);
        return true;
    }

    /** favor/getlist: the caller's favourites, latest first (MyCollectBean). */
    private static Object favorites(Req r) {
        Store.User me = r.login();
        Store s = r.store;
        List<String> keys = new ArrayList<>();
        for (String k : s.favors.keySet()) {
            Store.Feed f = s.feeds.get(k.substring(k.indexOf('|') + 1));
            if (k.startsWith(me.uid + "|") && f != null && s.visible(f, me)) keys.add(0, k);
        }
        List<Object> out = new ArrayList<>();
        for (String k : Util.page(keys, r.pn(), r.rn())) {
            Store.Feed f = s.feeds.get(k.substring(k.indexOf('|') + 1));
            Store.User a = s.users.get(f.uid);
            Map<String, Object> m = Views.feed(s, f, me);
            m.remove("studytalent");
            m.remove("modified");
            m.remove("topicId");
            m.put("id", f.fid);
            m.put("uid", a.uid);
            m.put("birthday", a.birthday);
            m.put("fileType", f.filetype);
            m.put("created", Util.time(s.favors.get(k)));
            m.put("studyTime", f.studyTime);
            out.add(m);
        }
        return out;
    }

    /** my/joinfeed: the caller's comments with the post each is on and whom it answers. */
    private static Object myComments(Req r) {
        Store.User me = r.login();
        Store s = r.store;
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment c : s.comments.values()) {
            Store.Feed f = s.feeds.get(c.fid);
            if (c.uid.equals(me.uid) && s.visible(f, me)) list.add(0, c);
        }
        List<Object> out = new ArrayList<>();
        for (Store.Comment c : Util.page(list, r.pn(), r.rn())) {
            Store.Feed f = s.feeds.get(c.fid);
            Store.User author = s.users.get(f.uid);
            Store.User to = c.replyUid.isEmpty() ? author : s.users.get(c.replyUid);
            out.add(obj("user", obj("userId", me.uid, "nickName", me.nickName, "age", Store.age(me),
                            "headPic", me.headPic, "userType", me.userType, "sex", me.sex, "message", c.content,
                            "created", Util.time(c.created), "commentid", c.id),
                    "replyuser", obj("uid", to.uid, "nickName", to.nickName, "credits", String.valueOf(s.credits(to.uid)),
                            "created", Util.date(to.created), "punchday", String.valueOf(s.punchDays(to.uid)),
                            "forbid", "0", "journalNum", String.valueOf(s.feedNum(to.uid, Store.DIARY))),
                    "feed", obj("fid", f.fid, "headPic", author.headPic, "content", f.content,
                            "fileUrl", new ArrayList<Object>(f.files)),
                    "org", author.org));
        }
        return out;
    }

    /**
     * search/search: posts whose text, author or tags contain the keyword; type 1 diaries,
     * 2 circle posts, 3 by author name only, 4 shows. Every search counts toward the hot words.
     */
    private static Object search(Req r) {
        String kw = r.p("keyword");
        if (kw.isEmpty()) return new ArrayList<>();
        Store s = r.store;
        Integer n = s.searches.get(kw);
        s.searches.put(kw, n == null ? 1 : n + 1);
        String type = r.p("type");
        List<Store.Feed> list = new ArrayList<>();
        for (Store.Feed f : s.visibleFeeds(r.viewer())) {
            Store.Topic t = s.topics.get(f.topicId);
            if (type.equals("1") && !Store.DIARY.equals(f.topicId)) continue;
            if (type.equals("2") && (t == null || t.board)) continue;
            if (type.equals("4") && !Store.SHOW.equals(f.topicId)) continue;
            boolean hit = s.users.get(f.uid).nickName.contains(kw);
            if (!type.equals("3")) {
                hit |= f.content.contains(kw);
                for (Object tag : Views.tags(s, f)) hit |= Util.str(((Map<?, ?>) tag).get("name")).contains(kw);
            }
            if (hit) list.add(f);
        }
        return feeds(r, Util.page(list, r.pn(), r.rn()));
    }

    /** mainpanel/reportadd: a report on a post; type 1-5 is the reason picked. */
    private static Object report(Req r) {
        Store.User me = r.login();
        Store.Feed f = r.store.feeds.get(r.p("fid"));
        if (f == null || f.deleted) throw new Fail(3, "动态不存在");
        int type = Util.toInt(r.p("type"), 1);
        if (type < 1 || type > 5) throw new Fail(1, "举报类型错误");
        Map<String, String> rep = new java.util.LinkedHashMap<>();
        rep.put("uid", me.uid);
        rep.put("fid", f.fid);
        rep.put("type", String.valueOf(type));
        rep.put("content", r.p("content"));
        rep.put("fileUrl", r.p("fileUrl"));
        rep.put("created", Util.stamp(System.currentTimeMillis()));
        r.store.reports.add(rep);
        return true;
    }

    /** mainpanel/create: feedback on the app (content required, contact and pictures optional). */
    private static Object feedback(Req r) {
        Store.User me = r.login();
        if (!r.has("content")) throw new Fail(1, "内容为空");
        files(r.p("fileurl"));
        Map<String, String> fb = new java.util.LinkedHashMap<>();
        fb.put("uid", me.uid);
        fb.put("contact", r.p("contact"));
        fb.put("content", r.p("content"));
        fb.put("fileurl", r.p("fileurl"));
        fb.put("created", Util.stamp(System.currentTimeMillis()));
        r.store.feedbacks.add(fb);
        return true;
    }
}
