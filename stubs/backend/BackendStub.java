// Stand-in for the app's server (the /Fqapi/ API): a small in-memory HTTP server on 127.0.0.1,
// seeded from backend/seed.json. A back office of its own moves orders and the operator/sesame steps.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.*;

import javax.imageio.ImageIO;

public final class BackendStub {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Random RND = new Random();
    private static HttpServer server;
    private static Seed seed;
    private static Map<String, String> version;
    private static final List<User> users = new ArrayList<>();
    private static final List<Order> orders = new ArrayList<>();
    private static final List<Msg> msgs = new ArrayList<>();
    private static final Map<String, String> codes = new HashMap<>(), last = new HashMap<>();
    private static int nextId;

    static class Goods { String id, money, detail, img_url, title, descr, duration, rep_type_exp; int tcount; }
    static class Seed { String hotline, notice, sign_notice; Map<String, String> version; List<Goods> goods; List<Map<String, String>> push; }
    static class User {
        String uid, mobile, pw, comes, name = "", idCard, bankCard, email, delta, img2 = "", img3 = "", img4 = "";
        int real, info, img, op, ses;
        Map<String, String> basic;
        List<String> feedback = new ArrayList<>();
    }
    static class Order { String id, uid, addtime; Goods g; int status; List<String> codes = new ArrayList<>(); }
    static class Msg { transient String uid; String type, title, content, addtime; }

    /** A refused request: envelope code and reason. */
    static final class Fail extends IllegalStateException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static Fail fail(String msg) { return new Fail(400, msg); }

    public static synchronized int start(int port) {
        if (server != null) return server.getAddress().getPort();
        System.setProperty("java.awt.headless", "true");
        if (seed == null) reset();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException { serve(ex); }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("BackendStub listening on http://127.0.0.1:" + port);
    }

    /** Users, orders, messages and codes back to the seed. */
    public static synchronized void reset() {
        try (InputStream in = BackendStub.class.getResourceAsStream("seed.json")) {
            seed = GSON.fromJson(new InputStreamReader(in, "UTF-8"), Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        version = new LinkedHashMap<>(seed.version);
        users.clear(); orders.clear(); msgs.clear(); codes.clear(); last.clear();
        nextId = 1000;
    }

    /** The last code "sent" to a phone number or email address (or drawn for a verify token). */
    public static synchronized String lastCode(String mobileOrEmail) {
        return last.get(mobileOrEmail);
    }

    /**
     * Back office. action: audit_pass (1->2), audit_fail (1->7), payout (3->4), settle (3/4->5) on order arg
     * (or the user's latest order when arg is empty) - returns the order id; operator, sesame (auth steps of
     * the user) - returns "ok"; version (latest app version name = arg, no user needed). Refusals throw
     * IllegalStateException with the reason.
     */
    public static synchronized String backoffice(String mobile, String action, String arg) {
        if ("version".equals(action)) {
            if (empty(arg)) throw fail("版本号为空");
            version.put("version", arg);
            return arg;
        }
        User u = known(mobile);
        if ("operator".equals(action) || "sesame".equals(action)) {
            boolean op = "operator".equals(action);
            if (op) u.op = 1; else u.ses = 1;
            note(u, "2", op ? "运营商认证成功" : "芝麻分认证成功", "您的" + (op ? "运营商" : "芝麻分") + "认证已完成");
            return "ok";
        }
        Order o = null;
        for (Order x : orders) if (x.uid.equals(u.uid) && (empty(arg) || x.id.equals(arg))) o = x;
        if (o == null) throw fail("订单不存在");
        if ("audit_pass".equals(action)) move(o, 1, 2, "审核通过", "您申请的" + o.g.title + "已审核通过，请尽快签约");
        else if ("audit_fail".equals(action)) move(o, 1, 7, "审核未通过", "很抱歉，您申请的" + o.g.title + "审核未通过");
        else if ("payout".equals(action)) move(o, 3, 4, "放款成功", "旅游金" + o.g.money + "元已发放，请按时还款");
        else if ("settle".equals(action)) move(o, o.status == 4 ? 4 : 3, 5, "已结清", "您的订单" + o.id + "已结清");
        else throw fail("未知操作: " + action);
        return o.id;
    }

    private static void move(Order o, int from, int to, String title, String content) {
        if (o.status != from) throw fail("订单状态为" + o.status + "，不能执行该操作");
        o.status = to;
        note(user(o.uid), "1", title, content);
    }

    static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            if ("PUT".equals(ex.getRequestMethod())) { OssStub.put(ex); return; }
            Map<String, String> p = params(ex);
            if (path.equals("/Fqapi/User/verify")) { send(ex, 200, verifyImage(p.get("token")), "image/png"); return; }
            if (path.equals("/backoffice/code")) {
                String c = lastCode(p.get("to"));
                send(ex, c == null ? 404 : 200, (c == null ? "" : c).getBytes("UTF-8"), "text/plain");
                return;
            }
            Object out;
            if (path.equals("/Fqapi/Oss/sts")) out = OssStub.sts();
            else try {
                Object data;
                String id = p.get("order_id");
                if (path.equals("/backoffice")) data = backoffice(p.get("mobile"), p.get("action"), empty(id) ? p.get("version") : id);
                else synchronized (BackendStub.class) { data = api(path.replaceFirst("^/Fqapi/", ""), p); }
                out = map("code", 200, "msg", data instanceof String ? data : "成功", "data", data);
            } catch (Fail f) {
                out = map("code", f.code, "msg", f.getMessage());
            }
            send(ex, 200, GSON.toJson(out).getBytes("UTF-8"), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, new byte[0], "text/plain");
        } finally {
            ex.close();
        }
    }

    private static Object api(String a, Map<String, String> p) {
        String m = p.get("mobile");
        switch (a) {
            case "User/get_mobile_ver":
                phone(m);
                if (byMobile(m) != null) throw fail("该手机号已注册");
                return issue("reg", m);
            case "User/reg": {
                phone(m);
                if (byMobile(m) != null) throw fail("该手机号已注册");
                checkCode("reg", m, p.get("code"));
                password(p.get("password"), p.get("repassword"));
                User u = new User();
                u.uid = String.valueOf(++nextId); u.mobile = m; u.pw = p.get("password");
                u.comes = empty(p.get("source")) ? "" : p.get("source");
                users.add(u);
                codes.remove("reg:" + m);
                note(u, "2", "注册成功", "欢迎加入指上旅行");
                return "注册成功";
            }
            case "User/login": {
                User u = known(m);
                if (empty(p.get("password"))) throw fail("请输入密码");
                if (!u.pw.equals(p.get("password"))) throw fail("密码错误");
                return info(u);
            }
            case "User/get_fmobile_ver":
                known(m);
                return issue("fgt", m);
            case "User/forget": {
                User u = known(m);
                checkCode("fgt", m, p.get("code"));
                password(p.get("password"), p.get("repassword"));
                u.pw = p.get("password");
                codes.remove("fgt:" + m);
                note(u, "2", "密码已重置", "您的登录密码已通过短信验证重置");
                return "密码重置成功";
            }
            case "User/androidversion":
                return new LinkedHashMap<>(version);
            case "Index/goodsList":
                return seed.goods;
            case "Index/pushList":
                return seed.push;
        }
        if (!a.matches("(Message|Travel|Msg|Order|Auth)/\\w+")) throw new Fail(404, "未知接口");
        User u = user(p.get("uid"));
        switch (a) {
            case "Message/updatePass":
                if (!u.pw.equals(p.get("oldpass"))) throw fail("原密码错误");
                password(p.get("newpass"), p.get("renewpass"));
                u.pw = p.get("newpass");
                note(u, "2", "密码已修改", "您的登录密码已修改");
                return "密码修改成功";
            case "Travel/getUserInfo":
                return info(u);
            case "Travel/travelList": {
                List<Object> list = new ArrayList<>();
                for (Order o : orders)
                    if (o.uid.equals(u.uid) && !o.codes.isEmpty())
                        list.add(map("id", o.id, "title", o.g.title, "acount", o.g.money, "tcount", o.g.tcount));
                return list;
            }
            case "Travel/travelListNew": {
                Order o = order(u, p.get("bid"));
                if (o.codes.isEmpty()) throw fail("旅游券不存在");
                List<Object> list = new ArrayList<>();
                for (String c : o.codes) list.add(map("travel_code", c));
                return map("title", o.g.title, "codes", list);
            }
            case "Travel/getBankCard":
                if (u.real != 1) throw fail("您还未实名认证");
                return bank(u);
            case "Travel/getHlbBankCard": {
                List<Object> list = new ArrayList<>();
                if (u.real == 1) list.add(bank(u));
                return list;
            }
            case "Msg/addMsg":
                if (empty(p.get("msg"))) throw fail("反馈内容不能为空");
                u.feedback.add(p.get("msg").trim());
                System.out.println("[backend] feedback from " + u.mobile + ": " + p.get("msg").trim());
                return "反馈成功";
            case "Message/showPushMsgCenter": {
                List<Object> list = new ArrayList<>();
                for (String t : new String[]{"1", "2"}) {
                    List<Msg> l = messages(u, t);
                    if (!l.isEmpty()) list.add(l.get(0));
                }
                return list;
            }
            case "Message/showMsgList":
                return messages(u, p.get("type"));
            case "Order/orderBuild": {
                Goods g = null;
                for (Goods x : seed.goods) if (x.id.equals(p.get("goods_id"))) g = x;
                if (g == null) throw fail("商品不存在");
                if (u.real != 1) throw new Fail(1, "请先完成实名认证");
                if (u.info != 1) throw new Fail(2, "请先完成基本资料认证");
                if (u.img != 1) throw new Fail(3, "请先完成附件上传认证");
                if (u.op != 1) throw new Fail(4, "请先完成运营商认证");
                if (u.ses != 1) throw new Fail(5, "请先完成芝麻分认证");
                Order o = new Order();
                o.id = String.valueOf(++nextId); o.uid = u.uid; o.g = g; o.status = 1; o.addtime = now();
                orders.add(o);
                note(u, "1", "订单已提交", "您申请的" + g.title + "已提交，正在审核中");
                return "订单生成成功";
            }
            case "Order/orderList": {
                List<Object> list = new ArrayList<>();
                for (Order o : orders)
                    if (o.uid.equals(u.uid))
                        list.add(0, map("id", o.id, "imgurl", o.g.img_url, "detail", o.g.detail, "addtime", o.addtime, "order_status", o.status));
                return list;
            }
            case "Order/orderDetails": {
                Order o = order(u, p.get("order_id"));
                Goods g = o.g;
                return map("details", map("acount", g.money, "tcount", g.tcount, "duration", g.duration,
                        "rep_type_exp", g.rep_type_exp, "notice", seed.notice, "callus", seed.hotline, "descr", g.descr,
                        "title", g.title, "goods_id", g.id, "set_order_status", o.status, "sign_notice", seed.sign_notice));
            }
            case "Order/sign": {
                Order o = order(u, p.get("order_id"));
                if (o.status != 2) throw fail("当前订单状态不能签约");
                if (u.email == null) throw new Fail(300, "请先完成邮箱认证");
                o.status = 3;
                for (int i = 0; i < o.g.tcount; i++) o.codes.add("ZS" + digits(10));
                note(u, "1", "签约成功", "您已签约" + o.g.title + "，已发放旅游券" + o.g.tcount + "张");
                return "签约成功";
            }
            case "Auth/status":
                return map("real_name_status", u.real, "info_status", u.info, "img_status", u.img,
                        "operator_status", u.op, "sesame_status", u.ses);
            case "Auth/realName": {
                String name = p.get("name"), id = p.get("id_card"), card = p.get("bank_card");
                if (empty(name)) throw fail("请输入姓名");
                if (id == null || !id.matches("\\d{17}[\\dXx]")) throw fail("身份证号格式不正确");
                if (card == null || !card.matches("\\d{12,19}")) throw fail("银行卡号格式不正确");
                u.name = name.trim(); u.idCard = id; u.bankCard = card; u.real = 1;
                note(u, "2", "实名认证成功", "您已完成实名认证");
                return "实名认证成功";
            }
            case "Auth/userInfo":
                if (u.real != 1) throw fail("请先完成实名认证");
                for (String k : new String[]{"address", "company", "contact_name", "contact_mobile"})
                    if (empty(p.get(k))) throw fail("请完整填写基本资料");
                if (!p.get("contact_mobile").matches("1\\d{10}")) throw fail("联系人手机号格式不正确");
                u.basic = new HashMap<>(p);
                u.info = 1;
                return "基本资料认证成功";
            case "Auth/emailCode": {
                String e = p.get("email");
                if (e == null || !e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("邮箱格式不正确");
                return issue("mail", e);
            }
            case "Auth/emailVerify": {
                String e = p.get("email");
                checkCode("mail", e, p.get("code"));
                codes.remove("mail:" + e);
                u.email = e;
                note(u, "2", "邮箱认证成功", "您已完成邮箱认证: " + e);
                return "邮箱认证成功";
            }
            case "Auth/photoUrls":
                return map("img2", u.img2, "img3", u.img3, "img4", u.img4);
            case "Auth/uploadPhoto": {
                String pos = p.get("position"), url = p.get("url");
                if (empty(url)) throw fail("图片地址为空");
                if ("2".equals(pos)) u.img2 = url;
                else if ("3".equals(pos)) u.img3 = url;
                else if ("4".equals(pos)) u.img4 = url;
                else throw fail("图片位置不正确");
                return "上传成功";
            }
            case "Auth/liveDelta":
                if (empty(p.get("delta"))) throw fail("活体数据为空");
                u.delta = p.get("delta");
                return "提交成功";
            case "Auth/photoSubmit":
                if (empty(u.img2) || empty(u.img3) || empty(u.img4)) throw fail("请先上传身份证正反面和活体照片");
                u.img = 1;
                note(u, "2", "附件上传认证成功", "您的身份证和活体照片已提交");
                return "附件认证成功";
        }
        throw new Fail(404, "未知接口");
    }

    private static Map<String, Object> info(User u) {
        boolean cards = false;
        for (Order o : orders) cards |= o.uid.equals(u.uid) && !o.codes.isEmpty();
        return map("uid", u.uid, "mobile", u.mobile, "name", u.real == 1 ? u.name : "", "linkus", seed.hotline,
                "comes", u.comes, "isTCode", cards ? 1 : 0, "newpay", 0, "step", u.real == 1 ? 1 : 0);
    }

    private static Map<String, Object> bank(User u) {
        return map("bank_name", "银联借记卡(尾号" + u.bankCard.substring(u.bankCard.length() - 4) + ")",
                "bank_card", u.bankCard, "real_name", u.name);
    }

    private static List<Msg> messages(User u, String type) {
        List<Msg> l = new ArrayList<>();
        for (Msg x : msgs) if (x.uid.equals(u.uid) && x.type.equals(type)) l.add(0, x);
        return l;
    }

    private static void note(User u, String type, String title, String content) {
        Msg x = new Msg();
        x.uid = u.uid; x.type = type; x.title = title; x.content = content; x.addtime = now();
        msgs.add(x);
    }

    private static String issue(String kind, String to) {
        String c = digits(6);
        codes.put(kind + ":" + to, c);
        last.put(to, c);
        System.out.println("[backend] code for " + to + ": " + c);
        return "验证码已发送";
    }

    private static void checkCode(String kind, String to, String code) {
        String c = codes.get(kind + ":" + to);
        if (c == null || !c.equals(code)) throw fail("验证码错误");
    }

    private static void phone(String m) {
        if (m == null || !m.matches("1\\d{10}")) throw fail("手机号格式不正确");
    }

    private static void password(String pw, String again) {
        if (empty(pw)) throw fail("请输入密码");
        if (pw.length() < 6) throw fail("密码长度不能少于6位");
        if (!pw.equals(again)) throw fail("两次输入的密码不一致");
    }

    private static User byMobile(String m) {
        for (User u : users) if (u.mobile.equals(m)) return u;
        return null;
    }

    private static User known(String m) {
        phone(m);
        User u = byMobile(m);
        if (u == null) throw fail("该手机号未注册");
        return u;
    }

    private static User user(String uid) {
        for (User u : users) if (u.uid.equals(uid)) return u;
        throw fail("用户不存在");
    }

    private static Order order(User u, String id) {
        for (Order o : orders) if (o.uid.equals(u.uid) && o.id.equals(id)) return o;
        throw fail("订单不存在");
    }

    /** Draws 4 random digits as seven-segment strokes (no fonts needed) and keeps them as lastCode(token). */
    private static byte[] verifyImage(String token) throws IOException {
        String c = digits(4);
        synchronized (BackendStub.class) {
            last.put(token == null ? "" : token, c);
        }
        int[] seg = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        BufferedImage img = new BufferedImage(90, 34, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 90, 34);
        g.setStroke(new BasicStroke(2.5f));
        for (int i = 0; i < 4; i++) {
            int s = seg[c.charAt(i) - '0'], x = 8 + i * 20, y = 6 + RND.nextInt(4), w = 10, h = 10;
            g.setColor(new Color(RND.nextInt(140), RND.nextInt(140), RND.nextInt(140)));
            int[][] l = {{x, y, x + w, y}, {x + w, y, x + w, y + h}, {x + w, y + h, x + w, y + 2 * h}, {x, y + 2 * h, x + w, y + 2 * h},
                    {x, y + h, x, y + 2 * h}, {x, y, x, y + h}, {x, y + h, x + w, y + h}};
            for (int k = 0; k < 7; k++) if ((s >> k & 1) == 1) g.drawLine(l[k][0], l[k][1], l[k][2], l[k][3]);
        }
        g.setStroke(new BasicStroke(1f));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(RND.nextInt(255), RND.nextInt(255), RND.nextInt(255)));
            g.drawLine(RND.nextInt(90), RND.nextInt(34), RND.nextInt(90), RND.nextInt(34));
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        String all = (q == null ? "" : q) + "&" + new String(readAll(ex.getRequestBody()), "UTF-8");
        for (String s : all.split("&")) {
            int i = s.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(s.substring(0, i), "UTF-8"), URLDecoder.decode(s.substring(i + 1), "UTF-8"));
        }
        return p;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String digits(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(RND.nextInt(10));
        return b.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
