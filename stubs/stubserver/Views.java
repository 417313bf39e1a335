/*
 * Stand-in for the app's backend, which cannot be had here. The JSON shapes the stand-in server
 * sends for users, posts and talents, field for field as the app's beans (com.calbevel.bean.
 * returnbean) declare them: counts the beans type as String go out as strings, int fields as
 * numbers, Boolean flags always present.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Util.obj;

final class Views {

    private Views() {
    }

    /** UserBean: the logged-in user as login/bindtel return it. */
    static Map<String, Object> userBean(Store s, Store.User u, Store.Token t) {
        return obj("token", t == null ? "" : t.token, "tokenTime", t == null ? "" : Util.stamp(t.issued),
                "headPic", u.headPic, "nickName", u.nickName, "sex", u.sex, "birthday", u.birthday,
                "userType", u.userType, "lastLoginTime", Util.stamp(u.lastLogin),
                "endTime", t == null ? "" : Util.stamp(t.expires), "city", u.city, "province", u.province,
                "age", Store.age(u), "content", u.content, "heigth", u.heigth, "weigth", u.weigth,
                "followNum", String.valueOf(s.followNum(u.uid)), "fansNum", String.valueOf(s.fansNum(u.uid)),
                "feedNum", String.valueOf(s.feedNum(u.uid, null)), "tel", u.tel, "isFirstLogin", !u.guided);
    }

    /** The fields every list row about a person carries. */
    static Map<String, Object> person(Store.User u) {
        return obj("uid", u.uid, "userId", u.uid, "nickName", u.nickName, "headPic", u.headPic, "sex", u.sex,
                "age", Store.age(u), "birthday", u.birthday, "userType", u.userType, "content", u.content);
    }

    /** Note: a diary writer with the talents they learn. */
    static Map<String, Object> note(Store s, Store.User u) {
        Map<String, Object> m = person(u);
        m.put("journalNum", String.valueOf(s.feedNum(u.uid, Store.DIARY)));
        List<Object> talent = new ArrayList<>();
        for (Map.Entry<String, String> e : s.talents(u.uid).entrySet()) {
            Store.Subtopic st = s.subtopics.get(e.getKey());
            if (st != null) talent.add(subTopic(st, e.getValue()));
        }
        m.put("talent", talent);
        return m;
    }

    /** SubTopic; starTime/studyTime are the learner's own ("" and "0" when not learning it). */
    static Map<String, Object> subTopic(Store.Subtopic st, String startDate) {
        return obj("id", st.id, "title", st.title, "starTime", startDate == null ? "" : startDate,
                "studyTime", String.valueOf(startDate == null ? 0 : Store.studyDays(startDate)),
                "logoUrl", st.logoUrl, "talentId", st.id, "pid", st.pid);
    }

    /** "钢琴 1年2个月": the talent a diary is about and how long it has been learnt. */
    static String studyTalent(Store s, Store.Feed f) {
        Store.Subtopic st = s.subtopics.get(f.subtopicId);
        if (st == null) return "";
        int days = f.startTime.isEmpty() ? Util.toInt(f.studyTime, 0) : Store.studyDays(f.startTime);
        return (st.title + " " + Store.howLong(days)).trim();
    }

    static List<Object> tags(Store s, Store.Feed f) {
        List<Object> tags = new ArrayList<>();
        Store.Topic t = s.topics.get(f.topicId);
        if (t != null && !Store.SHOW.equals(f.topicId)) {
            tags.add(obj("id", t.id, "typeurl", "", "name", t.name, "isjump", t.board ? 0 : 1, "type", 1));
        }
        if (Store.SHOW.equals(f.topicId)) {
            for (String[] st : s.showTypes) {
                if (st[0].equals(f.topictype)) tags.add(obj("id", st[0], "typeurl", "", "name", st[1], "isjump", 0, "type", 3));
            }
        }
        Store.Subtopic st = s.subtopics.get(f.subtopicId);
        if (st != null) tags.add(obj("id", st.id, "typeurl", "", "name", st.title, "isjump", 0, "type", 2));
        return tags;
    }

    /** FeedBean (also the base of the favourite and detail shapes). */
    static Map<String, Object> feed(Store s, Store.Feed f, Store.User viewer) {
        Store.User a = s.users.get(f.uid);
        return obj("userId", a.uid, "nickName", a.nickName, "headPic", a.headPic, "content", f.content,
                "studytalent", studyTalent(s, f), "sex", a.sex, "createTime", Util.time(f.created),
                "age", Store.age(a), "topicId", f.topicId, "fid", f.fid,
                "commentNum", String.valueOf(s.commentNum(f.fid)), "readNum", String.valueOf(f.readNum),
                "likeNum", String.valueOf(s.likeNum("1", f.fid)), "isLike", s.liked(viewer, "1", f.fid),
                "topictype", f.topictype, "userType", a.userType, "org", a.org, "modified", Util.time(f.modified),
                "fileUrl", new ArrayList<Object>(f.files), "tags", tags(s, f));
    }

    /** DetailBean.Detail: the post page, counts as numbers and the viewer's own flags. */
    static Map<String, Object> detail(Store s, Store.Feed f, Store.User viewer) {
        Map<String, Object> m = feed(s, f, viewer);
        Store.User a = s.users.get(f.uid);
        m.remove("studytalent");
        m.put("birthday", a.birthday);
        m.put("commentNum", s.commentNum(f.fid));
        m.put("readNum", f.readNum);
        m.put("likeNum", s.likeNum("1", f.fid));
        m.put("isSelf", viewer != null && viewer.uid.equals(f.uid));
        m.put("isFavor", viewer != null && s.favors.containsKey(viewer.uid + "|" + f.fid));
        m.put("fileType", f.filetype);
        m.put("forbidden", "0");
        m.put("studyTime", f.studyTime);
        m.put("share", share(f.content, a.nickName, ""));
        return m;
    }

    static Map<String, Object> share(String title, String content, String url) {
        return obj("title", title, "content", content, "url", url);
    }
}
