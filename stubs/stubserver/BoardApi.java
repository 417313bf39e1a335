/*
 * Stand-in for the app's backend, which cannot be had here. Routes about the boards around the
 * posts: circles ("topics") and membership, talents ("subtopics"), diary writers and their tabs,
 * show categories, the home panel, news, hot search words and the defaults of the publish screens.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.Api.Fail;
import stubserver.Api.Req;

import static stubserver.Util.obj;

final class BoardApi {

    /** Longest video a post may carry, in seconds. */
    static final int VIDEO_LIMIT = 60;

    private BoardApi() {
    }

    static void register(Api api) {
        api.on("topic/topic", r -> {
            List<Object> out = new ArrayList<>();
            for (String[] t : r.store.topicTypes) out.add(obj("id", t[0], "name", t[1], "default", Integer.parseInt(t[2])));
            return out;
        });
        api.on("topic/topiclist", BoardApi::circles);
        api.on("topic/mytopic", r -> {
            Store.User me = r.login();
            List<Store.Topic> list = new ArrayList<>();
            for (String k : r.store.members.keySet()) {
                if (k.startsWith(me.uid + "|")) list.add(0, r.store.topics.get(k.substring(k.indexOf('|') + 1)));
            }
            return circleRows(r, Util.page(list, r.pn(), r.rn()));
        });
        api.on("topic/content", BoardApi::circle);
        api.yesNo("topic/jointopic", r -> join(r, true));
        api.yesNo("topic/quittopic", r -> join(r, false));
        api.on("subtopic/getalent", r -> talents(r, null));
        api.on("my/mytalent", r -> talents(r, r.login()));
        api.on("subtopic/search", BoardApi::searchTalent);
        api.on("subtopic/create", BoardApi::createTalent);
        api.on("note/getlist", BoardApi::noteHome);
        api.on("note/taglist", r -> {
            List<Object> out = new ArrayList<>();
            for (String[] t : r.store.noteTags) {
                out.add(obj("id", t[0], "talentid", Integer.parseInt(t[1]), "name", t[2], "default", Integer.parseInt(t[3])));
            }
            return out;
        });
        api.on("note/noteuser", BoardApi::noteUsers);
        api.on("show/getlist", BoardApi::showTabs);
        api.on("show/gettype", r -> {
            List<Object> out = new ArrayList<>();
            for (String[] t : r.store.showTypes) out.add(showBean(t[1], t[0], "4", t[0], 0));
            return out;
        });
        api.on("search/list", BoardApi::hotWords);
        api.on("mainpanel/getlist", BoardApi::home);
        api.on("notice/inforlist", r -> {
            List<Object> out = new ArrayList<>();
            List<Store.News> all = new ArrayList<>(r.store.news);
            Collections.reverse(all);
            for (Store.News n : Util.page(all, r.pn(), r.rn())) out.add(news(r, n));
            return out;
        });
        api.on("prepost/getdata", BoardApi::prepost);
    }

    // ------------------------------------------------------------------------------ circles

    private static Map<String, Object> circleRow(Req r, Store.Topic t) {
        return obj("id", t.id, "name", t.name, "topicId", t.id, "topictype", t.typeId, "typename", typeName(r, t),
                "logoUrl", t.logoUrl, "content", t.content, "isFollow", r.store.member(r.viewer(), t.id));
    }

    private static List<Object> circleRows(Req r, List<Store.Topic> list) {
        List<Object> out = new ArrayList<>();
        for (Store.Topic t : list) out.add(circleRow(r, t));
        return out;
    }

    private static String typeName(Req r, Store.Topic t) {
        for (String[] tt : r.store.topicTypes) if (tt[0].equals(t.typeId)) return tt[1];
        return "";
    }

    private static int postNum(Store s, String topicId) {
        int n = 0;
        for (Store.Feed f : s.feeds.values()) if (f.published && !f.deleted && f.topicId.equals(topicId)) n++;
        return n;
    }

    /** Circles by how busy they are: members plus posts, seed "hot" ones first on a tie. */
    private static List<Store.Topic> busiest(final Store s) {
        List<Store.Topic> list = new ArrayList<>();
        for (Store.Topic t : s.topics.values()) if (!t.board) list.add(t);
        Collections.sort(list, new Comparator<Store.Topic>() {
            public int compare(Store.Topic a, Store.Topic b) {
                int c = Integer.compare(s.memberNum(b.id) + postNum(s, b.id), s.memberNum(a.id) + postNum(s, a.id));
                return c != 0 ? c : Boolean.compare(b.hot, a.hot);
            }
        });
        return list;
    }

    /**
     * topic/topiclist by tab (typeid): 推荐 every circle, busiest first; 我的 joined ones;
     * 同龄 / 同城 circles with a member of the caller's age / city; a category id its circles.
     */
    private static Object circles(Req r) {
        Store s = r.store;
        String tab = "";
        for (String[] t : s.topicTypes) if (t[0].equals(r.p("typeid"))) tab = t[1];
        Store.User me = r.viewer();
        if ((tab.equals("我的") || tab.equals("同龄") || tab.equals("同城")) && me == null) throw new Fail(10, "请先登录");
        List<Store.Topic> list = new ArrayList<>();
        for (Store.Topic t : busiest(s)) {
            boolean keep = tab.equals("推荐") || tab.isEmpty() ? true
                    : tab.equals("我的") ? s.member(me, t.id)
                    : tab.equals("同龄") || tab.equals("同城") ? false
                    : t.typeId.equals(r.p("typeid"));
            if (tab.equals("同龄") || tab.equals("同城")) {
                for (String uid : s.membersOf(t.id)) {
                    Store.User u = s.users.get(uid);
                    if (u == me) continue;
                    keep |= tab.equals("同龄") ? Store.years(me) >= 0 && Store.years(me) == Store.years(u)
                            : !me.city.isEmpty() && me.city.equals(u.city);
                }
            }
            if (keep) list.add(t);
        }
        return circleRows(r, Util.page(list, r.pn(), r.rn()));
    }

    /** topic/content: a circle (or board) page: counts, membership, most-liked posts on top. */
    private static Object circle(Req r) {
        final Store s = r.store;
        Store.Topic t = s.topics.get(r.p("topicid"));
        if (t == null) throw new Fail(3, "圈子不存在");
        t.readNum++;
        Store.User me = r.viewer();
        List<Store.Feed> posts = new ArrayList<>();
        for (Store.Feed f : s.visibleFeeds(me)) if (f.topicId.equals(t.id) && s.likeNum("1", f.fid) > 0) posts.add(f);
        Collections.sort(posts, new Comparator<Store.Feed>() {
            public int compare(Store.Feed a, Store.Feed b) {
                return Integer.compare(s.likeNum("1", b.fid), s.likeNum("1", a.fid));
            }
        });
        List<Object> top = new ArrayList<>();
        for (Store.Feed f : Util.page(posts, 1, 3)) top.add(obj("fid", f.fid, "content", f.content));
        List<String> ids = s.membersOf(t.id);
        Store.User admin = ids.isEmpty() ? null : s.users.get(ids.get(0));
        return obj("topicContent", obj("topictype", t.typeId, "rel_topictype", t.typeId, "typename", typeName(r, t),
                        "name", t.name, "logoUrl", t.logoUrl, "content", t.content, "readNum", String.valueOf(t.readNum),
                        "postNum", String.valueOf(postNum(s, t.id)), "topicNum", String.valueOf(s.memberNum(t.id)),
                        "isFollow", s.member(me, t.id)),
                "topFeed", top, "subtopic", new ArrayList<>(),
                "adminGroup", obj("nickName", admin == null ? "" : admin.nickName, "headPic", admin == null ? "" : admin.headPic),
                "share", Views.share(t.name, t.content, r.base + "/index.php?r=topic/content&topicid=" + t.id));
    }

    private static Object join(Req r, boolean on) {
        Store.User me = r.login();
        Store.Topic t = r.store.topics.get(r.p("topicid"));
        if (t == null || t.board) throw new Fail(3, "圈子不存在");
        String key = me.uid + "|" + t.id;
        if (on == r.store.members.containsKey(key)) throw new Fail(5, on ? "已经加入" : "没有加入");
        if (on) r.store.members.put(key, System.currentTimeMillis());
        else r.store.members.remove(key);
        return true;
    }

    // ------------------------------------------------------------------------------ talents

    /** subtopic/getalent (all talents) | my/mytalent (the caller's): grouped by category. */
    private static Object talents(Req r, Store.User only) {
        Store s = r.store;
        Store.User me = only != null ? only : r.viewer();
        Map<String, String> mine = me == null ? Collections.<String, String>emptyMap() : s.talents(me.uid);
        List<Object> cats = new ArrayList<>();
        for (String[] c : s.talentCats) {
            List<Object> subs = new ArrayList<>();
            for (Store.Subtopic st : s.subtopics.values()) {
                if (st.pid.equals(c[0]) && (only == null || mine.containsKey(st.id))) subs.add(Views.subTopic(st, mine.get(st.id)));
            }
            if (only == null || !subs.isEmpty()) cats.add(obj("pid", c[0], "id", c[0], "title", c[1], "subtopic", subs));
        }
        return obj("talent", cats);
    }

    private static Object searchTalent(Req r) {
        List<Object> out = new ArrayList<>();
        String title = r.p("title");
        if (title.isEmpty()) return out;
        for (Store.Subtopic st : r.store.subtopics.values()) {
            if (st.title.contains(title)) out.add(obj("pid", st.pid, "title", st.title, "id", st.id));
        }
        return out;
    }

    /** subtopic/create: a talent of the caller's own naming (category "其他"); replies its id. */
    private static Object createTalent(Req r) {
        r.login();
        String title = r.p("title");
        if (title.isEmpty() || title.length() > 20) throw new Fail(1, "名称为空或过长");
        for (Store.Subtopic st : r.store.subtopics.values()) if (st.title.equals(title)) return st.id;
        return r.store.subtopic(r.store.nextId(), "9", title).id;
    }

    // ------------------------------------------------------------------------------ diary writers

    /** Users with at least one diary, most diaries first. */
    private static List<Store.User> writers(final Store s) {
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : s.users.values()) if (s.feedNum(u.uid, Store.DIARY) > 0) list.add(u);
        Collections.sort(list, new Comparator<Store.User>() {
            public int compare(Store.User a, Store.User b) {
                return Integer.compare(s.feedNum(b.uid, Store.DIARY), s.feedNum(a.uid, Store.DIARY));
            }
        });
        return list;
    }

    /** note/getlist: busiest diary writers and the talents most learnt. */
    private static Object noteHome(Req r) {
        final Store s = r.store;
        List<Object> notes = new ArrayList<>();
        for (Store.User u : Util.page(writers(s), 1, 10)) notes.add(Views.note(s, u));
        final Map<String, Integer> learners = new java.util.HashMap<>();
        for (Map<String, String> m : s.talentsOf.values()) {
            for (String id : m.keySet()) learners.put(id, (learners.containsKey(id) ? learners.get(id) : 0) + 1);
        }
        List<Store.Subtopic> subs = new ArrayList<>(s.subtopics.values());
        Collections.sort(subs, new Comparator<Store.Subtopic>() {
            public int compare(Store.Subtopic a, Store.Subtopic b) {
                return Integer.compare(learners.containsKey(b.id) ? learners.get(b.id) : 0, learners.containsKey(a.id) ? learners.get(a.id) : 0);
            }
        });
        List<Object> top = new ArrayList<>();
        for (Store.Subtopic st : Util.page(subs, 1, 8)) top.add(Views.subTopic(st, null));
        return obj("note", notes, "subtopic", top);
    }

    /**
     * note/noteuser: diary writers by tab type (2 followed, 4 latest diary, 6 same age, 7 most
     * diaries, 8 same city) or by talentid ("2,3"), with sex ("1"/"2"), age range and least
     * study days (studytime) filters.
     */
    private static Object noteUsers(Req r) {
        final Store s = r.store;
        Store.User me = r.viewer();
        String type = r.p("type");
        if ((type.equals("2") || type.equals("6") || type.equals("8")) && me == null) throw new Fail(10, "请先登录");
        List<String> talentIds = new ArrayList<>();
        for (String id : r.p("talentid").split(",")) if (!id.trim().isEmpty()) talentIds.add(id.trim());
        String sex = r.p("sex").equals("1") ? "male" : r.p("sex").equals("2") ? "female" : "";
        int min = Util.toInt(r.p("minAge"), -1), max = Util.toInt(r.p("maxAge"), -1);
        int days = Util.toInt(r.p("studytime"), 0);
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : writers(s)) {
            int y = Store.years(u);
            if (type.equals("2") && !s.follows(me, u.uid)) continue;
            if (type.equals("6") && (Store.years(me) < 0 || y != Store.years(me))) continue;
            if (type.equals("8") && (me.city.isEmpty() || !me.city.equals(u.city))) continue;
            if (!sex.isEmpty() && !sex.equals(u.sex)) continue;
            if ((min >= 0 || max >= 0) && (y < 0 || (min >= 0 && y < min) || (max >= 0 && y > max))) continue;
            boolean match = talentIds.isEmpty() && days == 0;
            for (Map.Entry<String, String> e : s.talents(u.uid).entrySet()) {
                match |= (talentIds.isEmpty() || talentIds.contains(e.getKey())) && Store.studyDays(e.getValue()) >= days;
            }
            if (match) list.add(u);
        }
        if (type.equals("4")) {
            Collections.sort(list, new Comparator<Store.User>() {
                public int compare(Store.User a, Store.User b) {
                    return Long.compare(s.lastDiary(b.uid), s.lastDiary(a.uid));
                }
            });
        }
        List<Object> out = new ArrayList<>();
        for (Store.User u : Util.page(list, r.pn(), r.rn())) {
            Map<String, Object> m = Views.person(u);
            m.remove("userId");
            m.remove("birthday");
            m.remove("content");
            List<Object> titles = new ArrayList<>();
            String studying = "";
            for (Map.Entry<String, String> e : s.talents(u.uid).entrySet()) {
                Store.Subtopic st = s.subtopics.get(e.getKey());
                if (st == null) continue;
                titles.add(st.title);
                if (studying.isEmpty()) studying = (st.title + " " + Store.howLong(Store.studyDays(e.getValue()))).trim();
            }
            m.put("journalNum", String.valueOf(s.feedNum(u.uid, Store.DIARY)));
            m.put("createTime", Util.time(s.lastDiary(u.uid)));
            m.put("studytalent", studying);
            m.put("isSelf", me != null && me.uid.equals(u.uid));
            m.put("isFollow", s.follows(me, u.uid));
            m.put("talent", titles);
            out.add(m);
        }
        return out;
    }

    // ------------------------------------------------------------------------------ shows, home

    private static Map<String, Object> showBean(String name, String content, String type, String topictype, int dflt) {
        return obj("name", name, "logoUrl", "seed/show" + topictype + ".png", "content", content, "type", type,
                "pagetype", "1", "topictype", topictype, "default", dflt);
    }

    /** show/getlist: the show tabs: 推荐, 最新, 关注, then one per category (newest posts of it). */
    private static Object showTabs(Req r) {
        List<Object> out = new ArrayList<>();
        out.add(showBean("推荐", "", "7", "", 1));
        out.add(showBean("最新", "", "4", "", 0));
        out.add(showBean("关注", "", "2", "", 0));
        for (String[] t : r.store.showTypes) out.add(showBean(t[1], t[2], "4", t[0], 0));
        return out;
    }

    /** search/list: the most searched words. */
    private static Object hotWords(Req r) {
        List<Map.Entry<String, Integer>> words = new ArrayList<>(r.store.searches.entrySet());
        Collections.sort(words, new Comparator<Map.Entry<String, Integer>>() {
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return Integer.compare(b.getValue(), a.getValue());
            }
        });
        List<Object> hot = new ArrayList<>();
        for (Map.Entry<String, Integer> e : Util.page(words, 1, 10)) hot.add(obj("keyword", e.getKey()));
        return obj("hot", hot);
    }

    private static Map<String, Object> news(Req r, Store.News n) {
        return obj("id", n.id, "url", n.url, "title", n.title, "author", n.author, "created", Util.time(n.created),
                "type", n.type, "readNum", String.valueOf(n.readNum), "creator", n.author,
                "httpurl", r.base + "/news/" + n.id, "share", Views.share(n.title, n.body, r.base + "/news/" + n.id));
    }

    /** mainpanel/getlist: banners, news, three featured diary writers, busiest circles. */
    private static Object home(Req r) {
        Store s = r.store;
        List<Object> banner = new ArrayList<>(), news = new ArrayList<>(), note = new ArrayList<>(), topic = new ArrayList<>();
        for (Store.News n : s.banners) banner.add(news(r, n));
        List<Store.News> latest = new ArrayList<>(s.news);
        Collections.reverse(latest);
        for (Store.News n : Util.page(latest, 1, 5)) news.add(news(r, n));
        for (Store.User u : writers(s)) {
            if (note.size() < 3 && !s.talents(u.uid).isEmpty()) note.add(Views.note(s, u));
        }
        for (Store.Topic t : Util.page(busiest(s), 1, 6)) {
            topic.add(obj("topicId", t.id, "name", t.name, "topictype", t.typeId, "logoUrl", t.logoUrl,
                    "content", t.content, "isHot", t.hot || postNum(s, t.id) >= 3 ? "1" : "0"));
        }
        return obj("note", note, "banner", banner, "news", news, "topic", topic);
    }

    /**
     * prepost/getdata: defaults of a publish screen. topicid 1 (diary): the caller's talents;
     * 3 (show): the show categories; 5 (circle): the circles the caller joined.
     */
    private static Object prepost(Req r) {
        Store s = r.store;
        Store.User me = r.login();
        List<Object> mine = new ArrayList<>(), category = new ArrayList<>();
        for (Map.Entry<String, String> e : s.talents(me.uid).entrySet()) {
            Store.Subtopic st = s.subtopics.get(e.getKey());
            if (st != null) mine.add(0, Views.subTopic(st, e.getValue()));
        }
        String topicid = r.p("topicid");
        if (topicid.equals(Store.SHOW)) {
            for (String[] t : s.showTypes) {
                category.add(obj("userId", me.uid, "type", t[0], "title", t[1], "id", t[0], "subtopicId", "", "topicId", Store.SHOW));
            }
        } else if (topicid.equals(Store.CIRCLE)) {
            for (Store.Topic t : s.topics.values()) {
                if (!t.board && s.member(me, t.id)) {
                    category.add(obj("userId", me.uid, "type", t.typeId, "title", t.name, "id", t.id, "subtopicId", "", "topicId", t.id));
                }
            }
        }
        return obj("forbid", "0", "videoLimit", VIDEO_LIMIT, "mytalent", mine, "category", category);
    }
}
