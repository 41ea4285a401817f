// Stand-in for com.ai.fly's backend (WUP/JCE over HTTP, servant "vfui"/"commui"): one local HTTP
// server that keeps the accounts and reports it is sent and answers from them. The app reaches it
// through its own test-environment setting (EnvSwitcher) and the JVM's http proxy setting, which
// point the test hosts at this machine.
package fly.backend;

import com.ai.fly.base.wup.VF.LoginReq;
import com.ai.fly.base.wup.VF.LoginRsp;
import com.ai.fly.base.wup.VF.LogoutReq;
import com.ai.fly.base.wup.VF.LogoutRsp;
import com.ai.fly.base.wup.VF.Notification;
import com.ai.fly.base.wup.VF.NotificationListReq;
import com.ai.fly.base.wup.VF.NotificationListRsp;
import com.ai.fly.base.wup.VF.ReportEvilReq;
import com.ai.fly.base.wup.VF.ReportEvilRsp;
import com.ai.fly.base.wup.VF.SetUserInfoReq;
import com.ai.fly.base.wup.VF.SetUserInfoRsp;
import com.ai.fly.base.wup.VF.UserBase;
import com.ai.fly.base.wup.VF.UserInfoReq;
import com.ai.fly.base.wup.VF.UserInfoRsp;
import com.ai.fly.base.wup.VF.UserProfile;
import com.ai.fly.base.wup.ZCOMM.ReportEventReq;
import com.duowan.jce.wup.UniPacket;
import com.duowan.taf.jce.JceStruct;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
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
                reply = answer(body.toByteArray());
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
