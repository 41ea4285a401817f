// Stand-in for com.ai.fly's backend (WUP/JCE over HTTP, servant "vfui"/"commui"; PHP JSON under
// /index.php?r=...): one local HTTP server that keeps the accounts, templates and reports it is
// sent and answers from them. The app reaches it
// through its own test-environment setting (EnvSwitcher) and the JVM's http proxy setting, which
// point the test hosts at this machine.
package fly.backend;

import com.ai.fly.base.wup.VF.CommentInfoReq;
import com.ai.fly.base.wup.VF.CommentInfoRsp;
import com.ai.fly.base.wup.VF.CommentWrap;
import com.ai.fly.base.wup.VF.LoginReq;
import com.ai.fly.base.wup.VF.LoginRsp;
import com.ai.fly.base.wup.VF.LogoutReq;
import com.ai.fly.base.wup.VF.LogoutRsp;
import com.ai.fly.base.wup.VF.Notification;
import com.ai.fly.base.wup.VF.NotificationListReq;
import com.ai.fly.base.wup.VF.NotificationListRsp;
import com.ai.fly.base.wup.VF.PostCommentReq;
import com.ai.fly.base.wup.VF.PostCommentRsp;
import com.ai.fly.base.wup.VF.ReportEvilReq;
import com.ai.fly.base.wup.VF.ReportEvilRsp;
import com.ai.fly.base.wup.VF.SetUserInfoReq;
import com.ai.fly.base.wup.VF.SetUserInfoRsp;
import com.ai.fly.base.wup.VF.UserBase;
import com.ai.fly.base.wup.VF.UserInfoReq;
import com.ai.fly.base.wup.VF.UserInfoRsp;
import com.ai.fly.base.wup.VF.UserProfile;
import com.ai.fly.base.wup.ZCOMM.ReportEventReq;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.templatemaker.bean.TmpBgVideo;
import com.duowan.jce.wup.UniPacket;
import com.duowan.taf.jce.JceStruct;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class FlyServer {
    /** One WUP call as it arrived: servant, function and the request struct. */
    public static final class Call {
        public final String servant;
        public final String func;
        public final JceStruct request;

        Call(String servant, String func, JceStruct request) {
            this.servant = servant;
            this.func = func;
            this.request = request;
        }
    }

    private final Map<String, UserProfile> accountsByOpenId = new HashMap<>();
    private final Map<Long, UserProfile> accountsByUid = new HashMap<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, ArrayList<Notification>> notifications = new HashMap<>();
    /** The templates, each under its category type and sub-type. */
    private final List<Object[]> materials = new ArrayList<>();
    /** Files served under /files/<name>, such as the watermark archive. */
    private final Map<String, byte[]> files = new HashMap<>();
    private String waterFile;
    /** The background videos of the "magic video" maker, by category type, and the categories' names. */
    private final Map<String, List<TmpBgVideo>> bgVideos = new LinkedHashMap<>();
    private final Map<String, String> bgCategoryNames = new LinkedHashMap<>();
    private final Map<Long, ArrayList<CommentWrap>> comments = new HashMap<>();
    private long nextCommentId = 1;
    private long nextUid = 10000;
    private HttpServer server;

    /** Starts on a free local port and routes the JVM's plain-http traffic (the test hosts) here. */
    public FlyServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            byte[] reply;
            try {
                URI uri = exchange.getRequestURI();
                if (uri.getPath().startsWith("/files/")) {
                    reply = file(uri.getPath().substring("/files/".length()));
                } else if (uri.getPath().endsWith("/index.php")) {
                    reply = answerPhp(exchange.getRequestHeaders().getFirst("Host"), query(uri.getRawQuery()));
                } else {
                    reply = answer(body.toByteArray());
                }
            } catch (RuntimeException e) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.stop(0);
        }
    }

    /** An account of the run, known by the open id of its sign-in. */
    public synchronized void addAccount(String openId, long uid, String nickname, String icon) {
        UserProfile profile = new UserProfile();
        profile.tBase = new UserBase(uid, nickname, icon, 0);
        accountsByOpenId.put(openId, profile);
        accountsByUid.put(uid, profile);
    }

    /** A notice for a user (0: not logged in) under one tab of the inbox. */
    public synchronized void addNotification(long uid, int tab, Notification notice) {
        notifications.computeIfAbsent(uid + "/" + tab, k -> new ArrayList<>()).add(notice);
    }

    /** A template the PHP side lists under its category (type and sub-type) and finds by name. */
    public synchronized void addMaterial(String type, String subType, MaterialItem item) {
        materials.add(new Object[]{type, subType, item});
    }

    /** A background video under a category (type and shown name), listed in the order added. */
    public synchronized void addBgVideo(String type, String name, TmpBgVideo video) {
        bgCategoryNames.put(type, name);
        bgVideos.computeIfAbsent(type, k -> new ArrayList<>()).add(video);
    }

    /** The watermark archive the PHP side names (vfly/getWaterFile) and serves. */
    public synchronized void setWaterFile(String name, byte[] zip) {
        files.put(name, zip);
        waterFile = name;
    }

    private synchronized byte[] file(String name) {
        byte[] bytes = files.get(name);
        if (bytes == null) {
            throw new IllegalArgumentException("no file " + name);
        }
        return bytes;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> List<T> page(List<T> all, int page, int num) {
        return new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * num), Math.min(all.size(), page * num)));
    }

    /** A comment already under a moment. */
    public synchronized void addComment(long momId, long uid, String nickname, String content) {
        comments.computeIfAbsent(momId, k -> new ArrayList<>()).add(new CommentWrap(nextCommentId++, momId, uid,
                content, (int) (System.currentTimeMillis() / 1000), nickname, "", 0, 0, 0, 0, ""));
    }

    public List<Call> calls(String func) {
        List<Call> found = new ArrayList<>();
        synchronized (calls) {
            for (Call c : calls) {
                if (c.func.equals(func)) {
                    found.add(c);
                }
            }
        }
        return found;
    }

    private synchronized byte[] answer(byte[] bytes) {
        UniPacket request = new UniPacket();
        request.setEncodeName("UTF-8");
        request.decode(bytes);
        String func = request.getFuncName();
        UniPacket reply = new UniPacket();
        reply.setEncodeName("UTF-8");
        reply.setRequestId(request.getRequestId());
        reply.setServantName(request.getServantName());
        reply.setFuncName(func);
        JceStruct req;
        switch (func) {
            case "login":
                req = request.getByClass("tReq", new LoginReq());
                reply(reply, 0, login((LoginReq) req));
                break;
            case "setUserInfo":
                req = request.getByClass("tReq", new SetUserInfoReq());
                reply(reply, 0, setUserInfo((SetUserInfoReq) req));
                break;
            case "getUserInfo":
                req = request.getByClass("tReq", new UserInfoReq());
                UserProfile p = accountsByUid.get(((UserInfoReq) req).lUid);
                reply(reply, p == null ? -1 : 0, new UserInfoRsp(p));
                break;
            case "logout":
                req = request.getByClass("tReq", new LogoutReq());
                reply(reply, 0, new LogoutRsp());
                break;
            case "reportEvil":
                // a report names what it reports; one without a target is refused
                req = request.getByClass("tReq", new ReportEvilReq());
                boolean named = ((ReportEvilReq) req).lId > 0;
                reply(reply, named ? 0 : -1, new ReportEvilRsp(named ? "" : "no target"));
                break;
            case "getNotificationList":
                req = request.getByClass("tReq", new NotificationListReq());
                NotificationListReq list = (NotificationListReq) req;
                ArrayList<Notification> notices = notifications.get((list.tId == null ? 0 : list.tId.lUid) + "/" + list.iSrc);
                // one page holds them all, so there is no next page
                reply(reply, 0, new NotificationListRsp(notices == null ? new ArrayList<>() : notices, 0));
                break;
            case "getCommentList": {
                // one page holds them all: the next cursor -1 ends the paging
                req = request.getByClass("tReq", new CommentInfoReq());
                ArrayList<CommentWrap> under = comments.get(((CommentInfoReq) req).lMomId);
                reply(reply, 0, new CommentInfoRsp("", under == null ? new ArrayList<>() : under, -1));
                break;
            }
            case "postComment": {
                // a signed-in user's comment is kept under its moment; a guest's is refused
                req = request.getByClass("tReq", new PostCommentReq());
                PostCommentReq post = (PostCommentReq) req;
                UserProfile author = post.tId == null ? null : accountsByUid.get(post.tId.lUid);
                if (author == null) {
                    reply(reply, -1, new PostCommentRsp("not logged in", null));
                    break;
                }
                addComment(post.lMomId, author.tBase.lUid, author.tBase.sNickname, post.sContent);
                ArrayList<CommentWrap> under = comments.get(post.lMomId);
                reply(reply, 0, new PostCommentRsp("", under.get(under.size() - 1)));
                break;
            }
            case "reportEvent":
                req = request.getByClass("tReq", new ReportEventReq());
                reply.put("", 0);
                break;
            default:
                req = null;
                reply.put("", -1);
        }
        calls.add(new Call(request.getServantName(), func, req));
        return reply.encode();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** A PHP call ("r" names it) answers JSON whose code is 1 on success; an unknown one throws (HTTP 500). */
    private synchronized byte[] answerPhp(String host, Map<String, String> params) {
        String func = params.getOrDefault("r", "");
        calls.add(new Call("php", func, null));
        Map<String, Object> rsp = new LinkedHashMap<>();
        rsp.put("code", 1);
        rsp.put("msg", "");
        switch (func) {
            case "vfly/searchMaterial":
            case "vfly/materialList": {
                // by name: the templates whose name holds the keyword; by category: those of the type
                // (and of the sub-type, when one is asked for); one page of "num" at a time
                String keyword = params.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
                String type = params.getOrDefault("type", "");
                String subType = params.getOrDefault("small_type", "");
                List<MaterialItem> found = new ArrayList<>();
                for (Object[] m : materials) {
                    MaterialItem item = (MaterialItem) m[2];
                    boolean match = func.equals("vfly/searchMaterial")
                            ? item.bi_name != null && item.bi_name.toLowerCase(Locale.ROOT).contains(keyword)
                            : type.equals(m[0]) && (subType.isEmpty() || subType.equals(m[1]));
                    if (match) {
                        found.add(item);
                    }
                }
                int num = Math.max(1, Integer.parseInt(params.getOrDefault("num", "20")));
                int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
                int pages = (found.size() + num - 1) / num;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("page", page);
                data.put(func.equals("vfly/searchMaterial") ? "totalPageCount" : "totalCount", pages);
                data.put("list", page(found, page, num));
                rsp.put("data", data);
                break;
            }
            case "umake/getBgVideoCate": {
                List<Map<String, String>> categories = new ArrayList<>();
                for (Map.Entry<String, String> c : bgCategoryNames.entrySet()) {
                    Map<String, String> category = new LinkedHashMap<>();
                    category.put("type", c.getKey());
                    category.put("name", c.getValue());
                    categories.add(category);
                }
                rsp.put("data", categories);
                break;
            }
            case "umake/getBgVideoListByCate": {
                List<TmpBgVideo> found = bgVideos.getOrDefault(params.getOrDefault("type", ""), new ArrayList<>());
                int num = Math.max(1, Integer.parseInt(params.getOrDefault("num", "20")));
                int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("totalCount", found.size());
                data.put("totalPageCount", (found.size() + num - 1) / num);
                data.put("list", page(found, page, num));
                rsp.put("data", data);
                break;
            }
            case "vfly/getWaterFile": {
                if (waterFile == null) {
                    rsp.put("code", -1);
                    break;
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("url", "http://" + host + "/files/" + waterFile);
                data.put("md5", md5(files.get(waterFile)));
                data.put("name", waterFile);
                rsp.put("data", data);
                break;
            }
            default:
                throw new IllegalArgumentException("no PHP function " + func);
        }
        return new Gson().toJson(rsp).getBytes(StandardCharsets.UTF_8);
    }

    private static void reply(UniPacket reply, int code, JceStruct rsp) {
        reply.put("", code);
        reply.put("", rsp);
    }

    /** A known open id logs in to its account; an unknown one opens a new, still nameless account. */
    private LoginRsp login(LoginReq req) {
        UserProfile profile = accountsByOpenId.get(req.sOpenId);
        int isNew = 0;
        if (profile == null) {
            addAccount(req.sOpenId, nextUid++, "", "");
            profile = accountsByOpenId.get(req.sOpenId);
            isNew = 1;
        }
        return new LoginRsp(profile, "token-" + profile.tBase.lUid, isNew, "");
    }

    private SetUserInfoRsp setUserInfo(SetUserInfoReq req) {
        UserProfile profile = req.tId == null ? null : accountsByUid.get(req.tId.lUid);
        if (profile == null || req.tBase == null) {
            return new SetUserInfoRsp("no such user", null);
        }
        profile.tBase.sNickname = req.tBase.sNickname;
        profile.tBase.sIcon = req.tBase.sIcon;
        return new SetUserInfoRsp("", profile.tBase);
    }
}
