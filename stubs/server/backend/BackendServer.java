package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's backend: the HTTP server behind HttpUrl (JSON calls under /api/, web
 * pages under /h5/, the update download, images under /img/), its SMS gateway (every code sent is
 * printed on the console and readable through lastSmsCode) and its back office (operator calls,
 * form POST on the same port: /operator/approve applyNo|mobile [authAmount], /operator/refuse
 * applyNo|mobile [message] [rejectType], /operator/sendBack applyNo|mobile [items],
 * /operator/payout applyNo|mobile, /operator/failPayout applyNo|mobile [message],
 * /operator/repay loanNo|applyNo|mobile [perdNo], /operator/message [mobile] title content,
 * /operator/ad positionId contentName content [imageUrl], /operator/dict classCode code value).
 * Loopback only, state in memory. Usage: java backend.BackendServer [port] (0 = any free port).
 */
public class BackendServer implements HttpHandler {

    static final String OK = "00000000", LOGOUT = "90000000";
    static final long SESSION_IDLE = 30 * 60 * 1000L, SMS_LIFE = 5 * 60 * 1000L;
    static final Gson GSON = new Gson();

    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** A refused call: its resultCode and Chinese resultMessage. */
    static class Refuse extends RuntimeException {
        final String code;

        Refuse(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static void check(boolean ok, String code, String message) {
        if (!ok) {
            throw new Refuse(code, message);
        }
    }

    static class Session {
        String id, tradeStep;
        Calls.User user;
        long last, pwdUntil;
        Calls.Card binding;
    }

    /** One request: its parameters (query and form body), session and server address. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        String base, cookie, type = "application/json;charset=UTF-8";
        Session s;

        String q(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }
    }

    final Random random = new SecureRandom();
    final Calls calls = new Calls(this);
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String[]> sms = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>(), captcha = new HashMap<>();
    private final int port;
    private HttpServer server;

    public BackendServer(int port) {
        this.port = port;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        System.out.println("backend listening on http://127.0.0.1:" + s.getPort());
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to a mobile, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return lastSms.get(mobile);
    }

    /** The captcha code last drawn for a mobile (URL002), or null. */
    public synchronized String captchaCode(String mobile) {
        return captcha.get(mobile);
    }

    /** Ends every session (as if they had been idle too long). */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    public void approve(String applyNoOrMobile, String authAmount) {
        operator("approve", "applyNo", applyNoOrMobile, "authAmount", authAmount);
    }

    public void refuse(String applyNoOrMobile, String message, String rejectType) {
        operator("refuse", "applyNo", applyNoOrMobile, "message", message, "rejectType", rejectType);
    }

    public void sendBack(String applyNoOrMobile, String items) {
        operator("sendBack", "applyNo", applyNoOrMobile, "items", items);
    }

    /** Pays the signed loan out; returns the new loanNo. */
    public String payout(String applyNoOrMobile) {
        return (String) operator("payout", "applyNo", applyNoOrMobile).get("loanNo");
    }

    public void failPayout(String applyNoOrMobile, String message) {
        operator("failPayout", "applyNo", applyNoOrMobile, "message", message);
    }

    /** Records the repayment of one period (null = the earliest unpaid one). */
    public void repay(String loanNoOrMobile, String perdNo) {
        operator("repay", "loanNo", loanNoOrMobile, "perdNo", perdNo);
    }

    /** A message to the user of a mobile, or a notice to everybody when mobile is null. */
    public void message(String mobile, String title, String content) {
        operator("message", "mobile", mobile, "title", title, "content", content);
    }

    public void setDict(String classCode, String code, String value) {
        operator("dict", "classCode", classCode, "code", code, "value", value);
    }

    private Map<String, Object> operator(String name, String... kv) {
        Req r = new Req();
        for (int i = 0; i < kv.length; i += 2) {
            r.p.put(kv[i], kv[i + 1]);
        }
        Map<String, Object> out;
        synchronized (this) {
            out = reply(r, name, true);
        }
        if (!OK.equals(out.get("resultCode"))) {
            throw new IllegalStateException((String) out.get("resultMessage"));
        }
        return out;
    }

    private Map<String, Object> reply(Req r, String name, boolean operator) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("resultCode", OK);
        out.put("resultMessage", "");
        try {
            Map<String, Object> m = operator ? calls.operator(name, r) : calls.call(name, r);
            if (m == null) {
                return null;
            }
            out.putAll(m);
        } catch (Refuse e) {
            out.put("resultCode", e.code);
            out.put("resultMessage", e.getMessage());
        } catch (IllegalArgumentException e) {
            out.put("resultCode", Calls.BAD);
            out.put("resultMessage", "参数格式错误");
        }
        return out;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
        form(r.p, ex.getRequestURI().getRawQuery());
        form(r.p, new String(read(ex.getRequestBody()), "UTF-8"));
        byte[] body = null;
        int status = 200;
        try {
            body = respond(r, path, ex.getRequestHeaders().getFirst("Cookie"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
        }
        if (r.cookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.cookie + "; Path=/; Domain="
                    + (host != null ? host.replaceAll(":\\d+$", "") : "127.0.0.1") + "; Expires="
                    + DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).plusDays(30)));
        }
        if (body == null) {
            status = status == 200 ? 404 : status;
            r.type = "text/plain";
            body = ("" + status).getBytes();
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private synchronized byte[] respond(Req r, String path, String cookie) throws IOException {
        r.s = session(cookie);
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.equals("/api/URL002")) {
            r.type = "image/png";
            return captchaImage(r.q("mobile"));
        } else if (path.startsWith("/api/") || path.startsWith("/operator/")) {
            Map<String, Object> out = reply(r, name, path.startsWith("/operator/"));
            return out == null ? null : GSON.toJson(out).getBytes("UTF-8");
        } else if (path.startsWith("/h5/")) {
            String html = calls.page(name, r);
            r.type = "text/html;charset=UTF-8";
            return html == null ? null : html.getBytes("UTF-8");
        } else if (path.equals("/download/update.apk")) {
            r.type = "application/vnd.android.package-archive";
            // The download is a one-line text naming the latest version, not a package file,
            // though it is typed as an APK.
            return ("update package " + calls.dict.get("ANDROID_EASY_VERSION").get("latest_version")).getBytes("UTF-8");
        } else if (path.startsWith("/img/")) {
            r.type = "image/png";
            // Every image is a plain 80x30 block in a colour taken from the path's hash, not a
            // stored picture.
            return png(solid(path.hashCode()));
        }
        return null;
    }
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void form(Map<String, String> p, String s) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            p.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private Session session(String cookieHeader) {
        long now = System.currentTimeMillis();
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            if (now - it.next().last > SESSION_IDLE) {
                it.remove();
            }
        }
        if (cookieHeader != null) {
            for (String c : cookieHeader.split(";")) {
                String[] kv = c.trim().split("=", 2);
                Session s = kv[0].equals("JSESSIONID") && kv.length == 2 ? sessions.get(kv[1].replace("\"", "")) : null;
                if (s != null) {
                    s.last = now;
                    return s;
                }
            }
        }
        return null;
    }

    /** Opens a session for a user that has just logged in or registered; the reply sets its cookie. */
    void login(Req r, Calls.User u) {
        Session s = new Session();
        s.id = code(32, 16);
        s.user = u;
        s.last = System.currentTimeMillis();
        sessions.put(s.id, s);
        r.s = s;
        r.cookie = s.id;
    }

    String code(int length, int radix) {
        StringBuilder b = new StringBuilder();
        while (b.length() < length) {
            b.append(Character.forDigit(random.nextInt(radix), radix));
        }
        return b.toString();
    }

    /** The SMS gateway: a new 6-digit code for a purpose, valid 5 minutes, printed with its phone. */
    void sendSms(String purpose, String mobile) {
        String c = code(6, 10);
        sms.put(purpose + mobile, new String[]{c, "" + (System.currentTimeMillis() + SMS_LIFE)});
        lastSms.put(mobile, c);
        System.out.println("[SMS] " + mobile + " 验证码 " + c);
    }

    /** Checks a code sent for a purpose; a right code is used up. */
    void checkSms(String purpose, String mobile, String c) {
        String[] s = sms.get(purpose + mobile);
        check(s != null && s[0].equals(c) && System.currentTimeMillis() < Long.parseLong(s[1]), Calls.WRONG, "短信验证码错误或已过期");
        sms.remove(purpose + mobile);
    }

    /** Checks the captcha drawn for a mobile; it can be tried once. */
    void checkCaptcha(String mobile, String c) {
        String s = captcha.remove(mobile);
        check(s != null && s.equalsIgnoreCase(c), Calls.WRONG, "图形验证码错误");
    }

    // Seven-segment digits (bits a..g) and the segment rectangles of a 12x22 digit.
    private static final int[] DIGITS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    private static final int[][] SEGMENTS = {{2, 0, 8, 2}, {10, 2, 2, 8}, {10, 12, 2, 8}, {2, 20, 8, 2}, {0, 12, 2, 8}, {0, 2, 2, 8}, {2, 10, 8, 2}};

    private byte[] captchaImage(String mobile) throws IOException {
        String c = code(4, 10);
        captcha.put(mobile, c);
        System.out.println("[captcha] " + mobile + " " + c);
        BufferedImage img = solid(0xEEF2F7);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x9AA5B1));
        for (int i = 0; i < 4; i++) {
            g.drawLine(random.nextInt(80), random.nextInt(30), random.nextInt(80), random.nextInt(30));
        }
        g.setColor(new Color(0x1F3A93));
        for (int i = 0; i < 4; i++) {
            for (int s = 0; s < 7; s++) {
                if ((DIGITS[c.charAt(i) - '0'] >> s & 1) != 0) {
                    int[] q = SEGMENTS[s];
                    g.fillRect(8 + i * 18 + q[0], 4 + q[1], q[2], q[3]);
                }
            }
        }
        g.dispose();
        return png(img);
    }

    private static BufferedImage solid(int rgb) {
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb & 0xFFFFFF));
        g.fillRect(0, 0, 80, 30);
        g.dispose();
        return img;
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
