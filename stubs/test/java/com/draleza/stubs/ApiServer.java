// Replaces the SDK's account server (SzConst.API_SERVER, "https://api.gamesdk.example/") for runs and
// tests here: a small in-memory implementation of the API as the SDK calls it, on the JDK's HTTP server.
package com.draleza.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.msgpack.MessagePack;
import org.msgpack.type.Value;
import org.msgpack.type.ValueFactory;

/**
 * The SDK's account server, in memory, for one product (cp_id, cp_key, game_id).
 *
 * <p>Wire format as the client uses it: POST {@code <url>2.1/<path>/} with a MessagePack map body;
 * the reply is a MessagePack map {code, msg, timestamp, ...} which the client turns into JSON through
 * {@code Value.toString()}. Every request except {@code logs} is signed (see {@link #expectedSign}).
 * Codes: 0 / 1000 success; -101 wrong code, -103 wrong password, -107 no such user, -108 bad session,
 * -110 name taken, -205 Facebook already bound, -251 wrong answer, -252 stale code, -303 too many SMS;
 * -1 bad sign / unknown cp_id / game_id / access_token; -2 bad or missing parameter, or step not allowed.
 *
 * <p>Verification codes are not sent anywhere: they go to {@link #outbox()} and stdout.
 */
public class ApiServer {

    /** A verification code the server "sent". {@code timestamp} is the send time in epoch seconds. */
    public record SentCode(String to, String code, String purpose, String secretKey, long timestamp) {}

    static final int CONFIG_VERSION = 3;
    static final int SMS_PER_HOUR = 5;
    static final String[][] LANGUAGES = {        // language id, display name
            {"english", "English"}, {"chinese simple", "简体中文"}, {"Traditional Chinese", "繁體中文"},
            {"Thai", "ไทย"}, {"Russian", "Русский"}};
    static final String[][] COUNTRIES = {        // iso, phone code, name
            {"us", "1", "United States"}, {"gb", "44", "United Kingdom"}, {"cn", "86", "China"},
            {"tw", "886", "Taiwan"}, {"hk", "852", "Hong Kong"}, {"th", "66", "Thailand"},
            {"ru", "7", "Russia"}, {"jp", "81", "Japan"}, {"kr", "82", "Korea"}, {"sg", "65", "Singapore"}};
    static final String[] QUESTIONS = {
            "What is the name of your first pet?", "In which city were you born?",
            "What was the name of your primary school?", "What is your favourite food?",
            "What is your mother's maiden name?", "Who was your childhood hero?"};

    static final class Account {
        String szId, pwd, nickname, fbToken, language = "";
        String email = "", mobile = "";                          // login identities (mobile = country + number)
        String emailBind = "", mobileBind = "", showMobile = ""; // safety bindings (show_mobile = number only)
        String country = "0";
        int type;                                                // 1 Draleza, 2 Facebook, 3 Twitter, 4 Guest
        final Map<Integer, String> answers = new LinkedHashMap<>();
        byte[] head;
        int headVersion;
    }

    static final class Code {
        final SentCode sent; final long sentAtMs; boolean used;
        Code(SentCode sent, long sentAtMs) { this.sent = sent; this.sentAtMs = sentAtMs; }
    }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String msg) { super(msg, null, false, false); this.code = code; }
    }

    private final String cpId, gameId;
    private volatile String cpKey;
    private final SecureRandom rnd = new SecureRandom();
    private final String logAccessToken = hex(16), facebookAppId = "stub-fb-" + hex(4);
    private volatile long codeLifetimeSeconds = 600;

    private final Map<String, Account> accounts = new LinkedHashMap<>();   // sz_id -> account
    private final Map<String, String> sessions = new HashMap<>();          // session_id -> sz_id
    private final List<Code> codes = new ArrayList<>();
    private final Set<String> resetAllowed = new HashSet<>();              // sz_ids that passed a verification
    private final List<Map<String, Object>> logs = new ArrayList<>(), contacts = new ArrayList<>();
    private int nextId = 10001;

    private HttpServer http;
    private ExecutorService pool;
    private String url;

    public ApiServer(String cpId, String cpKey, String gameId) {
        this.cpId = cpId; this.cpKey = cpKey; this.gameId = gameId;
    }

    // ---------------------------------------------------------------- public API

    /** Starts on a free loopback port. */
    public ApiServer start() throws IOException { return start(0); }

    public synchronized ApiServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "ApiServer"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        return this;
    }

    public synchronized void stop() {
        if (http != null) { http.stop(0); pool.shutdownNow(); http = null; }
    }

    /** "http://127.0.0.1:&lt;port&gt;/": the value for SzConst.API_SERVER; also the config's ApiServer and WebUrl. */
    public String url() { return url; }

    /** Changes the product's key (e.g. start wrong, then make it right before the SDK retries). */
    public void setCpKey(String cpKey) { this.cpKey = cpKey; }

    /** Codes older than this are refused with -252; 0 makes every code already sent stale. Default 600. */
    public void setCodeLifetimeSeconds(long seconds) { this.codeLifetimeSeconds = seconds; }

    /** The LogAccessToken handed out in the config; {@code logs} requires it. */
    public String logAccessToken() { return logAccessToken; }

    public synchronized List<SentCode> outbox() {
        List<SentCode> out = new ArrayList<>();
        for (Code c : codes) out.add(c.sent);
        return out;
    }

    /** Latest code sent to an e-mail or a mobile (country code + number), or null. */
    public synchronized String latestCode(String to) {
        for (int i = codes.size() - 1; i >= 0; i--)
            if (codes.get(i).sent.to().equalsIgnoreCase(to)) return codes.get(i).sent.code();
        return null;
    }

    /** The {@code contents} maps received by {@code logs}, oldest first. */
    public synchronized List<Map<String, Object>> logs() { return new ArrayList<>(logs); }

    /** The full parameter maps received by {@code cs/contact_cs}, oldest first. */
    public synchronized List<Map<String, Object>> contacts() { return new ArrayList<>(contacts); }

    /**
     * Adds a Draleza account directly (as a finished register_plus would): {@code name} is an e-mail
     * or a phone number without country code. Returns its sz_id.
     */
    public synchronized String createAccount(String name, String country, String pwd) {
        Account a = newAccount(1);
        a.pwd = pwd;
        setIdentity(a, name, country, name.contains("@"));
        return a.szId;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) { serveGet(ex, path); return; }
            if (!"POST".equals(ex.getRequestMethod()) || !path.startsWith("/2.1/")) { send(ex, 404, "text/plain", new byte[0]); return; }
            String api = path.substring(5).replaceAll("/+$", "");
            Map<String, Object> reply;
            try {
                Map<String, Object> p = toMap(new MessagePack().read(ex.getRequestBody().readAllBytes()));
                synchronized (this) { reply = dispatch(api, p); }
            } catch (Fail f) {
                reply = reply(f.code, f.getMessage());
            } catch (IOException | RuntimeException e) {
                reply = reply(-2, "bad request: " + e);
            }
            if (reply == null) { send(ex, 404, "text/plain", new byte[0]); return; }
            send(ex, 200, "application/x-msgpack", new MessagePack().write(toValue(reply)));
        }
    }

    private void serveGet(HttpExchange ex, String path) throws IOException {
        if (path.matches("/register/[^/]+\\.html")) {
            String lang = path.substring(10, path.length() - 5);
            for (String[] l : LANGUAGES)
                if (l[0].replace(" ", "").equalsIgnoreCase(lang)) {
                    String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Terms</title></head><body>"
                            + "<h1>Terms of service (" + l[1] + ")</h1><p>Test server page for registration terms.</p></body></html>";
                    send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                    return;
                }
        } else if (path.matches("/img/flag/[a-z]+\\.png")) {
            send(ex, 200, "image/png", png(path));
            return;
        } else if (path.matches("/img/head/sz_\\d+-\\d+\\.png")) {
            byte[] img;
            synchronized (this) {
                Account a = accounts.get(path.substring(10, path.lastIndexOf('-')));
                img = a == null ? null : a.head;
            }
            boolean jpeg = img != null && img.length > 2 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8;
            send(ex, 200, jpeg ? "image/jpeg" : "image/png", img != null ? img : png(path));
            return;
        } else if (path.equals("/ip")) {
            send(ex, 200, "application/json", "{\"ip\":\"127.0.0.1\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    // ---------------------------------------------------------------- endpoints

    /** Returns the reply map, or null for an unknown path. Runs under the server lock. */
    private Map<String, Object> dispatch(String api, Map<String, Object> p) {
        if (!api.equals("logs")) {
            if (!cpId.equals(s(p, "cp_id"))) throw new Fail(-1, "unknown cp_id");
            if (!expectedSign(api, p).equals(s(p, "sign"))) throw new Fail(-1, "bad sign");
        }
        Map<String, Object> r = reply(0, "Successful");
        switch (api) {
            case "user/update_version" -> { checkGame(p); r.put("data", config()); }
            case "user/get_game_timezone" -> { checkGame(p); r.put("timezone", "UTC"); }
            case "user/get_languages" -> versioned(p, r, "languages", languageList());
            case "user/get_country_code" -> versioned(p, r, "country_codes", countryList());

            case "user/check_name" -> { if (find(need(p, "name"), "") != null) throw new Fail(-110, "user exists"); }
            case "user/login" -> {
                Account a = find(s(p, "name"), s(p, "country"));
                if (a == null) throw new Fail(-107, "user does not exist");
                if (a.pwd == null || !a.pwd.equals(s(p, "pwd"))) throw new Fail(-103, "wrong password");
                r.put("user_info", userInfo(a, newSession(a), true));
            }
            case "user/login_guest" -> {
                Account a = newAccount(4);
                a.pwd = hex(5);
                a.nickname = "Guest" + a.szId.substring(3);
                r.put("user_info", userInfo(a, newSession(a), true));
            }
            case "user/login_fb" -> {
                String token = s(p, "token");
                if (token.isEmpty()) throw new Fail(-107, "no Facebook token");
                Account a = byFbToken(token);
                if (a == null) { a = newAccount(2); a.fbToken = token; a.nickname = "FB" + a.szId.substring(3); }
                r.put("user_info", userInfo(a, newSession(a), false));
            }
            case "user/check_fb_bind" -> r.put("is_bind", byFbToken(need(p, "token")) != null);
            case "user/bind_fb" -> {
                Account a = accounts.get(s(p, "sz_id"));
                // a logged-out guest (its session_id was cleared) may still bind: allowed for guests only
                if (!(s(p, "session_id").isEmpty() && a != null && a.type == 4)) a = sessionAccount(p);
                String token = need(p, "token");
                Account other = byFbToken(token);
                if ((other != null && other != a) || (a.fbToken != null && !a.fbToken.equals(token)))
                    throw new Fail(-205, "Facebook account already bound");
                a.fbToken = token;
                r.put("fb_id", fbId(token));
            }

            case "user/sms_mobile" -> sendCode(r, need(p, "mobile"), "sms");
            case "user/send_mail_verify" -> {
                String email = email(need(p, "email")), active = s(p, "active");
                if (!List.of("register", "reset", "authentication").contains(active)) throw new Fail(-2, "bad active");
                boolean taken = find(email, "") != null;
                if (active.equals("register") && taken) throw new Fail(-110, "user exists");
                if (!active.equals("register") && !taken) throw new Fail(-107, "user does not exist");
                sendCode(r, email, active);
            }
            case "user/sms_mobile_verify" -> markVerified(checkCode(p, s(p, "mobile"), "sms"));
            case "user/confirm_mail_verify" -> markVerified(checkCode(p, s(p, "email"), "reset", "authentication"));
            case "user/register_plus" -> {
                String name = need(p, "name"), country = s(p, "country"), pwd = pwd(p, "pwd");
                boolean isEmail = name.contains("@");
                String addr = isEmail ? email(name) : country + name;
                if (find(addr, "") != null) throw new Fail(-110, "user exists");
                checkCode(p, addr, isEmail ? "register" : "sms");
                Account a = newAccount(1);
                a.pwd = pwd;
                setIdentity(a, name, country, isEmail);
            }
            case "user/account_upgrade" -> {
                Account a = sessionAccount(p);
                if (a.type == 1) throw new Fail(-2, "already a Draleza account");
                String name = need(p, "name"), country = s(p, "country"), pwd = pwd(p, "pwd");
                boolean isEmail = !s(p, "email").isEmpty() || name.contains("@");
                String addr = isEmail ? email(name) : country + name;
                Account other = find(addr, "");
                if (other != null && other != a) throw new Fail(-110, "user exists");
                checkCode(p, addr, isEmail ? "register" : "sms");
                a.type = 1;
                a.pwd = pwd;
                setIdentity(a, name, country, isEmail);
            }

            case "user/get_user_info" -> r.put("user_info", userInfo(sessionAccount(p), s(p, "session_id"), false));
            case "user/update_user_info" -> {
                Account a = sessionAccount(p);
                Object info = p.get("user_info");
                if (!(info instanceof Map<?, ?> m) || !(m.get("nickname") instanceof String nick) || nick.isBlank())
                    throw new Fail(-2, "user_info.nickname required");
                a.nickname = nick.trim();
            }
            case "user/update_user_image" -> {
                Account a = sessionAccount(p);
                byte[] img;
                try { img = Base64.getMimeDecoder().decode(need(p, "head_icon")); }
                catch (IllegalArgumentException e) { throw new Fail(-2, "head_icon is not base64"); }
                if (img.length == 0) throw new Fail(-2, "empty head_icon");
                a.head = img;
                a.headVersion++;
            }
            case "user/set_language" -> sessionAccount(p).language = s(p, "language");

            case "user/get_user_security" -> {
                Account a = find(need(p, "name"), "");
                if (a == null) throw new Fail(-107, "user does not exist");
                Map<String, Object> sec = new LinkedHashMap<>();
                sec.put("sz_id", a.szId);
                sec.put("email_bind", a.emailBind);
                sec.put("mobile_bind", a.mobileBind);
                sec.put("show_mobile", a.showMobile);
                List<Object> qs = new ArrayList<>();
                for (Integer k : a.answers.keySet()) qs.add(question(k));
                sec.put("security_question", qs);
                r.put("security", sec);
            }
            case "user/get_question_list" -> {
                List<Object> qs = new ArrayList<>();
                for (int k = 1; k <= QUESTIONS.length; k++) qs.add(question(k));
                r.put("security_question", qs);
            }
            case "user/confirm_question_verify" -> {
                Account a = accounts.get(s(p, "sz_id"));
                if (a == null) throw new Fail(-107, "user does not exist");
                String answer = a.answers.get(intOr(s(p, "question_key"), -1));
                if (answer == null || !answer.equals(s(p, "answer").trim())) throw new Fail(-251, "wrong answer");
                resetAllowed.add(a.szId);
            }
            case "user/update_security_question" -> {
                Account a = sessionAccount(p);
                Map<Integer, String> answers = new LinkedHashMap<>();
                if (p.get("security_question") instanceof List<?> list)
                    for (Object o : list)
                        if (o instanceof Map<?, ?> m) {
                            int k = intOr(String.valueOf(m.get("key")), -1);
                            String ans = m.get("answer") == null ? "" : String.valueOf(m.get("answer")).trim();
                            if (k >= 1 && k <= QUESTIONS.length && !ans.isEmpty()) answers.put(k, ans);
                        }
                if (answers.size() != 3) throw new Fail(-2, "three different questions with answers required");
                a.answers.clear();
                a.answers.putAll(answers);
            }
            case "user/change_pwd" -> {
                String mode = s(p, "pwd_retrieve"), newPwd = pwd(p, "new_pwd");
                Account a;
                if (mode.equals("no")) {
                    a = sessionAccount(p);
                    if (a.pwd == null || !a.pwd.equals(s(p, "cur_pwd"))) throw new Fail(-103, "wrong password");
                } else if (mode.equals("email") || mode.equals("mobile")) {
                    a = accounts.get(s(p, "sz_id"));
                    if (a == null) throw new Fail(-107, "user does not exist");
                    if (!resetAllowed.remove(a.szId)) throw new Fail(-2, "pass a verification first");
                } else throw new Fail(-2, "bad pwd_retrieve");
                a.pwd = newPwd;
            }

            case "user/bind_mail" -> {
                Account a = sessionAccount(p);
                String mail = email(need(p, "mail_bind"));
                notTakenByOther(a, mail);
                sendCode(r, mail, "bind");
            }
            case "user/bind_mail_confirm" -> {
                Account a = sessionAccount(p);
                String mail = email(s(p, "mail_bind"));
                checkCode(p, mail, "bind");
                notTakenByOther(a, mail);
                a.emailBind = mail;
            }
            case "user/bind_mobile_verify" -> {
                Account a = sessionAccount(p);
                String mobile = need(p, "mobile_bind");
                if (!a.mobileBind.isEmpty() && !"true".equals(s(p, "cover"))) throw new Fail(-2, "a mobile is bound already");
                notTakenByOther(a, mobile);
                sendCode(r, mobile, "bind");
            }
            case "user/bind_mobile_confirm" -> {
                Account a = sessionAccount(p);
                String mobile = need(p, "mobile_bind"), bc = s(p, "bind_country");
                Code c = null;          // the client sends neither secret_key nor send_timestamp here
                for (Code x : codes)
                    if (x.sent.to().equals(mobile) && x.sent.purpose().equals("bind") && !x.used) c = x;
                if (c == null || !c.sent.code().equals(s(p, "verifiable_code"))) throw new Fail(-101, "wrong verification code");
                if (stale(c)) throw new Fail(-252, "verification code expired");
                notTakenByOther(a, mobile);
                c.used = true;
                a.mobileBind = mobile;
                a.showMobile = !bc.isEmpty() && mobile.startsWith(bc) ? mobile.substring(bc.length()) : mobile;
                if (a.country.equals("0") && !bc.isEmpty()) a.country = bc;
            }

            case "cs/contact_cs" -> { checkGame(p); need(p, "message"); contacts.add(p); }
            case "logs" -> {
                if (!logAccessToken.equals(s(p, "access_token"))) throw new Fail(-1, "bad access_token");
                if (!(p.get("contents") instanceof Map<?, ?> m)) throw new Fail(-2, "contents required");
                @SuppressWarnings("unchecked") Map<String, Object> contents = (Map<String, Object>) m;
                logs.add(contents);
            }
            default -> { return null; }
        }
        return r;
    }

    /** The sign covers the name, the Facebook token, or the game and timestamp where the api needs it, else the timestamp. */
    private String expectedSign(String api, Map<String, Object> p) {
        return switch (api) {
            case "user/login", "user/register_plus", "user/check_name" -> md5(cpId + s(p, "name") + cpKey);
            case "user/login_fb", "user/check_fb_bind" -> md5(cpId + s(p, "token") + cpKey);
            case "cs/contact_cs" -> md5(cpId + gameId + s(p, "timestamp") + cpKey);
            default -> md5(cpId + s(p, "timestamp") + cpKey);
        };
    }

    private void checkGame(Map<String, Object> p) {
        if (!gameId.equals(s(p, "game_id"))) throw new Fail(-1, "unknown game_id");
    }

    private Map<String, Object> config() {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("ApiServer", url);
        d.put("MinVersion", "2.1.0.0");
        d.put("Version", "2.1.0.12");
        d.put("State", "ALPHA");
        d.put("AppName", "Draleza test game " + gameId);
        d.put("LogAccessToken", logAccessToken);
        d.put("IPURL", url + "ip");
        d.put("timezone", "UTC");
        d.put("WebUrl", url);
        d.put("FacebookAppId", facebookAppId);
        d.put("consumer_key", "stub-twitter-key");
        d.put("consumer_secret", "stub-twitter-secret");
        d.put("GooglePlayLicenseKey", "stub-google-play-key");
        d.put("language", map("id", 1, "language", LANGUAGES[0][0], "name", LANGUAGES[0][1]));
        return d;
    }

    /** 1000 with the list when the client's config_version is missing or older, else 0 without it. */
    private static void versioned(Map<String, Object> p, Map<String, Object> r, String key, List<Object> list) {
        r.put("config_version", String.valueOf(CONFIG_VERSION));
        if (intOr(s(p, "config_version"), -1) >= CONFIG_VERSION) { r.put("msg", "Up to date"); return; }
        r.put("code", 1000);
        r.put(key, list);
    }

    private static List<Object> languageList() {
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < LANGUAGES.length; i++) l.add(map("id", i + 1, "language", LANGUAGES[i][0], "name", LANGUAGES[i][1]));
        return l;
    }

    private List<Object> countryList() {
        List<Object> l = new ArrayList<>();
        for (String[] c : COUNTRIES) l.add(map("national_flag", url + "img/flag/" + c[0] + ".png", "phone_code", c[1], "name", c[2]));
        return l;
    }

    private static Map<String, Object> question(int key) { return map("key", key, "question", QUESTIONS[key - 1]); }

    // ---------------------------------------------------------------- accounts, sessions, codes

    private Account newAccount(int type) {
        Account a = new Account();
        a.szId = "sz_" + nextId++;
        a.type = type;
        accounts.put(a.szId, a);
        return a;
    }

    /** Makes name (e-mail, or number without country code) the account's login and bound identity. */
    private static void setIdentity(Account a, String name, String country, boolean isEmail) {
        if (isEmail) {
            a.email = a.emailBind = name.toLowerCase();
            if (a.nickname == null) a.nickname = a.email.substring(0, a.email.indexOf('@'));
        } else {
            a.mobile = a.mobileBind = country + name;
            a.showMobile = name;
            if (a.nickname == null) a.nickname = "user" + name.substring(Math.max(0, name.length() - 4));
        }
        if (!country.isEmpty()) a.country = country;
    }

    /**
     * By sz_id, e-mail (login or bound), mobile (login or bound) as given or with the country prefix,
     * else a bare number (login or bound, without country code) that only one account has.
     */
    private Account find(String name, String country) {
        String n = name.trim(), lower = n.toLowerCase();
        if (n.isEmpty()) return null;
        if (accounts.containsKey(n)) return accounts.get(n);
        Account byNumber = null;
        int numberHits = 0;
        for (Account a : accounts.values()) {
            if (lower.equals(a.email) || lower.equals(a.emailBind)) return a;
            for (String m : new String[]{a.mobile, a.mobileBind})
                if (!m.isEmpty() && (m.equals(n) || m.equals(country + n))) return a;
            if (n.equals(a.showMobile) || (!a.mobile.isEmpty() && a.mobile.equals(a.country + n))) { byNumber = a; numberHits++; }
        }
        return numberHits == 1 ? byNumber : null;
    }

    private void notTakenByOther(Account a, String name) {
        Account other = find(name, "");
        if (other != null && other != a) throw new Fail(-110, "used by another account");
    }

    private Account byFbToken(String token) {
        for (Account a : accounts.values()) if (token.equals(a.fbToken)) return a;
        return null;
    }

    private String newSession(Account a) {
        String sid = hex(16);
        sessions.put(sid, a.szId);
        return sid;
    }

    /** The account of a logged-in call: its session_id must belong to the sz_id it names (-108 otherwise). */
    private Account sessionAccount(Map<String, Object> p) {
        String owner = sessions.get(s(p, "session_id"));
        if (owner == null || !owner.equals(s(p, "sz_id"))) throw new Fail(-108, "session invalid");
        return accounts.get(owner);
    }

    private Map<String, Object> userInfo(Account a, String session, boolean withPassword) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("sz_id", a.szId);
        u.put("session_id", session);
        u.put("mobile", a.mobile);
        u.put("email", a.email);
        u.put("head_icon", url + "img/head/" + a.szId + "-" + a.headVersion + ".png");
        u.put("mobile_bind", a.mobileBind);
        u.put("show_mobile", a.showMobile);
        u.put("country", a.country);
        u.put("email_bind", a.emailBind);
        u.put("nickname", a.nickname);
        u.put("safety_info", a.answers.isEmpty() ? 0 : 1);
        u.put("third_platform", a.fbToken == null ? new LinkedHashMap<>() : map("fb", fbId(a.fbToken)));
        u.put("account_type", a.type);
        if (withPassword && a.pwd != null) u.put("password", a.pwd);
        return u;
    }

    private void sendCode(Map<String, Object> r, String to, String purpose) {
        long now = System.currentTimeMillis();
        if (purpose.equals("sms") || !to.contains("@")) {
            int recent = 0;
            for (Code c : codes) if (c.sent.to().equals(to) && now - c.sentAtMs < 3_600_000L) recent++;
            if (recent >= SMS_PER_HOUR) throw new Fail(-303, "too many messages");
        }
        SentCode sc = new SentCode(to, String.format("%06d", rnd.nextInt(1_000_000)), purpose, hex(16), now / 1000);
        codes.add(new Code(sc, now));
        System.out.println("[ApiServer] code " + sc.code() + " sent to " + to + " (" + purpose + ")");
        r.put("timestamp", sc.timestamp());
        r.put("secret_key", sc.secretKey());
    }

    /** Checks (address, verifiable_code, secret_key, send_timestamp) against a sent code and uses it up. */
    private String checkCode(Map<String, Object> p, String to, String... purposes) {
        Code c = null;
        for (Code x : codes) if (x.sent.secretKey().equals(s(p, "secret_key"))) c = x;
        if (c == null || c.used || !c.sent.to().equalsIgnoreCase(to) || !List.of(purposes).contains(c.sent.purpose())
                || !c.sent.code().equals(s(p, "verifiable_code")) || !String.valueOf(c.sent.timestamp()).equals(s(p, "send_timestamp")))
            throw new Fail(-101, "wrong verification code");
        if (stale(c)) throw new Fail(-252, "verification code expired");
        c.used = true;
        return to;
    }

    private boolean stale(Code c) { return System.currentTimeMillis() - c.sentAtMs >= codeLifetimeSeconds * 1000; }

    /** A verified e-mail or mobile lets its account reset the password once (change_pwd without cur_pwd). */
    private void markVerified(String address) {
        Account a = find(address, "");
        if (a != null) resetAllowed.add(a.szId);
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> reply(int code, String msg) {
        return map("code", code, "msg", msg, "timestamp", System.currentTimeMillis() / 1000);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String s(Map<String, Object> p, String key) {
        Object o = p.get(key);
        return o == null ? "" : o.toString();
    }

    private static String need(Map<String, Object> p, String key) {
        String v = s(p, key).trim();
        if (v.isEmpty()) throw new Fail(-2, key + " required");
        return v;
    }

    private static String email(String v) {
        if (!v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(-2, "bad e-mail");
        return v.toLowerCase();
    }

    private static String pwd(Map<String, Object> p, String key) {
        String v = s(p, key);
        if (!v.matches("[A-Za-z0-9_]{6,18}")) throw new Fail(-2, key + " must be 6-18 of [A-Za-z0-9_]");
        return v;
    }

    private static int intOr(String v, int dflt) {
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return dflt; }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    private static String fbId(String token) { return "fb_" + md5(token).substring(0, 12); }

    static Map<String, Object> toMap(Value v) {
        if (!v.isMapValue()) throw new Fail(-2, "body must be a MessagePack map");
        @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) fromValue(v);
        return m;
    }

    static Object fromValue(Value v) {
        if (v.isNilValue()) return null;
        if (v.isRawValue()) return v.asRawValue().getString();
        if (v.isBooleanValue()) return v.asBooleanValue().getBoolean();
        if (v.isIntegerValue()) return v.asIntegerValue().getLong();
        if (v.isFloatValue()) return v.asFloatValue().getDouble();
        if (v.isArrayValue()) { List<Object> l = new ArrayList<>(); for (Value x : v.asArrayValue()) l.add(fromValue(x)); return l; }
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<Value, Value> e : v.asMapValue().entrySet())
            m.put(e.getKey().isRawValue() ? e.getKey().asRawValue().getString() : e.getKey().toString(), fromValue(e.getValue()));
        return m;
    }

    static Value toValue(Object o) {
        if (o == null) return ValueFactory.createNilValue();
        if (o instanceof String str) return ValueFactory.createRawValue(str);
        if (o instanceof Boolean b) return ValueFactory.createBooleanValue(b);
        if (o instanceof Integer i) return ValueFactory.createIntegerValue(i);
        if (o instanceof Long l) return ValueFactory.createIntegerValue(l);
        if (o instanceof List<?> list) {
            Value[] a = new Value[list.size()];
            for (int i = 0; i < a.length; i++) a[i] = toValue(list.get(i));
            return ValueFactory.createArrayValue(a);
        }
        if (o instanceof Map<?, ?> m) {
            Value[] kv = new Value[m.size() * 2];
            int i = 0;
            for (Map.Entry<?, ?> e : m.entrySet()) { kv[i++] = toValue(String.valueOf(e.getKey())); kv[i++] = toValue(e.getValue()); }
            return ValueFactory.createMapValue(kv);
        }
        return ValueFactory.createRawValue(o.toString());
    }

    /** A 16x16 PNG of one colour picked from the path: the placeholder for flags and avatars. */
    static byte[] png(String seed) {
        byte[] h = md5(seed).getBytes(StandardCharsets.US_ASCII);
        int w = 16, rgb = 0x404040 | ((h[0] & 0x7f) << 16) | ((h[1] & 0x7f) << 8) | (h[2] & 0x7f);
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int y = 0, i = 0; y < w; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) { raw[i++] = (byte) (rgb >> 16); raw[i++] = (byte) (rgb >> 8); raw[i++] = (byte) rgb; }
        }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw); }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).put(new byte[3]).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) { throw new IllegalStateException(e); }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Standalone: {@code ApiServer <cp_id> <cp_key> <game_id> [port]}; runs until killed. */
    public static void main(String[] args) throws Exception {
        if (args.length < 3) { System.err.println("usage: ApiServer <cp_id> <cp_key> <game_id> [port]"); System.exit(2); }
        ApiServer server = new ApiServer(args[0], args[1], args[2]).start(args.length > 3 ? Integer.parseInt(args[3]) : 0);
        System.out.println("[ApiServer] listening on " + server.url() + " (cp_id " + args[0] + ", game_id " + args[2] + ")");
        new CountDownLatch(1).await();
    }
}
