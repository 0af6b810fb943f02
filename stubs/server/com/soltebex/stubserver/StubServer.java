/*
 * A stand-in for the hospital API server (test code). It serves, on 127.0.0.1, every call the app
 * makes: the ciphered /v2/ API, the single and multi picture uploads, picture and thumbnail files,
 * and the wage page. Its data starts from stubs/server/seed.json and lives in memory.
 */
package com.soltebex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.soltebex.txutils.util.CipherUtil;
import com.soltebex.txutils.util.EncryptUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Start: {@code StubServer server = new StubServer(0);} then
 * {@code System.setProperty("ly.server", server.url());} before the app starts; {@code server.stop()}
 * at the end. {@link #expireToken(String)} makes a token answer the token-expired code.
 */
public class StubServer {
    /** The code HttpResult.isTokenExpired reads. */
    public static final int TOKEN_EXPIRED = 20004;
    static final int REFRESH_FAILED = 20005, FAILED = 10001, EXISTS = 400;
    static final int PAGE_SIZE = 20;
    private static final Set<String> PUBLIC_PATHS = new HashSet<>(Arrays.asList(
            "user/login", "user/logout", "user/register", "user/find", "user/reset_password",
            "token/refresh", "chat/register"));

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final File uploadDir;
    private final File seedFile;
    private String hospital;
    private final List<JsonObject> depts = new ArrayList<>(), users = new ArrayList<>(), groups = new ArrayList<>(),
            news = new ArrayList<>(), questions = new ArrayList<>(), replies = new ArrayList<>(),
            operates = new ArrayList<>(), affairs = new ArrayList<>();
    /** Issued tokens and their users; expired ones stay known so token/refresh can renew them. */
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Set<String> expiredTokens = new HashSet<>();
    private final Set<String> chatUsers = new HashSet<>();
    private int nextId = 1000;
    private int fileCount;

    public StubServer(int port) throws IOException {
        this(port, new File("stubs/server/seed.json"));
    }

    public StubServer(int port, File seedFile) throws IOException {
        this.seedFile = seedFile;
        reset();
        uploadDir = Files.createTempDirectory("stub-uploads").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Drops every change and token and loads the seed data again. */
    public synchronized void reset() throws IOException {
        JsonObject seed;
        try (Reader reader = new InputStreamReader(new FileInputStream(seedFile), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        hospital = seed.get("hospital").getAsString();
        for (List<JsonObject> list : Arrays.asList(depts, users, groups, news, questions, replies, operates, affairs)) {
            list.clear();
        }
        tokens.clear();
        expiredTokens.clear();
        chatUsers.clear();
        nextId = 1000;
        load(seed, "depts", depts);
        load(seed, "users", users);
        load(seed, "groups", groups);
        load(seed, "news", news);
        load(seed, "questions", questions);
        load(seed, "replies", replies);
        load(seed, "operates", operates);
        load(seed, "affairs", affairs);
        // The app sends password digests, so the store keeps digests too.
        for (JsonObject user : users) {
            user.addProperty("password", EncryptUtils.encrypt(str(user, "password")));
        }
    }

    private static void load(JsonObject seed, String key, List<JsonObject> into) {
        if (seed.has(key)) {
            for (JsonElement e : seed.getAsJsonArray(key)) into.add(e.getAsJsonObject());
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        File[] files = uploadDir.listFiles();
        if (files != null) for (File f : files) f.delete();
        uploadDir.delete();
    }

    /** Every later call with this token answers TOKEN_EXPIRED until token/refresh renews it. */
    public synchronized void expireToken(String token) {
        if (tokens.containsKey(token)) expiredTokens.add(token);
    }

    public synchronized void expireAllTokens() {
        expiredTokens.addAll(tokens.keySet());
    }

    /** The tokens issued to a user (by login or refresh) that are still known. */
    public synchronized List<String> tokensOf(int uid) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : tokens.entrySet()) if (e.getValue() == uid) list.add(e.getKey());
        return list;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 18099);
        System.out.println("stand-in server at " + server.url());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (path.equals("/v2/wage/page")) {
                send(ex, 200, "text/html; charset=utf-8", wagePage(query.get("card_number"), query.get("month")));
            } else if (path.equals("/v2/upload/image")) {
                List<String> urls = saveFiles(multipart(body, type));
                JsonObject out = urls.isEmpty() ? fail(FAILED, "没有上传文件") : ok();
                if (!urls.isEmpty()) out.addProperty("img", urls.get(0));
                send(ex, 200, "application/json; charset=utf-8", out.toString());
            } else if (path.equals("/pu/upload.php")) {
                List<String> urls = saveFiles(multipart(body, type));
                JsonObject out = new JsonObject();
                out.addProperty("success", !urls.isEmpty());
                out.add("result", new Gson().toJsonTree(urls));
                if (urls.isEmpty()) out.addProperty("errmsg", "没有上传文件");
                send(ex, 200, "application/json; charset=utf-8", out.toString());
            } else if (path.equals("/pu/thumb.php")) {
                sendFile(ex, query.get("name"), true);
            } else if (path.startsWith("/pu/img/")) {
                sendFile(ex, path.substring("/pu/img/".length()), false);
            } else if (path.startsWith("/v2/")) {
                String json = query.get("json");
                if (json == null && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    json = parseForm(new String(body, StandardCharsets.UTF_8)).get("json");
                }
                JsonObject params = null;
                try {
                    params = JsonParser.parseString(CipherUtil.decrypt(json)).getAsJsonObject();
                } catch (IllegalStateException | NullPointerException | JsonParseException e) {
                    // answered below as a bad request
                }
                JsonObject out = params == null ? fail(FAILED, "参数错误") : api(path.substring(4), params);
                send(ex, 200, "text/plain; charset=utf-8", CipherUtil.encrypt(out.toString()));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    /** The file parts of a multipart/form-data body, as (file name, bytes). */
    private static List<Map.Entry<String, byte[]>> multipart(byte[] body, String type) {
        List<Map.Entry<String, byte[]>> files = new ArrayList<>();
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (!m.find()) return files;
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEndMark = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, headEndMark, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher fm = Pattern.compile(";\\s*filename=\"([^\"]*)\"").matcher(head);
            if (fm.find()) {
                files.add(new AbstractMap.SimpleEntry<>(fm.group(1),
                        Arrays.copyOfRange(body, headEnd + 4, next - 2)));
            }
            pos = next;
        }
        return files;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Keeps each file in the upload dir under a new name and answers its URL. */
    private synchronized List<String> saveFiles(List<Map.Entry<String, byte[]>> files) throws IOException {
        List<String> urls = new ArrayList<>();
        for (Map.Entry<String, byte[]> file : files) {
            String original = file.getKey().substring(file.getKey().lastIndexOf('/') + 1);
            String name = (++fileCount) + "_" + original.replaceAll("[^A-Za-z0-9._-]", "_");
            Files.write(new File(uploadDir, name).toPath(), file.getValue());
            urls.add(url() + "/pu/img/" + name);
        }
        return urls;
    }

    /** A thumbnail is the picture scaled to fit 200 px; a file ImageIO cannot read goes as it is. */
    private void sendFile(HttpExchange ex, String name, boolean thumb) throws IOException {
        File file = name == null ? null : new File(uploadDir, new File(name).getName());
        if (file == null || !file.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", "no such file");
            return;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        BufferedImage image = thumb ? ImageIO.read(file) : null;
        if (image != null) {
            double scale = Math.min(1.0, 200.0 / Math.max(image.getWidth(), image.getHeight()));
            int w = Math.max(1, (int) (image.getWidth() * scale)), h = Math.max(1, (int) (image.getHeight() * scale));
            BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = small.createGraphics();
            g.drawImage(image, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(small, "jpg", out);
            send(ex, 200, "image/jpeg", out.toByteArray());
        } else {
            String type = Files.probeContentType(file.toPath());
            send(ex, 200, type == null ? "application/octet-stream" : type, data);
        }
    }

    // ---------------------------------------------------------------- API

    private synchronized JsonObject api(String path, JsonObject p) {
        if (!hospital.equals(str(p, "hospital"))) return fail(FAILED, "未知的医院");
        String token = str(p, "token");
        Integer uid = token == null ? null : tokens.get(token);
        if (!PUBLIC_PATHS.contains(path) && (uid == null || expiredTokens.contains(token))) {
            return fail(TOKEN_EXPIRED, "登录已过期，请重新登录");
        }
        JsonObject me = uid == null ? null : byId(users, "uid", uid);
        switch (path) {
            case "user/login": return login(p);
            case "user/logout":
                tokens.remove(token);
                expiredTokens.remove(token);
                return ok();
            case "user/register": return register(p);
            case "user/find":
                return findUser(str(p, "phone"), str(p, "name")) != null ? ok() : fail(FAILED, "身份验证失败");
            case "user/reset_password": {
                JsonObject user = findUser(str(p, "phone"), str(p, "name"));
                if (user == null) return fail(FAILED, "身份验证失败");
                if (empty(str(p, "password"))) return fail(FAILED, "密码不能为空");
                user.addProperty("password", str(p, "password"));
                return ok();
            }
            case "user/modify_password": {
                if (!str(me, "password").equals(str(p, "old_password"))) return fail(FAILED, "原密码错误");
                if (empty(str(p, "new_password")) || !str(p, "new_password").equals(str(p, "confirm_password"))) {
                    return fail(FAILED, "两次输入的密码不一致");
                }
                me.addProperty("password", str(p, "new_password"));
                return ok();
            }
            case "user/update_avatar":
                if (empty(str(p, "avatar"))) return fail(FAILED, "头像地址为空");
                me.addProperty("avatar", str(p, "avatar"));
                return ok();
            case "user/modify": {
                String card = str(p, "card_number");
                if (empty(card)) return fail(FAILED, "身份证号不能为空");
                me.addProperty("card_number", card);
                JsonObject out = ok();
                out.add("data", userJson(me));
                return out;
            }
            case "user/search": {
                JsonArray list = new JsonArray();
                for (JsonObject user : users) {
                    JsonObject friend = new JsonObject();
                    friend.addProperty("id", num(user, "uid"));
                    copy(user, friend, "name", "avatar");
                    friend.addProperty("dept_name", deptName(user));
                    list.add(friend);
                }
                return data(list);
            }
            case "chat/register":
                if (empty(str(p, "username"))) return fail(FAILED, "用户名为空");
                return chatUsers.add(str(p, "username")) ? ok() : fail(EXISTS, "用户已存在");
            case "token/refresh": {
                Integer owner = tokens.remove(token);
                expiredTokens.remove(token);
                if (owner == null) return fail(REFRESH_FAILED, "无效的token");
                JsonObject out = ok();
                out.addProperty("token", issueToken(owner));
                return out;
            }
            case "contact/depts": {
                JsonObject out = ok();
                out.add("depts", list(depts));
                return out;
            }
            case "contact/list": return contacts(str(p, "id"));
            case "contact/search": return searchContacts(str(p, "content"));
            case "group/query": {
                JsonArray list = new JsonArray();
                for (JsonObject group : groups) {
                    if (str(p, "application") == null || str(p, "application").equals(str(group, "application"))) {
                        JsonObject g = group.deepCopy();
                        g.addProperty("affiliations_count", group.getAsJsonArray("members").size());
                        list.add(g);
                    }
                }
                JsonObject group = new JsonObject();
                group.add("data", list);
                return data(group);
            }
            case "news/news": return newsList(num(p, "category"), num(p, "max_id"));
            case "news/show": {
                JsonObject item = byId(news, "id", num(p, "news_id"));
                if (item == null) return fail(FAILED, "公告不存在");
                JsonObject out = ok();
                JsonObject detail = newsJson(item);
                copy(item, detail, "content");
                out.add("news", detail);
                return out;
            }
            case "news/create": {
                if (empty(str(p, "title")) || empty(str(p, "content"))) return fail(FAILED, "标题和内容不能为空");
                JsonObject item = new JsonObject();
                item.addProperty("id", ++nextId);
                item.addProperty("category", 2);
                item.addProperty("uid", uid);
                copy(p, item, "title", "content");
                item.addProperty("author", empty(str(p, "author")) ? str(me, "name") : str(p, "author"));
                item.addProperty("dept_name", empty(str(p, "dept_name")) ? deptName(me) : str(p, "dept_name"));
                item.addProperty("time", now());
                item.add("imgs", decodeImages(str(p, "imgs")));
                news.add(item);
                return ok();
            }
            case "news/destroy": return removeOwn(news, num(p, "id"), uid, "公告");
            case "quest/quests": return questionList(num(p, "uid") > 0 ? num(p, "uid") : uid, num(p, "max_id"), false);
            case "quest/my": return questionList(num(p, "uid") > 0 ? num(p, "uid") : uid, num(p, "max_id"), true);
            case "quest/create": {
                if (empty(str(p, "title")) || empty(str(p, "content"))) return fail(FAILED, "标题和内容不能为空");
                JsonObject item = new JsonObject();
                item.addProperty("id", ++nextId);
                item.addProperty("uid", uid);
                copy(p, item, "title", "content");
                item.addProperty("create_time", now());
                item.add("imgs", decodeImages(str(p, "imgs")));
                item.addProperty("browse", 0);
                questions.add(item);
                return ok();
            }
            case "quest/quest_delete": {
                int id = num(p, "id");
                JsonObject out = removeOwn(questions, id, uid, "问题");
                if (num(out, "errcode") == 0) {
                    for (JsonObject reply : new ArrayList<>(replies)) {
                        if (num(reply, "quest_id") == id) {
                            replies.remove(reply);
                            removeOperates(4, num(reply, "id"));
                        }
                    }
                    removeOperates(2, id);
                }
                return out;
            }
            case "quest/love": {
                JsonArray list = new JsonArray();
                for (int i = operates.size() - 1; i >= 0; i--) {
                    JsonObject op = operates.get(i);
                    if (num(op, "category") == 2 && num(op, "operate") == 3 && num(op, "oid") == num(p, "id")) {
                        JsonObject praise = new JsonObject();
                        copy(byId(users, "uid", num(op, "uid")), praise, "avatar", "name");
                        list.add(praise);
                    }
                }
                JsonObject out = ok();
                out.add("love", list);
                return out;
            }
            case "quest/show": {
                JsonObject question = byId(questions, "id", num(p, "quest_id"));
                if (question == null) return fail(FAILED, "问题不存在");
                question.addProperty("browse", num(question, "browse") + 1);
                return replyList(num(question, "id"), num(p, "uid") > 0 ? num(p, "uid") : uid);
            }
            case "quest/reply": {
                JsonObject question = byId(questions, "id", num(p, "quest_id"));
                if (question == null) return fail(FAILED, "问题不存在");
                if (empty(str(p, "content"))) return fail(FAILED, "评论内容不能为空");
                JsonObject reply = new JsonObject();
                reply.addProperty("id", ++nextId);
                reply.addProperty("quest_id", num(question, "id"));
                reply.addProperty("uid", uid);
                copy(p, reply, "content");
                reply.addProperty("create_time", now());
                reply.add("imgs", decodeImages(str(p, "imgs")));
                replies.add(reply);
                return replyList(num(question, "id"), uid);
            }
            case "operate/create": {
                int category = num(p, "category"), oid = num(p, "oid"), operate = num(p, "operate");
                if (byId(category == 4 ? replies : questions, "id", oid) == null) return fail(FAILED, "对象不存在");
                JsonObject op = findOperate(uid, category, oid, operate);
                if (op == null) {
                    op = new JsonObject();
                    op.addProperty("id", ++nextId);
                    op.addProperty("uid", uid);
                    op.addProperty("oid", oid);
                    op.addProperty("category", category);
                    op.addProperty("operate", operate);
                    operates.add(op);
                }
                JsonObject out = ok();
                out.addProperty("id", String.valueOf(num(op, "id")));
                return out;
            }
            case "operate/cancel": {
                JsonObject op = byId(operates, "id", num(p, "id"));
                if (op == null || num(op, "uid") != uid) return fail(FAILED, "操作不存在");
                operates.remove(op);
                JsonObject out = ok();
                out.addProperty("id", "0");
                return out;
            }
            case "push/push": return pushAffair(p, me);
            case "push/query": return "my".equals(str(p, "act")) ? sentAffairs(uid) : receivedAffairs(uid);
            case "push/show": {
                JsonObject affair = byId(affairs, "id", num(p, "id"));
                if (affair == null) return fail(FAILED, "通知不存在");
                JsonArray list = new JsonArray();
                for (JsonElement e : affair.getAsJsonArray("receivers")) {
                    JsonObject status = e.getAsJsonObject().deepCopy();
                    JsonObject user = byId(users, "uid", num(status, "uid"));
                    status.addProperty("name", user == null ? "" : str(user, "name"));
                    list.add(status);
                }
                return data(list);
            }
            case "push/confirm": {
                JsonObject affair = byId(affairs, "id", num(p, "nid"));
                JsonObject mine = affair == null ? null : receiver(affair, uid);
                if (mine == null) return fail(FAILED, "通知不存在");
                if (num(mine, "is_confirmed") == 0) {
                    mine.addProperty("is_confirmed", 1);
                    mine.addProperty("confirm_time", now());
                }
                return ok();
            }
            case "push/destroy": {
                JsonObject affair = byId(affairs, "id", num(p, "nid"));
                if (affair == null || num(affair, "sender") != uid) return fail(FAILED, "只能删除自己发送的通知");
                affairs.remove(affair);
                return ok();
            }
            default:
                return fail(404, "接口不存在: " + path);
        }
    }

    private JsonObject login(JsonObject p) {
        String username = str(p, "username");
        for (JsonObject user : users) {
            if (!empty(username) && (username.equals(str(user, "username")) || username.equals(str(user, "mobile_phone")))
                    && str(user, "password").equals(str(p, "password"))) {
                JsonObject out = ok();
                out.add("user", userJson(user));
                JsonObject auth = new JsonObject();
                auth.addProperty("token", issueToken(num(user, "uid")));
                out.add("auth", auth);
                return out;
            }
        }
        return fail(FAILED, "用户名或密码错误");
    }

    private JsonObject register(JsonObject p) {
        String username = str(p, "username");
        if (empty(username) || empty(str(p, "password")) || empty(str(p, "name"))) return fail(FAILED, "信息不完整");
        for (JsonObject user : users) if (username.equals(str(user, "username"))) return fail(EXISTS, "用户已存在");
        JsonObject user = new JsonObject();
        int uid = 0;
        for (JsonObject u : users) uid = Math.max(uid, num(u, "uid"));
        user.addProperty("uid", uid + 1);
        copy(p, user, "username", "password", "name", "mobile_phone", "short_yd");
        user.addProperty("dept_id", num(p, "dept_id"));
        user.addProperty("director", "0");
        user.addProperty("pinyin", "");
        user.addProperty("card_number", "");
        user.addProperty("avatar", "");
        users.add(user);
        return ok();
    }

    private String issueToken(int uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return token;
    }

    private JsonObject findUser(String phone, String name) {
        if (empty(phone) || empty(name)) return null;
        for (JsonObject user : users) {
            if ((phone.equals(str(user, "username")) || phone.equals(str(user, "mobile_phone"))) && name.equals(str(user, "name"))) {
                return user;
            }
        }
        return null;
    }

    private JsonObject userJson(JsonObject user) {
        JsonObject out = new JsonObject();
        copy(user, out, "uid", "username", "name", "avatar", "director", "card_number", "dept_id", "mobile_phone", "short_yd");
        out.addProperty("dept_name", deptName(user));
        return out;
    }

    private String deptName(JsonObject user) {
        JsonObject dept = user == null ? null : byId(depts, "id", num(user, "dept_id"));
        return dept == null ? "" : str(dept, "dept_name");
    }

    private JsonObject contactJson(JsonObject user) {
        JsonObject c = new JsonObject();
        c.addProperty("uid", String.valueOf(num(user, "uid")));
        c.addProperty("username", str(user, "name"));
        copy(user, c, "mobile_phone", "short_yd");
        c.addProperty("name_pinyin_headchar", str(user, "pinyin") == null ? "" : str(user, "pinyin"));
        c.addProperty("dept_name", deptName(user));
        return c;
    }

    /** With a department id its contacts as a list; without, every department's, keyed by name. */
    private JsonObject contacts(String deptId) {
        JsonObject out = ok();
        if (!empty(deptId)) {
            JsonArray list = new JsonArray();
            for (JsonObject user : users) if (String.valueOf(num(user, "dept_id")).equals(deptId)) list.add(contactJson(user));
            out.add("contacts", list);
        } else {
            JsonObject map = new JsonObject();
            for (JsonObject dept : depts) {
                JsonArray list = new JsonArray();
                for (JsonObject user : users) if (num(user, "dept_id") == num(dept, "id")) list.add(contactJson(user));
                if (list.size() > 0) map.add(str(dept, "dept_name"), list);
            }
            out.add("contacts", map);
        }
        return out;
    }

    private JsonObject searchContacts(String keyword) {
        if (empty(keyword) || keyword.trim().isEmpty()) return fail(FAILED, "请输入搜索内容");
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        JsonArray list = new JsonArray();
        for (JsonObject user : users) {
            for (String field : new String[]{"name", "pinyin", "mobile_phone", "short_yd"}) {
                String value = str(user, field);
                if (!empty(value) && value.toLowerCase(Locale.ROOT).contains(key)) {
                    list.add(contactJson(user));
                    break;
                }
            }
        }
        JsonObject out = ok();
        out.add("contacts", list);
        return out;
    }

    private JsonObject newsJson(JsonObject item) {
        JsonObject out = new JsonObject();
        out.addProperty("id", num(item, "id"));
        out.addProperty("news_id", num(item, "id"));
        copy(item, out, "title", "author", "time");
        JsonObject json = new JsonObject();
        copy(item, json, "dept_name");
        JsonArray attachs = new JsonArray();
        for (JsonElement img : item.getAsJsonArray("imgs")) {
            JsonObject attach = new JsonObject();
            attach.add("href", img);
            attachs.add(attach);
        }
        json.add("attachs", attachs);
        out.add("json", json);
        return out;
    }

    private JsonObject newsList(int category, int maxId) {
        JsonArray list = new JsonArray();
        for (JsonObject item : page(news, maxId, category > 0 ? "category" : null, category, PAGE_SIZE)) list.add(newsJson(item));
        JsonObject out = ok();
        out.add("news", list);
        return out;
    }

    /** Newest first: the items below maxId (0 = from the newest) whose field equals value, at most limit. */
    private static List<JsonObject> page(List<JsonObject> items, int maxId, String field, int value, int limit) {
        List<JsonObject> sorted = new ArrayList<>(items);
        sorted.sort((a, b) -> num(b, "id") - num(a, "id"));
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject item : sorted) {
            if ((maxId <= 0 || num(item, "id") < maxId) && (field == null || num(item, field) == value)) page.add(item);
            if (page.size() == limit) break;
        }
        return page;
    }

    private JsonObject questionList(int viewer, int maxId, boolean onlyViewer) {
        JsonArray list = new JsonArray();
        for (JsonObject q : page(questions, maxId, onlyViewer ? "uid" : null, viewer, PAGE_SIZE)) {
            JsonObject out = authored(q, 2, viewer);
            copy(q, out, "title", "content", "browse");
            list.add(out);
        }
        JsonObject out = ok();
        out.add("quests", list);
        return out;
    }

    private JsonObject replyList(int questId, int viewer) {
        JsonArray list = new JsonArray();
        for (JsonObject reply : replies) {
            if (num(reply, "quest_id") == questId) {
                JsonObject out = authored(reply, 4, viewer);
                copy(reply, out, "content");
                list.add(out);
            }
        }
        JsonObject out = ok();
        out.add("replies", list);
        return out;
    }

    /** The fields a question and a reply share: author, time in ms, pictures and the viewer's like. */
    private JsonObject authored(JsonObject item, int category, int viewer) {
        JsonObject out = new JsonObject();
        out.addProperty("id", num(item, "id"));
        out.addProperty("uid", num(item, "uid"));
        JsonObject author = byId(users, "uid", num(item, "uid"));
        copy(author, out, "name", "avatar");
        out.addProperty("create_time", millis(str(item, "create_time")));
        out.add("imgs", item.get("imgs"));
        int love = 0;
        for (JsonObject op : operates) {
            if (num(op, "category") == category && num(op, "oid") == num(item, "id") && num(op, "operate") == 3) love++;
        }
        JsonObject mine = findOperate(viewer, category, num(item, "id"), 3);
        out.addProperty("love", love);
        out.addProperty("is_loved", mine == null ? 0 : 1);
        out.addProperty("loved_id", mine == null ? 0 : num(mine, "id"));
        return out;
    }

    private JsonObject findOperate(int uid, int category, int oid, int operate) {
        for (JsonObject op : operates) {
            if (num(op, "uid") == uid && num(op, "category") == category && num(op, "oid") == oid && num(op, "operate") == operate) {
                return op;
            }
        }
        return null;
    }

    private void removeOperates(int category, int oid) {
        operates.removeIf(op -> num(op, "category") == category && num(op, "oid") == oid);
    }

    private JsonObject removeOwn(List<JsonObject> items, int id, int uid, String what) {
        JsonObject item = byId(items, "id", id);
        if (item == null) return fail(FAILED, what + "不存在");
        if (num(item, "uid") != uid) return fail(FAILED, "只能删除自己发布的" + what);
        items.remove(item);
        return ok();
    }

    /** uids is the CipherUtil-encrypted JSON array of receiver uids. */
    private JsonObject pushAffair(JsonObject p, JsonObject me) {
        if (empty(str(p, "title")) || empty(str(p, "content"))) return fail(FAILED, "请完善通知信息");
        JsonArray uids;
        try {
            uids = JsonParser.parseString(CipherUtil.decrypt(str(p, "uids"))).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail(FAILED, "收件人错误");
        }
        JsonArray receivers = new JsonArray();
        for (JsonElement e : uids) {
            JsonObject receiver = new JsonObject();
            receiver.addProperty("uid", Integer.parseInt(e.getAsString().trim()));
            receiver.addProperty("is_confirmed", 0);
            receiver.addProperty("confirm_time", "");
            receivers.add(receiver);
        }
        if (receivers.size() == 0) return fail(FAILED, "请选择收件人");
        JsonObject affair = new JsonObject();
        affair.addProperty("id", ++nextId);
        affair.addProperty("sender", num(me, "uid"));
        affair.addProperty("sender_name", empty(str(p, "sender_name")) ? str(me, "name") : str(p, "sender_name"));
        copy(p, affair, "title", "content");
        affair.addProperty("category", num(p, "category"));
        affair.addProperty("send_time", now());
        affair.add("receivers", receivers);
        affairs.add(affair);
        return ok();
    }

    private JsonObject sentAffairs(int uid) {
        JsonArray list = new JsonArray();
        for (JsonObject affair : page(affairs, 0, "sender", uid, Integer.MAX_VALUE)) {
            JsonObject out = new JsonObject();
            copy(affair, out, "id", "title", "content", "send_time", "category");
            list.add(out);
        }
        return data(list);
    }

    /** is_confirmed is "" when no confirmation is asked (category 0), else "0" or "1". */
    private JsonObject receivedAffairs(int uid) {
        JsonArray list = new JsonArray();
        for (JsonObject affair : page(affairs, 0, null, 0, Integer.MAX_VALUE)) {
            JsonObject mine = receiver(affair, uid);
            if (mine == null) continue;
            JsonObject out = new JsonObject();
            copy(affair, out, "id", "title", "content", "send_time");
            out.addProperty("sender", str(affair, "sender_name"));
            out.addProperty("is_confirmed", num(affair, "category") == 0 ? "" : String.valueOf(num(mine, "is_confirmed")));
            list.add(out);
        }
        return data(list);
    }

    private static JsonObject receiver(JsonObject affair, int uid) {
        for (JsonElement e : affair.getAsJsonArray("receivers")) {
            if (num(e.getAsJsonObject(), "uid") == uid) return e.getAsJsonObject();
        }
        return null;
    }

    /** The month's wage of the user whose ID card is cardNumber. */
    private synchronized String wagePage(String cardNumber, String month) {
        String title = month != null && month.matches("\\d{6}") ? month.substring(0, 4) + "年" + month.substring(4) + "月" : "本月";
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset='utf-8'><title>工资</title></head><body>");
        JsonObject user = null;
        for (JsonObject u : users) if (!empty(cardNumber) && cardNumber.equals(str(u, "card_number"))) user = u;
        if (user == null || !user.has("wage")) {
            html.append("<p>未查询到该身份证号的薪资信息</p>");
        } else {
            html.append("<h3>").append(str(user, "name")).append(" ").append(title).append("工资明细</h3><table>");
            int total = 0;
            for (Map.Entry<String, JsonElement> item : user.getAsJsonObject("wage").entrySet()) {
                int amount = item.getValue().getAsInt();
                total += amount;
                html.append("<tr><td>").append(item.getKey()).append("</td><td>").append(amount).append("</td></tr>");
            }
            html.append("<tr><td>实发合计</td><td>").append(total).append("</td></tr></table>");
        }
        return html.append("</body></html>").toString();
    }

    // ---------------------------------------------------------------- helpers

    /** Picture lists come as CipherUtil.encode (URL-safe Base64) of a JSON array of URLs. */
    private static JsonArray decodeImages(String encoded) {
        if (empty(encoded)) return new JsonArray();
        try {
            String json = new String(Base64.getUrlDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static JsonObject ok() {
        return fail(0, "ok");
    }

    private static JsonObject fail(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("errcode", code);
        out.addProperty("errmsg", message);
        return out;
    }

    private static JsonObject data(JsonElement data) {
        JsonObject out = ok();
        out.add("data", data);
        return out;
    }

    private static JsonArray list(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) array.add(item);
        return array;
    }

    private static JsonObject byId(List<JsonObject> items, String field, int id) {
        for (JsonObject item : items) if (num(item, field) == id) return item;
        return null;
    }

    private static void copy(JsonObject from, JsonObject to, String... fields) {
        for (String field : fields) if (from != null && from.has(field)) to.add(field, from.get(field));
    }

    private static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        return o.get(key).getAsString();
    }

    /** Parameters arrive as strings; a missing or non-numeric one counts as 0. */
    private static int num(JsonObject o, String key) {
        String value = str(o, key);
        try {
            return value == null ? 0 : (int) Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty() || "null".equals(s);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
