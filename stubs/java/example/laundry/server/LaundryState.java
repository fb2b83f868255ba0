/*
 * Part of the stand-in for the laundry service's API server (see LaundryServer): the in-memory
 * state, loaded from the seed file, and the endpoints that read and change it. Every reply is
 * computed from this state and the request. Callers hold the LaundryServer class lock.
 */
package example.laundry.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LaundryState {

    // ---- model (field names follow the app's beans; the seed file uses the same names) ----

    static final class Address {
        String userId; String name; String mdn; String address;
        Double longitude; Double latitude; long addressId;

        Address copy() {
            Address a = new Address();
            a.userId = userId; a.name = name; a.mdn = mdn; a.address = address;
            a.longitude = longitude; a.latitude = latitude; a.addressId = addressId;
            return a;
        }
    }

    static final class Logistics { Long logisticsId; String name; String mdn; String score; String avatarUrl; }

    static final class Item {
        Long itemId; String itemName; Float price; String state; String remark; int quantity; int servicePrice;
    }

    static final class Order {
        String createDate; String orderId; String remark; String state;
        Double orderAmount; Double receivableAmount; Double actualAmount; String payMethod;
        Integer isRapid; Integer isCareful; String packageBarcode;
        long userId; long addressId; String takeDate;
        List<Item> orderItemList = new ArrayList<>();
        Logistics logisticsVO;   // not part of orderVO; sent beside it
        Address addressVO;       // snapshot of the address the order was placed on
        transient long seq;
    }

    static final class Trade { Long tradeId; Long userId; String amount; String type; String remark; String createDate; }

    static final class Card { String code; String passwd; BigDecimal amount; String expiryDate; boolean used; Long usedBy; String usedDate; }

    static final class User {
        Long userId; String name; String mdn; String passwd; String sex; String birthday;
        String referrerCode; String referrer; String avatarUrl;
        String version; String platform; String androidId; String imei; String userAgent;
        BigDecimal balance = BigDecimal.ZERO;
        List<Address> addresses = new ArrayList<>();   // latest first
        List<Order> orders = new ArrayList<>();
        List<Trade> trades = new ArrayList<>();
    }

    static final class Seed {
        String serviceTelphone; String shareDesc; String buyCardDesc; String logoUrl; String priceDesc;
        JsonArray price = new JsonArray();
        JsonArray activityVOList = new JsonArray();
        List<Card> cards = new ArrayList<>();
        List<User> customers = new ArrayList<>();
    }

    /** One request's parameters: query string and form or multipart fields, plus uploaded files. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();

        /** The value, or null when missing, empty or the text "null" (a Java null sent as text). */
        String get(String name) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty() || v.trim().equals("null")) return null;
            return v;
        }
        String trimmed(String name) { String v = get(name); return v == null ? null : v.trim(); }
        Long getLong(String name) {
            String v = trimmed(name);
            try { return v == null ? null : Long.valueOf(v); } catch (NumberFormatException e) { return null; }
        }
        Double getDouble(String name) {
            String v = trimmed(name);
            try {
                Double d = v == null ? null : Double.valueOf(v);
                return d == null || d.isNaN() || d.isInfinite() ? null : d;
            } catch (NumberFormatException e) { return null; }
        }
        int getInt(String name, int dflt) { Long l = getLong(name); return l == null ? dflt : (int) (long) l; }
    }

    static final class Upload {
        final String contentType; final byte[] bytes;
        Upload(String contentType, byte[] bytes) { this.contentType = contentType; this.bytes = bytes; }
    }

    // ---- state ----

    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter DAY_ID = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final String CODE_CHARS = "ABCDEFGHJKMNPQRSTUVWXYZ23456789";

    private final Gson gson;
    private final SecureRandom random = new SecureRandom();
    private final Seed data;
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    final Map<String, String> smsOutbox = new HashMap<>();
    final List<String> feedback = new ArrayList<>();
    final Map<Long, Upload> uploads = new HashMap<>();
    private long nextUserId, nextAddressId, nextTradeId, nextOrderNo, nextPictureId = 1, nextSeq;

    private LaundryState(Gson gson, Seed data) {
        this.gson = gson;
        this.data = data;
        long maxUser = 10000, maxAddress = 20000, maxTrade = 50000;
        for (User u : data.customers) {
            maxUser = Math.max(maxUser, u.userId);
            if (u.balance == null) u.balance = BigDecimal.ZERO;
            for (Address a : u.addresses) { a.userId = String.valueOf(u.userId); maxAddress = Math.max(maxAddress, a.addressId); }
            for (Order o : u.orders) {
                o.userId = u.userId;
                o.seq = nextSeq++;
                if (o.orderItemList == null) o.orderItemList = new ArrayList<>();
                Address a = findAddress(u, o.addressId);
                if (a != null) o.addressVO = a.copy();
                nextOrderNo++;
            }
            for (Trade t : u.trades) { t.userId = u.userId; maxTrade = Math.max(maxTrade, t.tradeId); }
        }
        nextUserId = maxUser + 1;
        nextAddressId = maxAddress + 1;
        nextTradeId = maxTrade + 1;
        nextOrderNo++;
    }

    static LaundryState load(Gson gson, Path seed) {
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            Seed s = gson.fromJson(r, Seed.class);
            if (s == null) throw new IllegalStateException("empty seed file " + seed.toAbsolutePath());
            return new LaundryState(gson, s);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed file " + seed.toAbsolutePath(), e);
        }
    }

    // ---- dispatch ----

    /** The reply for an /api/ path, or null when the path is unknown. */
    Object call(String path, Req r) {
        switch (path) {
            case "user/login.json": return login(r);
            case "start/init.json": return init(r);
            case "user/mdnValidate.json": return mdnValidate(r);
            case "user/regist.json": return regist(r);
            case "user/restPasswd.json": return resetPassword(r);
            case "user/edit.json": return editUser(r);
            case "user/balance.json": return balance(r);
            case "user/feedback.json": return feedback(r);
            case "upload/uploadpic.json": return upload(r);
            case "address/list.json": return addressList(r);
            case "address/save.json": return addressSave(r);
            case "address/delete.json": return addressDelete(r);
            case "order/order.json": return placeOrder(r);
            case "order/orderList.json": return orderList(r);
            case "order/orderDetail.json": return orderDetail(r);
            case "price/list.json": return reply(ok(), "priceDesc", data.priceDesc, "price", data.price.deepCopy());
            case "card/use.json": return useCard(r);
            case "trade/tradeList.json": return tradeList(r);
            case "activity/list.json": return reply(ok(), "activityVOList", data.activityVOList.deepCopy());
            default: return null;
        }
    }

    // ---- user ----

    private Object login(Req r) {
        String phone = r.trimmed("userName"), pw = r.get("passwd");
        if (phone == null || pw == null) return fail(1003, "手机号或密码不能为空");
        User u = byMdn(phone);
        if (u == null) return fail(1004, "该手机号尚未注册");
        if (!pw.equals(u.passwd)) return fail(1005, "密码错误");
        if (r.get("androidId") != null) u.androidId = r.get("androidId");
        return reply(ok("登录成功"), "sessionId", newSession(u), "userVO", userVO(u), "addressVO", latest(u));
    }

    private Object init(Req r) {
        User u = sessionUser(r);
        List<JsonObject> open = new ArrayList<>();
        Address addr = null;
        if (u != null) {
            addr = latest(u);
            for (Order o : sortedOrders(u)) {
                if (!isFinished(o.state)) open.add(orderVO(o));
            }
        }
        return reply(ok(), "logoUrl", data.logoUrl, "shareDesc", data.shareDesc,
                "serviceTelphone", data.serviceTelphone, "buyCardDesc", data.buyCardDesc,
                "addressVO", addr, "orderVOList", open);
    }

    /** Delivered (10), rated (9), cancelled (6) and rejected (4) orders count as finished. */
    private static boolean isFinished(String state) {
        return "10".equals(state) || "9".equals(state) || "6".equals(state) || "4".equals(state);
    }

    private Object mdnValidate(Req r) {
        String mdn = r.trimmed("mdn");
        String type = r.trimmed("type");
        if (!validMdn(mdn)) return fail(1001, "手机号格式不正确");
        boolean known = byMdn(mdn) != null;
        String t = type == null ? "" : type.toLowerCase();
        if ((t.equals("regist") || t.equals("register") || t.equals("editmdn")) && known) return fail(1002, "该手机号已注册");
        if ((t.contains("find") || t.contains("rest") || t.contains("reset")) && !known) return fail(1004, "该手机号尚未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mdn, code);
        smsOutbox.put(mdn, code);
        System.out.println("SMS to " + mdn + ": " + code);
        return reply(ok("验证码已发送"), "validateCode", code);
    }

    private Object regist(Req r) {
        String name = r.trimmed("name"), pw = r.get("passwd"), mdn = r.trimmed("mdn");
        if (name == null || pw == null || mdn == null) return fail(1003, "姓名、手机号和密码不能为空");
        if (!validMdn(mdn)) return fail(1001, "手机号格式不正确");
        if (byMdn(mdn) != null) return fail(1002, "该手机号已注册");
        String code = r.trimmed("validateCode");
        if (code == null || !code.equals(codes.get(mdn))) return fail(5001, "验证码不正确");
        codes.remove(mdn);
        User u = new User();
        u.userId = nextUserId++;
        u.name = name; u.mdn = mdn; u.passwd = pw;
        u.referrer = r.trimmed("referrer");
        u.referrerCode = newInviteCode();
        u.androidId = r.get("androidId"); u.version = r.get("version"); u.platform = r.get("platform");
        u.imei = r.get("imei"); u.userAgent = r.get("userAgent");
        data.customers.add(u);
        return reply(ok("注册成功"), "sessionId", newSession(u), "userVO", userVO(u));
    }

    private Object resetPassword(Req r) {
        String mdn = r.trimmed("mdn");
        User u = mdn == null ? null : byMdn(mdn);
        if (u == null) return fail(1004, "该手机号尚未注册");
        String pw = r.get("passwd");
        if (pw == null) return fail(1003, "新密码不能为空");
        String code = r.trimmed("code");
        if (code == null || !code.equals(codes.get(mdn))) return fail(5001, "验证码不正确");
        codes.remove(mdn);
        u.passwd = pw;
        return reply(ok("密码已重置"), "userVO", userVO(u));
    }

    private Object editUser(Req r) {
        User u = sessionUser(r);
        if (u == null) return sessionExpired();
        String mdn = r.trimmed("mdn");
        if (mdn != null && !mdn.equals(u.mdn)) {
            if (!validMdn(mdn)) return fail(1001, "手机号格式不正确");
            if (byMdn(mdn) != null) return fail(1002, "该手机号已被其他用户使用");
            String code = r.trimmed("validateCode");
            if (code == null || !code.equals(codes.get(mdn))) return fail(5001, "验证码不正确");
            codes.remove(mdn);
            u.mdn = mdn;
        }
        if (r.trimmed("name") != null) u.name = r.trimmed("name");
        if (r.trimmed("sex") != null) u.sex = r.trimmed("sex");
        if (r.trimmed("birthday") != null) u.birthday = r.trimmed("birthday");
        if (r.trimmed("avatarUrl") != null) u.avatarUrl = r.trimmed("avatarUrl");
        return reply(ok("修改成功"), "userVO", userVO(u));
    }

    private Object balance(Req r) {
        User u = sessionUser(r);
        if (u == null) return sessionExpired();
        return reply(ok(), "balance", u.balance.doubleValue());
    }

    private Object feedback(Req r) {
        User u = sessionUser(r);
        if (u == null) return sessionExpired();
        String content = r.trimmed("content");
        if (content == null) return fail(5001, "内容不能为空");
        feedback.add(content);
        System.out.println("Feedback from " + u.mdn + ": " + content);
        return reply(ok("感谢您的反馈"));
    }

    private Object upload(Req r) {
        Upload f = r.files.get("imageFile");
        if (f == null || f.bytes.length == 0) return fail(5001, "请选择要上传的图片");
        long id = nextPictureId++;
        uploads.put(id, f);
        JsonObject pic = new JsonObject();
        pic.addProperty("id", id);
        pic.addProperty("pictureUrl", LaundryServer.BASE_URL + "upload/pic/" + id);
        return reply(ok("上传成功"), "pictureVO", pic);
    }

    // ---- addresses ----

    private Object addressList(Req r) {
        User u = sessionUser(r);
        if (u == null) return sessionExpired();
        return reply(ok(), "addressVOList", new ArrayList<>(u.addresses));
    }

    private Object addressSave(Req r) {
        User u = sessionUser(r);
        if (u == null) return sessionExpired();
        String text = r.trimmed("address");
        if (text == null) return fail(2002, "地址不能为空");
        Long id = r.getLong("addressId");
        Address a = id == null ? null : findAddress(u, id);
        Double lat = r.getDouble("latitude"), lng = r.getDouble("longitude");
        if (a == null) {
            a = new Address();
            a.addressId = nextAddressId++;
            a.userId = String.valueOf(u.userId);
            a.name = u.name;
            a.mdn = u.mdn;
        } else {
            u.addresses.remove(a);
        }
        a.address = text;
        if (lat != null) a.latitude = lat;
        if (lng != null) a.longitude = lng;
        if (r.trimmed("name") != null) a.name = r.trimmed("name");
        if (r.trimmed("mdn") != null) a.mdn = r.trimmed("mdn");
        u.addresses.add(0, a);
        return reply(ok("地址已保存"), "addressVO", a);
    }

    private Object addressDelete(Req r) {
        User u = sessionUser(r);
        if (u == null) return sessionExpired();
        Long id = r.getLong("addressId");
        Address a = id == null ? null : findAddress(u, id);
        if (a == null) return fail(2005, "地址不存在");
        u.addresses.remove(a);
        return reply(ok("删除成功"));
    }

    // ---- orders ----

    private Object placeOrder(Req r) {
        User u = sessionUser(r);
        if (u == null) return sessionExpired();
        Long id = r.getLong("addressId");
        Address a = id == null ? null : findAddress(u, id);
        if (a == null) a = latest(u);
        if (a == null) return fail(2003, "请先添加地址");
        LocalDateTime now = LocalDateTime.now();
        Order o = new Order();
        String orderId;
        do { orderId = "E" + now.format(DAY_ID) + String.format("%04d", nextOrderNo++); } while (findOrder(orderId) != null);
        o.orderId = orderId;
        o.createDate = now.format(MINUTE);
        o.state = "1";
        o.userId = u.userId;
        o.addressId = a.addressId;
        o.addressVO = a.copy();
        o.isRapid = 0;
        o.isCareful = 0;
        o.seq = nextSeq++;
        u.orders.add(o);
        return reply(ok("下单成功"), "orderVO", orderVO(o), "addressVO", o.addressVO);
    }

    private Object orderList(Req r) {
        User u = sessionUser(r);
        if (u == null) return sessionExpired();
        List<Order> all = sortedOrders(u);
        String type = r.trimmed("type");
        if (type != null && type.matches("\\d+")) all.removeIf(o -> !type.equals(o.state));
        int[] page = page(r, all.size());
        List<Object> list = new ArrayList<>();
        for (Order o : all.subList(page[1], page[2])) list.add(orderEntry(o, false));
        return reply(ok(), "orderVOList", list, "pageVO", pageVO(all.size(), page));
    }

    private Object orderDetail(Req r) {
        User u = sessionUser(r);
        if (u == null) return sessionExpired();
        String id = r.trimmed("orderId");
        Order o = id == null ? null : findOrder(id);
        if (o == null || o.userId != u.userId) return fail(2006, "订单不存在");
        return orderEntry(o, true);
    }

    private Map<String, Object> orderEntry(Order o, boolean withState) {
        Map<String, Object> m = withState ? ok() : new LinkedHashMap<>();
        m.put("orderVO", orderVO(o));
        m.put("logisticsVO", o.logisticsVO);
        m.put("addressVO", o.addressVO);
        return m;
    }

    private JsonObject orderVO(Order o) {
        JsonObject j = gson.toJsonTree(o).getAsJsonObject();
        j.remove("logisticsVO");
        j.remove("addressVO");
        return j;
    }

    private List<Order> sortedOrders(User u) {
        List<Order> list = new ArrayList<>(u.orders);
        list.sort(Comparator.comparing((Order o) -> o.createDate == null ? "" : o.createDate)
                .thenComparingLong(o -> o.seq).reversed());
        return list;
    }

    // ---- cards and trades ----

    private Object useCard(Req r) {
        User u = sessionUser(r);
        if (u == null) return sessionExpired();
        String code = r.trimmed("code");
        Card c = null;
        for (Card k : data.cards) if (k.code.equals(code)) c = k;
        if (c == null) return fail(3003, "充值卡不存在");
        if (!c.passwd.equals(r.trimmed("passwd"))) return fail(3002, "充值卡密码错误");
        if (c.used) return fail(3004, "充值卡已被使用");
        if (c.expiryDate != null && LocalDate.parse(c.expiryDate).isBefore(LocalDate.now())) return fail(3006, "充值卡已过期");
        c.used = true;
        c.usedBy = u.userId;
        c.usedDate = LocalDateTime.now().format(MINUTE);
        u.balance = u.balance.add(c.amount);
        Trade t = new Trade();
        t.tradeId = nextTradeId++;
        t.userId = u.userId;
        t.amount = c.amount.stripTrailingZeros().toPlainString();
        t.type = "recharge";
        t.remark = "充值卡充值";
        t.createDate = c.usedDate;
        u.trades.add(t);
        return reply(ok("充值成功"), "recharge", c.amount.doubleValue(), "balance", u.balance.doubleValue());
    }

    private Object tradeList(Req r) {
        User u = sessionUser(r);
        if (u == null) return sessionExpired();
        List<Trade> all = new ArrayList<>(u.trades);
        String type = r.trimmed("type");
        if (type != null && !type.equalsIgnoreCase("all")) all.removeIf(t -> !type.equals(t.type));
        all.sort(Comparator.comparing((Trade t) -> t.createDate == null ? "" : t.createDate)
                .thenComparingLong(t -> t.tradeId).reversed());
        int[] page = page(r, all.size());
        return reply(ok(), "pageVO", pageVO(all.size(), page), "tradeVOList", new ArrayList<>(all.subList(page[1], page[2])));
    }

    /** {pageNo, from, to}: pageNo 0 or 1 is the first page; recordNum is the page size (default 20). */
    private static int[] page(Req r, int total) {
        int pageNo = Math.max(1, r.getInt("pageNo", 1));
        int size = r.getInt("recordNum", 20);
        if (size <= 0) size = 20;
        long from = Math.min((long) (pageNo - 1) * size, total);
        long to = Math.min(from + size, total);
        return new int[] {pageNo, (int) from, (int) to};
    }

    private static Map<String, Object> pageVO(int total, int[] page) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("totalCount", total);
        p.put("pageNo", page[0]);
        p.put("nextPage", page[2] < total);
        return p;
    }

    // ---- helpers ----

    private User sessionUser(Req r) {
        String sid = r.trimmed("sessionId");
        Long id = sid == null ? null : sessions.get(sid);
        if (id == null) return null;
        for (User u : data.customers) if (u.userId.equals(id)) return u;
        return null;
    }

    private String newSession(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        sessions.put(sb.toString(), u.userId);
        return sb.toString();
    }

    private String newInviteCode() {
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
            boolean taken = false;
            for (User u : data.customers) taken |= sb.toString().equals(u.referrerCode);
            if (!taken) return sb.toString();
        }
    }

    private User byMdn(String mdn) {
        for (User u : data.customers) if (mdn.equals(u.mdn)) return u;
        return null;
    }

    private static boolean validMdn(String mdn) { return mdn != null && mdn.matches("1\\d{10}"); }

    private static Address findAddress(User u, long id) {
        for (Address a : u.addresses) if (a.addressId == id) return a;
        return null;
    }

    private Order findOrder(String id) {
        for (User u : data.customers) for (Order o : u.orders) if (id.equals(o.orderId)) return o;
        return null;
    }

    private static Address latest(User u) { return u.addresses.isEmpty() ? null : u.addresses.get(0); }

    private static Map<String, Object> userVO(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", u.name); m.put("userId", u.userId); m.put("sex", u.sex); m.put("birthday", u.birthday);
        m.put("mdn", u.mdn); m.put("referrerCode", u.referrerCode); m.put("avatarUrl", u.avatarUrl);
        m.put("version", u.version); m.put("platform", u.platform); m.put("androidId", u.androidId);
        m.put("imei", u.imei); m.put("userAgent", u.userAgent);
        return m;
    }

    private static Map<String, Object> state(int code, String msg) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("code", code);
        s.put("msg", msg);
        return s;
    }

    private static Map<String, Object> ok() { return ok("成功"); }

    private static Map<String, Object> ok(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("stateVO", state(200, msg));
        return m;
    }

    static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("stateVO", state(code, msg));
        return m;
    }

    private static Map<String, Object> sessionExpired() { return fail(-2, "会话过期，请重新登录"); }

    private static Map<String, Object> reply(Map<String, Object> base, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) base.put((String) kv[i], kv[i + 1]);
        return base;
    }
}
