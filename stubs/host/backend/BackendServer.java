/*
 * Stand-in for the app's backend server (the protocol is in PROTOCOL.md), for the tests and the start.
 * A small HTTPS server on port 443 of the address the app's server names point to (stubs/hosts: 127.0.0.1),
 * with the key pair in stubs/backend.p12. It keeps its state in
 * memory (check codes, bindings, passwords, tokens) and builds every answer from the requests it got.
 * It prints the SMS it would send to stdout and is otherwise quiet.
 */
package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    /** System property holding the running HttpServer, shared by every class loader (Robolectric sandboxes). */
    private static final String SERVER_KEY = "backend.BackendServer.server";
    private static final String KEY_STORE = "stubs/backend.p12";
    private static final char[] KEY_PASSWORD = "backend".toCharArray();
    private static final String REALM = "cipher.example";
    private static final String LOGIN_PATH = "/login/sc";
    private static final int MAX_MOD_TIMES = 3;
    private static final int PER_MOD_COST = 2;
    private static final int FIRST_BOUND_COST = 5;
    private static final int MAX_WRONG_CODES = 3;
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;
    private static final int EXPIRE_IN_S = 7200;

    private static BackendServer running;

    private final HttpsServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();

    /** SMS nonce -> the check code sent with it. */
    private final Map<String, Nonce> nonces = new HashMap<>();
    /** Phone as sent by the app -> that user's state. */
    private final Map<String, User> users = new HashMap<>();
    /** Access token -> phone and expiry. */
    private final Map<String, Token> tokens = new HashMap<>();
    /** Digest nonce of an open /login/sc challenge -> the auth-name it was issued to. */
    private final Map<String, String> challenges = new HashMap<>();
    /** Numbers that can be bound, in order. */
    private final List<String> freeNumbers = new ArrayList<>();
    private int platCount;

    /** A check code sent by SMS, bound to its nonce. */
    private static class Nonce {
        String phone, code;
        long sentAt;
        int wrongTries;
        boolean verified;
    }

    /** A phone's state: last check code, binding, pwd, do-not-disturb settings, counters, callee. */
    private static class User {
        String phone, lastCode, sockpuppet, platNum, pwd, startTime, shutdownStart, shutdownEnd, lastCallee;
        long remainDate;
        int shutdownStatus, modBoundTime;
    }

    private static class Token {
        String phone;
        long expiresAt;
    }

    /** One HTTP answer: status, XML body and at most one extra header. */
    private static class Reply {
        final int status;
        final String body, header, value;

        Reply(int status, String body, String header, String value) {
            this.status = status;
            this.body = body;
            this.header = header;
            this.value = value;
        }

        Reply(String body) {
            this(200, body, null, null);
        }
    }

    private BackendServer() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            store.load(in, KEY_PASSWORD);
        }
        // The JDK's own TLS provider: Robolectric may put Conscrypt or BouncyCastle first.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(store, KEY_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("server.example"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        reset();
    }

    /**
     * Starts the server on 127.0.0.1:443, or returns the running one. A server started by another
     * class loader (another Robolectric sandbox) is stopped first, since only one can hold the port.
     */
    public static synchronized BackendServer start() throws Exception {
        Object current = System.getProperties().get(SERVER_KEY);
        if (running != null && current == running.server) {
            return running;
        }
        if (current instanceof HttpServer) {
            ((HttpServer) current).stop(0);
        }
        running = new BackendServer();
        running.server.start();
        System.getProperties().put(SERVER_KEY, running.server);
        return running;
    }

    public void stop() {
        synchronized (BackendServer.class) {
            server.stop(0);
            executor.shutdownNow();
            System.getProperties().remove(SERVER_KEY, server);
            if (running == this) {
                running = null;
            }
        }
    }

    /** Drops all state and re-creates the bindable numbers. */
    public synchronized void reset() {
        nonces.clear();
        users.clear();
        tokens.clear();
        challenges.clear();
        freeNumbers.clear();
        for (int i = 1; i <= 5; i++) {
            freeNumbers.add("+861700000000" + i);
        }
        platCount = 0;
    }

    /** The last check code sent to the phone (as the app sends it, e.g. "+8613800000000"), or null. */
    public synchronized String lastCheckCode(String phone) {
        User u = users.get(phone);
        return u == null ? null : u.lastCode;
    }

    /** Makes every access token issued so far invalid. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    /** The callee the last /sockPuppet/callee recorded for the user of the phone, or null. */
    public synchronized String lastCallee(String phone) {
        User u = users.get(phone);
        return u == null ? null : u.lastCallee;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Reply reply = "POST".equals(ex.getRequestMethod())
                    ? answer(ex.getRequestURI().getPath(), body, ex.getRequestHeaders())
                    : new Reply(405, "", null, null);
            Headers h = ex.getResponseHeaders();
            h.set("Content-Type", "text/xml; charset=UTF-8");
            if (reply.header != null) {
                h.set(reply.header, reply.value);
            }
            byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                ex.getResponseBody().write(out);
            }
        } finally {
            ex.close();
        }
    }

    private synchronized Reply answer(String path, String body, Headers headers) {
        switch (path) {
            case "/sockPuppet/startService": return startService(body);
            case "/sockPuppet/verifyCode": return verifyCode(body);
            case "/sockPuppet/getBindInfo": return bindInfo("bind_info", byNonce(body), "1007");
            case "/sockPuppet/applyService": return applyService(body);
            case "/sockPuppet/getSpList": return spList(body);
            case "/sockPuppet/applySockPuppet": return applySockPuppet(body);
            case "/sockPuppet/modSpNumber": return modSpNumber(body);
            case "/sockPuppet/getSpPwd": return spPwd(body);
            case "/sockPuppet/getSpInfo":
                String token = el(body, "access_token");
                return bindInfo("sp_info", userOf(token), tokenFault(token));
            case "/sockPuppet/setSpStatus": return setSpStatus(body);
            case "/sockPuppet/callee": return callee(body);
            case "/sockPuppet/queryIsSp": return queryIsSp(body);
            case "/sockPuppet/unbindSp": return unbindSp(body);
            case LOGIN_PATH: return login(headers.getFirst("Authorization"));
            case "/sc/token": return refresh(basicToken(headers));
            case "/logout/sc": return logout(basicToken(headers));
            default: return new Reply(404, "", null, null);
        }
    }

    // ---- SMS check code ----

    private Reply startService(String body) {
        String phone = el(body, "phone_number");
        if (phone == null || !phone.matches("\\+86\\d{11}")) {
            return new Reply(xml("login_nonce", "code", "1001"));
        }
        Nonce n = new Nonce();
        n.phone = phone;
        n.code = String.format("%06d", random.nextInt(1000000));
        n.sentAt = System.currentTimeMillis();
        String nonce = hex(16);
        nonces.put(nonce, n);
        User u = users.get(phone);
        if (u == null) {
            u = new User();
            u.phone = phone;
            users.put(phone, u);
        }
        u.lastCode = n.code;
        System.out.println("[backend] SMS to " + phone + ": your check code is " + n.code);
        return new Reply(xml("login_nonce", "code", "0", "nonce", nonce));
    }

    private Reply verifyCode(String body) {
        Nonce n = nonces.get(el(body, "nonce"));
        String code;
        if (n == null) {
            code = "1007";
        } else if (n.wrongTries >= MAX_WRONG_CODES) {
            code = "1006";
        } else if (!n.verified && System.currentTimeMillis() - n.sentAt > CODE_LIFETIME_MS) {
            code = "1007";
        } else if (!n.code.equals(el(body, "verifycode"))) {
            n.wrongTries++;
            code = "1005";
        } else {
            n.verified = true;
            code = "0";
        }
        return new Reply(xml("verify_result", "code", code));
    }

    /** The user of a verified nonce in the body, or null. */
    private User byNonce(String body) {
        Nonce n = nonces.get(el(body, "nonce"));
        return n != null && n.verified ? users.get(n.phone) : null;
    }

    // ---- binding ----

    private Reply applyService(String body) {
        User u = byNonce(body);
        return new Reply(xml("service_info", "code", u == null ? "1007" : "0", "result", ""));
    }

    private Reply spList(String body) {
        User u;
        String fail;
        if (el(body, "nonce") != null) {
            u = byNonce(body);
            fail = "1003";
        } else {
            u = userOf(el(body, "access_token"));
            fail = el(body, "access_token") == null ? "1016" : "1005";
        }
        if (u == null) {
            return new Reply(xml("sockpuppet_list", "code", fail));
        }
        // A number change costs per_mod_cost, the first binding first_bound_cost.
        String cost = String.valueOf(u.sockpuppet == null ? FIRST_BOUND_COST : PER_MOD_COST);
        StringBuilder data = new StringBuilder("<data>");
        for (String number : freeNumbers) {
            data.append(xml(null, "sockpuppet", number, "number_cost", cost));
        }
        data.append("</data>");
        return new Reply("<sockpuppet_list><code>0</code>" + data + "</sockpuppet_list>");
    }

    private Reply applySockPuppet(String body) {
        User u = byNonce(body);
        String number = el(body, "sockpuppet");
        String code = u == null ? "1007" : number == null ? "1016" : u.sockpuppet != null ? "1019"
                : !freeNumbers.contains(number) ? "1025" : null;
        if (code != null) {
            return new Reply(xml("pwd_info", "code", code));
        }
        u.shutdownStatus = 1;
        u.shutdownStart = null;
        u.shutdownEnd = null;
        bind(u, number, body);
        return new Reply(xml("pwd_info", "code", "0", "pwd", u.pwd, "access_token", issueToken(u),
                "plat_num", u.platNum));
    }

    private Reply modSpNumber(String body) {
        String token = el(body, "access_token");
        User u = userOf(token);
        String number = el(body, "newnum");
        String code = u == null ? tokenFault(token) : u.sockpuppet == null ? "1018" : number == null ? "1016"
                : u.modBoundTime >= MAX_MOD_TIMES ? "1021" : !freeNumbers.contains(number) ? "1025" : null;
        if (code != null) {
            return new Reply(xml("mod_number_result", "code", code));
        }
        release(u.sockpuppet);
        bind(u, number, body);
        return new Reply(xml("mod_number_result", "code", "0", "access_token", issueToken(u), "pwd", u.pwd,
                "plat_num", u.platNum));
    }

    /** Binds the number to the user with a new platform number and pwd; the do-not-disturb settings stay. */
    private void bind(User u, String number, String body) {
        freeNumbers.remove(number);
        u.sockpuppet = number;
        u.platNum = String.format("+8610%09d", ++platCount);
        u.pwd = hex(8);
        u.startTime = el(body, "start_time");
        u.remainDate = toLong(el(body, "remain_date"));
        u.modBoundTime++;
    }

    private void release(String number) {
        freeNumbers.add(number);
        Collections.sort(freeNumbers);
    }

    private Reply spPwd(String body) {
        User u = byNonce(body);
        if (u == null || u.sockpuppet == null) {
            return new Reply(xml("sp_pwd", "code", u == null ? "1007" : "1018"));
        }
        u.pwd = hex(8);
        return new Reply(xml("sp_pwd", "code", "0", "access_token", issueToken(u), "pwd", u.pwd));
    }

    /** getBindInfo (by nonce) and getSpInfo (by token): the binding's fields under the given root. */
    private Reply bindInfo(String root, User u, String fault) {
        if (u == null) {
            return new Reply(xml(root, "code", fault));
        }
        boolean bound = u.sockpuppet != null;
        return new Reply(xml(root, "code", "0",
                "sockpuppet", u.sockpuppet,
                "type", bound ? "0" : null,
                "status", bound ? "1" : null,
                "plat_num", u.platNum,
                "mod_bound_time", String.valueOf(u.modBoundTime),
                "start_time", u.startTime,
                "remain_date", bound ? String.valueOf(u.remainDate) : null,
                "shutdown_status", bound ? String.valueOf(u.shutdownStatus) : null,
                "shutdown_start_time", u.shutdownStart,
                "shutdown_end_time", u.shutdownEnd,
                "max_mod_times", String.valueOf(MAX_MOD_TIMES),
                "per_mod_cost", String.valueOf(PER_MOD_COST),
                "first_bound_cost", String.valueOf(FIRST_BOUND_COST)));
    }

    private Reply setSpStatus(String body) {
        String token = el(body, "access_token");
        User u = userOf(token);
        String code = u == null ? tokenFault(token) : u.sockpuppet == null ? "1018" : "0";
        if (code.equals("0")) {
            String status = el(body, "status");
            if (status != null) {
                u.shutdownStatus = (int) toLong(status);
            }
            if (el(body, "start_time") != null) {
                u.shutdownStart = el(body, "start_time");
            }
            if (el(body, "end_time") != null) {
                u.shutdownEnd = el(body, "end_time");
            }
        }
        return new Reply(xml("set_status_result", "code", code, "result", ""));
    }

    private Reply unbindSp(String body) {
        String token = el(body, "access_token");
        User u = userOf(token);
        String code = u == null ? tokenFault(token) : u.sockpuppet == null ? "1018" : "0";
        if (code.equals("0")) {
            release(u.sockpuppet);
            u.sockpuppet = null;
            u.platNum = null;
            u.pwd = null;
            u.startTime = null;
            u.remainDate = 0;
            u.shutdownStart = null;
            u.shutdownEnd = null;
        }
        return new Reply(xml("unbund_result", "code", code, "result", ""));
    }

    // ---- calls ----

    private Reply callee(String body) {
        String token = el(body, "access_token");
        User u = userOf(token);
        String callee = el(body, "callee");
        String code = u == null ? tokenFault(token) : u.sockpuppet == null ? "1018"
                : callee == null || !callee.matches("\\+?\\d+") ? "1001" : "0";
        if (code.equals("0")) {
            u.lastCallee = callee;
        }
        return new Reply(xml("callee_result", "code", code));
    }

    private Reply queryIsSp(String body) {
        String token = el(body, "access_token");
        User u = userOf(token);
        String caller = el(body, "caller");
        String code = u == null ? tokenFault(token)
                : u.sockpuppet != null && caller != null
                        && (sameNumber(caller, u.platNum) || sameNumber(caller, u.sockpuppet)) ? "0" : "1";
        return new Reply(xml("is_sockpuppet", "code", code));
    }

    /** Compares two numbers, reading a leading "0" or a missing "+" as the +86 country code. */
    private static boolean sameNumber(String a, String b) {
        return normalize(a).equals(normalize(b));
    }

    private static String normalize(String number) {
        String n = number.replaceAll("[\\s-]", "");
        if (n.startsWith("0")) {
            n = "+86" + n.substring(1);
        } else if (!n.startsWith("+")) {
            n = "+86" + n;
        }
        return n;
    }

    // ---- tokens and digest login ----

    private String issueToken(User u) {
        Token t = new Token();
        t.phone = u.phone;
        t.expiresAt = System.currentTimeMillis() + EXPIRE_IN_S * 1000L;
        String token = hex(16);
        tokens.put(token, t);
        return token;
    }

    /** The user of a valid access token, or null for a missing, unknown or expired one. */
    private User userOf(String token) {
        Token t = token == null ? null : tokens.get(token);
        if (t != null && t.expiresAt < System.currentTimeMillis()) {
            tokens.remove(token);
            t = null;
        }
        return t == null ? null : users.get(t.phone);
    }

    /** 1023 when the request carries no token, 1005 when it is wrong or expired. */
    private static String tokenFault(String token) {
        return token == null ? "1023" : "1005";
    }

    private static String basicToken(Headers headers) {
        String auth = headers.getFirst("Authorization");
        return auth != null && auth.startsWith("Basic ") ? auth.substring(6).trim() : null;
    }

    private Reply login(String auth) {
        Map<String, String> p = new HashMap<>();
        Matcher m = Pattern.compile("([A-Za-z-]+)=(?:\"([^\"]*)\"|([^,\\s]*))")
                .matcher(auth == null || !auth.startsWith("Digest ") ? "" : auth);
        while (m.find()) {
            p.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
        }
        String username = p.get("username");
        if (username == null || username.isEmpty()) {
            return new Reply(400, "", null, null);
        }
        if (p.get("response") == null) {
            // Round 1: a challenge for the phone, which is also the auth-name.
            String nonce = hex(16);
            challenges.put(nonce, username);
            return new Reply(401, "", "WWW-Authenticate",
                    "Digest nonce=\"" + nonce + "\", realm=\"" + REALM + "\", auth-name=\"" + username + "\"");
        }
        String authName = challenges.remove(p.get("nonce"));
        if (authName == null) {
            return new Reply(403, "", null, null);
        }
        User u = users.get(authName);
        String pwd = u == null ? null : u.pwd;
        String expected = md5(md5(authName + ":" + REALM + ":" + pwd) + ":" + p.get("nonce") + ":"
                + md5("POST:" + LOGIN_PATH));
        if (pwd == null || !authName.equals(username) || !REALM.equals(p.get("realm"))
                || !LOGIN_PATH.equals(p.get("uri")) || !expected.equals(p.get("response"))) {
            return new Reply(403, "", "Warning", "399 - AUTH_RESPONSE_IS_NOT_EQUAL");
        }
        return tokenReply(issueToken(u));
    }

    private Reply refresh(String token) {
        User u = userOf(token);
        if (u == null) {
            return new Reply(401, "", null, null);
        }
        tokens.remove(token);
        return tokenReply(issueToken(u));
    }

    private static Reply tokenReply(String token) {
        return new Reply(xml("token", "AccessToken", token, "TokenType", "Bearer",
                "ExpireIn", String.valueOf(EXPIRE_IN_S)));
    }

    private Reply logout(String token) {
        boolean known = userOf(token) != null;
        tokens.remove(token);
        return new Reply(xml("logout_result", "code", known ? "0" : "1005"));
    }

    // ---- XML and helpers ----

    /** The text of the first element of that name (empty for an empty element), unescaped; null when absent. */
    private static String el(String body, String name) {
        Matcher m = Pattern.compile("<" + name + "\\s*(/>|>(.*?)</" + name + "\\s*>)",
                Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(body);
        if (!m.find()) {
            return null;
        }
        String text = m.group(2) == null ? "" : m.group(2);
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    /** {@code <root><name>value</name>...</root>}; a null value leaves its element out, a null root writes none. */
    private static String xml(String root, String... pairs) {
        StringBuilder b = new StringBuilder();
        if (root != null) {
            b.append('<').append(root).append('>');
        }
        for (int i = 0; i < pairs.length; i += 2) {
            String value = pairs[i + 1];
            if (value == null) {
                continue;
            }
            b.append('<').append(pairs[i]).append('>')
                    .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                            .replace("\"", "&quot;").replace("'", "&apos;"))
                    .append("</").append(pairs[i]).append('>');
        }
        if (root != null) {
            b.append("</").append(root).append('>');
        }
        return b.toString();
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte x : bytes) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    /** 32 lowercase hex digits of the MD5 of the UTF-8 bytes, as the app's digest uses. */
    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
