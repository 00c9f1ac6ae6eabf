// Stands in for the app's backend server: every /api call the app makes, answered from state kept in memory.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class WeixueBackend {
    static final int BANNER_PRICE = 48;
    static final String[] USER = {"uid", "mobile", "token", "realname", "sex", "headUrl"};
    static final String[] PROFILE = {"uid", "headUrl", "realname", "sex", "birthday", "mobile", "school", "idcardNo", "age", "office"};
    static final String[] INFO = {"uid", "mobile", "nickname", "sex", "userType", "realname", "headUrl", "fans", "publish",
            "city", "jobTitle", "office", "ability", "honor", "attention", "checkStatus"};
    static final String[] REQUEST = {"uid", "realname", "headUrl", "office"};
    static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\""), FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    final Map<String, Object> me = map("uid", 1, "mobile", "13800000000", "password", "123456", "realname", "李小明",
            "nickname", "小明", "sex", 1, "userType", 2, "headUrl", "", "birthday", "2008-09-01", "school", "实验中学",
            "idcardNo", "", "age", 16, "office", "数学");
    final Map<Integer, Map<String, Object>> teachers = new LinkedHashMap<>();
    final List<Map<String, Object>> notices = new ArrayList<>();
    final List<Map<String, Object>> deals = new ArrayList<>();
    final Map<Integer, Map<String, Object>> books = new LinkedHashMap<>();
    final List<Map<String, Object>> reservations = new ArrayList<>();
    final Set<Integer> vips = new HashSet<>();
    final Set<String> tokens = new HashSet<>();
    int hcoin = 200, msgCount = 1, nextId = 100, port;
    Path dir;

    WeixueBackend() {
        teacher(101, "王明", "数学", "北京市第一中学", 12, true, false, false);
        teacher(102, "李华", "语文", "北京市第二中学", 8, true, false, false);
        teacher(103, "张伟", "英语", "上海实验学校", 20, true, false, false);
        teacher(104, "赵敏", "物理", "杭州第四中学", 15, false, true, false);
        teacher(105, "陈静", "化学", "南京外国语学校", 6, false, false, true);
        for (int uid = 106; uid <= 113; uid++) teacher(uid, "老师" + uid, "数学", "广州第六中学", 1, true, false, false);
        notices.add(map("noticeId", 1, "title", "欢迎使用", "content", "欢迎来到微学，找到你的老师吧。", "readStatus", 1));
        notices.add(map("noticeId", 2, "title", "会员服务上线", "content", "成为老师的会员后即可预约辅导。", "readStatus", 0));
        notices.add(map("noticeId", 3, "title", "期中考试安排", "content", "期中考试将于下周一开始，请做好准备。", "readStatus", 0));
        deals.add(map("month", 1, "hcoin", 30));
        deals.add(map("month", 3, "hcoin", 80));
        deals.add(map("month", 12, "hcoin", 300));
        book(1, "第一单元作业", "朗读课文并写一段读后感", false, "");
        book(2, "第二单元作业", "完成课后练习一至五题", true, "2024-05-06 10:00:00");
    }

    void teacher(int uid, String name, String office, String city, int fans, boolean recommended, boolean friend, boolean asking) {
        teachers.put(uid, map("uid", uid, "realname", name, "nickname", name, "mobile", "13900000" + uid, "sex", 0,
                "userType", 1, "headUrl", "", "office", office, "registerStatus", 1, "fans", fans, "publish", 3,
                "city", city, "jobTitle", "高级教师", "ability", office + "教学", "honor", "优秀教师", "checkStatus", 1,
                "attention", false, "isApply", 0, "recommended", recommended, "friend", friend, "asking", asking));
    }

    void book(int id, String title, String contents, boolean hasCheck, String checkTime) {
        List<Object> items = new ArrayList<>();
        items.add(map("itemId", id, "jiuzhenTime", "2024-05-0" + id, "contents", "读后感：课文让我明白了坚持的意义。",
                "picUrl", null, "voiceUrl", ""));
        books.put(id, map("patientBookId", id, "title", title, "contents", contents, "itemList", items,
                "hasCheck", hasCheck, "checkTime", checkTime, "checkVoiceUrl", ""));
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 7959);
        System.out.println("backend stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        WeixueBackend b = new WeixueBackend();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        b.port = server.getAddress().getPort();
        b.dir = Files.createTempDirectory("weixue-files");
        server.createContext("/api/", b::api);
        server.createContext("/files/", b::file);
        server.start();
        return server;
    }

    void api(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String answer;
        try {
            form(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (type != null && type.startsWith("multipart/")) multipart(body, type, p);
            else form(new String(body, UTF_8), p);
            String call = ex.getRequestURI().getPath().substring("/api/".length());
            if (!call.equals("user/login") && !tokens.contains(p.get("token"))) throw new Fail(40001, "登录已过期，请重新登录");
            answer = answer(0, "", call(call, p));
        } catch (Fail f) {
            answer = answer(f.code, f.getMessage(), null);
        } catch (RuntimeException e) {
            answer = answer(10000, "参数错误：" + e, null);
        }
        send(ex, 200, "application/json; charset=UTF-8", answer.getBytes(UTF_8));
    }

    Object call(String call, Map<String, String> p) {
        switch (call) {
            case "user/login":
                if (!me.get("mobile").equals(p.get("mobile")) || !me.get("password").equals(p.get("password")))
                    throw new Fail(10101, "手机号或密码错误");
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                me.put("token", token);
                return pick(me, USER);
            case "user/info":
                return num(p, "uid") == (int) me.get("uid") ? pick(me, INFO) : pick(teacher(p, "uid"), INFO);
            case "user/profile":
                return pick(me, PROFILE);
            case "user/completePatientInfo":
                for (String k : new String[]{"realname", "school", "office", "headUrl", "birthday", "idcardNo"}) if (p.containsKey(k)) me.put(k, p.get(k));
                me.put("sex", num(p, "sex"));
                me.put("age", p.get("age").trim().isEmpty() ? 0 : num(p, "age"));
                return pick(me, USER);
            case "user/getDoctorList":
                List<Object> doctors = new ArrayList<>();
                for (Map<String, Object> t : teachers.values())
                    if ((boolean) t.get("recommended")) {
                        Map<String, Object> d = pick(t, "uid", "realname", "headUrl", "office", "registerStatus", "isApply");
                        d.put("isAttention", (boolean) t.get("attention") ? 1 : 0);
                        doctors.add(d);
                    }
                return page(doctors, p);
            case "relationship/getFriends":
                return page(teachers("friend"), p);
            case "relationship/getWaitToConfirmList":
                return page(teachers("asking"), p);
            case "relationship/applyFriend":
                teacher(p, "friendUid").put("isApply", 1);
                return null;
            case "relationship/checkFriend":
                Map<String, Object> asker = teacher(p, "uid");
                asker.put("asking", false);
                if (num(p, "status") == 1) asker.put("friend", true);
                return null;
            case "relationship/addAttention":
            case "relationship/removeAttention":
                Map<String, Object> t = teacher(p, "uid");
                boolean on = call.endsWith("addAttention");
                if ((boolean) t.get("attention") != on) t.put("fans", (int) t.get("fans") + (on ? 1 : -1));
                t.put("attention", on);
                return null;
            case "relationship/remove":
                teacher(p, "uid").put("friend", false);
                return null;
            case "relationship/isVipRelation":
                return map("vip", vips.contains((int) teacher(p, "targetUid").get("uid")));
            case "user/vip/isVipRelation":
                if (vips.contains((int) teacher(p, "doctorUid").get("uid"))) throw new Fail(10301, "已是该老师的会员");
                return map("vip", false);
            case "user/vip/getDealList":
                teacher(p, "doctorUid");
                return deals;
            case "user/vip/applyVipService":
                int doctor = (int) teacher(p, "doctorUid").get("uid");
                for (Map<String, Object> deal : deals)
                    if ((int) deal.get("month") == num(p, "month")) {
                        pay((int) deal.get("hcoin"));
                        vips.add(doctor);
                        return null;
                    }
                throw new Fail(10302, "没有这个会员套餐");
            case "purse/getMyHcoinLeft":
                return map("hcoin", String.valueOf(hcoin));
            case "purse/giveBannerToDoctor":
                teacher(p, "doctorUid");
                pay(num(p, "amount") * BANNER_PRICE);
                return null;
            case "message/getNewMessageCount":
                return map("msgCount", msgCount);
            case "notice/newCount":
                int unread = 0;
                for (Map<String, Object> n : notices) if ((int) n.get("readStatus") == 0) unread++;
                return map("newCount", unread);
            case "notice/list":
                return page(notices, p);
            case "notice/updateReadStatus":
                for (Map<String, Object> n : notices)
                    if ((int) n.get("noticeId") == num(p, "noticeId")) {
                        n.put("readStatus", 1);
                        return null;
                    }
                throw new Fail(10401, "没有这条消息");
            case "reservation/add":
                String dates = p.getOrDefault("dates", "").replaceAll("\\s", "");
                if (dates.isEmpty() || dates.equals("[]")) throw new Fail(10501, "请选择预约时间");
                Map<String, Object> r = map("reservationId", reservations.size() + 1, "doctorUid", teacher(p, "doctorUid").get("uid"),
                        "description", p.get("description"), "dates", dates);
                reservations.add(r);
                return pick(r, "reservationId");
            case "patientbook/getPatientBookList":
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> bk : books.values()) list.add(pick(bk, "patientBookId", "title", "contents"));
                return list;
            case "patientbook/getPatientBookDetails":
                return book(p);
            case "patientbook/savePatientBook":
                Map<String, Object> b = book(p);
                b.put("title", p.get("title"));
                b.put("contents", p.get("contents"));
                return b;
            case "patientbook/savePatientBookItem":
                Map<String, Object> item = map("itemId", ++nextId, "jiuzhenTime", p.get("jiuzhenTime"), "contents", p.get("contents"),
                        "picUrl", p.get("picUrl"), "voiceUrl", p.get("voiceUrl"));
                items(book(p)).add(0, item);
                return item;
            case "patientbook/removePatientBookItem":
                for (Map<String, Object> bk : books.values())
                    if (items(bk).removeIf(i -> (int) ((Map<?, ?>) i).get("itemId") == num(p, "itemId"))) return null;
                throw new Fail(10602, "没有这条答案");
            case "image/uploadImage":
            case "image/uploadVoice":
                if (p.get("file") == null) throw new Fail(10701, "没有上传文件");
                return map(call.endsWith("Image") ? "picUrl" : "voiceUrl", "http://127.0.0.1:" + port + "/files/" + p.get("file"));
            default:
                throw new Fail(404, "没有这个接口：" + call);
        }
    }

    void pay(int cost) {
        if (hcoin < cost) throw new Fail(10201, "学币余额不足，请先充值");
        hcoin -= cost;
    }

    Map<String, Object> teacher(Map<String, String> p, String key) {
        Map<String, Object> t = teachers.get(num(p, key));
        if (t == null) throw new Fail(10001, "没有这位老师");
        return t;
    }

    List<Object> teachers(String flag) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> t : teachers.values()) if ((boolean) t.get(flag)) list.add(pick(t, REQUEST));
        return list;
    }

    Map<String, Object> book(Map<String, String> p) {
        Map<String, Object> b = books.get(num(p, "patientBookId"));
        if (b == null) throw new Fail(10601, "没有这份作业");
        return b;
    }

    @SuppressWarnings("unchecked")
    static List<Object> items(Map<String, Object> book) {
        return (List<Object>) book.get("itemList");
    }

    void file(HttpExchange ex) throws IOException {
        Path f = dir.resolve(Path.of(ex.getRequestURI().getPath()).getFileName().toString());
        if (Files.isRegularFile(f)) send(ex, 200, "application/octet-stream", Files.readAllBytes(f));
        else send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8);
            p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8), v);
        }
    }

    void multipart(byte[] body, String type, Map<String, String> p) throws IOException {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part), filename = FILENAME.matcher(part);
            if (h < 0 || !name.find()) continue;
            byte[] content = part.substring(h + 4, part.lastIndexOf("\r\n")).getBytes(ISO_8859_1);
            if (filename.find() && filename.start() < h) {
                int dot = filename.group(1).lastIndexOf('.');
                String stored = ++nextId + (dot < 0 ? "" : filename.group(1).substring(dot).replaceAll("[^.A-Za-z0-9]", ""));
                Files.write(dir.resolve(stored), content);
                p.put(name.group(1), stored);
            } else p.put(name.group(1), new String(content, UTF_8));
        }
    }

    static int num(Map<String, String> p, String key) {
        return Integer.parseInt(p.get(key).trim());
    }

    static List<Object> page(List<?> all, Map<String, String> p) {
        int size = p.containsKey("pagesize") ? num(p, "pagesize") : all.size();
        int from = Math.min(all.size(), (p.containsKey("page") ? num(p, "page") - 1 : 0) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) if (from.containsKey(k)) m.put(k, from.get(k));
        return m;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String answer(int code, String msg, Object data) {
        return json(map("code", code, "msg", msg, "data", data));
    }

    static String json(Object o) {
        if (o == null || o instanceof Number || o instanceof Boolean) return String.valueOf(o);
        if (o instanceof Map<?, ?> m) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            m.forEach((k, v) -> j.add(json(k) + ":" + json(v)));
            return j.toString();
        }
        if (o instanceof Collection<?> c) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            c.forEach(v -> j.add(json(v)));
            return j.toString();
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : o.toString().toCharArray())
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 || c > 0x7e ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }
}
