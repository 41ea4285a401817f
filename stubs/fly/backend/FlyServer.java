// Stand-in for com.ai.fly's backend (WUP/JCE over HTTP, servant "vfui"/"commui"; PHP JSON under
// /index.php?r=...; the creation modules' uploads, JSON under /biugo-video/upload/oss/): one local HTTP
// server that keeps the accounts, templates, fonts, music, moments (with their view, play, share and
// download counts), comments, notices, feedback, uploads and reports it is sent and answers from them.
// The app reaches it through its own test-environment setting (EnvSwitcher) and the JVM's http proxy
// setting, which point the test hosts at this machine.
package fly.backend;

import com.ai.fly.base.wup.VF.AmountItem;
import com.ai.fly.base.wup.VF.CommentInfoReq;
import com.ai.fly.base.wup.VF.CommentInfoRsp;
import com.ai.fly.base.wup.VF.CommentWrap;
import com.ai.fly.base.wup.VF.CompositeMomReq;
import com.ai.fly.base.wup.VF.CompositeMomRsp;
import com.ai.fly.base.wup.VF.FavorMomentListReq;
import com.ai.fly.base.wup.VF.FavorMomentListRsp;
import com.ai.fly.base.wup.VF.LoginReq;
import com.ai.fly.base.wup.VF.LoginRsp;
import com.ai.fly.base.wup.VF.LogoutReq;
import com.ai.fly.base.wup.VF.LogoutRsp;
import com.ai.fly.base.wup.VF.MomListByCateReq;
import com.ai.fly.base.wup.VF.MomListByCateRsp;
import com.ai.fly.base.wup.VF.MomUserInfo;
import com.ai.fly.base.wup.VF.MomentDetailReq;
import com.ai.fly.base.wup.VF.MomentDetailRsp;
import com.ai.fly.base.wup.VF.MomentListReq;
import com.ai.fly.base.wup.VF.MomentListRsp;
import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.base.wup.VF.MultiLangBase;
import com.ai.fly.base.wup.VF.MultiLangReq;
import com.ai.fly.base.wup.VF.MultiLangRsp;
import com.ai.fly.base.wup.VF.Notification;
import com.ai.fly.base.wup.VF.NotificationAmountReq;
import com.ai.fly.base.wup.VF.NotificationAmountRsp;
import com.ai.fly.base.wup.VF.NotificationListReq;
import com.ai.fly.base.wup.VF.NotificationListRsp;
import com.ai.fly.base.wup.VF.PopMsgBase;
import com.ai.fly.base.wup.VF.PopMsgReq;
import com.ai.fly.base.wup.VF.PopMsgRsp;
import com.ai.fly.base.wup.VF.PostCommentReq;
import com.ai.fly.base.wup.VF.PostCommentRsp;
import com.ai.fly.base.wup.VF.PostMomentFavorReq;
import com.ai.fly.base.wup.VF.PostMomentFavorRsp;
import com.ai.fly.base.wup.VF.PostMomentReq;
import com.ai.fly.base.wup.VF.PostMomentRsp;
import com.ai.fly.base.wup.VF.RemoveCommentReq;
import com.ai.fly.base.wup.VF.RemoveCommentRsp;
import com.ai.fly.base.wup.VF.RemoveMomentReq;
import com.ai.fly.base.wup.VF.RemoveMomentRsp;
import com.ai.fly.base.wup.VF.ReportEvilReq;
import com.ai.fly.base.wup.VF.ReportEvilRsp;
import com.ai.fly.base.wup.VF.ReportVideoBrowseReq;
import com.ai.fly.base.wup.VF.ReportVideoDownloadReq;
import com.ai.fly.base.wup.VF.ReportVideoPlayReq;
import com.ai.fly.base.wup.VF.SetUserInfoReq;
import com.ai.fly.base.wup.VF.SetUserInfoRsp;
import com.ai.fly.base.wup.VF.ShareVideoReq;
import com.ai.fly.base.wup.VF.UserBase;
import com.ai.fly.base.wup.VF.UserInfoReq;
import com.ai.fly.base.wup.VF.UserInfoRsp;
import com.ai.fly.base.wup.VF.UserProfile;
import com.ai.fly.base.wup.VF.VideoBase;
import com.ai.fly.base.wup.VF.VideoBrowseInfo;
import com.ai.fly.base.wup.ZCOMM.ReportEventReq;
import com.ai.fly.base.wup.ZCOMM.STSReq;
import com.ai.fly.base.wup.ZCOMM.STSRsp;
import com.ai.fly.material.home.bean.MaterialBanner;
import com.ai.fly.material.home.bean.MaterialCategory;
import com.ai.fly.material.home.bean.SearchHotWords;
import com.bi.basesdk.pojo.MaterialItem;
import com.bi.musicstore.music.ZCOMM.Music;
import com.bi.musicstore.music.ZCOMM.MusicListReq;
import com.bi.musicstore.music.ZCOMM.MusicListRsp;
import com.bi.musicstore.music.ZCOMM.MusicMenu;
import com.bi.musicstore.music.ZCOMM.MusicMenuReq;
import com.bi.musicstore.music.ZCOMM.MusicMenuRsp;
import com.bi.musicstore.music.ZCOMM.SearchMusicReq;
import com.bi.musicstore.music.ZCOMM.SearchMusicRsp;
import com.dralavo.templatemaker.bean.EffectItem;
import com.dralavo.templatemaker.bean.TmpBgVideo;
import com.duowan.jce.wup.UniPacket;
import com.duowan.taf.jce.JceStruct;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class FlyServer {
    /** One WUP call as it arrived: servant, function and the request struct. */
    public static final class Call {
        public final String servant;
        public final String func;
        public final JceStruct request;
        /** The parameters of a PHP call (query and form fields); empty for a WUP call. */
        public final Map<String, String> params;

        Call(String servant, String func, JceStruct request, Map<String, String> params) {
            this.servant = servant;
            this.func = func;
            this.request = request;
            this.params = params;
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
    /** The moments the run posts, newest first, with each one's category (0: none) and its likers. */
    private final List<MomentWrap> moments = new ArrayList<>();
    private final Map<Long, Integer> momentCategories = new HashMap<>();
    private final Set<Long> customEffectMoments = new HashSet<>();
    private final Map<Long, Set<Long>> favors = new HashMap<>();
    private final Map<String, Long> bgVideoIds = new HashMap<>();
    private long nextMomId = 1;
    // the music store (commui getMusicMenu, getMusicList, searchMusic): types in the order added, their tracks
    private static final int MUSIC_PAGE_SIZE = 20;
    private final Map<Integer, String> musicTypes = new LinkedHashMap<>();
    private final Map<Integer, List<Music>> musics = new HashMap<>();
    private long nextMusicId = 1;
    private long nextUid = 10000;
    /** The notices a user has listed (read); the others count as unread. */
    private final Set<Notification> readNotices = Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    /** The home's banners and categories (Vfly/GetBannerCate) and the search's hot words. */
    private final List<MaterialBanner> banners = new ArrayList<>();
    private final List<MaterialCategory> categories = new ArrayList<>();
    private final List<SearchHotWords> hotWords = new ArrayList<>();
    /** The template maker's effects by category type, and the categories' names. */
    private final Map<String, String> effectCategoryNames = new LinkedHashMap<>();
    private final Map<String, List<EffectItem>> effects = new HashMap<>();
    /** The picture editor's categories ("bg_pic", "sticker": id to name) and their items by category id. */
    private final Map<String, Map<String, String>> picCategories = new LinkedHashMap<>();
    private final Map<String, List<Object>> picItems = new HashMap<>();
    /** The background video id each effect moment was made over (umake/logUserMakeEffect's bg_vid). */
    private final Map<Long, Long> momentBgVideos = new HashMap<>();
    /** The template each effect moment was made with (umake_info: config and min_version as posted), by its umake id. */
    private final Map<String, Map<String, Object>> makeInfos = new HashMap<>();
    private final List<MultiLangBase> languages = new ArrayList<>();
    /** Short links (web/createShortLink): each one's target, served as a redirect under /s/<n>. */
    private final List<String> shortLinks = new ArrayList<>();
    private final Map<Integer, String> shareTexts = new HashMap<>();
    private final List<PopMsgBase> popMsgs = new ArrayList<>();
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
                if (exchange.getRequestMethod().equals("PUT")) {
                    // an upload to the object store (the STS answer points the app here): kept
                    // under its object key and served under /files/
                    synchronized (this) {
                        files.put(uri.getPath().substring(1), body.toByteArray());
                        // under the store's own lower-case name, which the OSS SDK looks up as it is (the JDK
                        // server capitalises the names it is given)
                        rawResponseHeaders(exchange).put("x-oss-request-id", List.of("put-" + files.size()));
                    }
                    reply = new byte[0];
                } else if (uri.getPath().startsWith("/s/")) {
                    // a short link leads to the address it was made for
                    exchange.getResponseHeaders().set("Location", shortLink(uri.getPath().substring(3)));
                    exchange.sendResponseHeaders(302, -1);
                    exchange.close();
                    return;
                } else if (uri.getPath().startsWith("/files/")) {
                    reply = file(uri.getPath().substring("/files/".length()));
                } else if (uri.getPath().startsWith("/biugo-video/upload/oss/")) {
                    reply = answerUpload(uri.getPath().substring("/biugo-video/upload/oss/".length()), query(uri.getRawQuery()));
                } else if (uri.getPath().endsWith("/index.php")) {
                    Map<String, String> params = query(uri.getRawQuery());
                    params.putAll(query(new String(body.toByteArray(), StandardCharsets.UTF_8)));
                    params.put("dw-uid", String.valueOf(exchange.getRequestHeaders().getFirst("dw-uid")));
                    reply = answerPhp(exchange.getRequestHeaders().getFirst("Host"), params);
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

    @SuppressWarnings("unchecked")
    private static Map<String, List<String>> rawResponseHeaders(com.sun.net.httpserver.HttpExchange exchange) {
        try {
            java.lang.reflect.Field map = com.sun.net.httpserver.Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            return (Map<String, List<String>>) map.get(exchange.getResponseHeaders());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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

    /** A type of the music store's menu (its tab), listed in the order added. */
    public synchronized void addMusicType(int type, String name) {
        musicTypes.put(type, name);
    }

    /** A track listed under a music type; a track without an id gets one, which is returned. */
    public synchronized long addMusic(int type, Music music) {
        if (music.lId == 0) {
            music.lId = nextMusicId++;
        }
        musics.computeIfAbsent(type, k -> new ArrayList<>()).add(music);
        return music.lId;
    }

    /** A background video under a category (type and shown name), listed in the order added. */
    public synchronized void addBgVideo(String type, String name, TmpBgVideo video) {
        bgCategoryNames.put(type, name);
        bgVideos.computeIfAbsent(type, k -> new ArrayList<>()).add(video);
    }

    /** A home banner (its image and the link a click opens), listed in the order added. */
    public synchronized void addBanner(String img, String url) {
        MaterialBanner banner = new MaterialBanner();
        banner.img = img;
        banner.url = url;
        banners.add(banner);
    }

    /** A home category (with its sub-categories, if any), listed in the order added. */
    public synchronized void addCategory(MaterialCategory category) {
        categories.add(category);
    }

    /** A hot word of the search (type 0: a word searched for; 1: a link opened with its url). */
    public synchronized void addHotWord(int type, String keyword, String url) {
        SearchHotWords word = new SearchHotWords();
        word.id = hotWords.size() + 1;
        word.type = type;
        word.keyword = keyword;
        word.url = url;
        hotWords.add(word);
    }

    /** An effect of the template maker under a category (type and shown name), in the order added. */
    public synchronized void addEffect(String type, String name, EffectItem effect) {
        effectCategoryNames.put(type, name);
        effects.computeIfAbsent(type, k -> new ArrayList<>()).add(effect);
    }

    /** A picture editor item (a BgItem for "bg_pic", a StickerItem for "sticker") under a category. */
    public synchronized void addPicItem(String dataType, String cateId, String cateName, Object item) {
        picCategories.computeIfAbsent(dataType, k -> new LinkedHashMap<>()).put(cateId, cateName);
        picItems.computeIfAbsent(dataType + "/" + cateId, k -> new ArrayList<>()).add(item);
    }

    /** A language of the status feed, offered in the order added. */
    public synchronized void addLanguage(String code, String name, String englishName) {
        languages.add(new MultiLangBase(code, name, englishName));
    }

    /** The text a short link of the type (1: a made video, 2: a moment) is shared with. */
    public synchronized void setShareText(int type, String text) {
        shareTexts.put(type, text);
    }

    /** A pop-up message (an app to recommend) that getPopMsg hands out. */
    public synchronized void addPopMsg(PopMsgBase msg) {
        popMsgs.add(msg);
    }

    private synchronized String shortLink(String n) {
        return shortLinks.get(Integer.parseInt(n) - 1);
    }

    /** The watermark archive the PHP side names (vfly/getWaterFile) and serves. */
    public synchronized void setWaterFile(String name, byte[] zip) {
        files.put(name, zip);
        waterFile = name;
    }

    /** A file served under /files/<name>, such as a moment's video or a template's package. */
    public synchronized void addFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    /** A font that vfly/getFontByName finds by its name, served under /files/fonts/. */
    public synchronized void addFont(String name, byte[] ttf) {
        addFile("fonts/" + name + ".ttf", ttf);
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

    /** A moment a user posts under a category (0: none); the newest is listed first. */
    public synchronized MomentWrap addMoment(long uid, int category, VideoBase video) {
        MomentWrap moment = new MomentWrap();
        moment.lMomId = nextMomId++;
        moment.lUid = uid;
        moment.tVideo = video;
        UserProfile author = accountsByUid.get(uid);
        moment.tUserInfo = new MomUserInfo(author == null ? "" : author.tBase.sIcon);
        moments.add(0, moment);
        momentCategories.put(moment.lMomId, category);
        return moment;
    }

    /**
     * A user's effect video made over a background video (its bg id) with the maker's config (JSON); listed
     * in its collection. It is a template-maker moment (type 4) whose material is its umake id.
     */
    public synchronized MomentWrap addEffectMoment(long uid, long bgVideoId, String config, String minVersion, VideoBase video) {
        MomentWrap posted = addMoment(uid, 0, video);
        customEffectMoments.add(posted.lMomId);
        momentBgVideos.put(posted.lMomId, bgVideoId);
        posted.iType = 4;
        posted.sMaterialId = String.valueOf(posted.lMomId);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", posted.lMomId);
        info.put("bg_vid", bgVideoId);
        info.put("config", JsonParser.parseString(config));
        info.put("min_version", minVersion);
        makeInfos.put(posted.sMaterialId, info);
        return posted;
    }

    /** The moment as the given user sees it: its like and comment counts, and whether the user likes it. */
    private MomentWrap seenBy(MomentWrap moment, long uid) {
        MomentWrap seen = (MomentWrap) moment.clone();
        Set<Long> likers = favors.getOrDefault(moment.lMomId, Collections.emptySet());
        seen.iFavorNum = likers.size();
        seen.iCommentNum = comments.getOrDefault(moment.lMomId, new ArrayList<>()).size();
        seen.iOperate = likers.contains(uid) ? 1 : 0;
        return seen;
    }

    /** One page of ten moments after the cursor (0: from the newest); the next cursor is -1 at the end. */
    private MomentListRsp momentPage(long viewer, long cursor, java.util.function.Predicate<MomentWrap> which) {
        ArrayList<MomentWrap> page = new ArrayList<>();
        long next = -1;
        for (MomentWrap m : moments) {
            if ((cursor > 0 && m.lMomId >= cursor) || !which.test(m)) {
                continue;
            }
            if (page.size() == 10) {
                next = page.get(9).lMomId;
                break;
            }
            page.add(seenBy(m, viewer));
        }
        return new MomentListRsp("", page, next);
    }

    private MomentWrap moment(long momId) {
        for (MomentWrap m : moments) {
            if (m.lMomId == momId) {
                return m;
            }
        }
        return null;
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
                // one page holds them all: the next cursor -1 ends the paging; listed notices are read
                if (notices != null) {
                    readNotices.addAll(notices);
                }
                reply(reply, 0, new NotificationListRsp(notices == null ? new ArrayList<>() : notices, -1));
                break;
            case "getNotificationAmount": {
                // the user's unread notices, per tab and in all (iSrc 0: every tab)
                req = request.getByClass("tReq", new NotificationAmountReq());
                NotificationAmountReq amountReq = (NotificationAmountReq) req;
                String prefix = viewer(amountReq.tId) + "/";
                NotificationAmountRsp amount = new NotificationAmountRsp(0, new ArrayList<>());
                for (Map.Entry<String, ArrayList<Notification>> tab : notifications.entrySet()) {
                    int src = Integer.parseInt(tab.getKey().substring(tab.getKey().indexOf('/') + 1));
                    if (tab.getKey().startsWith(prefix) && (amountReq.iSrc == 0 || amountReq.iSrc == src)) {
                        int unread = (int) tab.getValue().stream().filter(n -> !readNotices.contains(n)).count();
                        amount.vAmount.add(new AmountItem(src, unread));
                        amount.iAmount += unread;
                    }
                }
                reply(reply, 0, amount);
                break;
            }
            case "getCommentList": {
                // one page holds them all: the next cursor -1 ends the paging
                req = request.getByClass("tReq", new CommentInfoReq());
                ArrayList<CommentWrap> under = comments.get(((CommentInfoReq) req).lMomId);
                reply(reply, 0, new CommentInfoRsp("", under == null ? new ArrayList<>() : under, -1));
                break;
            }
            case "removeComment": {
                // only its writer removes a comment
                req = request.getByClass("tReq", new RemoveCommentReq());
                RemoveCommentReq remove = (RemoveCommentReq) req;
                List<CommentWrap> under = comments.getOrDefault(remove.lMomId, new ArrayList<>());
                boolean own = under.removeIf(c -> c.lCommId == remove.lCommId && c.lUid == viewer(remove.tId) && c.lUid > 0);
                reply(reply, own ? 0 : -1, new RemoveCommentRsp(own ? "" : "not allowed"));
                break;
            }
            case "getFavorMomentList": {
                // the moments user lExId likes (postMomentFavor), pages of ten
                req = request.getByClass("tReq", new FavorMomentListReq());
                FavorMomentListReq asked = (FavorMomentListReq) req;
                MomentListRsp page = momentPage(viewer(asked.tId), asked.lNextId,
                        m -> favors.getOrDefault(m.lMomId, Collections.emptySet()).contains(asked.lExId));
                reply(reply, 0, new FavorMomentListRsp("", page.vMomWrap, page.lNextId));
                break;
            }
            case "getCompositeMom": {
                // the effect videos made over background video lId, pages of ten
                req = request.getByClass("tReq", new CompositeMomReq());
                CompositeMomReq asked = (CompositeMomReq) req;
                MomentListRsp page = momentPage(viewer(asked.tId), asked.lNextId,
                        m -> momentBgVideos.getOrDefault(m.lMomId, 0L) == asked.lId);
                reply(reply, 0, new CompositeMomRsp("", page.vMomWrap, page.lNextId));
                break;
            }
            case "getMultiLangList":
                // the languages of the run; the language button shows when there are any
                req = request.getByClass("tReq", new MultiLangReq());
                reply(reply, 0, new MultiLangRsp("", new ArrayList<>(languages), !languages.isEmpty()));
                break;
            case "getPopMsg":
                req = request.getByClass("tReq", new PopMsgReq());
                reply(reply, 0, new PopMsgRsp("", popMsgs.isEmpty() ? null : popMsgs.get(0), new ArrayList<>(popMsgs)));
                break;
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
            case "getMomentList": {
                // type 2: every moment (the popular feed); 1: the moments of user lExtId; 3: the
                // custom effect videos of user lExtId
                req = request.getByClass("tReq", new MomentListReq());
                MomentListReq asked = (MomentListReq) req;
                reply(reply, 0, momentPage(viewer(asked.tId), asked.lNextId, m -> asked.iType == 2
                        || (m.lUid == asked.lExtId && (asked.iType != 3 || customEffectMoments.contains(m.lMomId)))));
                break;
            }
            case "getMomListByCate": {
                req = request.getByClass("tReq", new MomListByCateReq());
                MomListByCateReq asked = (MomListByCateReq) req;
                MomentListRsp page = momentPage(viewer(asked.tId), asked.lNextId,
                        m -> momentCategories.get(m.lMomId) == asked.iCate);
                reply(reply, 0, new MomListByCateRsp("", page.vMomWrap, page.lNextId, "", ""));
                break;
            }
            case "getMomentDetail": {
                // a moment that is not (or no longer) there answers -1
                req = request.getByClass("tReq", new MomentDetailReq());
                MomentWrap found = moment(((MomentDetailReq) req).lMomId);
                reply(reply, found == null ? -1 : 0,
                        new MomentDetailRsp(found == null ? null : seenBy(found, viewer(((MomentDetailReq) req).tId))));
                break;
            }
            case "postMomentFavor": {
                // a signed-in user likes (iOp 1) or unlikes (2) a moment that is there
                req = request.getByClass("tReq", new PostMomentFavorReq());
                PostMomentFavorReq favor = (PostMomentFavorReq) req;
                long uid = viewer(favor.tId);
                boolean ok = accountsByUid.containsKey(uid) && moment(favor.lMomId) != null;
                if (ok && favor.iOp == 1) {
                    favors.computeIfAbsent(favor.lMomId, k -> new HashSet<>()).add(uid);
                } else if (ok) {
                    favors.getOrDefault(favor.lMomId, new HashSet<>()).remove(uid);
                }
                reply(reply, ok ? 0 : -1, new PostMomentFavorRsp(ok ? "" : "not allowed"));
                break;
            }
            case "postMoment": {
                // a signed-in user's video is kept as a new moment
                req = request.getByClass("tReq", new PostMomentReq());
                PostMomentReq post = (PostMomentReq) req;
                long uid = viewer(post.tId);
                if (!accountsByUid.containsKey(uid)) {
                    reply(reply, -1, new PostMomentRsp("not logged in", null));
                    break;
                }
                MomentWrap posted = addMoment(uid, 0, post.tVideo);
                posted.iType = post.iType;
                posted.sMaterialId = post.sMaterialId;
                posted.sMaterialType = post.sMaterialType;
                posted.tMusic = post.tMusic;
                posted.tMaterialInfo = post.tMaterialInfo;
                reply(reply, 0, new PostMomentRsp("", seenBy(posted, uid)));
                break;
            }
            case "removeMoment": {
                // only its author removes a moment
                req = request.getByClass("tReq", new RemoveMomentReq());
                MomentWrap found = moment(((RemoveMomentReq) req).lMomId);
                boolean own = found != null && found.lUid == viewer(((RemoveMomentReq) req).tId) && found.lUid > 0;
                if (own) {
                    moments.remove(found);
                }
                reply(reply, own ? 0 : -1, new RemoveMomentRsp(own ? "" : "not allowed"));
                break;
            }
            case "getMusicMenu": {
                req = request.getByClass("tReq", new MusicMenuReq());
                MusicMenuRsp rsp = new MusicMenuRsp();
                rsp.vMenu = new ArrayList<>();
                for (Map.Entry<Integer, String> t : musicTypes.entrySet()) {
                    rsp.vMenu.add(new MusicMenu(t.getKey(), t.getValue(), ""));
                }
                reply(reply, 0, rsp);
                break;
            }
            case "getMusicList": {
                // lNextId is the offset of the page asked for; the answer's is the next page's, 0 after the last.
                MusicListReq listReq = request.getByClass("tReq", new MusicListReq());
                req = listReq;
                List<Music> all = musics.getOrDefault(listReq.iType, new ArrayList<>());
                int from = (int) Math.min(Math.max(listReq.lNextId, 0), all.size());
                int to = Math.min(all.size(), from + MUSIC_PAGE_SIZE);
                MusicListRsp rsp = new MusicListRsp();
                rsp.vMusic = new ArrayList<>(all.subList(from, to));
                rsp.lNextId = to < all.size() ? to : 0;
                reply(reply, 0, rsp);
                break;
            }
            case "searchMusic": {
                SearchMusicReq searchReq = request.getByClass("tReq", new SearchMusicReq());
                req = searchReq;
                String key = searchReq.sKeyword.toLowerCase();
                SearchMusicRsp rsp = new SearchMusicRsp();
                rsp.vMusic = new ArrayList<>();
                for (List<Music> typeMusic : musics.values()) {
                    for (Music m : typeMusic) {
                        if (!key.isEmpty() && (m.sName.toLowerCase().contains(key) || m.sSinger.toLowerCase().contains(key))) {
                            rsp.vMusic.add(m);
                        }
                    }
                }
                reply(reply, 0, rsp);
                break;
            }
            case "getSTS": {
                // uploads go to this server's object store: PUT under /<key>, fetched at /files/<key>
                req = request.getByClass("tReq", new STSReq());
                STSRsp sts = new STSRsp();
                sts.sAccessKeyId = "run-key";
                sts.sAccessKeySecret = "run-secret";
                sts.sSecurityToken = "run-token";
                sts.sEndpoint = "http://oss.test-upload.example";
                sts.sBucketName = "fly";
                sts.sDomain = "http://test-upload.example/files";
                sts.sFilename = "upload-" + (calls("getSTS").size() + 1);
                reply(reply, 0, sts);
                break;
            }
            case "reportVideoBrowse":
                // a moment listed, played, shared or saved adds to its counts, which its lists and details carry
                req = request.getByClass("tReq", new ReportVideoBrowseReq());
                for (VideoBrowseInfo info : ((ReportVideoBrowseReq) req).vBrowseInfo) {
                    count(info.lMomId, m -> m.iViewNum++);
                }
                reply.put("", 0);
                break;
            case "reportVideoPlay":
                req = request.getByClass("tReq", new ReportVideoPlayReq());
                reply.put("", count(((ReportVideoPlayReq) req).lMomId, m -> m.iPlayNum++));
                break;
            case "reportShareVideo":
                req = request.getByClass("tReq", new ShareVideoReq());
                reply.put("", count(((ShareVideoReq) req).lMomId, m -> m.iShareNum++));
                break;
            case "reportVideoDownload":
                req = request.getByClass("tReq", new ReportVideoDownloadReq());
                reply.put("", count(((ReportVideoDownloadReq) req).lMomId, m -> m.iDownloadNum++));
                break;
            case "reportEvent":
                req = request.getByClass("tReq", new ReportEventReq());
                reply.put("", 0);
                break;
            case "reportPushStatus":
                // a push message's arrival, show or click, kept among the calls
                req = request.getByClass("tReq", new com.ai.fly.base.wup.VF.PushStatusReq());
                reply.put("", 0);
                break;
            case "pushBind":
                // a device's push token (commui), kept among the calls and answered 0
                req = request.getByClass("tReq", new com.dralavo.common.ZCOMM.PushBindReq());
                reply.put("", 0);
                break;
            default:
                req = null;
                reply.put("", -1);
        }
        calls.add(new Call(request.getServantName(), func, req, Collections.emptyMap()));
        return reply.encode();
    }

    /** Adds one to a count of the moment (0), or -1 when it is not there. */
    private int count(long momId, java.util.function.Consumer<MomentWrap> add) {
        MomentWrap found = moment(momId);
        if (found != null) {
            add.accept(found);
        }
        return found == null ? -1 : 0;
    }

    private static long viewer(com.ai.fly.base.wup.VF.UserId id) {
        return id == null ? 0 : id.lUid;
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
        calls.add(new Call("php", func, null, new LinkedHashMap<>(params)));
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
            case "vfly/GetMaterialConf":
            case "vfly/RecommendMaterial": {
                // the template of that bi_id, or the other templates to recommend beside it
                String biId = params.getOrDefault("bi_id", "");
                List<MaterialItem> found = new ArrayList<>();
                for (Object[] m : materials) {
                    MaterialItem item = (MaterialItem) m[2];
                    if (biId.equals(item.bi_id) == func.equals("vfly/GetMaterialConf")) {
                        found.add(item);
                    }
                }
                rsp.put("data", found);
                break;
            }
            case "vfly/getFontByName": {
                // one answer per asked name, in order: where the font is served, or code -1 for an unknown one
                List<Map<String, Object>> fonts = new ArrayList<>();
                for (String name : params.getOrDefault("font_names", "").split("\\|")) {
                    Map<String, Object> font = new LinkedHashMap<>();
                    font.put("font_name", name);
                    boolean known = files.containsKey("fonts/" + name + ".ttf");
                    font.put("code", known ? 1 : -1);
                    if (known) {
                        font.put("font_path", "http://" + host + "/files/fonts/"
                                + java.net.URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20") + ".ttf");
                    }
                    fonts.add(font);
                }
                rsp.put("data", fonts);
                break;
            }
            case "umake/getConfByUmakeId": {
                // the posted template: its make info, its background video and the effects its config names
                Map<String, Object> info = makeInfos.get(params.getOrDefault("umake_id", ""));
                if (info == null) {
                    rsp.put("code", -1);
                    break;
                }
                long bgVid = (Long) info.get("bg_vid");
                TmpBgVideo bg = null;
                for (List<TmpBgVideo> videos : bgVideos.values()) {
                    bg = videos.stream().filter(v -> v.getId() == bgVid).findFirst().orElse(bg);
                }
                for (Map.Entry<String, Long> own : bgVideoIds.entrySet()) {
                    bg = own.getValue() == bgVid ? new TmpBgVideo(bgVid, null, own.getKey(), null, 0) : bg;
                }
                Map<Integer, EffectItem> used = new LinkedHashMap<>();
                for (JsonElement entry : ((JsonElement) info.get("config")).getAsJsonArray()) {
                    JsonElement effId = entry.getAsJsonObject().get("effId");
                    for (List<EffectItem> typeEffects : effects.values()) {
                        typeEffects.stream().filter(e -> effId != null && e.getId() == effId.getAsInt() && e.getId() > 0)
                                .forEach(e -> used.put(e.getId(), e));
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("umake_info", info);
                data.put("bg_video_info", bg);
                data.put("effect_items", used);
                rsp.put("data", data);
                break;
            }
            case "Vfly/GetBannerCate": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("banner", banners);
                data.put("category", categories);
                rsp.put("data", data);
                break;
            }
            case "vfly/getSearchHotWords":
                rsp.put("data", hotWords);
                break;
            case "umake/getEffectCate": {
                List<Map<String, String>> cates = new ArrayList<>();
                for (Map.Entry<String, String> c : effectCategoryNames.entrySet()) {
                    cates.add(Map.of("type", c.getKey(), "name", c.getValue()));
                }
                rsp.put("data", cates);
                break;
            }
            case "umake/getEffectListByCate":
                rsp.put("data", pageData(effects.getOrDefault(params.getOrDefault("type", ""), new ArrayList<>()), params));
                break;
            case "umake/getUmakePicCates": {
                // the background ("pics_cate") and sticker ("stickers_cate") categories of the run
                Map<String, Object> data = new LinkedHashMap<>();
                for (Map.Entry<String, Map<String, String>> kind : picCategories.entrySet()) {
                    List<Map<String, String>> cates = new ArrayList<>();
                    for (Map.Entry<String, String> c : kind.getValue().entrySet()) {
                        cates.add(Map.of("cate_id", c.getKey(), "cate_name", c.getValue()));
                    }
                    data.put(kind.getKey().equals("sticker") ? "stickers_cate" : "pics_cate", cates);
                }
                rsp.put("data", data);
                break;
            }
            case "umake/UmakePicSource":
                rsp.put("data", pageData(picItems.getOrDefault(params.getOrDefault("data_type", "") + "/"
                        + params.getOrDefault("type", ""), new ArrayList<>()), params));
                break;
            case "web/createShortLink": {
                // a short link to the app's deep link (af_dp), with the text set for its type
                shortLinks.add(params.getOrDefault("af_dp", ""));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("url", "http://" + host + "/s/" + shortLinks.size());
                data.put("share_text", shareTexts.getOrDefault(Integer.parseInt(params.getOrDefault("type", "0")), ""));
                rsp.put("data", data);
                break;
            }
            case "Index/feedBack":
            case "index/LogMakeMaterial":
            case "index/ReportShareMaterial":
            case "index/materialMakeDetail":
            case "index/sourceDownload":
            case "index/commonLog":
                // feedback and reports: kept among the calls with their parameters
                break;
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
            case "umake/getBgVideoListByCate":
                rsp.put("data", pageData(bgVideos.getOrDefault(params.getOrDefault("type", ""), new ArrayList<>()), params));
                break;
            case "umake/logUserBgVideo": {
                // a background video uploaded by the user gets an id, one per uploaded url
                Long id = bgVideoIds.computeIfAbsent(params.getOrDefault("url", ""), k -> (long) bgVideoIds.size() + 1);
                rsp.put("data", Collections.singletonMap("bg_vid", id));
                break;
            }
            case "umake/logUserMakeEffect": {
                // a signed-in user's effect video over a background becomes a moment of theirs
                long uid = Long.parseLong(params.getOrDefault("dw-uid", "0"));
                if (!accountsByUid.containsKey(uid) || params.getOrDefault("url", "").isEmpty()) {
                    rsp.put("code", -1);
                    break;
                }
                VideoBase video = new VideoBase();
                video.sVideoUrl = params.get("url");
                video.sCoverUrl = params.getOrDefault("cover", "");
                video.sMD5 = params.getOrDefault("md5", "");
                video.iWidth = Integer.parseInt(params.getOrDefault("width", "0"));
                video.iHeight = Integer.parseInt(params.getOrDefault("height", "0"));
                MomentWrap posted = addEffectMoment(uid, Long.parseLong(params.getOrDefault("bg_vid", "0")),
                        params.getOrDefault("config", "[]"), params.get("min_version"), video);
                rsp.put("data", Collections.singletonMap("momid", posted.lMomId));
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

    /**
     * The creation modules' uploads (JSON, code 0 on success): "sts" grants an account whose uid and sign
     * (its login token) match, or an upload without one, a name in this server's object store for each of
     * "count" files; "uploadAttachment" keeps the description of an uploaded file (type 3: a user's music)
     * among the calls when the file it names is in the store.
     */
    private synchronized byte[] answerUpload(String func, Map<String, String> params) {
        calls.add(new Call("upload", func, null, new LinkedHashMap<>(params)));
        Map<String, Object> rsp = new LinkedHashMap<>();
        rsp.put("code", 0);
        rsp.put("message", "");
        String uid = params.get("uid");
        if (func.equals("sts") && uid != null
                && !(accountsByUid.containsKey(Long.parseLong(uid)) && ("token-" + uid).equals(params.get("sign")))) {
            rsp.put("code", -1);
            rsp.put("message", "not logged in");
        } else if (func.equals("sts")) {
            List<Map<String, String>> objects = new ArrayList<>();
            for (int i = 0; i < Integer.parseInt(params.getOrDefault("count", "1")); i++) {
                String name = "attachment-" + calls("sts").size() + "-" + i;
                objects.add(Map.of("fileName", name, "url", "http://test-upload.example/files/" + name));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("SecurityToken", "run-token");
            data.put("AccessKeyId", "run-key");
            data.put("AccessKeySecret", "run-secret");
            data.put("Expiration", "");
            data.put("StatusCode", "200");
            data.put("bucket", "fly");
            data.put("endpoint", "http://oss.test-upload.example");
            data.put("fileObjs", objects);
            rsp.put("data", data);
        } else if (func.equals("uploadAttachment")) {
            String url = String.valueOf(new Gson().fromJson(params.getOrDefault("dataInfo", "{}"), Map.class).get("resourceUrl"));
            if (!url.contains("/files/") || !files.containsKey(url.substring(url.indexOf("/files/") + "/files/".length()))) {
                rsp.put("code", -1);
                rsp.put("message", "no such file");
            }
        } else {
            throw new IllegalArgumentException("no upload function " + func);
        }
        return new Gson().toJson(rsp).getBytes(StandardCharsets.UTF_8);
    }

    /** One page ("page", "num") of a list, with its total counts. */
    private static Map<String, Object> pageData(List<?> all, Map<String, String> params) {
        int num = Math.max(1, Integer.parseInt(params.getOrDefault("num", "20")));
        int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("totalCount", all.size());
        data.put("totalPageCount", (all.size() + num - 1) / num);
        data.put("list", page(all, page, num));
        return data;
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
