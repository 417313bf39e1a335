/*
 * Stand-in for the app's backend, which cannot be had here. Routes about people: accounts, SMS
 * check numbers, login tokens, profiles, follows, recommended users and upload credentials.
 * There is no SMS gateway: each code is printed to stdout as "SMS to <phone>: <code>".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.Api.Fail;
import stubserver.Api.Req;

import static stubserver.Util.obj;

final class UserApi {

    private UserApi() {
    }

    static void register(Api api) {
        api.yesNo("user/uptoken", r -> {
            Store.Token t = r.store.tokens.get(r.p("token"));
            Store.User u = r.store.userOf(r.p("token"));
            if (u == null) return false;
            t.expires = System.currentTimeMillis() + Store.TOKEN_LIFE;
            return true;
        });
        api.yesNo("user/checkaccount", r -> {
            if (!r.has("account")) throw new Fail(1, "手机号为空");
            return r.store.byAccount(r.p("account")) != null;
        });
        api.yesNo("user/checkname", r -> {
            if (!r.has("nickname")) throw new Fail(1, "昵称为空");
            return r.store.byNick(r.p("nickname")) == null;
        });
        api.yesNo("user/checknum", UserApi::sendSms);
        api.on("user/create", UserApi::create);
        api.on("user/login", UserApi::login);
        api.yesNo("user/forgetpwd", UserApi::forgetPwd);
        api.on("user/bindtel", UserApi::bindTel);
        api.yesNo("user/guide", UserApi::guide);
        api.yesNo("my/upinfo", UserApi::upInfo);
        api.on("my/userinfo", UserApi::userInfo);
        api.on("user/agerecommend", UserApi::ageRecommend);
        api.yesNo("friendship/create", r -> follow(r, r.login(), r.p("fuid")));
        api.yesNo("friendship/destroy", r -> {
            Store.User me = r.login();
            return r.store.follows.remove(me.uid + "|" + r.p("fuid")) != null;
        });
        api.yesNo("friendship/allfollow", UserApi::allFollow);
        api.on("friendship/getfollow", r -> fansFollow(r, true));
        api.on("friendship/getfans", r -> fansFollow(r, false));
        api.on("upload/ststoken", UserApi::stsToken);
    }

    private static boolean phone(String s) {
        return s.matches("1\\d{10}");
    }

    /** user/checknum: type 1 register, 2 reset password, 3 bind phone. */
    private static Object sendSms(Req r) {
        String account = r.p("account"), type = r.p("type");
        if (!phone(account)) throw new Fail(1, "手机号错误");
        if (!type.equals("1") && !type.equals("2") && !type.equals("3")) throw new Fail(2, "类型错误");
        boolean exists = r.store.byAccount(account) != null;
        if (type.equals("1") && exists) throw new Fail(3, "手机号已注册");
        if (type.equals("2") && !exists) throw new Fail(4, "手机号未注册");
        if (type.equals("3") && exists) throw new Fail(5, "手机号已存在");
        String code = r.store.newSms(account, type);
        System.out.println("SMS to " + account + ": " + code);
        return true;
    }

    /** user/create: codes 1 no code given, 2 phone registered, 3 code unknown or wrong, 4 code expired. */
    private static Object create(Req r) {
        String account = r.p("account"), pwd = r.p("pwd"), code = r.p("code");
        if (code.isEmpty()) throw new Fail(1, "验证码为空");
        if (r.store.byAccount(account) != null) throw new Fail(2, "手机号已注册");
        if (pwd.length() < 6) throw new Fail(5, "密码太短");
        int check = r.store.checkSms(account, "1", code);
        if (check == 3) throw new Fail(4, "验证码已过期");
        if (check != 0) throw new Fail(3, "验证码不存在");
        Store.User u = new Store.User();
        u.uid = r.store.nextId();
        u.account = u.tel = account;
        u.pwd = pwd;
        u.created = u.lastLogin = System.currentTimeMillis();
        r.store.users.put(u.uid, u);
        Store.Token t = r.store.issueToken(u);
        return obj("token", t.token, "tokenTime", Util.stamp(t.issued), "endTime", Util.stamp(t.expires),
                "isFirstLogin", true);
    }

    /** user/login: type 1 phone and password; third-party login (type 2) is not offered here. */
    private static Object login(Req r) {
        if (!r.p("type").equals("1")) throw new Fail(2, "不支持的登录方式");
        Store.User u = r.store.byAccount(r.p("account"));
        if (u == null || !u.pwd.equals(r.p("pwd"))) throw new Fail(1, "账号或密码错误");
        u.lastLogin = System.currentTimeMillis();
        return Views.userBean(r.store, u, r.store.issueToken(u));
    }

    /** user/forgetpwd: codes 1 no code given, 2 no code sent / no account, 3 expired, 4 wrong code. */
    private static Object forgetPwd(Req r) {
        String code = r.p("code");
        if (code.isEmpty()) throw new Fail(1, "验证码为空");
        Store.User u = r.store.byAccount(r.p("account"));
        if (u == null) throw new Fail(2, "验证码不存在");
        if (r.p("pwd").length() < 6) throw new Fail(5, "密码太短");
        int check = r.store.checkSms(u.account, "2", code);
        if (check == 2) throw new Fail(2, "验证码不存在");
        if (check == 3) throw new Fail(3, "验证码已过期");
        if (check == 4) throw new Fail(4, "验证码错误");
        u.pwd = r.p("pwd");
        return true;
    }

    /** user/bindtel: codes 2 code unknown, 3 expired, 4 wrong, 5 phone in use; replies the updated user. */
    private static Object bindTel(Req r) {
        Store.User u = r.login();
        String account = r.p("account");
        Store.User other = r.store.byAccount(account);
        if (other != null && other != u) throw new Fail(5, "手机号已存在");
        int check = r.store.checkSms(account, "3", r.p("code"));
        if (check != 0) throw new Fail(check, check == 2 ? "验证码不存在" : check == 3 ? "验证码已过期" : "验证码错误");
        u.account = u.tel = account;
        return Views.userBean(r.store, u, r.store.tokens.get(r.p("token")));
    }

    /** user/guide: the profile filled in after registering. */
    private static Object guide(Req r) {
        Store.User u = r.login();
        String nick = r.p("nickname");
        if (nick.isEmpty()) throw new Fail(1, "昵称为空");
        Store.User other = r.store.byNick(nick);
        if (other != null && other != u) throw new Fail(2, "昵称已存在");
        u.nickName = nick;
        u.headPic = r.p("headpic");
        u.birthday = r.p("birthday");
        u.province = r.p("provinceid");
        u.city = r.p("cityid");
        u.sex = r.p("sex");
        u.guided = true;
        return true;
    }

    /** my/upinfo: changes the fields sent (one per request from the app). */
    private static Object upInfo(Req r) {
        Store.User u = r.login();
        if (r.has("nickname")) {
            Store.User other = r.store.byNick(r.p("nickname"));
            if (other != null && other != u) throw new Fail(2, "昵称已存在");
            u.nickName = r.p("nickname");
        }
        if (r.has("headpic")) u.headPic = r.p("headpic");
        if (r.has("sex")) u.sex = r.p("sex");
        if (r.has("birthday")) u.birthday = r.p("birthday");
        if (r.has("province")) u.province = r.p("province");
        if (r.has("city")) u.city = r.p("city");
        if (r.has("heigth")) u.heigth = r.p("heigth");
        if (r.has("weigth")) u.weigth = r.p("weigth");
        if (r.params.containsKey("content")) u.content = r.p("content");
        if (r.has("talent")) {
            for (String id : r.p("talent").split(",")) {
                if (r.store.subtopics.containsKey(id.trim()) && !r.store.talents(u.uid).containsKey(id.trim())) {
                    r.store.talents(u.uid).put(id.trim(), Util.date(System.currentTimeMillis()));
                }
            }
        }
        return true;
    }

    /** my/userinfo: a person's page; uid absent means the caller. */
    private static Object userInfo(Req r) {
        Store.User viewer = r.viewer();
        Store.User u = r.has("uid") ? r.store.users.get(r.p("uid")) : viewer;
        if (u == null) throw new Fail(r.has("uid") ? 3 : 10, r.has("uid") ? "用户不存在" : "请先登录");
        Store s = r.store;
        Map<String, Object> m = Views.person(u);
        m.remove("userId");
        List<Object> talents = new ArrayList<>();
        for (Map.Entry<String, String> e : s.talents(u.uid).entrySet()) {
            Store.Subtopic st = s.subtopics.get(e.getKey());
            if (st != null) {
                talents.add(obj("title", st.title, "pid", st.pid, "talentId", st.id, "starTime", e.getValue(), "id", st.id));
            }
        }
        m.put("province", u.province);
        m.put("city", u.city);
        m.put("tel", u.tel);
        m.put("credits", String.valueOf(s.credits(u.uid)));
        m.put("forbid", "0");
        m.put("followNum", String.valueOf(s.followNum(u.uid)));
        m.put("fansNum", String.valueOf(s.fansNum(u.uid)));
        m.put("feedNum", String.valueOf(s.feedNum(u.uid, r.p("share").equals("note") ? Store.DIARY : null)));
        m.put("punchday", String.valueOf(s.punchDays(u.uid)));
        m.put("created", Util.date(u.created));
        m.put("isFollow", s.follows(viewer, u.uid));
        m.put("isSelf", viewer != null && viewer.uid.equals(u.uid));
        m.put("share", Views.share(u.nickName + "的主页", u.content, r.base + "/index.php?r=my/userinfo&uid=" + u.uid));
        m.put("mytalent", talents);
        return m;
    }

    /** user/agerecommend: other people, closest in birth date to `birth` first, most followed next. */
    private static Object ageRecommend(Req r) {
        final Store s = r.store;
        Store.User me = r.viewer();
        Store.User probe = new Store.User();
        probe.birthday = r.p("birth");
        final java.util.Calendar birth = Store.birth(probe);
        List<Store.User> people = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            if (u.guided && (me == null || !u.uid.equals(me.uid))) people.add(u);
        }
        Collections.sort(people, new Comparator<Store.User>() {
            public int compare(Store.User a, Store.User b) {
                int c = Long.compare(distance(a), distance(b));
                return c != 0 ? c : Integer.compare(s.fansNum(b.uid), s.fansNum(a.uid));
            }

            long distance(Store.User u) {
                java.util.Calendar c = Store.birth(u);
                return birth == null || c == null ? Long.MAX_VALUE / 2 : Math.abs(c.getTimeInMillis() - birth.getTimeInMillis());
            }
        });
        List<Object> out = new ArrayList<>();
        for (Store.User u : Util.page(people, 1, Math.min(r.rn(), 12))) {
            Map<String, Object> m = Views.person(u);
            m.put("journalNum", String.valueOf(s.feedNum(u.uid, Store.DIARY)));
            m.put("fansNum", String.valueOf(s.fansNum(u.uid)));
            out.add(m);
        }
        return out;
    }

    private static boolean follow(Req r, Store.User me, String uid) {
        if (uid.equals(me.uid) || !r.store.users.containsKey(uid)) return false;
        if (!r.store.follows.containsKey(me.uid + "|" + uid)) r.store.follows.put(me.uid + "|" + uid, System.currentTimeMillis());
        return true;
    }

    /** friendship/allfollow: allfid = {"follow":[uid, ...]}. */
    private static Object allFollow(Req r) {
        Store.User me = r.login();
        JsonArray list;
        try {
            JsonElement e = JsonParser.parseString(r.p("allfid"));
            list = e.isJsonObject() && ((JsonObject) e).has("follow") ? ((JsonObject) e).getAsJsonArray("follow") : null;
        } catch (RuntimeException e) {
            list = null;
        }
        if (list == null) throw new Fail(1, "参数错误");
        boolean all = true;
        for (JsonElement uid : list) all &= follow(r, me, uid.getAsString());
        return all;
    }

    /** friendship/getfollow | getfans: whom a person follows / who follows them; uid absent means the caller. */
    private static Object fansFollow(Req r, boolean following) {
        Store.User viewer = r.viewer();
        String uid = r.has("uid") ? r.p("uid") : viewer == null ? null : viewer.uid;
        if (uid == null) throw new Fail(10, "请先登录");
        List<String> ids = new ArrayList<>();
        for (String k : r.store.follows.keySet()) {
            String[] ab = k.split("\\|");
            if (following && ab[0].equals(uid)) ids.add(ab[1]);
            if (!following && ab[1].equals(uid)) ids.add(ab[0]);
        }
        Collections.reverse(ids);
        List<Object> out = new ArrayList<>();
        for (String id : Util.page(ids, r.pn(), r.rn())) {
            Store.User u = r.store.users.get(id);
            Map<String, Object> m = Views.person(u);
            m.remove("userId");
            m.remove("birthday");
            m.put("isFollow", r.store.follows(viewer, u.uid));
            out.add(m);
        }
        return out;
    }

    /**
     * upload/ststoken: temporary credentials for one upload round and the object names to use
     * (the app appends "_<i>.jpg" / "_<i>.mp4"). type is the purpose: 1 post, 3 head picture,
     * 6 feedback, 8 report.
     */
    private static Object stsToken(Req r) {
        Store.User me = r.login();
        String purpose;
        switch (r.p("type")) {
            case "3": purpose = "head"; break;
            case "6": purpose = "advice"; break;
            case "8": purpose = "report"; break;
            default: purpose = "feed";
        }
        Store.Sts sts = new Store.Sts();
        sts.keyId = "STS." + Util.random(16);
        sts.secret = Util.random(30);
        sts.token = Util.random(64);
        sts.uid = me.uid;
        sts.expires = System.currentTimeMillis() + Store.STS_LIFE;
        r.store.sts.put(sts.token, sts);
        String stem = me.uid + "_" + System.currentTimeMillis() + "_" + Util.random(6);
        return obj("fileName", purpose + "/" + stem, "videoName", "video/" + stem,
                "credentials", obj("accessKeyId", sts.keyId, "accessKeySecret", sts.secret,
                        "securityToken", sts.token, "expiration", Util.stamp(sts.expires)));
    }
}
