/*
 * Backs the personal profile screens. Each public method sends one request to a remote service, or
 * uploads a file, and on reply either publishes the result into a LiveData field or reports
 * failure through a callback the caller supplies. Requests go through ServiceMessenger as a JSON
 * string or a map, or through the login service. Replies arrive as CommonPbConfig.ResponseMessage,
 * whose code and JSON data field are checked and parsed with Gson; the nested classes do that
 * parsing for the typed loaders. The resources list is shared state: loadAlbum replaces it, while
 * addResource, updateResource and updateResourcesSort edit or swap it, so an index is only
 * meaningful against the list currently held.
 */
package com.dorvarex.callme.personal

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.service.callback.IMessageCallback3
import com.selnovel.service.rpc.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.bean.I18nVO
import com.dorvarex.callme.framework.bean.UserInfo
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.util.BoxStoreHolder
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.personal.callback.DealResourceCallback
import com.dorvarex.callme.personal.callback.UpdateCallback
import com.dorvarex.callme.personal.callback.UploadPhotoCallback
import com.dorvarex.callme.personal.model.Resource
import com.dorvarex.callme.personal.model.ResourceDTO
import com.dorvarex.callme.personal.model.SupportSkills
import com.dorvarex.callme.personal.model.UpdatePhotoBean
import com.dorvarex.callme.personal.upload.CosUploader
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.yy.liveplatform.proto.nano.LpfUser
import java.lang.reflect.Type
import tv.athena.auth.api.AuthInfo
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.SlyBus
import tv.athena.klog.api.KLog
import tv.athena.service.api.MessageResponse
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.toast.ToastUtil

/**
 * Holds profile state for the life of one ViewModel. The SlyBus subscription made in init lasts
 * until onCleared.
 */
class PersonalViewModel : ViewModel() {

    /**
     * Profile in the login service's model. It is written only after a nickname or avatar change
     * succeeds.
     */
    val lpfUserInfo = MutableLiveData<LpfUser.UserInfo>()

    /**
     * Profile in the user service's model, filled by loadUserInfo. It is set to null on transport
     * failure, empty data or unparsable JSON, so observers must handle null.
     */
    val userInfo = MutableLiveData<UserInfo>()

    /**
     * Result of updateUserInfo. It is set only when the server answers code 0, and it is null if
     * that reply's data did not parse.
     */
    val updatedUserInfo = MutableLiveData<UserInfo>()

    /**
     * Album entries in display order. The add and update paths mutate the held list and then
     * assign it again.
     */
    val resources = MutableLiveData<MutableList<Resource>>()

    /**
     * Posted by loadAnchorStatus. Null means the request failed or its data did not parse.
     */
    val anchorStatus = MutableLiveData<AnchorStatus?>()

    /**
     * Skills offered for one language. Null on failure, on a parse error, or when the parsed reply
     * has no skills.
     */
    val skills = MutableLiveData<List<I18nVO>?>()

    init {
        // Registration here is undone in onCleared, so each instance is subscribed for exactly its
        // ViewModel lifetime.
        SlyBus.subscribe(this)
    }

    override fun onCleared() {
        super.onCleared()
        SlyBus.unSubscribe(this)
    }

    /**
     * 改昵称
     */
    fun updateNickname(nickName: String) {
        // Only the nickname key is sent. On success the returned profile replaces lpfUserInfo; a
        // failure is only logged and leaves lpfUserInfo unchanged.
        val info = HashMap<String, String>()
        info["nickname"] = nickName
        // When getService yields null, the safe call skips the request entirely and neither
        // callback runs.
        ServiceAxis.getService(ILoginService::class.java)?.updateUserInfoByPropsReq(info, object :
            ILoginService.UserInfoCallback<LpfUser.UserInfo> {
            override fun onSuccess(data: LpfUser.UserInfo) {
                KLog.info("PersonalViewModel", "updateNickName success,info:$data")
                lpfUserInfo.value = data
            }

            override fun onFailure(reqType: Int, desc: String) {
                KLog.info("PersonalViewModel", "updateNickName error,errorCode:$reqType,desc:$desc")
            }
        })
    }

    /**
     * Sends {"language": language} as a JSON string, and SupportSkillsMessageCallback parses the
     * reply. postValue can be called from any thread; the value lands later on the main thread, so
     * a quick second post can replace the first before observers see it.
     */
    fun loadSupportSkills(language: String){
        val params = JsonObject()
        params.addProperty("language", language)
        ServiceMessenger.sendMessage("callme_common", "userSkills", params.toString(), SupportSkillsMessageCallback(object : IMessageCallback3<SupportSkills?> {
            override fun onMessageSuccess(msg: SupportSkills?, messageCode: Int, messageDesc: String) {
                // The server code is not checked here. A parsed reply without skills, or a null
                // model from a parse error, posts null just as a transport failure does.
                skills.postValue(msg?.skills)
            }

            override fun onMessageFail(errorCode: Int, e: Exception?) {
                skills.postValue(null)
            }
        }),"", HashMap<String, String>())
    }

    /**
     * uid may be null. JsonObject.addProperty then stores JSON null, so the body becomes
     * {"uid":null} instead of omitting the key.
     */
    fun loadAnchorStatus(uid: Long?){
        val params = JsonObject()
        params.addProperty("uid", uid)
        ServiceMessenger.sendMessage("callme_api", "queryAnchorStatus", params.toString(), AnchorStatusMessageCallback(object : IMessageCallback3<AnchorStatus?> {
            override fun onMessageSuccess(msg: AnchorStatus?, messageCode: Int, messageDesc: String) {
                // The reply code is not checked, so a nonzero code with parsable data still
                // publishes a status.
                anchorStatus.postValue(msg)
            }

            override fun onMessageFail(errorCode: Int, e: Exception?) {
                anchorStatus.postValue(null)
            }
        }),"", HashMap<String, String>())
    }

    /**
     * Sends a map body, unlike the JSON-string loaders above, and always sends basicInfoCheck as
     * false.
     */
    fun loadUserInfo(uid: Long) {
        val params = HashMap<String, Any?>()
        params["uid"] = uid
        params["basicInfoCheck"] = false
        ServiceMessenger.sendMapWithCallback("callme_user", "getUserInfo", params, object :
            IMessageCallback2<CommonPbConfig.ResponseMessage> {
            // Returns a fresh, empty ResponseMessage on every call. Every IMessageCallback2 in
            // this class repeats this pattern.
            override fun get(): CommonPbConfig.ResponseMessage {
                return CommonPbConfig.ResponseMessage()
            }

            override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                Logger.verbose("PersonalViewModel", "getUserInfo onMessageFail :${e?.message}")
                // Uses setValue, which LiveData requires on the main thread, unlike the postValue
                // calls in the loaders above.
                userInfo.value = null
            }

            override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
                Logger.verbose("PersonalViewModel", "getUserInfo onMessageSuccess response = ${response.message}")
                try {
                    // response.message.code is not checked. Any non-empty data is parsed, while
                    // null or empty data publishes null.
                    if (!TextUtils.isEmpty(response.message.data)) {
                        val type: Type = object : TypeToken<UserInfo>() {}.type
                        val userInfo1: UserInfo = Gson().fromJson(response.message.data, type)
                        // The user box holds the record, as the user-info service's fetch does: its skills
                        // relation reads from the store it was put in.
                        BoxStoreHolder.boxStore.boxFor(UserInfo::class.java).put(userInfo1)
                        // Observers receive the same object that was just stored in the box.
                        userInfo.value = userInfo1
                    } else {
                        userInfo.value = null
                    }
                } catch (ex: JsonSyntaxException) {
                    // Only malformed JSON is caught here. Any other exception thrown while parsing
                    // or by the box put propagates out of this callback.
                    Logger.info("PersonalViewModel", "JsonSyntaxException")
                    ex.printStackTrace()
                    //解析出错
                    userInfo.value = null
                }
            }
        })
    }

    /**
     * Only non-null fields go into the body, and skills are reduced to their keys. Example:
     * nickname "Ann", birthday null, and skills with keys "a", null, "b" gives
     * {"nickname":"Ann","skills":["a","b"]}. Success is published through updatedUserInfo; failure
     * goes to callback.uploadFail.
     */
    fun updateUserInfo(userInfo: UserInfo, callback: UpdateCallback){
        val params = HashMap<String, Any>()
        if (userInfo.nickname != null){
            params["nickname"] = userInfo.nickname!!
        }
        if (userInfo.birthday != null){
            params["birthday"] = userInfo.birthday!!
        }
        if (userInfo.region != null){
            params["region"] = userInfo.region!!
        }
        if (userInfo.languages != null){
            params["languages"] = userInfo.languages!!
        }
        if (userInfo.signature != null){
            params["signature"] = userInfo.signature!!
        }
        // An empty skills list is still sent, as [], while a null list leaves the key out.
        if (userInfo.skills != null){
            val skills: MutableList<String> = mutableListOf()
            userInfo.skills!!.forEach(){
                if (it.key != null){
                    skills.add(it.key!!)
                }
            }
            params["skills"] = skills
        }
        // If no field was set, or if Gson fails to write the map, the body is "{}".
        val message = if (params.isNotEmpty()) {
            try {
                Gson().toJson(params)
            } catch (ex: JsonIOException) {
                Logger.error("ServiceWorker", " parse map --> $params  to json string failed !!  msg --> ${ex.message}")
                ex.printStackTrace()
                "{}"
            }
        } else {
            "{}"
        }
        ServiceMessenger.sendMessage("callme_user", "updateUserInfo", message, UpdateUserInfoMessageCallback(object : IMessageCallback3<UserInfo?> {
            override fun onMessageSuccess(msg: UserInfo?, messageCode: Int, messageDesc: String) {
                // Code 0 with unparsable data still publishes null to updatedUserInfo. Any other
                // code goes to the callback as is.
                if (messageCode == 0){
                    updatedUserInfo.value = msg
                }else{
                    callback.uploadFail(messageCode)
                }
            }

            // A transport failure reaches the same callback method as a server rejection, carrying
            // the numeric code taken from ServiceFailResult.
            override fun onMessageFail(errorCode: Int, e: Exception?) {
                callback.uploadFail(errorCode)
            }
        }),"", HashMap<String, String>())
    }

    /**
     * Registers a file that is already uploaded, under url, with the server. The local entry is
     * built from these arguments plus the id the server returns, so the album is not fetched
     * again.
     */
    fun addResource(context: Context?, localPath: String, url: String, thumbnailUrl: String?, type: Int,
                    num: Int, location: Int,
                    callback: DealResourceCallback) {
        Logger.info("PersonalViewModel", "addResource")
        val params = HashMap<String, Any?>()
        params["url"] = url
        // A null thumbnail leaves the key out. updateResource, by contrast, always puts the
        // thumbnail key in its map.
        if (thumbnailUrl != null) {
            params["thumbnailUrl"] = thumbnailUrl
        }
        params["type"] = type
        params["num"] = num
        params["location"] = location
        ServiceMessenger.sendMapWithCallback("callme_user", "addResource", params, object : IMessageCallback2<CommonPbConfig.ResponseMessage> {
            override fun get(): CommonPbConfig.ResponseMessage {
                return CommonPbConfig.ResponseMessage()
            }

            override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                Logger.verbose("PersonalViewModel", "getUserInfo onMessageFail :${e?.message}")
                callback?.dealFail("errorCode:$errorCode")
            }

            override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
                Logger.verbose("PersonalViewModel", "addResource onMessageSuccess response = ${response.message} code:${response.message.code}")
                try {
                    // Both conditions are required. Code 0 with empty data counts as failure and
                    // reports "code:0".
                    if (response.message.code == 0 && !TextUtils.isEmpty(response.message.data)) {
                        val beanType: Type = object : TypeToken<UpdatePhotoBean>() {}.type
                        val bean: UpdatePhotoBean = Gson().fromJson(response.message.data, beanType)
                        val info = Resource()
                        info.url = url
                        info.thumbnailUrl = thumbnailUrl
                        info.type = type
                        info.num = num
                        info.location = location
                        info.id = bean.id
                        // If the album was never loaded, a new list is started and the added item
                        // becomes its only entry.
                        val list: MutableList<Resource> = resources.value ?: mutableListOf()
                        list.add(info)
                        // Assigning the same mutated list again still notifies observers, because
                        // LiveData dispatches on every setValue whether or not the value changed.
                        resources.value = list
                    } else {
                        callback?.dealFail("code:${response.message.code}")
                    }
                } catch (ex: JsonSyntaxException) {
                    Logger.info("PersonalViewModel", "JsonSyntaxException")
                    ex.printStackTrace()
                    //解析出错
                    callback?.dealFail("JsonSyntaxException")
                }
            }
        })
    }

    /**
     * Sends every field of resource; a null thumbnail stays in the map as a null entry. On code 0,
     * the entry at index in the local list is replaced with resource.
     */
    fun updateResource(context: Context?, localUrl: String, resource: Resource, index: Int,
                       callback: DealResourceCallback) {
        val params = HashMap<String, Any?>()
        params["id"] = resource.id
        params["url"] = resource.url
        params["thumbnailUrl"] = resource.thumbnailUrl
        params["type"] = resource.type
        params["num"] = resource.num
        params["location"] = resource.location
        Logger.info("PersonalViewModel", "updateResource url:${resource.url}")
        ServiceMessenger.sendMapWithCallback("callme_user", "updateResource", params, object : IMessageCallback2<CommonPbConfig.ResponseMessage> {
            override fun get(): CommonPbConfig.ResponseMessage {
                return CommonPbConfig.ResponseMessage()
            }

            override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                Logger.verbose("PersonalViewModel", "getUserInfo onMessageFail :${e?.message}")
                callback?.dealFail("errorCode:$errorCode")
            }

            override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
                Logger.verbose("PersonalViewModel", "updateResource onMessageSuccess response = ${response.message} code:${response.message.code}")
                try {
                    if (response.message.code == 0) {
                        val list: MutableList<Resource> = resources.value ?: mutableListOf()
                        // Example: for [A, B, C] and index 1, removeAt gives [A, C] and add gives
                        // [A, R, C]. index must lie inside the current list; otherwise removeAt
                        // throws IndexOutOfBoundsException, which the JsonSyntaxException handler
                        // does not catch.
                        list.removeAt(index)
                        list.add(index, resource)
                        resources.value = list
                    } else {
                        callback?.dealFail("code:${response.message.code}")
                    }
                } catch (ex: JsonSyntaxException) {
                    Logger.info("PersonalViewModel", "JsonSyntaxException")
                    ex.printStackTrace()
                    //解析出错
                    callback?.dealFail("JsonSyntaxException")
                }
            }
        })
    }

    /**
     * Sends only ids, in list order. Example: resources with ids 7, 3 and 9 become three
     * ResourceDTO objects in that order, each carrying only the id set here.
     */
    fun updateResourcesSort(list: MutableList<Resource>, callback: DealResourceCallback) {
        val tempList: MutableList<ResourceDTO> = mutableListOf()
        list.forEach(){
            val bean = ResourceDTO()
            bean.id = it.id
            tempList.add(bean)
        }
        // The body is a JSON array, not an object, so it is sent as a string through sendMessage
        // rather than as a map.
        val param = Gson().toJson(tempList)
        Logger.info("PersonalViewModel", "updateResourcesSort")
        ServiceMessenger.sendMessage(
            "callme_user", "updateResources", param, object : IMessageCallback2<CommonPbConfig.ResponseMessage> {
                override fun get(): CommonPbConfig.ResponseMessage {
                    return CommonPbConfig.ResponseMessage()
                }

                override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                    Logger.verbose("PersonalViewModel", "getUserInfo onMessageFail :${e?.message}")
                    callback?.dealFail("errorCode:$errorCode")
                }

                override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
                    Logger.verbose("PersonalViewModel", "updateResource onMessageSuccess response = ${response.message} code:${response.message.code}")
                    try {
                        if (response.message.code == 0) {
                            // On success the caller's own list object becomes the LiveData value,
                            // so any later change the caller makes to that list also changes the
                            // held album without a notification.
                            resources.value = list
                        } else {
                            callback?.dealFail("code:${response.message.code}")
                        }
                    } catch (ex: JsonSyntaxException) {
                        Logger.info("PersonalViewModel", "JsonSyntaxException")
                        ex.printStackTrace()
                        //解析出错
                        callback?.dealFail("JsonSyntaxException")
                    }
                }
            })
    }

    /**
     * A null uid leaves the uid key out, so the map is sent empty. A successful reply replaces the
     * whole resources list.
     */
    fun loadAlbum(uid: Long?, callback: DealResourceCallback?){
        val params = HashMap<String, Any?>()
        if (uid != null){
            params["uid"] = uid
        }
        ServiceMessenger.sendMapWithCallback("callme_user", "getAlbum", params, object : IMessageCallback2<CommonPbConfig.ResponseMessage> {
            override fun get(): CommonPbConfig.ResponseMessage {
                return CommonPbConfig.ResponseMessage()
            }

            override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
                Logger.verbose("PersonalViewModel", "getResource onMessageFail :${e?.message}")
                callback?.dealFail("errorCode:$errorCode")
            }

            override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
                Logger.verbose("PersonalViewModel", "getResource onMessageSuccess response = ${response.message} code:${response.message.code}")
                try {
                    // Code 0 with empty data is reported as failure with "code:0", and the
                    // previous list stays in place instead of being cleared.
                    if (response.message.code == 0 && !TextUtils.isEmpty(response.message.data)) {
                        val type: Type = object : TypeToken<List<Resource>>() {}.type
                        // Gson builds an ArrayList for a List type, so this list can be mutated by
                        // the add and update paths.
                        val list: MutableList<Resource> = Gson().fromJson(response.message.data, type)
                        resources.value = list
                    } else {
                        callback?.dealFail("code:${response.message.code}")
                    }
                } catch (ex: JsonSyntaxException) {
                    Logger.info("PersonalViewModel", "JsonSyntaxException")
                    callback?.dealFail("JsonSyntaxException")
                    ex.printStackTrace()
                }
            }
        })
    }

    /**
     * Uploads only and does not touch resources. The returned URL goes to callback together with
     * type.
     */
    fun uploadPhoto(
        localPath: String,
        type: Int,
        callback: UploadPhotoCallback
    ) {
        CosUploader.upload(localPath, UploadPhotoMessageCallback(callback, type))
    }

    /**
     * The reporter is always the signed-in uid, and a null reportedUid leaves beReportUid out.
     * reportType is fixed to 1. ReportMessageCallback shows the outcome as a toast, and the caller
     * gets no result.
     */
    fun reportUser(reportedUid: Long?, illegalType: Int){
        val params = HashMap<String, Any?>()
        params["reportUid"] = AuthInfo.getMyUid()
        if (reportedUid != null){
            params["beReportUid"] = reportedUid
        }
        params["reportType"] = 1
        params["illegalType"] = illegalType
        ServiceMessenger.sendMapWithCallback("callme_report", "report", params, ReportMessageCallback())
    }

    /**
     * 换头像: the picked photo is uploaded, then its URL becomes the user's avatar, and lpfUserInfo takes the saved
     * profile. A failure is only logged.
     */
    fun onFileSelected(filePath: String) {
        CosUploader.upload(filePath, object : IMessageCallback3<String> {
            override fun onMessageSuccess(data: String?, messageCode: Int, messageDesc: String) {
                // A null URL from the uploader ends the flow with no avatar update and no log.
                data?.let { updateAvatar(it) }
            }

            override fun onMessageFail(errorCode: Int, e: Exception?) {
                KLog.info("PersonalViewModel", "upload avatar error,errorCode:$errorCode")
            }
        })
    }

    /**
     * Like updateNickname, this sends a single property, and it does nothing when the login
     * service is absent.
     */
    private fun updateAvatar(avatarUrl: String) {
        ServiceAxis.getService(ILoginService::class.java)?.updateUserInfoByPropsReq(hashMapOf("avatarUrl" to avatarUrl), object :
            ILoginService.UserInfoCallback<LpfUser.UserInfo> {
            override fun onSuccess(data: LpfUser.UserInfo) {
                lpfUserInfo.value = data
            }

            override fun onFailure(reqType: Int, desc: String) {
                KLog.info("PersonalViewModel", "updateAvatar error,errorCode:$reqType,desc:$desc")
            }
        })
    }

    companion object

    /**
     * Adapts an IMessageCallback2 reply for an IMessageCallback3 receiver: the data field is
     * parsed as AnchorStatus and forwarded with the reply's code and message. A parse error
     * becomes a null model that still goes to onMessageSuccess, so the receiver cannot tell it
     * apart from a reply that carried no status.
     */
    internal class AnchorStatusMessageCallback(val callback: IMessageCallback3<AnchorStatus?>?) : IMessageCallback2<CommonPbConfig.ResponseMessage>{
        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            // Forwards errorCode.code together with the exception.
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            val data = response.message.data
            val type: Type = object : TypeToken<AnchorStatus>() {}.type
            Logger.verbose("ServiceWorker", "gsonConvert type R is " + AnchorStatus::class.java.simpleName)
            val msg: AnchorStatus? = try {
                Gson().fromJson<AnchorStatus>(data, type)
            } catch (ex: JsonSyntaxException) {
                Logger.error("ServiceWorker", " gsonConvert  error, source json --> $data")
                ex.printStackTrace()
                null
            }
            // This line also logs when msg is null after a parse error.
            Logger.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $msg " +
                    "origin =${response.message.data}")
            callback?.onMessageSuccess(
                msg, response.message.code, response.message.msg
            )
        }
    }

    /**
     * Performs the same conversion as AnchorStatusMessageCallback, with SupportSkills as the
     * target type.
     */
    internal class SupportSkillsMessageCallback(val callback: IMessageCallback3<SupportSkills?>?) : IMessageCallback2<CommonPbConfig.ResponseMessage>{
        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            val data = response.message.data
            val type: Type = object : TypeToken<SupportSkills>() {}.type
            Logger.verbose("ServiceWorker", "gsonConvert type R is " + SupportSkills::class.java.simpleName)
            val msg: SupportSkills? = try {
                Gson().fromJson<SupportSkills>(data, type)
            } catch (ex: JsonSyntaxException) {
                Logger.error("ServiceWorker", " gsonConvert  error, source json --> $data")
                ex.printStackTrace()
                null
            }
            Logger.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $msg " +
                    "origin =${response.message.data}")
            callback?.onMessageSuccess(
                msg, response.message.code, response.message.msg
            )
        }
    }

    /**
     * Handles replies to reportUser. Transport failures do nothing, code 0 shows the fixed success
     * string, and any other code shows the server's message text as a toast.
     */
    internal class ReportMessageCallback : IMessageCallback2<CommonPbConfig.ResponseMessage> {
        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            if (response.message.code == 0) {
                ToastUtil.showToast(
                    R.string.live_report_success
                )
            } else {
                ToastUtil.showToast(response.message.msg)
            }
        }
    }

    /**
     * Performs the same conversion for UserInfo. The receiver in updateUserInfo then decides on
     * messageCode itself.
     */
    internal class UpdateUserInfoMessageCallback(val callback: IMessageCallback3<UserInfo?>?) : IMessageCallback2<CommonPbConfig.ResponseMessage>{
        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            callback?.onMessageFail(errorCode.code, e)
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            val data = response.message.data
            val type: Type = object : TypeToken<UserInfo>() {}.type
            Logger.verbose("ServiceWorker", "gsonConvert type R is " + UserInfo::class.java.simpleName)
            val msg: UserInfo? = try {
                Gson().fromJson<UserInfo>(data, type)
            } catch (ex: JsonSyntaxException) {
                Logger.error("ServiceWorker", " gsonConvert  error, source json --> $data")
                ex.printStackTrace()
                null
            }
            Logger.debug("ServiceWorker", "IMessageCallback2 resultJson to gson success,   resultData = $msg " +
                    "origin =${response.message.data}")
            callback?.onMessageSuccess(
                msg, response.message.code, response.message.msg
            )
        }
    }

    /**
     * Reports only failures. A code 0 reply does nothing, while a nonzero code or a transport
     * failure reaches dealFail with a text label.
     */
    internal class DeletedResourceMessageCallback(val callback: DealResourceCallback) : IMessageCallback2<CommonPbConfig.ResponseMessage>{
        override fun get(): CommonPbConfig.ResponseMessage {
            return CommonPbConfig.ResponseMessage()
        }

        override fun onMessageFail(errorCode: ServiceFailResult, e: Exception?) {
            Logger.verbose("PersonalViewModel", "getUserInfo onMessageFail :${e?.message}")
            callback?.dealFail("errorCode:$errorCode")
        }

        override fun onMessageSuccess(response: MessageResponse<CommonPbConfig.ResponseMessage>) {
            Logger.verbose("PersonalViewModel", "deletedResource onMessageSuccess response = ${response.message} code:${response.message.code}")
            try {
                if (response.message.code == 0) {
                } else {
                    callback?.dealFail("code:${response.message.code}")
                }
            } catch (ex: JsonSyntaxException) {
                Logger.info("PersonalViewModel", "JsonSyntaxException")
                ex.printStackTrace()
                callback?.dealFail("JsonSyntaxException")
            }
        }
    }

    /**
     * Wraps UploadPhotoCallback so the caller's type tag comes back with each result. A success
     * with null data calls neither method.
     */
    internal class UploadPhotoMessageCallback (private val callback: UploadPhotoCallback,
                                               val type: Int):IMessageCallback3<String>{
        override fun onMessageSuccess(data: String?, messageCode: Int, messageDesc: String) {
            Logger.verbose("PersonalViewModel", "uploadPhoto success: $data")
            data?.let {
                callback.uploadSuccess(it, type)
            }
        }

        override fun onMessageFail(errorCode: Int, e: Exception?) {
            callback.uploadFail(type, errorCode, e)
            Logger.verbose("PersonalViewModel", "uploadPhoto failed: $e")
        }
    }

}
