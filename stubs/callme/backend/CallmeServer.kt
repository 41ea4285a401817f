// Stand-in for the anchor app's backend (servers reached through the tv.athena svc protocol): one small server on
// this machine that keeps what it is sent and answers from it. Start it for the app id the app is set to
// (BuildConfig.service_appid_product, or _test with the laboratory switch): CallmeServer.start(appId).
// lpfUser: loginSuccess keeps the caller's profile on its first login (or, where the run asks new users to complete
// a profile, answers code 1 until updateUserInfoByProps has saved one); getUserInfos and updateUserInfoByProps read
// and change the kept profiles. callme_user.getUserInfo answers the app's own record of a user (JSON, as the run put
// it with putUser: its anchor type, its anchor application), code 2 when it has none.
// callme_anchor.apply keeps a user's anchor application and marks the user's record as applied.
// callme_anchor.queryMyAchievement / queryMyTeamAchievement answer the caller's income records as the run put them
// (putAchievement / putTeamAchievement; the own records' items newest first), code 2 when there are none.
// callme_user.updateUserInfo changes the caller's record (each field sent; skills sent by key become the skills the
// run put under that key in the caller's language, its "language" header; a record without skills has an empty
// list) and answers it; getAlbum answers a user's album (putResource, JSON), addResource adds an
// entry with a new id, updateResource replaces the entry of its id, updateResources puts the entries in the order
// sent. callme_common.userSkills answers the skills the run put for a language (putSkills), code 2 when none.
// callme_report.report keeps each report (reports). callme_api.assignAnchor answers the anchor the run has the
// backend assign (assignAnchor, JSON), code 2 when none.
// callme_feedback.feedback keeps each feedback report (JSON) a user sends, with the photos in it.
// lpfChannel.entranceChannel adds the caller to a channel's members, or takes it out (entrance false); a user the
// run kicked from the channel (kick) is refused with code 1. lpfChannel.editChannelManager adds or takes away a
// channel's manager, getChannelManagers answers them; getDisableTextUsers answers the users the run barred from a
// channel's chat (disableText) or that disableUser barred; kickUser takes users out of a channel, refuses them entry
// for the seconds asked and sends each a kickUserUnicast; getChannelUsers answers a channel's members. lpfChannel.heartbeat keeps the members whose heartbeat a
// channel got; inviteUserToChannel sends each invited user an inviteUserToChannelNotice.
// callme_common.unicastRequest keeps the request (type, extend) for its target and sends it to the target as
// svc_callme_cast.commonUnicastRequest, from the caller.
// Guest client: callme_ordinary_user.ordinaryLogin keeps each guest who reports a login; callme_api.recommendAnchor (and
// pickAnchor, for the live cards)
// answers the anchors the run put (putAnchor, JSON), a page of them after the request's lastId; callme_api.getNewUserConfig
// answers the guide videos the run put (putGuideVideos), code 2 when there are none; callme_user.queryCallLogByUid answers
// a page (page from 1, pageSize) of the calls the run put for the caller (putCallLog, JSON), with their total;
// callme_api.queryAnchorStatus answers the status the run put for an anchor (putAnchorStatus, JSON), code 2 when none.
// lpfLiveinterconnect.inviteLiveInterconnect keeps the caller's link-mic invite to a user and sends that user the
// invite (a unicast reaches the user logged in on this machine), its extend carrying the invite's id
// (bzServerExtend: {"inviteId"}); the invited user's answer, which the run gives
// (answerInvite) or that user sends (replyInviteLiveInterconnect), goes back to the inviter as
// inviteLiveInterconnectResultUnicast with the invited user's seat; an accepted invite puts the invited user on the
// seat it offered, in the channel it named, and the inviter on the first free seat there (leaving the channel frees a
// user's seats). Each seat change goes to the channel's members and the seat's user as
// liveInterconnectInfoUnicast; getLiveInterconnectInfos answers a channel's seats; closeLiveInterconnect takes a user
// off its seat (a user on no seat ends every link-mic of the channel). lpfLiveinfo.getLiveInfoByUid answers the
// channel a user last entered (sid 0: none) with the user's profile. lpfActivity.ifActivityWindowPresent answers the
// activity window the run put for a room (putActivityWindow: its page and entry data), code 1 when it has none.
// lpfConfig.getOssSts answers upload credentials for the run's object store (startObjectStore: a local HTTP server
// that keeps each object PUT to it (or put by the run: putObject) and answers a GET of it, reached as the JVM's http
// proxy), one object key per request (path + file name, or a new name); code 1 when no store runs.
// callme_user.genUserUploadToken answers a token for a PUT of the asked file name to that store (the COS upload), code 1
// when no store runs.
package callme.backend

import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.pb.nano.Broadcast
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.protobuf.nano.MessageNano
import com.sun.net.httpserver.HttpServer
import com.yy.igame.liveplatform.proto.nano.LpfActivity
import com.yy.liveplatform.proto.nano.LpfChannel
import com.yy.liveplatform.proto.nano.LpfConfig
import java.net.InetSocketAddress
import com.yy.liveplatform.proto.nano.LpfLiveinfo
import com.yy.liveplatform.proto.nano.LpfLiveinterconnect
import com.yy.liveplatform.proto.nano.LpfUser
import android.os.Handler
import android.os.Looper
import tv.athena.auth.api.AuthModel
import tv.athena.core.sly.EventBus2
import tv.athena.service.api.SvcServers
import tv.athena.service.api.event.ServiceUnicastEvent

class CallmeServer private constructor() : SvcServers.Server {
    private val users = LinkedHashMap<Long, LpfUser.UserInfo>()
    private val callmeUsers = LinkedHashMap<Long, String>()
    private val achievements = HashMap<String, String>()
    private val applications = HashMap<Long, String>()
    private val feedbacks = HashMap<Long, MutableList<String>>()

    /** When set, a first login gets code 1 (a new user, no profile yet) until the user saves a profile. */
    @Volatile
    var newUsersCompleteProfile = false

    private val ordinaryLogins = LinkedHashSet<Long>()
    private val anchors = LinkedHashMap<Long, String>()
    private var guideVideos: String? = null

    /** The guests who reported a login to the backend. */
    @Synchronized
    fun ordinaryLogins(): Set<Long> = ordinaryLogins.toSet()

    /** Keeps an anchor (JSON with its uid) that the anchor list recommends. */
    @Synchronized
    fun putAnchor(json: String) {
        anchors[JsonParser().parse(json).asJsonObject.get("uid").asLong] = json
    }

    private val callLogs = HashMap<Long, MutableList<String>>()
    private val anchorStatus = HashMap<Long, String>()

    /** Keeps an anchor's status (JSON: status, sid, waitState). */
    @Synchronized
    fun putAnchorStatus(uid: Long, json: String) {
        anchorStatus[uid] = json
    }

    /** Keeps one call (JSON) in a user's call history. */
    @Synchronized
    fun putCallLog(uid: Long, json: String) {
        callLogs.getOrPut(uid) { ArrayList() } += json
    }

    /** Keeps the new-user guide videos (JSON: firstVideo, secondVideo). */
    @Synchronized
    fun putGuideVideos(json: String) {
        guideVideos = json
    }

    private val channelMembers = HashMap<Long, LinkedHashSet<Long>>()
    private val kicked = HashMap<Pair<Long, Long>, Long>()
    private val managers = HashMap<Long, LinkedHashSet<Long>>()
    private val textDisabled = HashMap<Long, LinkedHashSet<Long>>()
    private val heartbeats = HashMap<Long, LinkedHashMap<Long, Long>>()

    /** The open link-mic invites, by invited uid: the inviter's uid and the request. */
    private val invites = HashMap<Long, Pair<Long, LpfLiveinterconnect.InviteLiveInterconnectReq>>()
    private var inviteIds = 0

    private val activityWindows = HashMap<Long, Pair<String, String>>()

    /** The activity window (its page and the data handed to it) that a room shows, as the run puts it. */
    @Synchronized
    fun putActivityWindow(sid: Long, url: String, entryData: String) {
        activityWindows[sid] = url to entryData
    }

    /** The invited user answers the open invite to them; false when there is none. */
    @Synchronized
    fun answerInvite(invitedUid: Long, accept: Boolean): Boolean {
        val (inviter, req) = invites.remove(invitedUid) ?: return false
        val result = LpfLiveinterconnect.InviteLiveInterconnectResultUnicast().apply {
            isAccept = accept
            extend = req.extend
            inviteUserInfo = LpfLiveinterconnect.LiveInterconnectInfo().apply {
                sid = req.inviteSid
                position = req.position
                user = users[invitedUid] ?: LpfUser.UserInfo().apply { uid = invitedUid }
            }
        }
        unicast(inviter, "lpfLiveinterconnect", "inviteLiveInterconnectResultUnicast", result)
        if (accept) {
            // both go on the mic: the invited user on the seat offered, the inviter on the first free one
            seat(req.inviteSid, req.position, users[invitedUid] ?: LpfUser.UserInfo().apply { uid = invitedUid }, 1)
            val taken = seats[req.inviteSid].orEmpty()
            if (taken.values.none { it.user.uid == inviter }) {
                val free = generateSequence(0) { it + 1 }.first { it !in taken }
                seat(req.inviteSid, free, users[inviter] ?: LpfUser.UserInfo().apply { uid = inviter }, 1)
            }
        }
        return true
    }

    private var objectStore: HttpServer? = null
    private val objects = HashMap<String, ByteArray>()
    private var uploads = 0

    /** Starts the object store that lpfConfig.getOssSts points uploads at (GET answers a kept object); the JVM's plain-http traffic goes to it. */
    fun startObjectStore() {
        val store = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        store.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes()
            val key = exchange.requestURI.path.removePrefix("/")
            when (exchange.requestMethod) {
                "PUT" -> {
                    synchronized(this) { objects[key] = body }
                    exchange.sendResponseHeaders(200, -1)
                }
                "GET" -> {
                    val kept = uploaded(key)
                    if (kept == null) exchange.sendResponseHeaders(404, -1) else {
                        exchange.sendResponseHeaders(200, kept.size.toLong())
                        exchange.responseBody.write(kept)
                    }
                }
                else -> exchange.sendResponseHeaders(405, -1)
            }
            exchange.close()
        }
        store.start()
        objectStore = store
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", store.address.port.toString())
    }

    fun stopObjectStore() {
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
        objectStore?.stop(0)
        objectStore = null
    }

    /** The bytes uploaded under an object key. */
    @Synchronized
    fun uploaded(key: String): ByteArray? = objects[key]

    /** Keeps an object in the store (as a PUT would), which a GET of its key then answers. */
    @Synchronized
    fun putObject(key: String, bytes: ByteArray) {
        objects[key] = bytes
    }

    /** The link-mic seats of each channel, by position. */
    private val seats = HashMap<Long, java.util.TreeMap<Int, LpfLiveinterconnect.LiveInterconnectInfo>>()

    /** The users on a channel's seats. */
    @Synchronized
    fun seated(sid: Long): List<Long> = seats[sid].orEmpty().values.map { it.user.uid }

    /** Puts a user on a seat (liveStatus 1) or takes the seat's user off (0), and tells the channel and the user. */
    private fun seat(sid: Long, position: Int, user: LpfUser.UserInfo, liveStatus: Int) {
        val info = LpfLiveinterconnect.LiveInterconnectInfo().also {
            it.sid = sid; it.position = position; it.user = user; it.liveStatus = liveStatus
        }
        if (liveStatus == 1) seats.getOrPut(sid) { java.util.TreeMap() }[position] = info else seats[sid]?.remove(position)
        (members(sid) + user.uid).forEach { unicast(it, "lpfLiveinterconnect", "liveInterconnectInfoUnicast", info) }
    }

    /** Sends a message to one user: it arrives when that user is the one logged in on this machine. */
    private fun unicast(toUid: Long, server: String, func: String, message: MessageNano) {
        val bytes = MessageNano.toByteArray(message)
        Handler(Looper.getMainLooper()).post {
            if (AuthModel.getUid() == toUid) EventBus2.post(ServiceUnicastEvent(server, func, bytes))
        }
    }

    /** The users now in a channel. */
    @Synchronized
    fun members(sid: Long): Set<Long> = channelMembers[sid].orEmpty().toSet()

    /** Takes a user out of a channel, keeps it out and tells it (kickUserUnicast). */
    @Synchronized
    fun kick(sid: Long, uid: Long) {
        kicked[sid to uid] = Long.MAX_VALUE
        channelMembers[sid]?.remove(uid)
        unicast(uid, "lpfChannel", "kickUserUnicast", LpfChannel.KickUserUnicast().apply { this.sid = sid })
    }

    /** Bars a user from a channel's chat. */
    @Synchronized
    fun disableText(sid: Long, uid: Long) {
        textDisabled.getOrPut(sid) { LinkedHashSet() } += uid
    }

    private val unicastRequests = HashMap<Long, MutableList<String>>()

    /** The requests (JSON: type, fromUid, recvUid, extend) sent to a user through callme_common.unicastRequest. */
    @Synchronized
    fun unicastRequests(uid: Long): List<String> = unicastRequests[uid].orEmpty().toList()

    /** The users barred from a channel's chat. */
    @Synchronized
    fun textDisabled(sid: Long): Set<Long> = textDisabled[sid].orEmpty().toSet()

    /** The users whose heartbeat a channel got. */
    @Synchronized
    fun heartbeats(sid: Long): Set<Long> = heartbeats[sid]?.keys.orEmpty().toSet()

    /** The managers of a channel. */
    @Synchronized
    fun managers(sid: Long): Set<Long> = managers[sid].orEmpty().toSet()

    private val albums = HashMap<Long, MutableList<JsonObject>>()
    private var resourceIds = 0
    private val skills = HashMap<String, String>()
    private val reports = ArrayList<String>()
    private var assignedAnchor: String? = null

    /** Keeps one entry of a user's album (JSON: url, thumbnailUrl, type 1 photo or 2 video), under a new id. */
    @Synchronized
    fun putResource(uid: Long, json: String) {
        albums.getOrPut(uid) { ArrayList() } += JsonParser().parse(json).asJsonObject.also { it.addProperty("id", "r${++resourceIds}") }
    }

    /** The entries of a user's album (JSON), in their order. */
    @Synchronized
    fun album(uid: Long): List<String> = albums[uid].orEmpty().map { it.toString() }

    /** Keeps the skills an anchor may choose in a language (JSON array of key and i18n). */
    @Synchronized
    fun putSkills(language: String, json: String) {
        skills[language] = json
    }

    /** The reports users sent (JSON: reportUid, beReportUid, reportType, illegalType), oldest first. */
    @Synchronized
    fun reports(): List<String> = reports.toList()

    /** The anchor (JSON) the backend assigns to a guest who asks for one. */
    @Synchronized
    fun assignAnchor(json: String) {
        assignedAnchor = json
    }

    /** The app's record of a user (JSON), as the run put it and the user changed it. */
    @Synchronized
    fun user(uid: Long): String? = callmeUsers[uid]

    /** Keeps an anchor's own income records (JSON: extend, items). */
    @Synchronized
    fun putAchievement(uid: Long, json: String) {
        achievements["my-$uid"] = json
    }

    /** Keeps the income of an anchor's team (JSON: extend, income, memberCount, memberAchievements). */
    @Synchronized
    fun putTeamAchievement(uid: Long, json: String) {
        achievements["team-$uid"] = json
    }

    /** The anchor application a user sent (JSON), if any. */
    @Synchronized
    fun anchorApplication(uid: Long): String? = applications[uid]

    /** The feedback reports a user sent (JSON), oldest first. */
    @Synchronized
    fun feedbacks(uid: Long): List<String> = feedbacks[uid].orEmpty().toList()

    /** The profile kept for a user, if any. */
    @Synchronized
    fun userInfo(uid: Long): LpfUser.UserInfo? = users[uid]

    /** Keeps a user's profile, as that user's own first login would. */
    @Synchronized
    fun putUserInfo(info: LpfUser.UserInfo) {
        users[info.uid] = info
    }

    /** Keeps the app's own record of a user, as JSON. */
    @Synchronized
    fun putUser(uid: Long, json: String) {
        callmeUsers[uid] = json
    }

    @Synchronized
    override fun handle(serverName: String, funcName: String, request: ByteArray, headers: Map<String, String>): ByteArray {
        val uid = headers["uid"]?.toLongOrNull() ?: 0L
        val answer: MessageNano = when ("$serverName.$funcName") {
            "lpfUser.loginSuccess" -> {
                val req = MessageNano.mergeFrom(LpfUser.LoginSuccessReq(), request)
                LpfUser.LoginSuccessResp().apply {
                    if (uid == 0L) {
                        code = 401; message = "not logged in"
                    } else if (newUsersCompleteProfile && uid !in users) {
                        code = 1; message = "new user"
                    } else {
                        userInfo = users.getOrPut(uid) {
                            LpfUser.UserInfo().also {
                                it.uid = uid; it.nickName = req.nickName; it.avatarUrl = req.avatarUrl; it.gender = req.gender
                            }
                        }
                    }
                }
            }
            "lpfUser.getUserInfos" -> {
                val req = MessageNano.mergeFrom(LpfUser.GetUserInfoReq(), request)
                LpfUser.GetUserInfoResp().apply { userInfos = req.uids.toList().mapNotNull { u -> users[u] }.toTypedArray() }
            }
            "lpfUser.updateUserInfoByProps" -> {
                val req = MessageNano.mergeFrom(LpfUser.UpdateUserInfoByPropsReq(), request)
                LpfUser.UpdateUserInfoResp().apply {
                    val user = if (newUsersCompleteProfile) users.getOrPut(uid) { LpfUser.UserInfo().also { it.uid = uid } } else users[uid]
                    if (user == null) {
                        code = 1; message = "no such user"
                    } else {
                        req.props.orEmpty().forEach { (k, v) ->
                            when (k) {
                                "nickname" -> user.nickName = v
                                "avatarUrl" -> user.avatarUrl = v
                                "gender" -> user.gender = v.toIntOrNull() ?: user.gender
                                "birthday" -> user.birthday = v.toLongOrNull() ?: user.birthday
                                "country" -> user.country = v
                                "signature" -> user.signature = v
                            }
                        }
                        userInfo = user
                    }
                }
            }
            "callme_user.getUserInfo" -> {
                val req = MessageNano.mergeFrom(CommonPbConfig.RequestMessage(), request)
                val asked = JsonParser().parse(req.data).asJsonObject.get("uid")?.asLong ?: 0L
                CommonPbConfig.ResponseMessage().apply {
                    val user = callmeUsers[asked]
                    if (user == null) {
                        code = 2; msg = "no such user"
                    } else {
                        data = user
                    }
                }
            }
            "callme_user.genUserUploadToken" -> {
                val req = JsonParser().parse(MessageNano.mergeFrom(CommonPbConfig.RequestMessage(), request).data).asJsonObject
                CommonPbConfig.ResponseMessage().apply {
                    if (objectStore == null) {
                        code = 1; msg = "no object store"
                    } else {
                        data = JsonObject().apply {
                            addProperty("token", "run-token-${++uploads}")
                            addProperty("fileName", req.get("fileName")?.asString?.ifEmpty { null } ?: "/upload-$uploads")
                        }.toString()
                    }
                }
            }
            "callme_anchor.apply" -> {
                val req = MessageNano.mergeFrom(CommonPbConfig.RequestMessage(), request)
                applications[uid] = req.data
                val record = callmeUsers[uid]?.let { JsonParser().parse(it).asJsonObject }
                    ?: JsonObject().apply { addProperty("uid", uid); addProperty("type", 0) }
                record.addProperty("anchorApply", true)
                callmeUsers[uid] = record.toString()
                CommonPbConfig.ResponseMessage().apply { data = "{}" }
            }
            "callme_anchor.queryMyAchievement", "callme_anchor.queryMyTeamAchievement" -> {
                val kept = achievements[(if (funcName == "queryMyAchievement") "my-" else "team-") + uid]
                CommonPbConfig.ResponseMessage().apply {
                    if (kept == null) {
                        code = 2; msg = "no records"
                    } else if (funcName == "queryMyAchievement") {
                        val records = JsonParser().parse(kept).asJsonObject
                        val items = records.getAsJsonArray("items")?.sortedByDescending { it.asJsonObject.get("date")?.asLong ?: 0L }
                        if (items != null) records.add("items", com.google.gson.JsonArray().also { a -> items.forEach { a.add(it) } })
                        data = records.toString()
                    } else {
                        data = kept
                    }
                }
            }
            "callme_user.updateUserInfo" -> {
                val req = JsonParser().parse(MessageNano.mergeFrom(CommonPbConfig.RequestMessage(), request).data).asJsonObject
                val record = callmeUsers[uid]?.let { JsonParser().parse(it).asJsonObject } ?: JsonObject().apply { addProperty("uid", uid) }
                req.entrySet().forEach { (k, v) ->
                    if (k == "skills") {
                        val known = skills[headers["language"].orEmpty()]?.let { JsonParser().parse(it).asJsonArray.map { s -> s.asJsonObject } }.orEmpty()
                        record.add(k, com.google.gson.JsonArray().also { a ->
                            v.asJsonArray.forEach { key ->
                                a.add(known.firstOrNull { it.get("key")?.asString == key.asString } ?: JsonObject().apply { add("key", key) })
                            }
                        })
                    } else {
                        record.add(k, v)
                    }
                }
                if (!record.has("skills")) record.add("skills", com.google.gson.JsonArray())
                callmeUsers[uid] = record.toString()
                CommonPbConfig.ResponseMessage().apply { data = record.toString() }
            }
            "callme_user.getAlbum" -> {
                val req = JsonParser().parse(MessageNano.mergeFrom(CommonPbConfig.RequestMessage(), request).data).asJsonObject
                val owner = req.get("uid")?.takeIf { !it.isJsonNull }?.asLong ?: uid
                CommonPbConfig.ResponseMessage().apply {
                    data = com.google.gson.JsonArray().also { a -> albums[owner].orEmpty().forEach { a.add(it) } }.toString()
                }
            }
            "callme_user.addResource" -> {
                val req = JsonParser().parse(MessageNano.mergeFrom(CommonPbConfig.RequestMessage(), request).data).asJsonObject
                req.addProperty("id", "r${++resourceIds}")
                albums.getOrPut(uid) { ArrayList() } += req
                CommonPbConfig.ResponseMessage().apply { data = JsonObject().apply { add("id", req.get("id")) }.toString() }
            }
            "callme_user.updateResource" -> {
                val req = JsonParser().parse(MessageNano.mergeFrom(CommonPbConfig.RequestMessage(), request).data).asJsonObject
                val album = albums[uid].orEmpty()
                val at = album.indexOfFirst { it.get("id") == req.get("id") }
                CommonPbConfig.ResponseMessage().apply {
                    if (at < 0) { code = 1; msg = "no such resource" } else { albums[uid]!![at] = req; data = "{}" }
                }
            }
            "callme_user.updateResources" -> {
                val req = JsonParser().parse(MessageNano.mergeFrom(CommonPbConfig.RequestMessage(), request).data).asJsonArray
                val order = req.map { it.asJsonObject.get("id") }
                val album = albums[uid].orEmpty()
                albums[uid] = (order.mapNotNull { id -> album.firstOrNull { it.get("id") == id } } + album.filter { it.get("id") !in order }).toMutableList()
                CommonPbConfig.ResponseMessage().apply { data = "{}" }
            }
            "callme_common.userSkills" -> {
                val req = JsonParser().parse(MessageNano.mergeFrom(CommonPbConfig.RequestMessage(), request).data).asJsonObject
                val kept = skills[req.get("language")?.asString.orEmpty()]
                CommonPbConfig.ResponseMessage().apply {
                    if (kept == null) { code = 2; msg = "no skills" } else data = JsonObject().apply { add("skills", JsonParser().parse(kept)) }.toString()
                }
            }
            "callme_report.report" -> {
                reports += MessageNano.mergeFrom(CommonPbConfig.RequestMessage(), request).data
                CommonPbConfig.ResponseMessage().apply { data = "{}" }
            }
            "callme_api.assignAnchor" -> CommonPbConfig.ResponseMessage().apply {
                val anchor = assignedAnchor
                if (anchor == null) { code = 2; msg = "no anchor to assign" } else data = anchor
            }
            "callme_common.unicastRequest" -> {
                val req = JsonParser().parse(MessageNano.mergeFrom(CommonPbConfig.RequestMessage(), request).data).asJsonObject
                val target = req.get("targetUid")?.asLong ?: 0L
                val payload = JsonObject().apply {
                    add("type", req.get("type"))
                    addProperty("fromUid", uid)
                    addProperty("recvUid", target)
                    add("extend", req.get("extend"))
                }.toString()
                unicastRequests.getOrPut(target) { ArrayList() } += payload
                unicast(target, "svc_callme_cast", "commonUnicastRequest", Broadcast.CommonUnicast().apply { this.payload = payload })
                CommonPbConfig.ResponseMessage().apply { data = "{}" }
            }
            "callme_feedback.feedback" -> {
                val req = MessageNano.mergeFrom(CommonPbConfig.RequestMessage(), request)
                feedbacks.getOrPut(uid) { ArrayList() } += req.data
                CommonPbConfig.ResponseMessage().apply { data = "{}" }
            }
            "callme_ordinary_user.ordinaryLogin" -> {
                if (uid != 0L) ordinaryLogins += uid
                CommonPbConfig.ResponseMessage().apply { if (uid == 0L) { code = 401; msg = "not logged in" } else data = "{}" }
            }
            "callme_api.recommendAnchor", "callme_api.pickAnchor" -> {
                val req = MessageNano.mergeFrom(CommonPbConfig.RequestMessage(), request)
                val last = JsonParser().parse(req.data).asJsonObject.get("lastId")?.takeIf { !it.isJsonNull }?.asString
                val ids = anchors.keys.toList()
                val from = if (last.isNullOrEmpty()) 0 else ids.indexOf(last.toLongOrNull() ?: -1L) + 1
                val page = ids.drop(from).take(PAGE_SIZE)
                CommonPbConfig.ResponseMessage().apply {
                    data = JsonObject().apply {
                        addProperty("lastId", page.lastOrNull()?.toString() ?: last ?: "")
                        add("list", com.google.gson.JsonArray().also { a -> page.forEach { a.add(JsonParser().parse(anchors[it])) } })
                    }.toString()
                }
            }
            "callme_user.queryCallLogByUid" -> {
                val req = JsonParser().parse(MessageNano.mergeFrom(CommonPbConfig.RequestMessage(), request).data).asJsonObject
                val page = req.get("page")?.asInt ?: 1
                val size = req.get("pageSize")?.asInt ?: PAGE_SIZE
                val all = callLogs[uid].orEmpty()
                CommonPbConfig.ResponseMessage().apply {
                    data = JsonObject().apply {
                        add("list", com.google.gson.JsonArray().also { a -> all.drop((page - 1).coerceAtLeast(0) * size).take(size).forEach { a.add(JsonParser().parse(it)) } })
                        addProperty("total", all.size)
                    }.toString()
                }
            }
            "callme_api.queryAnchorStatus" -> {
                val req = JsonParser().parse(MessageNano.mergeFrom(CommonPbConfig.RequestMessage(), request).data).asJsonObject
                val status = anchorStatus[req.get("uid")?.takeIf { !it.isJsonNull }?.asLong ?: 0L]
                CommonPbConfig.ResponseMessage().apply { if (status == null) { code = 2; msg = "no such anchor" } else data = status }
            }
            "callme_api.getNewUserConfig" -> CommonPbConfig.ResponseMessage().apply {
                val videos = guideVideos
                if (videos == null) { code = 2; msg = "no guide videos" } else data = videos
            }
            "lpfChannel.entranceChannel" -> {
                val req = MessageNano.mergeFrom(LpfChannel.EntranceChannelReq(), request)
                LpfChannel.EntranceChannelResp().apply {
                    when {
                        !req.entrance -> {
                            channelMembers[req.sid]?.remove(req.uid)
                            seats[req.sid].orEmpty().values.filter { it.user.uid == req.uid }.forEach { seat(req.sid, it.position, it.user, 0) }
                        }
                        (kicked[req.sid to req.uid] ?: 0L) > System.currentTimeMillis() -> { code = 1; message = "kicked" }
                        else -> channelMembers.getOrPut(req.sid) { LinkedHashSet() } += req.uid
                    }
                }
            }
            "lpfChannel.getChannelManagers" -> {
                val req = MessageNano.mergeFrom(LpfChannel.GetChannelManagersReq(), request)
                LpfChannel.GetChannelManagersResp().apply {
                    channelManagers = managers[req.sid].orEmpty().map { m ->
                        LpfChannel.ChannelManager().apply { userInfo = users[m] ?: LpfUser.UserInfo().apply { this.uid = m } }
                    }.toTypedArray()
                }
            }
            "lpfChannel.editChannelManager" -> {
                val req = MessageNano.mergeFrom(LpfChannel.EditChannelManagerReq(), request)
                val set = managers.getOrPut(req.sid) { LinkedHashSet() }
                if (req.add) set += req.uid else set -= req.uid
                LpfChannel.EditChannelManagerResp()
            }
            "lpfChannel.getDisableTextUsers" -> {
                val req = MessageNano.mergeFrom(LpfChannel.GetDisableTextUsersReq(), request)
                LpfChannel.GetDisableTextUsersResp().apply {
                    users = textDisabled[req.sid].orEmpty().map { d -> this@CallmeServer.users[d] ?: LpfUser.UserInfo().apply { this.uid = d } }.toTypedArray()
                }
            }
            "lpfChannel.disableUser" -> {
                val req = MessageNano.mergeFrom(LpfChannel.DisableUserReq(), request)
                val set = textDisabled.getOrPut(req.sid) { LinkedHashSet() }
                if (req.disable) set += req.uids.toList() else set -= req.uids.toList()
                LpfChannel.DisableUserResp()
            }
            "lpfChannel.getChannelUsers" -> {
                val req = MessageNano.mergeFrom(LpfChannel.GetChannelUsersReq(), request)
                LpfChannel.GetChannelUsersResp().apply {
                    users = members(req.sid).map { m -> this@CallmeServer.users[m] ?: LpfUser.UserInfo().apply { this.uid = m } }.toTypedArray()
                }
            }
            "lpfChannel.heartbeat" -> {
                val req = MessageNano.mergeFrom(LpfChannel.HeartbeatReq(), request)
                heartbeats.getOrPut(req.topSid) { LinkedHashMap() }[req.uid] = System.currentTimeMillis()
                LpfChannel.HeartbeatResp()
            }
            "lpfChannel.inviteUserToChannel" -> {
                val req = MessageNano.mergeFrom(LpfChannel.InviteUserToChannelReq(), request)
                for (invited in req.toUids) {
                    unicast(invited, serverName, "inviteUserToChannelNotice", LpfChannel.InviteUserToChannelNotice().apply {
                        sid = req.sid
                        extend = req.extend
                    })
                }
                LpfChannel.InviteUserToChannelResp()
            }
            "lpfChannel.kickUser" -> {
                val req = MessageNano.mergeFrom(LpfChannel.KickUserReq(), request)
                for (kickedUid in req.uids) {
                    kicked[req.sid to kickedUid] = System.currentTimeMillis() + req.seconds * 1000
                    channelMembers[req.sid]?.remove(kickedUid)
                    unicast(kickedUid, serverName, "kickUserUnicast", LpfChannel.KickUserUnicast().apply {
                        sid = req.sid
                        message = req.reason
                    })
                }
                LpfChannel.KickUserResp()
            }
            "lpfLiveinterconnect.inviteLiveInterconnect" -> {
                val req = MessageNano.mergeFrom(LpfLiveinterconnect.InviteLiveInterconnectReq(), request)
                if (req.isCancelInvite) invites.remove(req.inviteUid) else {
                    // each invite gets its id in the server's part of the extend, beside the inviter's own fields
                    val extend = runCatching { JsonParser().parse(req.extend).takeIf { it.isJsonObject }?.asJsonObject }.getOrNull() ?: JsonObject()
                    extend.addProperty("bzServerExtend", JsonObject().apply { addProperty("inviteId", "invite-${++inviteIds}") }.toString())
                    req.extend = extend.toString()
                    invites[req.inviteUid] = uid to req
                }
                unicast(req.inviteUid, serverName, "inviteLiveInterconnectUnicast", LpfLiveinterconnect.InviteLiveInterconnectUnicast().apply {
                    inviteUserInfo = LpfLiveinterconnect.LiveInterconnectInfo().apply {
                        sid = req.sid
                        user = users[uid] ?: LpfUser.UserInfo().apply { this.uid = uid }
                    }
                    position = req.position
                    isCancelInvite = req.isCancelInvite
                    extend = req.extend
                    businessType = req.businessType
                })
                LpfLiveinterconnect.InviteLiveInterconnectResp()
            }
            "lpfLiveinterconnect.replyInviteLiveInterconnect" -> {
                val req = MessageNano.mergeFrom(LpfLiveinterconnect.ReplyInviteLiveInterconnectReq(), request)
                LpfLiveinterconnect.ReplyInviteLiveInterconnectResp().apply {
                    if (!answerInvite(uid, req.isAccept)) { code = 1; message = "no invite" }
                }
            }
            "lpfLiveinterconnect.closeLiveInterconnect" -> {
                val req = MessageNano.mergeFrom(LpfLiveinterconnect.CloseLiveInterconnectReq(), request)
                val open = seats[req.sid].orEmpty().values.toList()
                open.filter { it.user.uid == req.closeUid }.ifEmpty { open }.forEach { seat(req.sid, it.position, it.user, 0) }
                LpfLiveinterconnect.CloseLiveInterconnectResp()
            }
            "lpfLiveinterconnect.getLiveInterconnectInfos" -> {
                val req = MessageNano.mergeFrom(LpfLiveinterconnect.GetLiveInterconnectInfosReq(), request)
                LpfLiveinterconnect.GetLiveInterconnectInfosResp().apply { infos = seats[req.sid].orEmpty().values.toTypedArray() }
            }
            "lpfActivity.ifActivityWindowPresent" -> {
                val req = MessageNano.mergeFrom(LpfActivity.ActWindowReq(), request)
                LpfActivity.ActWindowResp().apply {
                    val window = activityWindows[req.sid]
                    if (window == null) code = 1 else { url = window.first; entryData = window.second }
                }
            }
            "lpfLiveinfo.getLiveInfoByUid" -> {
                val req = MessageNano.mergeFrom(LpfLiveinfo.GetLiveInfoByUidReq(), request)
                LpfLiveinfo.LiveInfo().apply {
                    userInfo = users[req.uid] ?: LpfUser.UserInfo().apply { this.uid = req.uid }
                    channelLiveInfo.sid = channelMembers.entries.lastOrNull { req.uid in it.value }?.key ?: 0L
                }
            }
            "lpfConfig.getOssSts" -> {
                val req = MessageNano.mergeFrom(LpfConfig.GetOssStsReq(), request)
                LpfConfig.GetOssStsResp().apply {
                    if (objectStore == null) {
                        code = 1; message = "no object store"
                    } else {
                        val key = req.path + req.fileName.ifEmpty { "upload-${++uploads}" }
                        ossSts = LpfConfig.OssSts().also {
                            it.accessKeyId = "run-key"; it.accessKeySecret = "run-secret"; it.securityToken = "run-token"
                            it.endpoint = "http://$OSS_HOST"; it.bucket = BUCKET
                            it.fileObjs = arrayOf(LpfConfig.FileObj().apply { fileName = key; url = "http://$BUCKET.$OSS_HOST/$key" })
                        }
                    }
                }
            }
            else -> throw SvcServers.NoSuchFunction(serverName, funcName)
        }
        return MessageNano.toByteArray(answer)
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val OSS_HOST = "oss.callme-upload.example"
        private const val BUCKET = "callme"

        @JvmStatic
        fun start(appId: Long): CallmeServer = CallmeServer().also { SvcServers.register(appId, it) }

        @JvmStatic
        fun stop(appId: Long) = SvcServers.unregister(appId)
    }
}
