/*
 * Sends records to the uploadAttachment endpoint and maps each Response to true only when its code
 * is 0. Music metadata goes as JSON with type 3. uploadData first adds uid and hdid to the map.
 */
package com.bi.basesdk.upload

import com.bi.basesdk.http.DefaultEnvDataRepository
import com.bi.basesdk.login.LoginHelper
import com.bi.utils.JsonUtil
import com.bi.musicstore.music.MusicFileMeta
import com.yy.hiidostatis.api.HiidoSDK
import io.reactivex.Flowable
import org.json.JSONObject
import tv.athena.util.RuntimeInfo

object VideoUploadService : DefaultEnvDataRepository<VideoUploadApi>(false) {
    override fun getType() = VideoUploadApi::class.java

    fun uploadMusicMeta(data: MusicFileMeta): Flowable<Boolean> {
        return api.uploadAttachment(3, JsonUtil.toJson(data)).map(UploadResultMapper)
    }

    /**
     * 上传数据
     */
    fun uploadData(type: Int, data: MutableMap<String, Any>): Flowable<Boolean> {
        // This writes into the caller's own map, so the caller also sees the added uid and hdid
        // keys.
        data["uid"] = LoginHelper.getUid()
        val hdid = HiidoSDK.instance().getHdid(RuntimeInfo.sAppContext)
        data["hdid"] = hdid
        // Every backslash is removed from the JSON text, including the backslashes of escape
        // sequences.
        val dataInfo = JSONObject(data).toString().replace("\\", "")
        return api.uploadAttachment(type, dataInfo).map(UploadSuccessMapper)
    }
}
