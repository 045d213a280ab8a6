/*
 * Stand-in for the car-service backend's logic, used by StubServer. It answers the paths the app
 * calls through its HttpRequestBuilder (under /atmtapi/api/) and the violation lookup, in the envelope
 * {"returncode","message","result"} the app parses, from the data file (dealers, services,
 * categories and page configs, banners and deals, cars, maintenance rules, apps, violations, seed
 * users) and from what requests change (users, sessions, my cars, orders, comments, collections,
 * feedback). Failures are HTTP 200 envelopes with a returncode above 1000 and result "". Payment
 * is never completed here: orders stay unpaid until something else changes them.
 */
package com.calbedor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Keeps the whole backend in memory: the constructor parses the JSON data file into id-keyed maps,
 * replays the seed users, orders, comments and collections through the same helpers that requests
 * use, and registers one HTML page handler with StubServer. StubServer builds a Req per call and
 * hands it to handle, which holds this object's lock, picks a route by path and wraps the route's
 * result. A Fail thrown anywhere below becomes an error envelope. All mutable state (users,
 * sessions, SMS codes, orders, comments, collections, feedback, push registrations and the seq id
 * counter) sits behind that same lock, which page and the read-only accessors also take.
 */
class StubBackend {

    /**
     * Every backend route lies under this prefix; route strips it before matching, so the paths it
     * compares start with "/".
     */
    static final String API = "/atmtapi/api";
    /**
     * The violation lookup is answered only for this host or for a request whose host is empty
     * (see route).
     */
    static final String VIOLATION_HOST = "open.wz.violation-cdn.example";
    /**
     * Matched exactly and before the API prefix check, so this path needs no /atmtapi/api prefix.
     */
    static final String VIOLATION_PATH = "/violaton/GetViolation";
    /**
     * Serves as the session cookie's name, as the login result field that carries the new session
     * id, and as a param name that sid reads ahead of the cookie.
     */
    static final String SESSION_COOKIE = "athmcus-user-session-id";

    /**
     * needUser fails with this code on every login-only route when no session resolves to a user.
     */
    static final int NOT_LOGGED_IN = 2140101;
    static final int BAD_PARAM = 1001;
    static final int NOT_FOUND = 1004;

    /** One request: method, host, path, merged query/body params and cookies. */
    static class Req {
        /**
         * Compared case-insensitively by post(); the routes never look at it otherwise.
         */
        String method;
        /**
         * Must not be null: route calls length() on it, and an empty host counts as the violation
         * host.
         */
        String host;
        String path;
        /**
         * Query and form values merged by the caller; one value per name, read through p and i.
         */
        final Map<String, String> params = new HashMap<String, String>();
        final Map<String, String> cookies = new HashMap<String, String>();

        /** The param, or null when absent, empty or the text "null" the app sends for nulls. */
        String p(String name) {
            String v = params.get(name);
            if (v == null) {
                return null;
            }
            // Trimmed before the test, so " null " and "   " also count as absent.
            v = v.trim();
            return v.length() == 0 || "null".equals(v) ? null : v;
        }

        /**
         * Parses through double so "3.0" gives 3 and "2.9" gives 2, because the cast truncates
         * toward zero; an absent value gives def, and non-numeric text throws Fail BAD_PARAM,
         * which handle turns into an error envelope.
         */
        int i(String name, int def) {
            String v = p(name);
            if (v == null) {
                return def;
            }
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new Fail(BAD_PARAM, "参数" + name + "不正确");
            }
        }

        /**
         * Case-insensitive; route uses it to split order creation and review posting from the GET
         * forms on the same paths.
         */
        boolean post() {
            return "POST".equalsIgnoreCase(method);
        }
    }

    /**
     * Unchecked, so any helper can abort a request from any depth; handle catches it and sends
     * code and message as returncode and message. State changed before the throw stays changed
     * (smsLogin drops an expired code, then throws).
     */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Kept in users by mobile, so each mobile names at most one user; id comes from seq.
     */
    static class User {
        String id;
        String mobile;
        String nickname;
        /**
         * Only seed users get one; users made by SMS login keep null and passwordLogin rejects
         * them.
         */
        String password;
        /**
         * Made on the first /im/token call and then reused for as long as the process runs.
         */
        String imToken;
        /**
         * At most five entries (addCar), and addCar, defaultMyCar and deleteMyCar leave at most
         * one with isDefault set.
         */
        final List<Car> cars = new ArrayList<Car>();
    }

    static class Car {
        /**
         * This user's entry id, from seq; carId below is the model id from the data file.
         */
        String id;
        String carId;
        String carName;
        boolean isDefault;
    }

    static class Order {
        String id;
        String transNo;
        /**
         * Null for a seed order whose mobile names no seed user; userOrders compares against a
         * logged-in user, so such an order shows in no list.
         */
        User user;
        String mobile;
        String orderTypeId;
        /**
         * For a deal order this holds the deal id as well, which is why serviceSold also checks
         * dealId.
         */
        String serviceId;
        String preferId;
        /**
         * Set only for deal orders ("70"); serviceSold counts an order toward a service only when
         * this is null.
         */
        String dealId;
        String dealerId;
        String serviceType;
        String serviceTypeName;
        String preferName;
        /**
         * Epoch milliseconds of the service's or deal's end, parsed from Beijing time text.
         */
        long endTime;
        /**
         * Unit price as the data's text; total holds price times amount as formatted by money.
         */
        String price;
        int amount;
        String total;
        /**
         * States as the code reads them: "00" unpaid, "01" unused, "03"/"04" awaiting review,
         * "80"/"81" counted unpaid by paid(), "90", "91", "93", "99" refunds. Only a "00" order
         * can ask for payment, and only a "01" order can be refunded.
         */
        String stateId;
        /**
         * Set to "Y" by addComment, which then refuses a second review.
         */
        String isAssess = "N";
        /**
         * Ten random digits for seed orders that have a payTime; empty for all others.
         */
        String securityCode = "";
        String timeScope = "";
        /**
         * Appointment time for "10" orders, the service end for "20" orders, 0 for deal orders
         * unless seeded.
         */
        long scheduleTime;
        long createTime;
        long payTime;
        String carId = "";
        String carName = "";
        /**
         * Soft delete: hidden from userOrders and orderById, but still counted by dealSold and
         * serviceSold.
         */
        boolean deleted;
    }

    /**
     * Made from seed data or by addComment; dealerId and preferName are copied in, so listings
     * need no lookup.
     */
    static class Comment {
        String dealerId;
        String serviceId;
        String preferName;
        String transNo;
        String level;
        String mobile;
        String content;
        long createTime;
        /**
         * Mean of the sub-ratings given, 0 when none were sent; only positive values enter
         * dealerLevel.
         */
        double stars;
        /**
         * Each reply is {createUserName, content, createTime}; only seed comments get replies.
         */
        JsonArray replies = new JsonArray();
    }

    static class Collect {
        String id;
        User user;
        /**
         * "1" when targetId names a service, "0" when it names a dealer (see addCollection).
         */
        String dataType;
        String targetId;
    }

    /**
     * The parsed data file, kept whole for the sections read at request time: banners, configs,
     * version, maintenance, violations, page configs, partner and recommended apps.
     */
    private final JsonObject data;
    /**
     * Keyed by the data's id text; LinkedHashMap keeps the file's order, which list routes show
     * before any sort is applied.
     */
    private final Map<String, JsonObject> dealers = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> counties = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> zones = new HashMap<String, JsonObject>();
    /**
     * Zone id to the id of the county whose zones array lists it; used for county filters and
     * facets.
     */
    private final Map<String, String> zoneCounty = new HashMap<String, String>();
    private final Map<Integer, JsonObject> topCategories = new LinkedHashMap<Integer, JsonObject>();
    private final Map<Integer, JsonObject> childCategories = new LinkedHashMap<Integer, JsonObject>();
    /**
     * Child cate_id to its top cate_id; parentCate looks every service's cateId up here.
     */
    private final Map<Integer, Integer> childParent = new HashMap<Integer, Integer>();
    private final Map<String, JsonObject> services = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> deals = new LinkedHashMap<String, JsonObject>();
    /**
     * Keyed by typeId, which each deal names to get its serviceType, serviceName and iconType.
     */
    private final Map<String, JsonObject> dealCategories = new LinkedHashMap<String, JsonObject>();
    private final Map<Integer, JsonObject> brands = new LinkedHashMap<Integer, JsonObject>();
    private final Map<Integer, JsonObject> series = new LinkedHashMap<Integer, JsonObject>();
    private final Map<Integer, JsonObject> models = new LinkedHashMap<Integer, JsonObject>();

    /**
     * Keyed by mobile; insertion order decides which user wins when passwordLogin finds several
     * matches.
     */
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    /**
     * Session id to mobile; only logout removes an entry, so a session otherwise lasts until
     * restart.
     */
    private final Map<String, String> sessions = new HashMap<String, String>();
    /**
     * Mobile to {code, send time in ms as text}; a new send replaces it, and success or expiry
     * removes it.
     */
    private final Map<String, String[]> pendingSms = new HashMap<String, String[]>();
    /**
     * Every code ever sent stays here for lastSmsCode; nothing removes entries.
     */
    private final Map<String, String> lastSms = new HashMap<String, String>();
    private final List<Order> orders = new ArrayList<Order>();
    private final List<Comment> comments = new ArrayList<Comment>();
    private final List<Collect> collections = new ArrayList<Collect>();
    private final List<JsonObject> feedbacks = new ArrayList<JsonObject>();
    /**
     * Keyed by clientId; registering the same clientId again replaces the entry.
     */
    private final Map<String, JsonObject> pushRegistrations = new HashMap<String, JsonObject>();
    /**
     * Source of SMS codes, security codes, session ids and IM tokens.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * One counter for user, car, order, collection and feedback ids, so ids are unique across all
     * kinds; the first id handed out is 10001.
     */
    private int seq = 10000;

    /**
     * Order matters: counties, dealers, categories, services, deals and car data must be indexed
     * before seed users (their cars need models and series), then orders (need users, services and
     * deals), comments (need services) and collections (need users and targets).
     */
    StubBackend(File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("counties")) {
            JsonObject county = e.getAsJsonObject();
            counties.put(s(county, "id"), county);
            for (JsonElement z : county.getAsJsonArray("zones")) {
                zones.put(s(z.getAsJsonObject(), "id"), z.getAsJsonObject());
                zoneCounty.put(s(z.getAsJsonObject(), "id"), s(county, "id"));
            }
        }
        for (JsonElement e : data.getAsJsonArray("dealers")) {
            dealers.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject top = e.getAsJsonObject();
            topCategories.put(top.get("cate_id").getAsInt(), top);
            for (JsonElement c : top.getAsJsonArray("children")) {
                childCategories.put(c.getAsJsonObject().get("cate_id").getAsInt(), c.getAsJsonObject());
                childParent.put(c.getAsJsonObject().get("cate_id").getAsInt(), top.get("cate_id").getAsInt());
            }
        }
        for (JsonElement e : data.getAsJsonArray("services")) {
            services.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("dealCategories")) {
            dealCategories.put(s(e.getAsJsonObject(), "typeId"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("deals")) {
            deals.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("brands")) {
            brands.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("series")) {
            series.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("models")) {
            models.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            // Seed users go through newUser so they take ids from seq like users made later.
            User user = newUser(s(u, "mobile"), s(u, "nickname"));
            user.password = s(u, "password");
            if (u.has("cars")) {
                for (JsonElement c : u.getAsJsonArray("cars")) {
                    // addCar makes each car it adds the default, so the last car listed for a seed
                    // user ends up the default.
                    addCar(user, model(s(c.getAsJsonObject(), "carId")), null);
                }
            }
        }
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            // Null when no seed user has this mobile; the order is still kept.
            User user = users.get(s(o, "mobile"));
            // newOrder stamps createTime with the current time and throws Fail for an unknown
            // target, which escapes the constructor and stops startup.
            Order order = newOrder(user, s(o, "orderTypeId"), s(o, "targetId"), o.get("amount").getAsInt(), s(o, "mobile"));
            order.stateId = s(o, "stateId");
            order.isAssess = s(o, "isAssess");
            order.createTime = time(s(o, "createTime"));
            // transNo embeds createTime, so it is rebuilt after the seeded time replaces the one
            // newOrder set.
            order.transNo = transNo(order);
            order.payTime = o.has("payTime") ? time(s(o, "payTime")) : 0;
            if (o.has("scheduleTime")) {
                order.scheduleTime = time(s(o, "scheduleTime"));
                order.timeScope = s(o, "timeScope");
            }
            // Seed orders with a payTime are the only source of security codes.
            if (order.payTime > 0) {
                order.securityCode = digits(10);
            }
            orders.add(order);
        }
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            Comment comment = new Comment();
            comment.serviceId = s(c, "serviceId");
            JsonObject service = services.get(comment.serviceId);
            // Dealer and product name are taken from the service, so a seed comment only needs to
            // name a service.
            comment.dealerId = s(service, "dealerId");
            comment.preferName = s(service, "name");
            comment.level = s(c, "level");
            comment.mobile = s(c, "mobile");
            comment.content = s(c, "content");
            comment.createTime = time(s(c, "createTime"));
            comment.stars = c.get("stars").getAsDouble();
            for (JsonElement reply : c.getAsJsonArray("replies")) {
                JsonObject r = reply.getAsJsonObject();
                // Reply times become epoch milliseconds, the same form comment times are sent in.
                comment.replies.add(obj("createUserName", s(r, "createUserName"), "content", s(r, "content"),
                        "createTime", time(s(r, "createTime"))));
            }
            comments.add(comment);
        }
        for (JsonElement e : data.getAsJsonArray("collections")) {
            JsonObject c = e.getAsJsonObject();
            // Runs the same existence and duplicate checks as /collection/add, so a bad seed entry
            // throws Fail at startup.
            addCollection(users.get(s(c, "mobile")), s(c, "dataType"), s(c, "targetId"));
        }
        // The H5 product and dealer pages (any host, with or without "v2").
        com.sun.net.httpserver.HttpHandler pages = new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(com.sun.net.httpserver.HttpExchange exchange) throws IOException {
                // Only name=value pairs with a non-empty name are kept; a repeated name keeps its
                // last value, values are URL-decoded as UTF-8 and names are not decoded.
                Map<String, String> q = new HashMap<String, String>();
                String raw = exchange.getRequestURI().getRawQuery();
                for (String pair : raw == null ? new String[0] : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        q.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                // page takes the backend lock; the full request URI is passed so it can be echoed
                // into share data.
                String html = page(exchange.getRequestURI().getPath(), exchange.getRequestURI().toString(), q);
                // A null page answers 404 with a short plain-text body.
                byte[] bytes = (html == null ? "no such page" : html).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                // The length sent is the UTF-8 byte count, which differs from the character count
                // for the Chinese text in pages.
                exchange.sendResponseHeaders(html == null ? 404 : 200, bytes.length);
                exchange.getResponseBody().write(bytes);
            }
        };
        // One handler serves both path prefixes; page looks only at how the path ends.
        StubServer.addHandler("/app/", pages);
        StubServer.addHandler("/v2/app/", pages);
    }

    /**
     * A product page (productId or serviceId; serviceType 70 is a deal; a wash service is ordered
     * as "20", any other service as an appointment "10"), a dealer page (dealerId) or an order's
     * page (orderId, with a payback: link to its detail), or null.
     * Its window.AppRule() answers the rules the app asks for
     * (javascript:app.setAppRule(window.AppRule())) when a native: link is tapped, and
     * window.shareFn() sends the "app:share" rule. Links: tel:, address:, comment:.
     */
    synchronized String page(String path, String url, Map<String, String> q) {
        JsonObject dealer;
        String title;
        JsonObject rules = new JsonObject();
        JsonObject share;
        if (path.endsWith("/app/product.html")) {
            // productId wins when both productId and serviceId are present.
            String id = q.containsKey("productId") ? q.get("productId") : q.get("serviceId");
            boolean deal = "70".equals(q.get("serviceType"));
            JsonObject item = deal ? deals.get(id == null ? "" : id) : services.get(id == null ? "" : id);
            if (item == null) {
                return null;
            }
            dealer = dealers.get(s(item, "dealerId"));
            title = s(item, "name");
            String price = deal ? s(item, "discountPrice") : s(item, "price");
            // Example: a service whose child category has serviceType "20" gives orderType "20",
            // any other service "10"; serviceType=70 in the query gives "70" and looks the id up
            // among deals.
            String orderType = deal ? "70" : "20".equals(serviceType(item)) ? "20" : "10";
            // The order JSON is nested as text twice: once inside params, which is itself text
            // inside the rule, so the reader must parse two levels.
            JsonObject order = obj("serviceId", id, "orderTypeId", orderType, "expense", price, "amount", 1, "total", price,
                    "prefer", obj("name", title, "endDateTime", String.valueOf(time(s(item, "endTime")))));
            // Only appointment orders carry preferId and timeScope; createOrder treats any request
            // with a preferId as an appointment.
            if ("10".equals(orderType)) {
                order.addProperty("preferId", id);
                order.addProperty("timeScope", s(dealer, "businHours"));
            }
            rules.add("native:order", obj("action", "native", "nativeName", "order", "params",
                    obj("order", order.toString()).toString(), "buttons", "", "callback", ""));
            share = obj("page", "product", "url", url, "serviceName", title, "price", s(item, "origiPrice"),
                    "yhprice", price, "dealerName", s(dealer, "name"), "dealerAdd", s(dealer, "addr"));
            // title is placed in the HTML as it is; the native:order link makes the app fetch the
            // rule added above.
            title = title + " ¥" + price + " <a href='native:order'>立即购买</a>";
        } else if (path.endsWith("/app/business.html") && dealers.containsKey(q.get("dealerId"))) {
            dealer = dealers.get(q.get("dealerId"));
            title = s(dealer, "name");
            share = obj("page", "dealer", "url", url, "dealerName", title, "dealerAdd", s(dealer, "addr"));
        } else if (path.endsWith("/app/orderinfo.html") && orderById(q.get("orderId")) != null) {
            Order o = orderById(q.get("orderId"));
            dealer = dealers.get(o.dealerId);
            // Every state other than 00, 01, 03 and 04 shows the refunded text.
            String state = "00".equals(o.stateId) ? "待付款" : "01".equals(o.stateId) ? "未消费"
                    : "03".equals(o.stateId) || "04".equals(o.stateId) ? "待评价" : "已退款";
            // The payback link carries {"orderId":...} as JSON text straight after the scheme.
            title = o.preferName + " " + state + " ¥" + o.price + " <a href='payback:" + obj("orderId", o.id) + "'>订单详情</a>";
            // Order pages get no app:share rule, only the links.
            share = null;
        } else {
            return null;
        }
        if (share != null) {
            rules.add("app:share", obj("action", "native", "nativeName", "share", "params", share.toString(),
                    "buttons", "", "callback", ""));
        }
        // The rules JSON goes in as a JavaScript string literal (JsonPrimitive quotes and escapes
        // it), so AppRule returns text, not an object. The comment link carries serviceId only on
        // productId pages; a page opened by serviceId sends it empty.
        return "<html><head><meta charset='utf-8'><title>" + s(dealer, "name") + "</title><script>"
                + "window.AppRule=function(){return " + new JsonPrimitive(rules.toString()) + ";};"
                + "window.shareFn=function(){app.setAppRule(window.AppRule());};</script></head><body><p>" + title
                + "</p><p>" + s(dealer, "addr") + " <a href='address:" + obj("latitude", s(dealer, "latitude"), "longitude",
                s(dealer, "longitude")) + "'>地图</a></p><p><a href='tel:" + s(dealer, "contractPhone") + "'>"
                + s(dealer, "contractPhone") + "</a> <a href='comment:" + obj("dealerId", s(dealer, "id"), "serviceId",
                q.containsKey("productId") ? q.get("productId") : "") + "'>用户评价</a></p></body></html>";
    }

    /** The order with this id, for its page, or null. */
    private Order orderById(String id) {
        // Deleted orders are skipped, so their page answers 404; a null id matches nothing.
        for (Order o : orders) {
            if (!o.deleted && o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** The last SMS code sent to this mobile (kept after it is used), or null. */
    String lastSmsCode(String mobile) {
        // Takes the same lock as handle, so it sees a code as soon as sendSms has returned.
        synchronized (this) {
            return lastSms.get(mobile);
        }
    }

    /** The feedback received so far (content, mobile, userId, createTime), oldest first. */
    List<JsonObject> feedbacks() {
        synchronized (this) {
            // Copies the list so callers can iterate while requests add more; the JsonObjects
            // themselves are shared, not copied.
            return new ArrayList<JsonObject>(feedbacks);
        }
    }

    /** The device registered for pushes under this client id (a copy), or null. */
    synchronized JsonObject pushRegistration(String clientId) {
        JsonObject reg = pushRegistrations.get(clientId);
        // deepCopy keeps callers from changing the stored registration.
        return reg == null ? null : reg.deepCopy();
    }

    /** The envelope for this request, or null when no route serves its path. */
    synchronized JsonObject handle(Req req) {
        try {
            JsonElement result = route(req);
            if (result == null) {
                return null;
            }
            return envelope(0, "", result);
        } catch (Fail fail) {
            // Only failures are logged, with the path, code and message.
            System.out.println("[StubServer] " + req.path + " -> " + fail.code + " " + fail.getMessage());
            // The result is the empty string, not JSON null, in every failure envelope.
            return envelope(fail.code, fail.getMessage(), new JsonPrimitive(""));
        }
    }

    static JsonObject envelope(int code, String message, JsonElement result) {
        JsonObject env = new JsonObject();
        env.addProperty("returncode", code);
        env.addProperty("message", message);
        env.add("result", result);
        return env;
    }

    private JsonElement route(Req r) {
        String path = r.path;
        // Checked before the prefix test because this path lies outside /atmtapi/api.
        if (path.equals(VIOLATION_PATH) && (r.host.length() == 0 || VIOLATION_HOST.equals(r.host))) {
            return violations(r);
        }
        if (!path.startsWith(API + "/")) {
            return null;
        }
        // Example: "/atmtapi/api/order/123/" becomes "/order/123"; a lone "/" keeps its slash.
        path = path.substring(API.length());
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        // "/car/brand/serial/" must be tested before "/car/brand/", which would otherwise read
        // "serial/12" as a brand id.
        if (path.equals("/car/brand")) {
            return carBrands();
        } else if (path.startsWith("/car/brand/serial/")) {
            return carModels(path.substring("/car/brand/serial/".length()));
        } else if (path.startsWith("/car/brand/")) {
            return carSeries(path.substring("/car/brand/".length()));
        } else if (path.equals("/login")) {
            return passwordLogin(r);
        } else if (path.equals("/sms/checkcode")) {
            return sendSms(r);
        } else if (path.equals("/sms/validate")) {
            return smsLogin(r);
        } else if (path.equals("/logout")) {
            return logout(r);
        } else if (path.equals("/islogin")) {
            return obj("login", user(r) != null ? "Y" : "N");
        } else if (path.equals("/banner")) {
            return banners();
        } else if (path.equals("/baokuan/list")) {
            return dealList(r);
        } else if (path.equals("/baokuan/category")) {
            return dealCategoryList();
        } else if (path.equals("/consumercar/add")) {
            return addMyCar(r);
        } else if (path.equals("/consumercar/list")) {
            return myCars(r);
        } else if (path.equals("/consumercar/delete")) {
            return deleteMyCar(r);
        } else if (path.startsWith("/consumercar/default/")) {
            return defaultMyCar(r, path.substring("/consumercar/default/".length()));
        } else if (path.equals("/dealer/all")) {
            return dealerSearch(r);
        } else if (path.equals("/dealer/prefer/servicelist")) {
            return dealerServiceList(r);
        } else if (path.equals("/dealer/zonesbybusi")) {
            return businessZones(r);
        } else if (path.equals("/dealer/detail")) {
            return dealerDetail(r);
        } else if (path.equals("/search")) {
            return search(r);
        } else if (path.equals("/search/suggestion")) {
            return suggestion(r);
        } else if (path.equals("/order") && r.post()) {
            return createOrder(r);
        } else if (path.equals("/order/myorders")) {
            return myOrders(r);
        } else if (path.equals("/order/unuse")) {
            return unusedOrders(r);
        } else if (path.startsWith("/order/transcodeForApp/")) {
            return payInfo(r, path.substring("/order/transcodeForApp/".length()));
        } else if (path.equals("/order/refund")) {
            return refund(r);
        } else if (path.equals("/order/delete")) {
            return deleteOrder(r);
        } else if (path.equals("/order/mobile")) {
            return obj("mobile", needUser(r).mobile);
        } else if (path.equals("/order/state")) {
            return orderState(r);
        } else if (path.startsWith("/order/") && path.indexOf('/', "/order/".length()) < 0) {
            return orderDetail(r, path.substring("/order/".length()));
        } else if (path.equals("/assess")) {
            // The same path posts a review on POST and lists reviews otherwise.
            return r.post() ? addComment(r) : commentList(r);
        } else if (path.equals("/collection/list")) {
            return collectionList(r);
        } else if (path.equals("/collection/add")) {
            return collectionAdd(r);
        } else if (path.equals("/system/feedback")) {
            return feedback(r);
        } else if (path.equals("/system/config")) {
            return config(r);
        } else if (path.equals("/system/version")) {
            return version(r);
        } else if (path.equals("/system/recommendapp")) {
            return obj("list", data.getAsJsonArray("recommendApps"));
        } else if (path.equals("/push/register")) {
            return pushRegister(r);
        } else if (path.equals("/pageconfig/timestamp")) {
            return pageTimestamps();
        } else if (path.equals("/pageconfig/main")) {
            return mainPageConfig();
        } else if (path.equals("/pageconfig/category")) {
            return categoryPageConfig();
        } else if (path.equals("/pageconfig/mine")) {
            return obj("list", data.getAsJsonObject("minePage").getAsJsonArray("list"));
        } else if (path.equals("/user/info")) {
            return userInfo(r);
        } else if (path.equals("/im/token")) {
            return imToken(r);
        } else if (path.equals("/maintain/mileage")) {
            return mileage(r);
        } else if (path.equals("/maintain/rule")) {
            return ruleDetail(r);
        } else if (path.equals("/maintain/dealer")) {
            return maintainDealers(r);
        }
        return null;
    }

    // ------------------------------------------------------------------ users and sessions

    private User newUser(String mobile, String nickname) {
        // Any user already stored under this mobile is replaced in users; smsLogin checks for one
        // first.
        User user = new User();
        user.id = String.valueOf(++seq);
        user.mobile = mobile;
        user.nickname = nickname;
        users.put(mobile, user);
        return user;
    }

    /** The session id the request names (logout sends it as a param), else its cookie. */
    private static String sid(Req r) {
        // A session id sent as a param wins over the cookie.
        return r.p(SESSION_COOKIE) != null ? r.p(SESSION_COOKIE) : r.cookies.get(SESSION_COOKIE);
    }

    private User user(Req r) {
        // Sessions store the mobile, not the user object, so every lookup goes through users
        // again.
        String mobile = sid(r) == null ? null : sessions.get(sid(r));
        return mobile == null ? null : users.get(mobile);
    }

    private User needUser(Req r) {
        User user = user(r);
        if (user == null) {
            throw new Fail(NOT_LOGGED_IN, "你的登录已过期，请重新登录");
        }
        return user;
    }

    private JsonObject loginResult(User user) {
        // 16 random bytes as 32 hex characters; a user may hold any number of live sessions at
        // once.
        String sid = hex(16);
        sessions.put(sid, user.mobile);
        return obj(SESSION_COOKIE, sid, "unickname", user.nickname, "umobile", user.mobile);
    }

    private JsonElement passwordLogin(Req r) {
        String name = r.p("username");
        String password = r.p("password");
        if (name == null || password == null) {
            throw new Fail(2123101, "请输入用户名和密码");
        }
        User found = null;
        // Matches on mobile or nickname; the loop does not stop, so with several matches the last
        // user in insertion order wins.
        for (User user : users.values()) {
            if (name.equals(user.mobile) || name.equals(user.nickname)) {
                found = user;
            }
        }
        // The password comparison ignores case; users without a stored password always fail here.
        if (found == null || found.password == null || !found.password.equalsIgnoreCase(password)) {
            throw new Fail(2123102, "用户名或密码错误");
        }
        return loginResult(found);
    }

    private JsonElement sendSms(Req r) {
        String mobile = r.p("mobile");
        // Accepts exactly 11 digits starting with 1; anything else fails with 2123201 before a
        // code is made.
        if (mobile == null || !mobile.matches("^1\\d{10}$")) {
            throw new Fail(2123201, "手机号码格式不正确");
        }
        // Six random digits, which may start with 0.
        String code = digits(6);
        // A new send replaces the pending code and restarts its ten-minute window.
        pendingSms.put(mobile, new String[] { code, String.valueOf(System.currentTimeMillis()) });
        lastSms.put(mobile, code);
        // Printed to standard output, since no SMS is actually sent.
        System.out.println("[StubServer] SMS to " + mobile + ": 验证码 " + code);
        return obj("mobile", mobile);
    }

    private JsonElement smsLogin(Req r) {
        String mobile = r.p("mobile");
        String checkCode = r.p("checkCode");
        if (mobile == null || checkCode == null) {
            throw new Fail(2123202, "请输入手机号和验证码");
        }
        String[] sent = pendingSms.get(mobile);
        if (sent == null) {
            throw new Fail(2123203, "请先获取验证码");
        }
        // The limit is 10 × 60 × 1000 = 600000 ms; the expired code is removed, so retrying needs
        // a fresh send.
        if (System.currentTimeMillis() - Long.parseLong(sent[1]) > 10 * 60 * 1000L) {
            pendingSms.remove(mobile);
            throw new Fail(2123204, "验证码已过期，请重新获取");
        }
        // The app sends the MD5 hex of the code rather than the code, compared ignoring hex case;
        // a wrong code leaves the pending entry, so the user can retry.
        if (!md5(sent[0]).equalsIgnoreCase(checkCode)) {
            throw new Fail(2123205, "验证码错误");
        }
        // Removed only on success, so each code logs in at most once.
        pendingSms.remove(mobile);
        User user = users.get(mobile);
        if (user == null) {
            // The first SMS login creates the account; the nickname ends with the last four digits
            // (index 7 of the 11).
            user = newUser(mobile, "车友" + mobile.substring(7));
        }
        return loginResult(user);
    }

    private JsonElement logout(Req r) {
        // Logout without a session still answers login "N".
        if (sid(r) != null) {
            sessions.remove(sid(r));
        }
        return obj("login", "N");
    }

    private JsonElement imToken(Req r) {
        User user = needUser(r);
        if (user.imToken == null) {
            user.imToken = "im" + hex(12);
        }
        return obj("token", user.imToken);
    }

    private JsonElement userInfo(Req r) {
        User user = needUser(r);
        // Counts follow myOrders' groups: "01" unused, "00" unpaid, "03"/"04" not yet reviewed;
        // deleted orders are already left out by userOrders.
        int unuse = 0, unpay = 0, uncomment = 0;
        for (Order o : userOrders(user)) {
            if ("01".equals(o.stateId)) {
                unuse++;
            } else if ("00".equals(o.stateId)) {
                unpay++;
            } else if (("03".equals(o.stateId) || "04".equals(o.stateId)) && !"Y".equals(o.isAssess)) {
                uncomment++;
            }
        }
        int collected = 0;
        // Counts both service and dealer collections.
        for (Collect c : collections) {
            if (c.user == user) {
                collected++;
            }
        }
        return obj("info", obj("unuse", unuse, "unpay", unpay, "uncomment", uncomment, "myCollection", collected));
    }

    // ------------------------------------------------------------------ cars

    private JsonObject model(String carId) {
        // Null for a null, non-numeric or unknown id, so each caller can map that to its own Fail
        // code.
        try {
            return carId == null ? null : models.get(Integer.parseInt(carId.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Series name, a space, then model name.
     */
    private String modelFullName(JsonObject model) {
        JsonObject serie = series.get(model.get("seriesId").getAsInt());
        return s(serie, "name") + " " + s(model, "name");
    }

    private int modelBrand(JsonObject model) {
        return series.get(model.get("seriesId").getAsInt()).get("brandId").getAsInt();
    }

    private JsonElement carBrands() {
        // TreeMap puts letters in ascending order; brands keep the data order within a letter.
        Map<String, JsonArray> byLetter = new java.util.TreeMap<String, JsonArray>();
        for (JsonObject brand : brands.values()) {
            group(byLetter, s(brand, "letter"), obj("id", brand.get("id").getAsInt(), "name", s(brand, "name"), "logoUrl", s(brand, "logoUrl")));
        }
        return obj("brands", groups(byLetter, "letter", "item"));
    }

    private JsonElement carSeries(String brandId) {
        // A non-numeric id becomes -1 and fails with 1101 unless a brand has that id.
        JsonObject brand = brands.get(intOr(brandId, -1));
        if (brand == null) {
            throw new Fail(1101, "品牌不存在");
        }
        // LinkedHashMap keeps factories in the order their first series appears in the data.
        Map<String, JsonArray> byFactory = new LinkedHashMap<String, JsonArray>();
        for (JsonObject serie : series.values()) {
            if (serie.get("brandId").getAsInt() == brand.get("id").getAsInt()) {
                group(byFactory, s(serie, "factory"), obj("id", serie.get("id").getAsInt(), "name", s(serie, "name")));
            }
        }
        return obj("brands", groups(byFactory, "name", "item"));
    }

    private JsonElement carModels(String seriesId) {
        JsonObject serie = series.get(intOr(seriesId, -1));
        if (serie == null) {
            throw new Fail(1102, "车系不存在");
        }
        // Years in reverse string order, so for four-digit years the newest comes first, e.g.
        // "2016" before "2015".
        Map<String, JsonArray> byYear = new java.util.TreeMap<String, JsonArray>(Collections.<String>reverseOrder());
        for (JsonObject model : models.values()) {
            if (model.get("seriesId").getAsInt() == serie.get("id").getAsInt()) {
                group(byYear, s(model, "year"), obj("id", model.get("id").getAsInt(), "name", s(model, "name")));
            }
        }
        return obj("ycars", groups(byYear, "year", "cars"));
    }

    /**
     * Creates the group's array on first use, then appends, so items keep the order they arrive
     * in.
     */
    private static void group(Map<String, JsonArray> groups, String key, JsonObject item) {
        if (!groups.containsKey(key)) {
            groups.put(key, new JsonArray());
        }
        groups.get(key).add(item);
    }

    /** The groups in the map's order, each as {keyName: its key, itemsName: its items}. */
    private static JsonArray groups(Map<String, JsonArray> groups, String keyName, String itemsName) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> entry : groups.entrySet()) {
            list.add(obj(keyName, entry.getKey(), itemsName, entry.getValue()));
        }
        return list;
    }

    /** Adds the model to the user's cars, or finds it there, and makes it the default car. */
    private Car addCar(User user, JsonObject model, String carName) {
        Car car = null;
        String carId = String.valueOf(model.get("id").getAsInt());
        for (Car c : user.cars) {
            // A model the user already has reuses that entry and its old name and only moves the
            // default flag, so the five-car limit does not apply then.
            if (c.carId.equals(carId)) {
                car = c;
            }
        }
        if (car == null) {
            // Checked before adding, so a sixth new model fails with 1202 and nothing changes.
            if (user.cars.size() >= 5) {
                throw new Fail(1202, "最多只能添加5辆爱车");
            }
            car = new Car();
            car.id = String.valueOf(++seq);
            car.carId = carId;
            // A carName from the request wins over the series-and-model name.
            car.carName = carName != null ? carName : modelFullName(model);
            user.cars.add(car);
        }
        // Exactly one car, the one just added or found, ends up default.
        for (Car c : user.cars) {
            c.isDefault = c == car;
        }
        return car;
    }

    private JsonElement addMyCar(Req r) {
        User user = needUser(r);
        JsonObject model = model(r.p("carId"));
        if (model == null) {
            throw new Fail(1201, "车型不存在");
        }
        return obj("id", addCar(user, model, r.p("carName")).id);
    }

    private JsonElement myCars(Req r) {
        User user = needUser(r);
        String isDefault = r.p("isDefault");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Car car : user.cars) {
            // The isDefault filter compares to "Y" or "N"; any other value matches no car.
            if (isDefault == null || isDefault.equals(car.isDefault ? "Y" : "N")) {
                JsonObject item = obj("id", car.id, "carName", car.carName, "carId", car.carId,
                        "isDefault", car.isDefault ? "Y" : "N", "consumerId", user.id);
                // The default car is put first; the others keep the order they were added in.
                if (car.isDefault) {
                    list.add(0, item);
                } else {
                    list.add(item);
                }
            }
        }
        return page(list, r.i("pageIndex", 1), r.i("pageSize", 10));
    }

    /**
     * Throws 1204 both for an unknown id and for a car that belongs to another user.
     */
    private Car ownCar(User user, String id) {
        for (Car car : user.cars) {
            if (car.id.equals(id)) {
                return car;
            }
        }
        throw new Fail(1204, "爱车不存在");
    }

    private JsonElement deleteMyCar(Req r) {
        User user = needUser(r);
        Car car = ownCar(user, r.p("id"));
        user.cars.remove(car);
        // When the default car is removed the oldest remaining car becomes default; the user has
        // no default only when no cars remain.
        if (car.isDefault && !user.cars.isEmpty()) {
            user.cars.get(0).isDefault = true;
        }
        return obj("id", car.id);
    }

    private JsonElement defaultMyCar(Req r, String id) {
        User user = needUser(r);
        Car car = ownCar(user, id);
        for (Car c : user.cars) {
            c.isDefault = c == car;
        }
        return obj("id", car.id);
    }

    /**
     * Read when an order is built, so the order keeps the car that was default at that moment.
     */
    private Car defaultCar(User user) {
        for (Car car : user.cars) {
            if (car.isDefault) {
                return car;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ home page

    private JsonElement banners() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            // Only banners with state "1" are sent; createTime goes out as epoch milliseconds
            // text.
            if ("1".equals(s(b, "state"))) {
                list.add(obj("state", s(b, "state"), "showOrder", s(b, "showOrder"), "createTime",
                        String.valueOf(time(s(b, "createTime"))), "title", s(b, "title"), "picUrl", s(b, "picUrl"),
                        "url", s(b, "url"), "descs", s(b, "descs")));
            }
        }
        // Collections.sort is stable, so banners with equal showOrder keep the data order.
        sortByInt(list, "showOrder");
        return obj("list", toArray(list));
    }

    private int dealSold(String dealId) {
        int sold = 0;
        for (Order o : orders) {
            // Counts only deal orders for this deal that paid() accepts, deleted orders included.
            if ("70".equals(o.orderTypeId) && dealId.equals(o.dealId) && paid(o)) {
                sold += o.amount;
            }
        }
        return sold;
    }

    /**
     * Any state but 00, 80 and 81 counts as paid, refunds included; e.g. a "90" order still adds
     * to sold counts.
     */
    private static boolean paid(Order o) {
        return !"00".equals(o.stateId) && !"80".equals(o.stateId) && !"81".equals(o.stateId);
    }

    private List<JsonObject> liveDeals(String typeId, String iconType) {
        long now = System.currentTimeMillis();
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject deal : deals.values()) {
            JsonObject category = dealCategories.get(s(deal, "typeId"));
            // A deal is live when its state is "1" and its startTime has passed; endTime is not
            // tested here.
            if (!"1".equals(s(deal, "state")) || time(s(deal, "startTime")) > now) {
                continue;
            }
            // A null typeId or iconType skips that filter; iconType is read from the deal's
            // category.
            if (typeId != null && !typeId.equals(s(deal, "typeId"))) {
                continue;
            }
            if (iconType != null && !iconType.equals(s(category, "iconType"))) {
                continue;
            }
            list.add(deal);
        }
        sortByInt(list, "showOrder");
        return list;
    }

    private JsonElement dealList(Req r) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject deal : liveDeals(r.p("typeId"), r.p("iconType"))) {
            JsonObject dealer = dealers.get(s(deal, "dealerId"));
            JsonObject category = dealCategories.get(s(deal, "typeId"));
            // saleCount adds the data's count to paid orders; serviceId carries the category's
            // serviceType rather than an id.
            list.add(obj("id", s(deal, "id"), "zoneName", s(zones.get(s(dealer, "zoneId")), "name"),
                    "address", s(dealer, "addr"), "createTime", String.valueOf(time(s(deal, "startTime"))),
                    "dealerId", s(dealer, "id"), "dealerName", s(dealer, "name"), "descs", s(deal, "descs"),
                    "discountPrice", s(deal, "discountPrice"), "endTime", String.valueOf(time(s(deal, "endTime"))),
                    "lastModifyTime", String.valueOf(time(s(deal, "startTime"))), "longName", s(deal, "longName"),
                    "name", s(deal, "name"), "origiPrice", s(deal, "origiPrice"), "picUrl", s(deal, "picUrl"),
                    "serverTime", String.valueOf(System.currentTimeMillis()), "serviceId", s(category, "serviceType"),
                    "showOrder", s(deal, "showOrder"), "startTime", String.valueOf(time(s(deal, "startTime"))),
                    "state", s(deal, "state"), "saleCount", deal.get("saleCount").getAsInt() + dealSold(s(deal, "id")),
                    "serviceName", s(category, "serviceName"), "limitCount", deal.get("limitCount").getAsInt()));
        }
        // Deal lists default to 20 per page, other lists to 10.
        return page(list, r.i("pageIndex", 1), r.i("pageSize", 20));
    }

    private JsonElement dealCategoryList() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject category : dealCategories.values()) {
            // amount is the number of live deals as text; expense is their lowest discount price,
            // or empty when the category has none.
            List<JsonObject> live = liveDeals(s(category, "typeId"), null);
            BigDecimal lowest = null;
            for (JsonObject deal : live) {
                // BigDecimal avoids float rounding; money drops trailing zeros, so "19.90" goes
                // out as "19.9".
                BigDecimal price = new BigDecimal(s(deal, "discountPrice"));
                if (lowest == null || price.compareTo(lowest) < 0) {
                    lowest = price;
                }
            }
            list.add(obj("amount", String.valueOf(live.size()), "expense", lowest == null ? "" : money(lowest),
                    "iconType", s(category, "iconType"), "serviceName", s(category, "serviceName"),
                    "serviceType", s(category, "serviceType"), "showOrder", s(category, "showOrder"),
                    "typeId", s(category, "typeId")));
        }
        sortByInt(list, "showOrder");
        return obj("list", toArray(list));
    }

    // ------------------------------------------------------------------ page configs

    private JsonObject categoryConfig(JsonObject top) {
        JsonArray children = new JsonArray();
        for (JsonElement e : top.getAsJsonArray("children")) {
            JsonObject c = e.getAsJsonObject();
            // parentID is the top category's id here and 0 for the top itself.
            children.add(obj("cate_id", c.get("cate_id").getAsInt(), "isActive", s(c, "isActive"), "name", s(c, "name"),
                    "parentID", top.get("cate_id").getAsInt()));
        }
        return obj("cate_id", top.get("cate_id").getAsInt(), "isActive", s(top, "isActive"), "name", s(top, "name"),
                "parentID", 0, "children", children, "defaultImageName", s(top, "defaultImageName"),
                "imageUrl", s(top, "imageUrl"), "available", s(top, "available"));
    }

    private JsonElement mainPageConfig() {
        JsonArray list = new JsonArray();
        // mainPage's cateIds pick and order the top categories shown on the home page.
        for (JsonElement id : data.getAsJsonObject("mainPage").getAsJsonArray("cateIds")) {
            list.add(categoryConfig(topCategories.get(id.getAsInt())));
        }
        return obj("list", list);
    }

    private JsonElement categoryPageConfig() {
        JsonArray list = new JsonArray();
        for (JsonObject top : topCategories.values()) {
            list.add(categoryConfig(top));
        }
        return obj("list", list);
    }

    private JsonElement pageTimestamps() {
        JsonObject mine = data.getAsJsonObject("minePage");
        // my is the newest of minePage's lastUpdate and the lastUpdate of items with reddot true;
        // e.g. 100 with red-dot items at 150 and 90 gives 150.
        long my = mine.get("lastUpdate").getAsLong();
        for (JsonElement group : mine.getAsJsonArray("list")) {
            for (JsonElement item : group.getAsJsonObject().getAsJsonArray("itemList")) {
                JsonObject i = item.getAsJsonObject();
                if (i.get("reddot").getAsBoolean()) {
                    my = Math.max(my, i.get("lastUpdate").getAsLong());
                }
            }
        }
        return obj("timestamp", obj("cate", data.getAsJsonObject("categoryPage").get("lastUpdate").getAsLong(),
                "main", data.getAsJsonObject("mainPage").get("lastUpdate").getAsLong(), "my", my));
    }

    private JsonElement config(Req r) {
        String key = r.p("key");
        JsonObject configs = data.getAsJsonObject("configs");
        if (key == null || !configs.has(key)) {
            throw new Fail(BAD_PARAM, "配置项不存在");
        }
        JsonObject config = configs.getAsJsonObject(key);
        String channel = r.p("channel");
        // A value for the given channel wins; an unknown or absent channel gets the default.
        if (channel != null && config.getAsJsonObject("channels").has(channel)) {
            return config.getAsJsonObject("channels").get(channel);
        }
        return config.get("default");
    }

    private JsonElement version(Req r) {
        String client = r.p("version");
        if (client == null) {
            throw new Fail(BAD_PARAM, "缺少版本号");
        }
        JsonObject v = data.getAsJsonObject("version");
        int update = 0;
        // update is 2 below minSupported, 1 below latest, 0 otherwise; features and url are sent
        // only when update is not 0.
        if (compareVersion(client, s(v, "minSupported")) < 0) {
            update = 2;
        } else if (compareVersion(client, s(v, "latest")) < 0) {
            update = 1;
        }
        return obj("update", update, "version", s(v, "latest"), "features", update == 0 ? "" : s(v, "features"),
                "url", update == 0 ? "" : s(v, "url"));
    }

    /**
     * Compares dot-separated parts as numbers after removing non-digits, a missing part counting
     * as 0: "1.10" > "1.9", "2.0" equals "2", "1.2b" compares as "1.2".
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // A part with no digits becomes "" and intOr turns it into 0.
            int x = i < pa.length ? intOr(pa[i].replaceAll("\\D", ""), 0) : 0;
            int y = i < pb.length ? intOr(pb[i].replaceAll("\\D", ""), 0) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private JsonElement pushRegister(Req r) {
        String clientId = r.p("clientId");
        if (clientId == null) {
            throw new Fail(1501, "推送clientId不能为空");
        }
        JsonObject reg = obj("clientId", clientId, "imei", r.p("imei") == null ? "" : r.p("imei"),
                "deviceInfo", r.p("deviceInfo") == null ? "" : r.p("deviceInfo"), "appType", r.p("appType"));
        User user = user(r);
        // Records who was logged in at registration; a later login does not update it.
        reg.addProperty("userId", user == null ? "" : user.id);
        pushRegistrations.put(clientId, reg);
        return obj("clientId", clientId);
    }

    private JsonElement feedback(Req r) {
        String content = r.p("content");
        if (content == null) {
            throw new Fail(1502, "请输入反馈内容");
        }
        // length() counts UTF-16 units, so 200 Chinese characters is the most allowed.
        if (content.length() > 200) {
            throw new Fail(1503, "反馈内容不能超过200字");
        }
        User user = user(r);
        String mobile = r.p("mobile") == null ? "" : r.p("mobile");
        // createTime is a number of epoch milliseconds here, not text.
        JsonObject fb = obj("id", String.valueOf(++seq), "content", content, "mobile", mobile,
                "userId", user == null ? "" : user.id, "createTime", System.currentTimeMillis());
        feedbacks.add(fb);
        System.out.println("[StubServer] feedback from " + mobile + ": " + content);
        return obj("id", s(fb, "id"));
    }

    // ------------------------------------------------------------------ dealers and services

    private static double[] coords(String lat, String lng) {
        // Null when either value is missing or non-numeric, and for 0,0, which counts as no
        // location; callers then skip distance filters and km gives -1.
        try {
            if (lat == null || lng == null) {
                return null;
            }
            double la = Double.parseDouble(lat);
            double lo = Double.parseDouble(lng);
            return la == 0 && lo == 0 ? null : new double[] { la, lo };
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Kilometres between the sender and the dealer, or -1 without coordinates. */
    private static double km(double[] from, JsonObject dealer) {
        if (from == null) {
            return -1;
        }
        double la1 = Math.toRadians(from[0]);
        double la2 = Math.toRadians(dealer.get("latitude").getAsDouble());
        double dla = la2 - la1;
        double dlo = Math.toRadians(dealer.get("longitude").getAsDouble() - from[1]);
        // Haversine formula on a 6371 km sphere; one degree of latitude apart gives about 111.19
        // km.
        double a = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String kmText(double km) {
        // Always two decimals with a dot, whatever the default locale; -1 becomes "".
        return km < 0 ? "" : String.format(Locale.US, "%.2f", km);
    }

    private boolean is4S(JsonObject dealer) {
        return dealer.get("is4S").getAsBoolean();
    }

    /** Dealer rating: the data's level folded together with the star ratings of its reviews. */
    private String dealerLevel(JsonObject dealer) {
        // The data level counts as ten reviews, so a few reviews move it slowly: level 4 with one
        // 5-star review gives (40 + 5) / 11 = 4.09, sent as "4.1".
        double sum = dealer.get("level").getAsDouble() * 10;
        int n = 10;
        for (Comment c : comments) {
            // Reviews with 0 stars (no sub-ratings sent) are left out of both sum and count.
            if (s(dealer, "id").equals(c.dealerId) && c.stars > 0) {
                sum += c.stars;
                n++;
            }
        }
        return String.format(Locale.US, "%.1f", sum / n);
    }

    private String brandNames(JsonObject dealer) {
        StringBuilder names = new StringBuilder();
        // Names joined with "、" in the dealer's brandIds order; an unknown brand id adds an empty
        // name.
        for (JsonElement id : dealer.getAsJsonArray("brandIds")) {
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(s(brands.get(id.getAsInt()), "name"));
        }
        return names.toString();
    }

    /** A dealer with no brand list serves every car; otherwise the car's brand must be listed. */
    private boolean servesBrand(JsonObject dealer, Integer brandId) {
        // A null brand (no car, or an unknown car) passes every dealer.
        if (brandId == null || dealer.getAsJsonArray("brandIds").size() == 0) {
            return true;
        }
        for (JsonElement id : dealer.getAsJsonArray("brandIds")) {
            if (id.getAsInt() == brandId) {
                return true;
            }
        }
        return false;
    }

    private Integer carBrand(String carId) {
        JsonObject model = model(carId);
        return model == null ? null : modelBrand(model);
    }

    private JsonObject childCategory(JsonObject service) {
        // Null for a cateId missing from childCategories; s() then reads its fields as "".
        return childCategories.get(service.get("cateId").getAsInt());
    }

    private String serviceType(JsonObject service) {
        return s(childCategory(service), "serviceType");
    }

    private int parentCate(JsonObject service) {
        return childParent.get(service.get("cateId").getAsInt());
    }

    private boolean serviceLive(JsonObject service) {
        // Only the end is checked; a service counts as live from load until its endTime.
        return time(s(service, "endTime")) > System.currentTimeMillis();
    }

    private int serviceSold(String serviceId) {
        int sold = 0;
        for (Order o : orders) {
            // The dealId test keeps deal orders out even when a deal id equals this service id,
            // since deal orders store the deal id in serviceId too.
            if (serviceId.equals(o.serviceId) && o.dealId == null && paid(o)) {
                sold += o.amount;
            }
        }
        return sold;
    }

    /**
     * Live services of the dealer in data order.
     */
    private List<JsonObject> dealerServices(JsonObject dealer) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject service : services.values()) {
            if (s(dealer, "id").equals(s(service, "dealerId")) && serviceLive(service)) {
                list.add(service);
            }
        }
        return list;
    }

    /**
     * Top-category names of the dealer's live services, each once, in first-seen order, joined
     * with "、".
     */
    private String openServices(JsonObject dealer) {
        Set<String> names = new LinkedHashSet<String>();
        for (JsonObject service : dealerServices(dealer)) {
            names.add(s(topCategories.get(parentCate(service)), "name"));
        }
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            if (text.length() > 0) {
                text.append("、");
            }
            text.append(name);
        }
        return text.toString();
    }

    private static boolean contains(String text, String keyword) {
        // Case-insensitive via Locale.ROOT; null on either side gives false.
        return text != null && keyword != null && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    private boolean serviceNameMatches(JsonObject service, String keyword) {
        // Matches the service's own name, its child category's name or its top category's name.
        return contains(s(service, "name"), keyword) || contains(s(childCategory(service), "name"), keyword)
                || contains(s(topCategories.get(parentCate(service)), "name"), keyword);
    }

    /** is4S (old list screens) or businessCategory (new one): "1" 4S only, "2" non-4S only, anything else all. */
    private static Boolean fourSFilter(String value) {
        // "1" and "2" are the only values that filter; anything else, null included, keeps all
        // dealers.
        return "1".equals(value) ? Boolean.TRUE : "2".equals(value) ? Boolean.FALSE : null;
    }

    /** Area and kind filters shared by the dealer lists: 4S, zone, county, distance in metres. */
    private boolean dealerPasses(JsonObject dealer, Boolean fourS, String zoneId, String countyId, String meters,
            double[] from) {
        if (fourS != null && is4S(dealer) != fourS) {
            return false;
        }
        if (zoneId != null && !zoneId.equals(s(dealer, "zoneId"))) {
            return false;
        }
        if (countyId != null && !countyId.equals(zoneCounty.get(s(dealer, "zoneId")))) {
            return false;
        }
        // The distance test applies only when both a limit and the sender's position are given; a
        // limit of 0 or less disables it.
        if (meters != null && from != null) {
            double limit;
            try {
                limit = Double.parseDouble(meters);
            } catch (NumberFormatException e) {
                throw new Fail(BAD_PARAM, "距离参数不正确");
            }
            // The limit is in metres against km times 1000: a dealer 2.5 km away fails a limit of
            // 2000.
            if (limit > 0 && km(from, dealer) * 1000 > limit) {
                return false;
            }
        }
        return true;
    }

    /** Old list screens: type "20" wash, "10" the other services; serviceTypeId a service code. */
    private boolean oldTypeMatches(JsonObject service, String type, String xicheTypeId, String serviceTypeId) {
        String code = serviceType(service);
        if ("20".equals(type) && !"20".equals(code)) {
            return false;
        }
        if ("10".equals(type) && "20".equals(code)) {
            return false;
        }
        // xicheTypeId is compared with the service's cateId as text.
        if (xicheTypeId != null && !xicheTypeId.equals(s(service, "cateId"))) {
            return false;
        }
        return serviceTypeId == null || serviceTypeId.equals(code);
    }

    /**
     * Zero for an empty list, so a dealer with no matching services sorts first for price-low.
     */
    private BigDecimal lowestPrice(List<JsonObject> list) {
        BigDecimal lowest = null;
        for (JsonObject service : list) {
            BigDecimal price = new BigDecimal(s(service, "price"));
            if (lowest == null || price.compareTo(lowest) < 0) {
                lowest = price;
            }
        }
        return lowest == null ? BigDecimal.ZERO : lowest;
    }

    /** Old list screens' orderType as the sort arrays send it: "distance", "price-low", "price-high", else rating. */
    private void sortDealersOld(List<JsonObject> list, String orderType, final double[] from,
            final Map<String, List<JsonObject>> servicesByDealer) {
        // With no orderType, distance is used when a location is known and rating otherwise; any
        // unknown value also sorts by rating.
        final String order = orderType == null ? (from != null ? "distance" : "level") : orderType;
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if ("distance".equals(order)) {
                    return Double.compare(km(from, a), km(from, b));
                } else if ("price-low".equals(order)) {
                    // price-high still compares each dealer's lowest price, only reversed.
                    return lowestPrice(servicesByDealer.get(s(a, "id"))).compareTo(lowestPrice(servicesByDealer.get(s(b, "id"))));
                } else if ("price-high".equals(order)) {
                    return lowestPrice(servicesByDealer.get(s(b, "id"))).compareTo(lowestPrice(servicesByDealer.get(s(a, "id"))));
                }
                // Highest rating first, by the one-decimal text, so 4.04 and 3.96 tie as "4.0" and
                // keep their order.
                return Double.compare(Double.parseDouble(dealerLevel(b)), Double.parseDouble(dealerLevel(a)));
            }
        });
    }


    private JsonElement dealerSearch(Req r) {
        double[] from = coords(r.p("latUser"), r.p("lonUser"));
        String name = r.p("name");
        Map<String, List<JsonObject>> byDealer = new HashMap<String, List<JsonObject>>();
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject dealer : dealers.values()) {
            // The name filter runs first and skips the service work for other dealers.
            if (name != null && !contains(s(dealer, "name"), name)) {
                continue;
            }
            List<JsonObject> offered = new ArrayList<JsonObject>();
            for (JsonObject service : dealerServices(dealer)) {
                if (oldTypeMatches(service, r.p("type"), r.p("xicheTypeId"), r.p("serviceTypeId"))) {
                    offered.add(service);
                }
            }
            // A type filter drops dealers with no matching service; without one, a dealer with no
            // live services is still listed.
            if ((r.p("type") != null || r.p("serviceTypeId") != null || r.p("xicheTypeId") != null) && offered.isEmpty()) {
                continue;
            }
            // No county filter on this screen.
            if (!dealerPasses(dealer, fourSFilter(r.p("is4S")), r.p("zoneId"), null, r.p("meters"), from)) {
                continue;
            }
            byDealer.put(s(dealer, "id"), offered);
            found.add(dealer);
        }
        sortDealersOld(found, r.p("orderType"), from, byDealer);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject dealer : found) {
            list.add(obj("id", s(dealer, "id"), "name", s(dealer, "name"), "addr", s(dealer, "addr"),
                    "dist", kmText(km(from, dealer)), "is4S", is4S(dealer) ? "Y" : "N", "dealerLevel", dealerLevel(dealer),
                    "brandName", brandNames(dealer), "zoneName", s(zones.get(s(dealer, "zoneId")), "name")));
        }
        return page(list, r.i("pageIndex", 1), r.i("pageSize", 10));
    }

    /**
     * Unlike dealerSearch, a dealer with no matching service is always dropped, and the car's
     * brand limits which dealers qualify.
     */
    private JsonElement dealerServiceList(Req r) {
        double[] from = coords(r.p("latUser"), r.p("lonUser"));
        Integer brandId = carBrand(r.p("carId"));
        Map<String, List<JsonObject>> byDealer = new HashMap<String, List<JsonObject>>();
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject dealer : dealers.values()) {
            if (!servesBrand(dealer, brandId)
                    || !dealerPasses(dealer, fourSFilter(r.p("is4S")), r.p("zoneId"), null, r.p("meters"), from)) {
                continue;
            }
            List<JsonObject> offered = new ArrayList<JsonObject>();
            for (JsonObject service : dealerServices(dealer)) {
                if (oldTypeMatches(service, r.p("type"), r.p("xicheTypeId"), r.p("serviceTypeId"))) {
                    offered.add(service);
                }
            }
            if (!offered.isEmpty()) {
                byDealer.put(s(dealer, "id"), offered);
                found.add(dealer);
            }
        }
        sortDealersOld(found, r.p("orderType"), from, byDealer);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject dealer : found) {
            JsonArray dataList = new JsonArray();
            // Services in data order; salesNum adds the data's count to paid orders.
            for (JsonObject service : byDealer.get(s(dealer, "id"))) {
                dataList.add(obj("id", s(service, "id"), "name", s(service, "name"), "price", s(service, "price"),
                        "origiPrice", s(service, "origiPrice"),
                        "salesNum", service.get("salesNum").getAsInt() + serviceSold(s(service, "id"))));
            }
            list.add(obj("id", s(dealer, "id"), "name", s(dealer, "name"), "zoneName", s(zones.get(s(dealer, "zoneId")), "name"),
                    "dist", kmText(km(from, dealer)), "is4S", is4S(dealer) ? "Y" : "N", "dataList", dataList));
        }
        return page(list, r.i("pageIndex", 1), r.i("pageSize", 10));
    }



    private JsonElement businessZones(Req r) {
        String type = r.p("type");
        String content = r.p("content");
        List<JsonObject> offering = new ArrayList<JsonObject>();
        for (JsonObject dealer : dealers.values()) {
            for (JsonObject service : dealerServices(dealer)) {
                // A dealer counts when a live service fits the type and, if content is given, the
                // service names or the dealer name contain it; break adds each dealer once.
                if (oldTypeMatches(service, type, null, null)
                        && (content == null || serviceNameMatches(service, content) || contains(s(dealer, "name"), content))) {
                    offering.add(dealer);
                    break;
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Set<String>> entry : zonesByCounty(offering).entrySet()) {
            JsonArray zoneArr = new JsonArray();
            for (String zoneId : entry.getValue()) {
                zoneArr.add(obj("zoneName", s(zones.get(zoneId), "name"), "zoneId", zoneId));
            }
            list.add(obj("id", entry.getKey(), "name", s(counties.get(entry.getKey()), "name"), "zoneArr", zoneArr));
        }
        return obj("list", list);
    }

    /** The zones of these dealers by county id, counties in the data's order, those without a zone left out. */
    private Map<String, Set<String>> zonesByCounty(List<JsonObject> dealerList) {
        // Filled with every county first so the result keeps the data's county order; empty
        // counties are removed afterwards.
        Map<String, Set<String>> byCounty = new LinkedHashMap<String, Set<String>>();
        for (JsonObject county : counties.values()) {
            byCounty.put(s(county, "id"), new LinkedHashSet<String>());
        }
        for (JsonObject dealer : dealerList) {
            // Each dealer's zone goes under its county; the LinkedHashSet drops repeats and keeps
            // first-seen order.
            byCounty.get(zoneCounty.get(s(dealer, "zoneId"))).add(s(dealer, "zoneId"));
        }
        for (java.util.Iterator<Set<String>> it = byCounty.values().iterator(); it.hasNext();) {
            if (it.next().isEmpty()) {
                it.remove();
            }
        }
        return byCounty;
    }

    private JsonElement dealerDetail(Req r) {
        // is4S goes out as 1 or 0 here, while the old list screens send "Y" or "N".
        JsonObject dealer = dealers.get(r.p("dealerId") == null ? "" : r.p("dealerId"));
        if (dealer == null) {
            throw new Fail(NOT_FOUND, "商家不存在");
        }
        return obj("dealerId", s(dealer, "id"), "dealerName", s(dealer, "name"), "addr", s(dealer, "addr"),
                "latitude", s(dealer, "latitude"), "longitude", s(dealer, "longitude"), "phone400", s(dealer, "phone400"),
                "is4S", is4S(dealer) ? 1 : 0, "images", dealer.getAsJsonArray("images"), "dealer_level", dealerLevel(dealer),
                "businHours", s(dealer, "businHours"), "brands", brandNames(dealer), "open_service", openServices(dealer));
    }

    // ------------------------------------------------------------------ the new search screen

    private JsonObject dealerHit(JsonObject dealer, double[] from) {
        String zoneId = s(dealer, "zoneId");
        String countyId = zoneCounty.get(zoneId);
        JsonArray images = dealer.getAsJsonArray("images");
        // Ids go out as numbers (0 when not numeric); smallImgUrl is the first image or "".
        return obj("dealerId", intOr(s(dealer, "id"), 0), "dealerName", s(dealer, "name"), "addr", s(dealer, "addr"),
                "distance", kmText(km(from, dealer)), "latitude", s(dealer, "latitude"), "longitude", s(dealer, "longitude"),
                "type", s(dealer, "type"), "is4S", is4S(dealer) ? 1 : 0, "zone_id", intOr(zoneId, 0),
                "zone_name", s(zones.get(zoneId), "name"), "countyid", intOr(countyId, 0),
                "CountyName", s(counties.get(countyId), "name"), "phone400", s(dealer, "phone400"),
                "dealer_level", dealerLevel(dealer), "smallImgUrl", images.size() > 0 ? images.get(0).getAsString() : "",
                "brands", brandNames(dealer), "open_service", openServices(dealer), "_score", "");
    }

    private JsonObject serviceHit(JsonObject service, double[] from) {
        JsonObject dealer = dealers.get(s(service, "dealerId"));
        // dealerHit supplies distance, zone name and image, so service and dealer hits agree on
        // them.
        JsonObject hit = dealerHit(dealer, from);
        JsonObject child = childCategory(service);
        return obj("serviceID", s(service, "id"), "serviceName", s(service, "name"), "price", s(service, "price"),
                "origiPrice", s(service, "origiPrice"), "expense", s(service, "price"),
                "salesNum", service.get("salesNum").getAsInt() + serviceSold(s(service, "id")),
                "serviceType", s(child, "serviceType"), "serviceTypeName", s(child, "serviceTypeName"),
                "productId", s(service, "id"), "service_cate_id", String.valueOf(service.get("cateId").getAsInt()),
                "parent_cate_id", String.valueOf(parentCate(service)), "dealerID", s(dealer, "id"),
                "dealerName", s(dealer, "name"), "addr", s(dealer, "addr"), "distance", hit.get("distance").getAsString(),
                "zoneName", hit.get("zone_name").getAsString(), "zone_id", s(dealer, "zoneId"),
                "countyid", zoneCounty.get(s(dealer, "zoneId")), "is4S", is4S(dealer) ? "1" : "0",
                "dealer_level", dealerLevel(dealer), "type", s(dealer, "type"),
                "smallImgUrl", hit.get("smallImgUrl").getAsString(), "is_online", "1", "source", "stub",
                "source_id", s(service, "id"), "_doc_id", "service_" + s(service, "id"), "_score", "");
    }

    private JsonArray facets(List<JsonObject> dealerList) {
        JsonArray fields = new JsonArray();
        // One facet field per county with its zones, from the same grouping as businessZones.
        for (Map.Entry<String, Set<String>> entry : zonesByCounty(dealerList).entrySet()) {
            JsonArray values = new JsonArray();
            for (String zoneId : entry.getValue()) {
                values.add(obj("zone_id", zoneId, "zone_name", s(zones.get(zoneId), "name")));
            }
            fields.add(obj("countyid", entry.getKey(), "CountyName", s(counties.get(entry.getKey()), "name"), "values", values));
        }
        return fields;
    }

    /** sortType "distance" / "dealer_level", or orderField "price" with orderType "1" up, "0" down. */
    private Comparator<JsonObject> serviceOrder(final Req r, final double[] from) {
        // Priority: orderField "price" beats sortType; then "dealer_level"; then distance, when
        // asked or whenever a location is known; ties and the default fall back to salesNum,
        // highest first.
        final String sortType = r.p("sortType");
        final String orderField = r.p("orderField");
        // Only "0" sorts prices descending; any other value, absence included, sorts ascending.
        final boolean ascending = !"0".equals(r.p("orderType"));
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                JsonObject da = dealers.get(s(a, "dealerId"));
                JsonObject db = dealers.get(s(b, "dealerId"));
                if ("price".equals(orderField)) {
                    int c = new BigDecimal(s(a, "price")).compareTo(new BigDecimal(s(b, "price")));
                    return ascending ? c : -c;
                } else if ("dealer_level".equals(sortType)) {
                    // Returns without the salesNum fallback, so equal ratings keep their order
                    // from the stable sort.
                    return Double.compare(Double.parseDouble(dealerLevel(db)), Double.parseDouble(dealerLevel(da)));
                } else if ("distance".equals(sortType) || from != null) {
                    int c = Double.compare(km(from, da), km(from, db));
                    if (c != 0) {
                        return c;
                    }
                }
                // Uses the data's salesNum only, without orders sold.
                return Integer.compare(b.get("salesNum").getAsInt(), a.get("salesNum").getAsInt());
            }
        };
    }

    private JsonElement search(Req r) {
        final double[] from = coords(r.p("latitude"), r.p("longitude"));
        String keyword = r.p("keyword");
        boolean isSearch = "1".equals(r.p("isSearch"));
        // start is kept at 0 or more and rows at 1 or more; rows defaults to 5.
        int start = Math.max(0, r.i("start", 0));
        int rows = Math.max(1, r.i("rows", 5));
        Integer brandId = carBrand(r.p("carId"));
        Boolean fourS = fourSFilter(r.p("businessCategory"));
        // Category params are parsed only when present, so an absent one means no filter rather
        // than 0.
        Integer serviceCate = r.p("serviceCateId") == null ? null : r.i("serviceCateId", 0);
        Integer parentCate = r.p("parentCateId") == null ? null : r.i("parentCateId", 0);

        // Services of the chosen category that match the keyword by their own or category name.
        List<JsonObject> matched = new ArrayList<JsonObject>();
        Set<String> nameDealers = new LinkedHashSet<String>();
        for (JsonObject dealer : dealers.values()) {
            // Dealers whose name contains the keyword; their services are matched below even when
            // no service name does.
            if (keyword != null && contains(s(dealer, "name"), keyword)) {
                nameDealers.add(s(dealer, "id"));
            }
        }
        boolean byServiceName = false;
        for (JsonObject service : services.values()) {
            if (!serviceLive(service)) {
                continue;
            }
            if (serviceCate != null && service.get("cateId").getAsInt() != serviceCate) {
                continue;
            }
            // A parentCateId matches a service whose top category or whose own category has that
            // id, so a child id works too.
            if (parentCate != null && parentCate(service) != parentCate && service.get("cateId").getAsInt() != parentCate) {
                continue;
            }
            // Without a keyword every service matches; byServiceName records whether the keyword
            // hit any service or category name.
            boolean nameHit = keyword == null || serviceNameMatches(service, keyword);
            byServiceName |= keyword != null && nameHit;
            if (nameHit || nameDealers.contains(s(service, "dealerId"))) {
                matched.add(service);
            }
        }
        // Facets list the areas of every dealer the answer could show, whatever area is chosen.
        List<JsonObject> facetDealers = new ArrayList<JsonObject>();
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonObject service : matched) {
            JsonObject dealer = dealers.get(s(service, "dealerId"));
            // Brand and 4S filters decide which dealers appear in the facets; the area filters
            // (zone, county, distance) below decide only the hits.
            if (!servesBrand(dealer, brandId) || !dealerPasses(dealer, fourS, null, null, null, from)) {
                continue;
            }
            if (!facetDealers.contains(dealer)) {
                facetDealers.add(dealer);
            }
            if (dealerPasses(dealer, fourS, r.p("zoneId"), r.p("countyId"), r.p("distance"), from)) {
                hits.add(service);
            }
        }
        // Sorted once here; the list_page branch inherits this order for its sections and for the
        // services inside each.
        Collections.sort(hits, serviceOrder(r, from));

        JsonObject result = new JsonObject();
        JsonArray hitlist = new JsonArray();
        int numFound;
        if (isSearch && keyword != null && !byServiceName && !nameDealers.isEmpty() && r.p("dealerId") == null) {
            // A dealer name was searched: list the dealers (also those without bookable services).
            List<JsonObject> found = new ArrayList<JsonObject>();
            // Facets are rebuilt from the name-matched dealers so they describe this dealer list.
            facetDealers.clear();
            for (String id : nameDealers) {
                JsonObject dealer = dealers.get(id);
                if (servesBrand(dealer, brandId) && dealerPasses(dealer, fourS, null, null, null, from)) {
                    facetDealers.add(dealer);
                    if (dealerPasses(dealer, fourS, r.p("zoneId"), r.p("countyId"), r.p("distance"), from)) {
                        found.add(dealer);
                    }
                }
            }
            sortDealers(found, r.p("sortType"), from);
            // Paged over dealers by start and rows; numFound counts every dealer found.
            for (int i = start; i < Math.min(found.size(), start + rows); i++) {
                hitlist.add(dealerHit(found.get(i), from));
            }
            numFound = found.size();
            result.addProperty("show_type", "dealer_list");
        } else if (isSearch || r.p("dealerId") != null) {
            // Services grouped by dealer, dealers in the order of their best service.
            Map<String, List<JsonObject>> sections = new LinkedHashMap<String, List<JsonObject>>();
            // hits are already sorted, so each dealer's first service is its best and sections
            // come in that order.
            for (JsonObject service : hits) {
                String dealerId = s(service, "dealerId");
                if (!sections.containsKey(dealerId)) {
                    sections.put(dealerId, new ArrayList<JsonObject>());
                }
                sections.get(dealerId).add(service);
            }
            List<String> ids = new ArrayList<String>(sections.keySet());
            // dealer_level reorders the sections; sortDealers groups by dealer type before the
            // rating.
            if ("dealer_level".equals(r.p("sortType"))) {
                List<JsonObject> ordered = new ArrayList<JsonObject>();
                for (String id : ids) {
                    ordered.add(dealers.get(id));
                }
                sortDealers(ordered, "dealer_level", from);
                ids.clear();
                for (JsonObject dealer : ordered) {
                    ids.add(s(dealer, "id"));
                }
            }
            // numFound counts dealer sections, not services.
            numFound = ids.size();
            List<String> shown;
            int offset = 0;
            // Without a dealerId each section previews its first three services; service_cnt still
            // gives the full count.
            int count = 3;
            if (r.p("dealerId") != null) {
                // More services of one dealer section: the dealer filter leaves one hit, paged by start.
                shown = sections.containsKey(r.p("dealerId")) && start == 0 ? Collections.singletonList(r.p("dealerId"))
                        : Collections.<String>emptyList();
                // For one dealer the services are paged by serviceOffset and serviceCount, 0 and
                // 10 by default.
                offset = Math.max(0, r.i("serviceOffset", 0));
                count = Math.max(1, r.i("serviceCount", 10));
            } else {
                // subList clamps both ends, so a start beyond the end gives an empty page.
                shown = ids.subList(Math.min(start, ids.size()), Math.min(ids.size(), start + rows));
            }
            for (String id : shown) {
                JsonObject dealer = dealers.get(id);
                JsonObject hit = dealerHit(dealer, from);
                List<JsonObject> list = sections.get(id);
                JsonArray serviceArray = new JsonArray();
                for (int i = offset; i < Math.min(list.size(), offset + count); i++) {
                    serviceArray.add(serviceHit(list.get(i), from));
                }
                hitlist.add(obj("dealerID", id, "dealerName", s(dealer, "name"), "is4S", is4S(dealer) ? 1 : 0,
                        "zoneName", hit.get("zone_name").getAsString(), "addr", s(dealer, "addr"),
                        "smallImgUrl", hit.get("smallImgUrl").getAsString(), "dealer_level", dealerLevel(dealer),
                        "service_cnt", String.valueOf(list.size()), "distance", hit.get("distance").getAsString(),
                        "type", s(dealer, "type"), "brands", brandNames(dealer), "phone400", s(dealer, "phone400"),
                        "service", serviceArray));
            }
            result.addProperty("show_type", "list_page");
        } else {
            // Paged over services by start and rows; numFound counts all hits.
            for (int i = start; i < Math.min(hits.size(), start + rows); i++) {
                hitlist.add(serviceHit(hits.get(i), from));
            }
            numFound = hits.size();
            result.addProperty("show_type", "service_list");
        }
        result.addProperty("numFound", numFound);
        // start goes out as text, while numFound is a number.
        result.addProperty("start", String.valueOf(start));
        result.add("facet_counts", obj("facet_fields", facets(facetDealers)));
        result.add("hitlist", hitlist);
        return result;
    }

    /**
     * Groups by dealer type text first, ascending; within a type, rating highest first when asked
     * or when no location is known, otherwise nearest first.
     */
    private void sortDealers(List<JsonObject> list, final String sortType, final double[] from) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = s(a, "type").compareTo(s(b, "type"));
                if (c != 0) {
                    return c;
                }
                if ("dealer_level".equals(sortType) || from == null) {
                    return Double.compare(Double.parseDouble(dealerLevel(b)), Double.parseDouble(dealerLevel(a)));
                }
                return Double.compare(km(from, a), km(from, b));
            }
        });
    }

    private JsonElement suggestion(Req r) {
        String key = r.p("key");
        // Collects names containing key from active top then child categories, live services and
        // dealers; the LinkedHashSet drops duplicates and keeps that order.
        Set<String> keys = new LinkedHashSet<String>();
        if (key != null) {
            for (JsonObject top : topCategories.values()) {
                if ("Y".equals(s(top, "isActive")) && contains(s(top, "name"), key)) {
                    keys.add(s(top, "name"));
                }
            }
            for (JsonObject child : childCategories.values()) {
                if ("Y".equals(s(child, "isActive")) && contains(s(child, "name"), key)) {
                    keys.add(s(child, "name"));
                }
            }
            for (JsonObject service : services.values()) {
                if (serviceLive(service) && contains(s(service, "name"), key)) {
                    keys.add(s(service, "name"));
                }
            }
            for (JsonObject dealer : dealers.values()) {
                if (contains(s(dealer, "name"), key)) {
                    keys.add(s(dealer, "name"));
                }
            }
        }
        JsonArray list = new JsonArray();
        for (String k : keys) {
            // Only the first ten keys are sent.
            if (list.size() < 10) {
                list.add(obj("key", k));
            }
        }
        return obj("suggest_keys", list);
    }

    // ------------------------------------------------------------------ maintenance plan

    private JsonObject maintenanceDetail(JsonObject model, int mileage) {
        JsonObject plan = data.getAsJsonObject("maintenance");
        double factor = model.get("priceFactor").getAsDouble();
        boolean big = false;
        JsonArray list = new JsonArray();
        for (JsonElement e : plan.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            // An item is due at every multiple of its interval: with intervals 5000 and 10000,
            // mileage 15000 lists only the first and 20000 both.
            if (mileage % item.get("interval").getAsInt() == 0) {
                // One due item marked big turns the whole plan into bigCateId's category.
                big |= item.get("big").getAsBoolean();
                // Prices scale by the model's priceFactor and round to whole units: 199 with
                // factor 1.5 gives 298.5, rounded to 299.
                long price = Math.round(item.get("price").getAsDouble() * factor);
                list.add(obj("partName", s(item, "partName"), "actionType", s(item, "actionType"), "price", String.valueOf(price)));
            }
        }
        JsonObject category = topCategories.get(plan.get(big ? "bigCateId" : "smallCateId").getAsInt());
        return obj("serviceType", String.valueOf(category.get("cate_id").getAsInt()), "serviceTypeName", s(category, "name"),
                "mileage", String.valueOf(mileage), "list", list);
    }

    private JsonObject needModel(Req r) {
        JsonObject model = model(r.p("carId"));
        if (model == null) {
            throw new Fail(1601, "车型不存在");
        }
        return model;
    }

    private JsonElement mileage(Req r) {
        JsonObject model = needModel(r);
        JsonArray mileages = data.getAsJsonObject("maintenance").getAsJsonArray("mileages");
        JsonArray list = new JsonArray();
        for (JsonElement m : mileages) {
            list.add(String.valueOf(m.getAsInt()));
        }
        // All mileages from the data go out as text, with the plan for the first one as detail.
        return obj("list", list, "detail", maintenanceDetail(model, mileages.get(0).getAsInt()));
    }

    private JsonElement ruleDetail(Req r) {
        JsonObject model = needModel(r);
        // Non-digits are removed, so "15,000km" reads as 15000; only mileages listed in the data
        // are accepted.
        String text = r.p("mileage") == null ? "" : r.p("mileage").replaceAll("\\D", "");
        int mileage = intOr(text, -1);
        for (JsonElement m : data.getAsJsonObject("maintenance").getAsJsonArray("mileages")) {
            if (m.getAsInt() == mileage) {
                return obj("detail", maintenanceDetail(model, mileage));
            }
        }
        throw new Fail(1602, "没有该里程的保养规则");
    }

    /** Dealers in the city offering the category (a top or child category id) for the car's brand. */
    private JsonElement maintainDealers(Req r) {
        // A cityId other than the data's cityId answers an empty list rather than a failure.
        if (r.p("cityId") != null && !r.p("cityId").equals(s(data, "cityId"))) {
            return obj("numFound", "0", "hitlist", new JsonArray());
        }
        // serviceType here is a category id, top or child; -1 when absent.
        int cate = r.i("serviceType", -1);
        Integer brandId = carBrand(r.p("carId"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject dealer : dealers.values()) {
            if (!servesBrand(dealer, brandId)) {
                continue;
            }
            for (JsonObject service : dealerServices(dealer)) {
                if (parentCate(service) == cate || service.get("cateId").getAsInt() == cate) {
                    found.add(dealer);
                    break;
                }
            }
        }
        int start = Math.max(0, r.i("start", 0));
        int rows = Math.max(0, r.i("rows", 10));
        JsonArray hitlist = new JsonArray();
        // rows is capped at 50 per answer; no location is passed, so distance goes out as "".
        for (int i = start; i < Math.min(found.size(), start + Math.min(rows, 50)); i++) {
            hitlist.add(dealerHit(found.get(i), null));
        }
        return obj("numFound", String.valueOf(found.size()), "hitlist", hitlist);
    }

    // ------------------------------------------------------------------ orders

    /** Builds an order for a service ("20"), an appointment package ("10") or a deal ("70"). */
    private Order newOrder(User user, String orderTypeId, String targetId, int amount, String mobile) {
        Order order = new Order();
        // The id is taken from seq before validation, so a failed order still uses up a number.
        order.id = String.valueOf(++seq);
        order.user = user;
        order.mobile = mobile;
        order.orderTypeId = orderTypeId;
        order.amount = amount;
        order.stateId = "00";
        order.createTime = System.currentTimeMillis();
        // Built from the current time; the seed loader rebuilds it after setting createTime.
        order.transNo = transNo(order);
        if ("70".equals(orderTypeId)) {
            JsonObject deal = deals.get(targetId == null ? "" : targetId);
            if (deal == null) {
                throw new Fail(1301, "商品不存在");
            }
            JsonObject category = dealCategories.get(s(deal, "typeId"));
            order.dealId = s(deal, "id");
            // Deal orders store the deal id in serviceId as well as dealId.
            order.serviceId = s(deal, "id");
            order.dealerId = s(deal, "dealerId");
            order.serviceType = s(category, "serviceType");
            order.serviceTypeName = s(category, "serviceName");
            order.preferName = s(deal, "name");
            order.endTime = time(s(deal, "endTime"));
            order.price = s(deal, "discountPrice");
        } else {
            JsonObject service = services.get(targetId == null ? "" : targetId);
            if (service == null) {
                throw new Fail(1301, "商品不存在");
            }
            JsonObject child = childCategory(service);
            order.serviceId = s(service, "id");
            if ("10".equals(orderTypeId)) {
                order.preferId = s(service, "id");
            }
            order.dealerId = s(service, "dealerId");
            order.serviceType = s(child, "serviceType");
            order.serviceTypeName = s(child, "serviceTypeName");
            order.preferName = s(service, "name");
            order.endTime = time(s(service, "endTime"));
            order.price = s(service, "price");
            if ("20".equals(orderTypeId)) {
                // a wash order is valid until its service ends
                order.scheduleTime = order.endTime;
            }
        }
        // total is price times amount, e.g. "19.9" × 3 = 59.7, with trailing zeros removed by
        // money.
        order.total = money(new BigDecimal(order.price).multiply(new BigDecimal(amount)));
        // Copies the user's default car at this moment; later changes to the car list leave the
        // order alone.
        if (user != null) {
            Car car = defaultCar(user);
            if (car != null) {
                order.carId = car.carId;
                order.carName = car.carName;
            }
        }
        return order;
    }

    /** "T" + creation time (Beijing) + order id. */
    private static String transNo(Order order) {
        // "T", then 14 digits of Beijing time, then the order id; since the id is unique, so is
        // the result.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return "T" + format.format(new java.util.Date(order.createTime)) + order.id;
    }

    private JsonElement createOrder(Req r) {
        User user = needUser(r);
        String orderType = r.p("orderType");
        // A mobile param overrides the user's own; either must pass the 11-digit check.
        String mobile = r.p("mobile") != null ? r.p("mobile") : user.mobile;
        if (!mobile.matches("^1\\d{10}$")) {
            throw new Fail(1306, "手机号码格式不正确");
        }
        Order order;
        // Any preferId makes an appointment order, whatever orderType says.
        if (r.p("preferId") != null) {
            // newOrder runs first, so an unknown preferId fails with 1301 before the time checks.
            order = newOrder(user, "10", r.p("preferId"), 1, mobile);
            String schedule = r.p("scheduleTime");
            if (schedule == null) {
                throw new Fail(1305, "请选择到店时间");
            }
            try {
                // Single-digit month and day are accepted, read as Beijing time.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d HH:mm", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                order.scheduleTime = format.parse(schedule).getTime();
            } catch (ParseException e) {
                throw new Fail(1305, "到店时间格式不正确");
            }
            // Times already past are rejected.
            if (order.scheduleTime < System.currentTimeMillis()) {
                throw new Fail(1305, "到店时间已过，请重新选择");
            }
            order.timeScope = r.p("timeScope") == null ? "" : r.p("timeScope");
        } else if ("20".equals(orderType) || "70".equals(orderType)) {
            // Quantity must lie between 1 and 99.
            int amount = r.i("amount", 1);
            if (amount < 1 || amount > 99) {
                throw new Fail(1304, "购买数量不正确");
            }
            // Deals are named by "id", services by "serviceId".
            order = newOrder(user, orderType, "70".equals(orderType) ? r.p("id") : r.p("serviceId"), amount, mobile);
            // A price or total the client sends must equal the server's by compareTo, so "20" and
            // "20.00" agree.
            if (r.p("price") != null && new BigDecimal(r.p("price")).compareTo(new BigDecimal(order.price)) != 0) {
                throw new Fail(1302, "商品价格已变更，请重新下单");
            }
            if (r.p("total") != null && new BigDecimal(r.p("total")).compareTo(new BigDecimal(order.total)) != 0) {
                throw new Fail(1303, "订单金额不正确");
            }
            if ("70".equals(orderType)) {
                JsonObject deal = deals.get(order.dealId);
                long now = System.currentTimeMillis();
                if (time(s(deal, "startTime")) > now || order.endTime < now) {
                    throw new Fail(1307, "该爆款不在销售时间内");
                }
                // Example: saleCount 40, 55 sold, buying 6 against limitCount 100 gives 101 > 100,
                // so the order fails with 1308.
                if (deal.get("saleCount").getAsInt() + dealSold(order.dealId) + amount > deal.get("limitCount").getAsInt()) {
                    throw new Fail(1308, "该爆款已售罄");
                }
            } else if (order.endTime < System.currentTimeMillis()) {
                throw new Fail(1307, "该服务已下架");
            }
        } else {
            throw new Fail(BAD_PARAM, "订单类型不正确");
        }
        // Stored only after every check passes, so a failed attempt leaves no order behind.
        orders.add(order);
        return obj("id", order.id, "transNo", order.transNo, "carName", order.carName);
    }

    /**
     * Newest first by createTime; deleted orders are left out.
     */
    private List<Order> userOrders(User user) {
        List<Order> list = new ArrayList<Order>();
        for (Order o : orders) {
            if (o.user == user && !o.deleted) {
                list.add(o);
            }
        }
        Collections.sort(list, new Comparator<Order>() {
            @Override
            public int compare(Order a, Order b) {
                return Long.compare(b.createTime, a.createTime);
            }
        });
        return list;
    }

    /**
     * Another user's order and a deleted order both fail as not found.
     */
    private Order ownOrder(User user, String id) {
        for (Order o : userOrders(user)) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        throw new Fail(NOT_FOUND, "订单不存在");
    }

    private JsonObject dealerOf(Order o) {
        JsonObject d = dealers.get(o.dealerId);
        return obj("id", s(d, "id"), "name", s(d, "name"), "phone400", s(d, "phone400"), "latitude", s(d, "latitude"),
                "longitude", s(d, "longitude"), "contractPhone", s(d, "contractPhone"), "businHours", s(d, "businHours"),
                "address", s(d, "addr"));
    }

    private JsonObject orderInfo(Order o) {
        return obj("id", o.id, "transNo", o.transNo, "serviceId", o.serviceId, "preferId", o.preferId == null ? "" : o.preferId,
                "carId", o.carId, "carName", o.carName, "serviceTypeName", o.serviceTypeName, "serviceType", o.serviceType,
                "orderTypeId", o.orderTypeId, "stateId", o.stateId, "expense", o.price, "amount", o.amount,
                "securityCode", o.securityCode, "prefer", obj("name", o.preferName, "endDateTime", String.valueOf(o.endTime)),
                "timeScope", o.timeScope, "scheduleTime", o.scheduleTime, "total", o.total, "isAssess", o.isAssess,
                "dealer", dealerOf(o), "mobile", o.mobile, "createTime", o.createTime);
    }

    /** mstate: "11" all, "00" unpaid, "01" unused, "02" to review, "99" refunds. */
    private JsonElement myOrders(Req r) {
        User user = needUser(r);
        String mstate = r.p("mstate") == null ? "11" : r.p("mstate");
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Order o : userOrders(user)) {
            boolean refund = "90".equals(o.stateId) || "91".equals(o.stateId) || "93".equals(o.stateId) || "99".equals(o.stateId);
            boolean toReview = ("03".equals(o.stateId) || "04".equals(o.stateId)) && !"Y".equals(o.isAssess);
            // "00" and "01" match the state exactly; "02" lists "03"/"04" orders not yet reviewed;
            // an unknown mstate lists nothing.
            boolean unpaidOrUnused = ("00".equals(mstate) || "01".equals(mstate)) && mstate.equals(o.stateId);
            if ("11".equals(mstate) || unpaidOrUnused || "02".equals(mstate) && toReview || "99".equals(mstate) && refund) {
                list.add(orderInfo(o));
            }
        }
        return page(list, r.i("pageIndex", 1), r.i("pageSize", 10));
    }

    private JsonElement unusedOrders(Req r) {
        User user = needUser(r);
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Order o : userOrders(user)) {
            if ("01".equals(o.stateId)) {
                list.add(orderInfo(o));
            }
        }
        return page(list, r.i("pageIndex", 1), r.i("pageSize", 10));
    }

    private JsonElement orderDetail(Req r, String id) {
        Order o = ownOrder(needUser(r), id);
        JsonObject detail = orderInfo(o);
        detail.add("owner", obj("mobile", o.mobile));
        detail.addProperty("payTime", o.payTime);
        return detail;
    }

    /** The payment request for an unpaid order. Nothing here ever marks an order paid. */
    private JsonElement payInfo(Req r, String id) {
        Order o = ownOrder(needUser(r), id);
        if (!"00".equals(o.stateId)) {
            throw new Fail(1310, "该订单无需支付");
        }
        JsonObject partner = data.getAsJsonObject("partner");
        String reqData = "<direct_trade_create_req><subject>" + o.preferName + "</subject><out_trade_no>" + o.transNo
                + "</out_trade_no><total_fee>" + o.total + "</total_fee><seller_account_name>" + s(partner, "seller")
                + "</seller_account_name></direct_trade_create_req>";
        JsonObject info = obj("_input_charset", "utf-8", "format", "xml", "partner", s(partner, "id"), "req_data", reqData,
                "sec_id", "MD5", "service", "alipay.wap.trade.create.direct", "v", "2.0");
        // The same reply carries the WeChat pay form (WeiXinPayModel); "sign" is shared.
        info.addProperty("appid", "wxstubappid");
        info.addProperty("partnerid", s(partner, "id"));
        // noncestr reuses transNo; timestamp is in seconds.
        info.addProperty("noncestr", o.transNo);
        info.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        // sign is the MD5 of these seven fields joined as key=value with '&' in this fixed
        // alphabetical order, with the partner key appended directly; the pay-form fields added
        // above are not signed.
        for (String key : new String[] { "_input_charset", "format", "partner", "req_data", "sec_id", "service", "v" }) {
            signed.append(signed.length() == 0 ? "" : "&").append(key).append('=').append(s(info, key));
        }
        info.addProperty("sign", md5(signed + s(partner, "key")));
        return info;
    }

    private JsonElement orderState(Req r) {
        User user = needUser(r);
        String transNo = r.p("transNo");
        for (Order o : userOrders(user)) {
            if (o.transNo.equals(transNo)) {
                // paid follows paid(), so refunded states also answer "Y".
                return obj("transNo", o.transNo, "stateId", o.stateId, "paid", paid(o) ? "Y" : "N");
            }
        }
        throw new Fail(NOT_FOUND, "订单不存在");
    }

    private JsonElement refund(Req r) {
        Order o = ownOrder(needUser(r), r.p("id") == null ? "" : r.p("id"));
        // Only "01" orders can be refunded; the state moves straight to "90".
        if (!"01".equals(o.stateId)) {
            throw new Fail(1311, "该订单不能退款");
        }
        o.stateId = "90";
        return obj("id", o.id, "stateId", o.stateId);
    }

    private JsonElement deleteOrder(Req r) {
        Order o = ownOrder(needUser(r), r.p("id") == null ? "" : r.p("id"));
        // States 01, 90 and 91 block deletion; every other state, unpaid "00" included, is
        // soft-deleted.
        if ("01".equals(o.stateId) || "90".equals(o.stateId) || "91".equals(o.stateId)) {
            throw new Fail(1312, "该订单尚未完成，不能删除");
        }
        o.deleted = true;
        return obj("id", o.id);
    }

    // ------------------------------------------------------------------ reviews

    private JsonElement addComment(Req r) {
        User user = needUser(r);
        String transNo = r.p("transNo");
        Order order = null;
        // transNo ends in the order id, so at most one of the user's orders matches.
        for (Order o : userOrders(user)) {
            if (o.transNo.equals(transNo)) {
                order = o;
            }
        }
        if (order == null) {
            throw new Fail(NOT_FOUND, "订单不存在");
        }
        if (!"03".equals(order.stateId) && !"04".equals(order.stateId)) {
            throw new Fail(1401, "该订单暂不能评价");
        }
        if ("Y".equals(order.isAssess)) {
            throw new Fail(1402, "该订单已评价");
        }
        String level = r.p("level");
        // Only levels "9", "5" and "1" are accepted.
        if (!"9".equals(level) && !"5".equals(level) && !"1".equals(level)) {
            throw new Fail(1403, "请选择评价等级");
        }
        String content = r.p("content") == null ? "" : r.p("content");
        if (content.length() > 200) {
            throw new Fail(1404, "评价内容不能超过200字");
        }
        double stars = 0;
        int n = 0;
        // Each sub-rating sent must lie in 0 to 5; stars is the mean of those sent, e.g. 5 and 4
        // give 4.5, and none sent gives 0.
        for (String key : new String[] { "serviceLevel", "velocityLevel", "priceLevel" }) {
            if (r.p(key) != null) {
                double v;
                try {
                    v = Double.parseDouble(r.p(key));
                } catch (NumberFormatException e) {
                    throw new Fail(BAD_PARAM, "评分不正确");
                }
                if (v < 0 || v > 5) {
                    throw new Fail(BAD_PARAM, "评分不正确");
                }
                stars += v;
                n++;
            }
        }
        Comment comment = new Comment();
        comment.dealerId = order.dealerId;
        comment.serviceId = order.serviceId;
        comment.preferName = order.preferName;
        comment.transNo = order.transNo;
        comment.level = level;
        comment.content = content;
        // isAnonymous "1" stores a fixed anonymous name instead of the mobile.
        comment.mobile = "1".equals(r.p("isAnonymous")) ? "匿名用户" : user.mobile;
        comment.createTime = System.currentTimeMillis();
        comment.stars = n == 0 ? 0 : stars / n;
        comments.add(comment);
        // Marked after the comment is stored, so a second review of the order fails with 1402.
        order.isAssess = "Y";
        return obj("transNo", order.transNo);
    }

    private static String maskMobile(String mobile) {
        // An 11-digit mobile keeps its first three and last four digits with four stars between;
        // any other text, such as the anonymous name, is sent unchanged.
        return mobile != null && mobile.matches("^1\\d{10}$") ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    private JsonElement commentList(Req r) {
        String dealerId = r.p("dealerId");
        String preferId = r.p("preferId");
        String transNo = r.p("transNo");
        // level 0 lists all; other values are compared with the stored level as text.
        int level = r.i("level", 0);
        List<Comment> found = new ArrayList<Comment>();
        for (Comment c : comments) {
            if ((dealerId == null || dealerId.equals(c.dealerId)) && (preferId == null || preferId.equals(c.serviceId))
                    && (transNo == null || transNo.equals(c.transNo)) && (level == 0 || String.valueOf(level).equals(c.level))) {
                found.add(c);
            }
        }
        Collections.sort(found, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                return Long.compare(b.createTime, a.createTime);
            }
        });
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Comment c : found) {
            list.add(obj("level", c.level, "preferName", c.preferName, "mobile", maskMobile(c.mobile), "content", c.content,
                    "createTime", c.createTime, "backList", c.replies));
        }
        return page(list, r.i("pageIndex", 1), r.i("pageSize", 10));
    }

    // ------------------------------------------------------------------ collections

    private Collect addCollection(User user, String dataType, String targetId) {
        // dataType "1" needs a known service id and "0" a known dealer id; any other dataType
        // fails as not found.
        if ("1".equals(dataType) ? !services.containsKey(targetId) : !"0".equals(dataType) || !dealers.containsKey(targetId)) {
            throw new Fail(NOT_FOUND, "收藏的内容不存在");
        }
        // Adding the same target twice returns the existing entry and its id.
        for (Collect c : collections) {
            if (c.user == user && c.dataType.equals(dataType) && c.targetId.equals(targetId)) {
                return c;
            }
        }
        Collect c = new Collect();
        c.id = String.valueOf(++seq);
        c.user = user;
        c.dataType = dataType;
        c.targetId = targetId;
        collections.add(c);
        return c;
    }

    private JsonElement collectionAdd(Req r) {
        User user = needUser(r);
        return obj("id", addCollection(user, r.p("dataType"), r.p("id")).id);
    }


    private JsonElement collectionList(Req r) {
        User user = needUser(r);
        // Lists service collections when dataType is absent.
        String dataType = r.p("dataType") == null ? "1" : r.p("dataType");
        List<JsonObject> list = new ArrayList<JsonObject>();
        // Walks backwards, so the newest collection comes first.
        for (int i = collections.size() - 1; i >= 0; i--) {
            Collect c = collections.get(i);
            if (c.user != user || !c.dataType.equals(dataType)) {
                continue;
            }
            if ("1".equals(dataType)) {
                JsonObject service = services.get(c.targetId);
                JsonObject dealer = dealers.get(s(service, "dealerId"));
                list.add(obj("id", c.id, "dataType", c.dataType, "userId", user.id, "dealerId", s(dealer, "id"),
                        "serviceItemId", s(service, "id"), "serviceId", s(service, "id"), "productId", s(service, "id"),
                        "dealerName", s(dealer, "name"), "serviceType", serviceType(service), "serviceName", s(service, "name"),
                        "nowPrice", s(service, "price"), "origiPrice", s(service, "origiPrice"),
                        "saleCount", String.valueOf(service.get("salesNum").getAsInt() + serviceSold(s(service, "id"))),
                        "brandName", brandNames(dealer), "is4S", is4S(dealer) ? "Y" : "N", "dealerLevel", dealerLevel(dealer),
                        "zoneName", s(zones.get(s(dealer, "zoneId")), "name")));
            } else {
                JsonObject dealer = dealers.get(c.targetId);
                list.add(obj("id", c.id, "dealerId", s(dealer, "id"), "dataType", c.dataType, "userId", user.id,
                        "dealerName", s(dealer, "name"), "is4S", is4S(dealer) ? "Y" : "N", "brandName", brandNames(dealer),
                        "dealerLevel", (int) Math.round(Double.parseDouble(dealerLevel(dealer))),
                        "zoneName", s(zones.get(s(dealer, "zoneId")), "name")));
            }
        }
        return page(list, r.i("pageIndex", 1), r.i("pageSize", 10));
    }

    // ------------------------------------------------------------------ violations

    private JsonElement violations(Req r) {
        String plate = r.p("platenum");
        String engine = r.p("enginenumber");
        if (plate == null || engine == null) {
            throw new Fail(BAD_PARAM, "请输入车牌号和发动机号");
        }
        for (JsonElement e : data.getAsJsonArray("violations")) {
            JsonObject car = e.getAsJsonObject();
            // The plate match ignores case and any spaces in the request.
            if (!s(car, "plate").equalsIgnoreCase(plate.replace(" ", ""))) {
                continue;
            }
            String stored = s(car, "engine").toUpperCase(Locale.ROOT);
            String given = engine.trim().toUpperCase(Locale.ROOT);
            // The engine number matches in full or by its last six or more characters: stored
            // ABC123456 accepts "123456" but not "23456".
            if (!stored.equals(given) && !(given.length() >= 6 && stored.endsWith(given))) {
                throw new Fail(1701, "车牌号与发动机号不匹配");
            }
            String cityId = r.p("cityid");
            JsonArray citys = new JsonArray();
            for (JsonElement c : car.getAsJsonArray("cities")) {
                JsonObject city = c.getAsJsonObject();
                // With a cityid only that city is returned; an unknown cityid gives an empty citys
                // array.
                if (cityId != null && !cityId.equals(s(city, "cityid"))) {
                    continue;
                }
                JsonArray items = new JsonArray();
                // recordid numbers start again at 1 in each city.
                int n = 0;
                for (JsonElement v : city.getAsJsonArray("items")) {
                    JsonObject item = v.getAsJsonObject();
                    items.add(obj("time", s(item, "time"), "content", s(item, "content"), "location", s(item, "location"),
                            "pay", s(item, "pay"), "score", s(item, "score"), "processstatus", s(item, "processstatus"),
                            "processstatustext", s(item, "processstatustext"), "recordid", s(car, "carid") + "-" + (++n),
                            "lat", s(item, "lat"), "lng", s(item, "lng")));
                }
                // a city without violations has violationdata null
                citys.add(obj("authimage", "", "authinfo", "", "cityid", s(city, "cityid"), "cityname", s(city, "cityname"),
                        "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                        "violationdata", items.size() == 0 ? JsonNull.INSTANCE : items));
            }
            return obj("carid", s(car, "carid"), "carreturncode", "0",
                    "carstimestamp", String.valueOf(System.currentTimeMillis() / 1000), "citys", citys);
        }
        // An unknown plate gets the same code and message as a mismatched engine number.
        throw new Fail(1701, "车牌号与发动机号不匹配");
    }

    // ------------------------------------------------------------------ helpers

    /** {pageCount, list} for one page (pageIndex from 1). */
    private static JsonObject page(List<JsonObject> all, int pageIndex, int pageSize) {
        if (pageSize < 1) {
            pageSize = 10;
        }
        if (pageIndex < 1) {
            pageIndex = 1;
        }
        // Rounds up: 23 items at size 10 give 3 pages, the third holding 3; a page past the end is
        // empty but keeps the counts.
        int pageCount = (all.size() + pageSize - 1) / pageSize;
        JsonArray list = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(all.size(), pageIndex * pageSize); i++) {
            list.add(all.get(i));
        }
        return obj("pageCount", pageCount, "total", all.size(), "list", list);
    }

    private static void sortByInt(List<JsonObject> list, final String key) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                // Non-numeric values count as 0; the stable sort keeps the data order among
                // equals.
                return Integer.compare(intOr(s(a, key), 0), intOr(s(b, key), 0));
            }
        });
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o);
        }
        return array;
    }

    /** A JSON object from key/value pairs; a null value becomes "". */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            // Keys and values must alternate; an odd count throws ArrayIndexOutOfBoundsException.
            String key = (String) kv[i];
            Object v = kv[i + 1];
            if (v == null) {
                // null becomes "" so missing data reaches the app as empty text.
                o.addProperty(key, "");
            } else if (v instanceof JsonElement) {
                o.add(key, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(key, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(key, (Boolean) v);
            } else {
                o.addProperty(key, v.toString());
            }
        }
        return o;
    }

    /** A member as text ("" when absent or null). */
    static String s(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        // Arrays and objects come back as their JSON text, primitives as their text form.
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int intOr(String text, int def) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static String money(BigDecimal value) {
        BigDecimal v = value.stripTrailingZeros();
        // stripTrailingZeros can leave a negative scale (100 becomes 1E+2); setScale(0) turns that
        // back into "100", while 19.90 gives "19.9".
        return v.scale() < 0 ? v.setScale(0).toPlainString() : v.toPlainString();
    }

    /** "yyyy-MM-dd HH:mm:ss" (Beijing time) as epoch milliseconds. */
    static long time(String text) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            return format.parse(text).getTime();
        } catch (ParseException e) {
            // Bad time text throws IllegalArgumentException, not Fail, so handle does not turn it
            // into an error envelope.
            throw new IllegalArgumentException("bad time in data: " + text, e);
        }
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Each digit is drawn separately, so leading zeros are kept and the length is always
            // n.
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder h = new StringBuilder();
        for (byte x : b) {
            // Two lowercase hex characters per byte, so 16 bytes give 32 characters.
            h.append(String.format("%02x", x & 0xff));
        }
        return h.toString();
    }

    static String md5(String text) {
        try {
            // Lowercase hex of the MD5 digest of the UTF-8 bytes, 32 characters.
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder h = new StringBuilder();
            for (byte x : d) {
                h.append(String.format("%02x", x & 0xff));
            }
            return h.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this line is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
