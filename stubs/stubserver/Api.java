/*
 * Stand-in for the app's backend (index.php?r=<route>), which cannot be had here. The route
 * table of the stand-in server and what a handler gets: the request's parameters and the user
 * its token belongs to. Every reply is {"code":int,"msg":String,"data":...}; code 0 is success.
 */
package stubserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Api {

    /** One route's work; returns the reply's data. */
    interface Route {
        Object handle(Req r);
    }

    /** A refusal: the reply carries this code and message (and data false on yes/no routes). */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class Req {
        final Map<String, String> params;
        final Store store;
        /** This server's address as the client reached it, e.g. http://127.0.0.1:8080 */
        final String base;

        Req(Map<String, String> params, Store store, String base) {
            this.params = params;
            this.store = store;
            this.base = base;
        }

        /** A parameter, "" when absent. */
        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        boolean has(String name) {
            return !p(name).isEmpty();
        }

        /** Page number, 1-based; absent or 0 means the first page. */
        int pn() {
            return Math.max(1, Util.toInt(p("pn"), 1));
        }

        int rn() {
            int rn = Util.toInt(p("rn"), 10);
            return rn <= 0 ? 10 : rn;
        }

        /** The caller, or null when no valid token came with the request. */
        Store.User viewer() {
            return store.userOf(p("token"));
        }

        /** The caller; refuses the request when it is not logged in. */
        Store.User login() {
            Store.User u = viewer();
            if (u == null) throw new Fail(10, "请先登录");
            return u;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> yesNo = new HashSet<>();

    /** A route whose reply data is an object or list. */
    void on(String route, Route handler) {
        routes.put(route, handler);
    }

    /** A route read as BaseBean: its data is a JSON boolean, also on failure (callers unbox it). */
    void yesNo(String route, Route handler) {
        routes.put(route, handler);
        yesNo.add(route);
    }

    /** Runs a route and builds the whole reply. */
    Map<String, Object> call(String route, Req req) {
        Route h = routes.get(route);
        Map<String, Object> reply = new java.util.LinkedHashMap<>();
        if (h == null) {
            reply.put("code", 404);
            reply.put("msg", "unknown route " + route);
            return reply;
        }
        try {
            Object data = h.handle(req);
            reply.put("code", 0);
            reply.put("msg", "成功");
            if (data != null) reply.put("data", data);
        } catch (Fail f) {
            reply.put("code", f.code);
            reply.put("msg", f.getMessage());
            if (yesNo.contains(route)) reply.put("data", false);
        }
        return reply;
    }
}
