// Stands in for the app's servers (host, member dashboard, wallet API, E-Office portal), reached only through the JVM proxy settings.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {

    public static class Mail {
        public final String to, code;

        Mail(String to, String code) {
            this.to = to;
            this.code = code;
        }
    }

    static class Wallet {
        int balance;
        boolean registered, active;
        List<JSONObject> log = new ArrayList<>();
    }

    static class Reply {
        int code;
        String type, body;

        Reply(int code, String type, String body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    static final String PICS = "http://203.0.113.10/pics/";
    static final String PASS = "changeit";

    HttpServer http;
    ServerSocket tls;
    SSLContext ssl;
    File cert;
    Map<String, JSONObject> users = new LinkedHashMap<>();
    List<String[]> follows = new ArrayList<>();
    List<JSONObject> pubs = new ArrayList<>();
    List<JSONObject> comments = new ArrayList<>();
    Map<String, Set<String>> likes = new HashMap<>(), favs = new HashMap<>();
    Map<String, Wallet> wallets = new HashMap<>();
    List<JSONObject> eoffice = new ArrayList<>();
    Map<String, String> codes = new HashMap<>();
    List<Mail> outbox = new ArrayList<>();
    Map<String, Map<String, String>> lastForm = new HashMap<>();
    /** While set, every server answers 503, as in an outage. */
    public volatile boolean down;

    public static StubServer start() throws Exception {
        StubServer s = new StubServer();
        s.load();
        s.makeKey();
        // Unlike a real forward proxy, this plain HTTP endpoint never connects onward: exchange
        // answers each proxied request itself from the in-memory data, going by the host and path
        // of the absolute request URI.
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        s.http.createContext("/", s::exchange);
        s.http.start();
        s.tls = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(s::acceptLoop);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.http.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(s.tls.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", new File(s.cert.getParentFile(), "trust.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return s;
    }

    public void stop() throws IOException {
        http.stop(0);
        tls.close();
    }

    public synchronized List<Mail> outbox() {
        return new ArrayList<>(outbox);
    }

    /** The form of the last request to that page of the host server. */
    public synchronized Map<String, String> lastForm(String page) {
        return lastForm.get(page);
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start();
        System.out.println("http proxy 127.0.0.1:" + s.http.getAddress().getPort() + "  https proxy 127.0.0.1:"
                + s.tls.getLocalPort() + "  TLS cert " + s.cert);
        Thread.currentThread().join();
    }

    void load() throws Exception {
        InputStream in = StubServer.class.getResourceAsStream("/data.json");
        JSONObject d = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        in.close();
        JSONArray a = d.getJSONArray("users");
        for (int i = 0; i < a.length(); i++)
            users.put(a.getJSONObject(i).getString("id"), a.getJSONObject(i));
        a = d.getJSONArray("follows");
        for (int i = 0; i < a.length(); i++)
            follows.add(new String[]{a.getJSONArray(i).getString(0), a.getJSONArray(i).getString(1)});
        a = d.getJSONArray("pubs");
        for (int i = 0; i < a.length(); i++) {
            JSONObject p = a.getJSONObject(i);
            pubs.add(p);
            likes.put(p.getString("id"), set(p.getJSONArray("likes")));
            favs.put(p.getString("id"), set(p.getJSONArray("favs")));
        }
        pubs.sort((x, y) -> y.optString("time").compareTo(x.optString("time")));
        a = d.getJSONArray("comments");
        for (int i = 0; i < a.length(); i++)
            comments.add(a.getJSONObject(i));
        a = d.getJSONArray("wallets");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Wallet w = new Wallet();
            w.balance = o.getInt("balance");
            w.registered = o.optBoolean("registered");
            w.active = o.optBoolean("active");
            for (int j = 0; j < o.getJSONArray("log").length(); j++)
                w.log.add(o.getJSONArray("log").getJSONObject(j));
            wallets.put(o.getString("name"), w);
        }
        a = d.getJSONArray("eoffice");
        for (int i = 0; i < a.length(); i++)
            eoffice.add(a.getJSONObject(i));
    }

    static Set<String> set(JSONArray a) throws Exception {
        Set<String> s = new HashSet<>();
        for (int i = 0; i < a.length(); i++)
            s.add(a.getString(i));
        return s;
    }

    void makeKey() throws Exception {
        // One key per JVM: the JVM reads its trust store only once.
        String made = System.getProperty("stubserver.tlsdir");
        File dir = made != null ? new File(made) : Files.createTempDirectory("stubtls").toFile();
        String kt = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        String key = new File(dir, "key.p12").getPath(), trust = new File(dir, "trust.p12").getPath();
        cert = new File(dir, "portal.cer");
        if (made == null) {
            keytool(dir, kt, "-genkeypair", "-alias", "portal", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=portal.example", "-ext", "SAN=dns:portal.example,ip:203.0.113.10", "-storetype", "PKCS12",
                    "-keystore", key, "-storepass", PASS, "-keypass", PASS);
            keytool(dir, kt, "-exportcert", "-rfc", "-alias", "portal", "-keystore", key, "-storepass", PASS, "-file", cert.getPath());
            keytool(dir, kt, "-importcert", "-noprompt", "-alias", "portal", "-file", cert.getPath(), "-storetype", "PKCS12",
                    "-keystore", trust, "-storepass", PASS);
            System.setProperty("stubserver.tlsdir", dir.getPath());
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(key)) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
    }

    static void keytool(File dir, String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(dir, "keytool.log")).start();
        if (p.waitFor() != 0)
            throw new IOException("keytool failed, see " + new File(dir, "keytool.log"));
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; )
            out.write(b, 0, n);
        return out.toByteArray();
    }

    static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c; (c = in.read()) >= 0 && c != '\n'; )
            if (c != '\r')
                sb.append((char) c);
        return sb.toString();
    }

    void exchange(HttpExchange ex) throws IOException {
        try {
            URI u = ex.getRequestURI();
            // Plain HTTP reaches the host server only; the dashboard, the wallet API and the portal speak TLS.
            Reply r = u.getPort() > 0 && u.getPort() != 80 ? new Reply(400, "text/plain", "TLS only")
                    : handle(u.getHost(), 80, u.getPath(), u.getRawQuery(), new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            byte[] b = r.body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", r.type + "; charset=utf-8");
            ex.sendResponseHeaders(r.code, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
        } finally {
            ex.close();
        }
    }

    void acceptLoop() {
        while (!tls.isClosed()) {
            try {
                Socket s = tls.accept();
                daemon(() -> tunnel(s));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    void tunnel(Socket raw) {
        try {
            InputStream in = raw.getInputStream();
            OutputStream out = raw.getOutputStream();
            // Unlike a standard HTTPS proxy, the first line is taken as a CONNECT request without
            // checking its method, and its second word must be host:port; a line with no space or
            // no colon throws, and the catch below just closes the socket.
            String[] connect = line(in).split(" ");
            while (!line(in).isEmpty()) ;
            String host = connect[1].substring(0, connect[1].lastIndexOf(':'));
            int port = Integer.parseInt(connect[1].substring(host.length() + 1));
            if (!host.equals("portal.example") && !host.equals("203.0.113.10")) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                raw.close();
                return;
            }
            // Where a real proxy would relay the tunnel to the named host, here the tunnel ends in
            // this process: the TLS handshake runs on the same socket with the key from makeKey,
            // whose certificate names only portal.example and 203.0.113.10.
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            out.flush();
            SSLSocket ss = (SSLSocket) ssl.getSocketFactory().createSocket(raw, host, port, true);
            ss.setUseClientMode(false);
            in = ss.getInputStream();
            URI u = new URI(line(in).split(" ")[1]);
            // Only one request is served per connection, and the body length comes from
            // Content-Length alone, so a chunked request body, which HTTP/1.1 allows, is read as
            // empty and its bytes are left unread.
            int len = 0;
            for (String h; !(h = line(in)).isEmpty(); )
                if (h.toLowerCase().startsWith("content-length:"))
                    len = Integer.parseInt(h.substring(15).trim());
            byte[] body = new byte[len];
            new DataInputStream(in).readFully(body);
            Reply r = handle(host, port, u.getPath(), u.getRawQuery(), new String(body, StandardCharsets.UTF_8));
            byte[] b = r.body.getBytes(StandardCharsets.UTF_8);
            out = ss.getOutputStream();
            // Any code other than 200 gets the reason phrase Error instead of the standard one,
            // for example "HTTP/1.1 404 Error"; the numeric code is still the one handle chose.
            out.write(("HTTP/1.1 " + r.code + (r.code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + r.type
                    + "; charset=utf-8\r\nContent-Length: " + b.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(b);
            out.flush();
            ss.close();
        } catch (Exception e) {
            try {
                raw.close();
            } catch (IOException ignored) {
            }
        }
    }

    synchronized Reply handle(String host, int port, String path, String query, String body) {
        try {
            Reply r = null;
            if (down)
                return new Reply(503, "text/plain", "Service Unavailable");
            if ("203.0.113.10".equals(host) && port == 80)
                r = host(path, form(query, form(body, new HashMap<String, String>())));
            else if ("203.0.113.10".equals(host) && port == 8000 && path.equals("/"))
                r = dashboard(form(query, new HashMap<String, String>()).get("member_id"));
            else if ("203.0.113.10".equals(host) && port == 8004 && path.equals("/api/"))
                r = wallet(new JSONObject(body));
            else if ("portal.example".equals(host) && port == 443 && path.equals("/appInterfance.php"))
                r = portal(form(body, new HashMap<String, String>()));
            return r != null ? r : new Reply(404, "text/plain", "Not Found");
        } catch (Exception e) {
            return new Reply(500, "text/plain", "Error: " + e);
        }
    }

    static Map<String, String> form(String s, Map<String, String> m) throws Exception {
        if (s != null && !s.isEmpty())
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0)
                    m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        return m;
    }

    static Reply text(String s) {
        return new Reply(200, "text/plain", s);
    }

    static Reply html(String title, String inner) {
        return new Reply(200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body>" + inner + "</body></html>");
    }

    static Reply json(int code, Object o) {
        return new Reply(code, "application/json", o.toString());
    }

    static JSONObject results(JSONArray a) throws Exception {
        return new JSONObject().put("final_results", a);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String name(JSONObject u) {
        return u.optString("first") + " " + u.optString("last");
    }

    static String pic(String userId) {
        return PICS + userId + ".png";
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    JSONObject userByEmail(String email) {
        for (JSONObject u : users.values())
            if (u.optString("email").equalsIgnoreCase(email))
                return u;
        return null;
    }

    JSONObject pub(String id) {
        for (JSONObject p : pubs)
            if (p.optString("id").equals(id))
                return p;
        return null;
    }

    int commentCount(String pubId) {
        int n = 0;
        for (JSONObject c : comments)
            if (c.optString("pub").equals(pubId))
                n++;
        return n;
    }

    Reply host(String path, Map<String, String> p) throws Exception {
        String base = "/App_User_Profile_Change/";
        if (path.equals("/bigvpublish/article.php"))
            return article(pub(p.get("feed_id")));
        if (!path.startsWith(base))
            return null;
        path = path.substring(base.length());
        lastForm.put(path, p);
        JSONObject me = users.get(p.get("appuserid"));
        JSONArray a = new JSONArray();
        switch (path) {
            case "login.php": {
                JSONObject u = userByEmail(p.get("email"));
                if (u != null && !u.getString("pw").isEmpty() && u.getString("pw").equals(p.get("password")))
                    a.put(new JSONObject().put("user_ids", u.getString("id")).put("member_ids", u.getString("member"))
                            .put("profilepics", pic(u.getString("id"))));
                return json(200, results(a));
            }
            case "ForgotPasswords/sendcode.php": {
                JSONObject u = userByEmail(p.get("email"));
                if (u == null)
                    return text("Email Not Found");
                String code = String.valueOf(10000 + new SecureRandom().nextInt(20000));
                codes.put(u.getString("email"), code);
                outbox.add(new Mail(u.getString("email"), code));
                return text("Sent");
            }
            case "ForgotPasswords/changepassword.php": {
                JSONObject u = userByEmail(p.get("usermails"));
                if (u == null || codes.get(u.getString("email")) == null || !codes.get(u.getString("email")).equals(p.get("code")))
                    return text("Invalid Code");
                codes.remove(u.getString("email"));
                u.put("pw", p.get("newpass"));
                return text("Password Update Successful");
            }
            case "check_password.php":
                if (me != null)
                    a.put(new JSONObject().put("passwords", me.getString("pw")));
                return json(200, results(a));
            case "update_user_password.php":
                if (me == null)
                    return text("User Not Found");
                me.put("pw", p.get("apppassword"));
                return text("Password Updated");
            case "wallet/retrieve_wallet_data.php":
                if (me != null)
                    a.put(new JSONObject().put("firstnames", me.getString("first")).put("lastnames", me.getString("last"))
                            .put("user_ids", me.getString("id")).put("emails", me.getString("email")).put("passwords", me.getString("pw")));
                return json(200, results(a));
            case "Follows/retrieve_followers.php":
                for (String[] f : follows)
                    if (f[1].equals(p.get("appuserid"))) {
                        JSONObject u = users.get(f[0]);
                        a.put(new JSONObject().put("firstnames", u.getString("first")).put("lastnames", u.getString("last"))
                                .put("profilepics", pic(f[0])).put("userids", f[0]));
                    }
                return json(200, results(a));
            case "Publications/retrieve_publications.php":
                return json(200, results(publications(p.get("appuserid"), p.get("viewerid"),
                        Integer.parseInt(p.containsKey("page") ? p.get("page") : "1"))));
            case "Comments/retrieve_comments.php":
                for (JSONObject c : comments)
                    if (c.getString("pub").equals(p.get("pub_id"))) {
                        JSONObject u = users.get(c.getString("user"));
                        a.put(new JSONObject().put("names", name(u)).put("profilepics", pic(c.getString("user")))
                                .put("dates", c.getString("date")).put("comments", c.getString("text")));
                    }
                return json(200, results(a));
            case "Likes/like.php":
                return mark(likes, p, true, "Liked");
            case "Likes/unlike.php":
                return mark(likes, p, false, "Unliked");
            case "SocialActions/do_social_action.php":
                return mark(favs, p, true, "Done");
            case "SocialActions/undo_social_action.php":
                return mark(favs, p, false, "Undone");
            case "wallet/card_payment.php": {
                String title = "Card payment for " + p.get("wallet_name") + ": " + p.get("amount");
                return html(title, "<h2>" + esc(title) + "</h2><form method=\"post\">"
                        + "<p>Card number <input name=\"card_number\"></p><p>Expiry <input name=\"expiry\"></p>"
                        + "<p>CVV <input name=\"cvv\"></p><input type=\"submit\" value=\"Pay\"></form>");
            }
            default:
                return null;
        }
    }

    JSONArray publications(String owner, String viewer, int page) throws Exception {
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject p : pubs)
            if (p.getString("owner").equals(owner))
                mine.add(p);
        JSONArray a = new JSONArray();
        for (int i = Math.max(0, (page - 1) * 10); i < Math.min(mine.size(), page * 10); i++) {
            JSONObject p = mine.get(i);
            String id = p.getString("id");
            int nc = commentCount(id);
            a.put(new JSONObject().put("pub_ids", id).put("names", name(users.get(owner)))
                    .put("images", PICS + "pub" + id + ".png").put("statuses", p.getString("status"))
                    .put("num_likes", String.valueOf(likes.get(id).size()))
                    .put("like_status", likes.get(id).contains(viewer) ? "1" : "0").put("profilepics", pic(owner))
                    .put("timestamps", p.getString("time")).put("comment_status", nc > 0 ? "1" : "0")
                    .put("fav_status", favs.get(id).contains(viewer) ? "1" : "0").put("num_comments", String.valueOf(nc))
                    .put("owner_ids", owner).put("ftypes", p.getString("type")));
        }
        return a;
    }

    Reply mark(Map<String, Set<String>> sets, Map<String, String> p, boolean on, String answer) {
        Set<String> s = sets.get(p.get("pub_id"));
        if (s == null || !users.containsKey(p.get("appuserid")))
            return null;
        if (on)
            s.add(p.get("appuserid"));
        else
            s.remove(p.get("appuserid"));
        return text(answer);
    }

    Reply article(JSONObject p) throws Exception {
        if (p == null)
            return null;
        JSONObject owner = users.get(p.getString("owner"));
        return html(p.getString("status"), "<div class=\"header\"><h1>" + esc(p.getString("status")) + "</h1><p>"
                + esc(name(owner)) + "</p></div><div class=\"audio1\"></div><div class=\"video0\"></div><div class=\"article\"><img src=\""
                + PICS + "pub" + p.getString("id") + ".png\"><p>" + esc(p.getString("status")) + "</p></div><div class=\"footer\">"
                + esc(p.getString("time")) + "</div>");
    }

    Reply dashboard(String member) {
        for (JSONObject u : users.values())
            if (u.optString("member").equals(member))
                return html("Member " + member, "<h1>Member dashboard</h1><p>Member " + esc(member) + ": " + esc(name(u)) + "</p>");
        return null;
    }

    Reply wallet(JSONObject j) throws Exception {
        String action = j.optString("action"), user = j.optString("username");
        Wallet w = wallets.get(user);
        JSONObject r = new JSONObject();
        if (action.equals("Register")) {
            if (w == null)
                wallets.put(user, w = new Wallet());
            if (w.registered)
                return json(401, r.put("status", "401"));
            w.registered = true;
            return json(200, r.put("status", "ok"));
        }
        if (action.equals("Transfer")) {
            Wallet from = wallets.get(j.optString("sender")), to = wallets.get(j.optString("recipient"));
            int coin = j.optInt("coin");
            if (to == null)
                return json(200, r.put("status", "failed: unknown recipient"));
            if (from == null || coin <= 0 || from.balance < coin)
                return json(200, r.put("status", "failed: insufficient coins"));
            from.balance -= coin;
            to.balance += coin;
            String date = now();
            from.log.add(0, new JSONObject().put("action", "Transfer").put("coins", String.valueOf(coin))
                    .put("recipent", j.optString("recipient")).put("date", date).put("transactionStatus", "SUCCEEDED"));
            to.log.add(0, new JSONObject().put("action", "Deposit").put("sender", j.optString("sender"))
                    .put("coins", String.valueOf(coin)).put("date", date).put("transactionStatus", "SUCCEEDED"));
            return json(200, r.put("status", "ok"));
        }
        if (w == null)
            return json(200, r.put("status", "failed: unknown wallet"));
        switch (action) {
            case "Activation":
                if (!w.registered)
                    return json(200, r.put("status", "failed: not registered"));
                if (w.active)
                    return json(401, r.put("status", "401"));
                w.active = true;
                w.balance += j.optInt("credit");
                return json(200, r.put("status", "ok"));
            case "Balance":
                return json(200, r.put("Balance", String.valueOf(w.balance)));
            case "History":
                return json(200, r.put("transactionlog", new JSONArray(w.log)));
            case "check_transaction":
                for (JSONObject e : w.log)
                    if ("PENDING".equals(e.optString("transactionStatus")))
                        return json(200, r.put("status", "PENDING"));
                return json(200, r.put("status", "SUCCEEDED"));
            default:
                return null;
        }
    }

    Reply portal(Map<String, String> p) throws Exception {
        for (JSONObject e : eoffice)
            if (e.getString("user").equals(p.get("txtUsername")) && e.getString("pw").equals(p.get("txtPassword"))) {
                StringBuilder sb = new StringBuilder("[{");
                for (String k : new String[]{"PBV", "TNBV", "CPBV", "CNBV", "Rank"})
                    sb.append(k.equals("PBV") ? "" : ",").append(JSONObject.quote(k)).append(':').append(JSONObject.quote(e.getString(k)));
                JSONArray rows = new JSONArray(), bv = e.getJSONArray("bv");
                for (int i = 0; i < bv.length(); i++)
                    rows.put(new JSONObject().put("Time", bv.getJSONObject(i).getString("Time")).put("MemberID", e.getString("user"))
                            .put("BV", bv.getJSONObject(i).getString("BV")).put("Status", bv.getJSONObject(i).getString("Status"))
                            .put("Name", e.getString("name")));
                return new Reply(200, "text/html", sb.append("}]").append(rows).toString());
            }
        return html("E-Office", "<p>用户和密码不正确</p>");
    }
}
