/*
 * Holds the edit-profile form state and saves it through the login service. That state is uid,
 * nickname, gender, birthday and an avatar URL, with progress exposed through LiveData. A photo
 * returned to onActivityResult is uploaded by handlePhotoPath, and the URL it yields goes into
 * avatarLiveData. saveProfile then reads that URL together with birthdayLiveData, so initBirthday
 * or updateBirthday must run before it.
 */
package com.dorvarex.callme.login.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.dorvarex.callme.login.ILoginService
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.util.BirthdayUtil
import com.dorvarex.callme.personal.upload.CosUploader
import com.selnovel.service.callback.IMessageCallback3
import com.yy.liveplatform.proto.nano.LpfUser
import com.yy.simpleui.photo.UPhoto
import com.yy.simpleui.photo.util.FileUtils
import java.util.Calendar
import java.util.Date
import tv.athena.core.axis.ServiceAxis
import tv.athena.klog.api.KLog
import tv.athena.util.FP
import tv.athena.util.NetworkChecker
import tv.athena.util.common.FileUtils as AthenaFileUtils
import java.io.File
import tv.athena.util.toast.ToastUtil

class EditProfileViewModel: ViewModel() {

    companion object {
        private const val DEFAULT_BIRTHDAY = "1999-01-01"
    }

    var uid: Long = 0
    var photoPath: String = ""

    /** 昵称 */
    var nickName: String = ""

    /** 头像URL */
    val avatarLiveData = MutableLiveData<String>()
    private var avatarUrl: String = ""

    var gender: Int = 0

    /** 生日 */
    val defaultBirthday = DEFAULT_BIRTHDAY
    /**
     * saveProfile reads this LiveData, not birthdayCalendar.
     */
    val birthdayLiveData = MutableLiveData<Date>()
    /**
     * Null until initBirthday runs. An earlier updateBirthday changes only the LiveData, because
     * the safe call skips the calendar.
     */
    var birthdayCalendar: Calendar? = null
        private set

    val saveSuccessLiveData = MutableLiveData<Boolean>()
    val savedLiveData = MutableLiveData<LpfUser.UserInfo>()
    val nicknameValidLiveData = MutableLiveData<Boolean>()
    val photoSelectedLiveData = MutableLiveData<Boolean>()

    var editable = true

    fun initBirthday() {
        // Parses the default date string. If BirthdayUtil returns null, the LiveData is set to
        // null as well.
        birthdayCalendar = BirthdayUtil.birthdayToCalendar(defaultBirthday)
        birthdayLiveData.value = birthdayCalendar?.time
    }

    fun updateBirthday(date: Date) {
        // Sets the time on the existing Calendar in place, so anyone holding that object sees the
        // new date.
        birthdayCalendar?.time = date
        birthdayLiveData.value = date
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, intent: Intent?) {
        // Only successful results for request codes 90 or 91 that carry data are handled.
        // Everything else is ignored.
        if (resultCode == Activity.RESULT_OK && (requestCode == 91 || requestCode == 90) && intent != null) {
            val context: Context = activity
            // The path is resolved from the picker's output Uri. A null or empty path ends the
            // handling here.
            val imageFilePath = FileUtils.getPath(context, UPhoto.getOutput(intent))
            KLog.info("jdoe", "photoResultPath:$imageFilePath")
            if (!FP.empty(imageFilePath)) {
                if (!NetworkChecker.isNetworkAvailable(context)) {
                    ToastUtil.show(R.string.login_network_error_tip)
                    // no network: discard the picked photo file
                    AthenaFileUtils.deleteFile(File(imageFilePath!!))
                } else {
                    // The path is already known to be non-empty at this point.
                    handlePhotoPath(imageFilePath!!)
                }
            }
        }
    }

    fun saveProfile() {
        val info = LpfUser.UserInfo()
        info.uid = uid
        info.nickName = nickName
        // Stays null if no upload has succeeded, and the props map then sends an empty string.
        info.avatarUrl = avatarLiveData.value
        // The !! throws when birthdayLiveData.value is null, so a birthday must be set first.
        // Date.time is milliseconds since the epoch.
        info.birthday = birthdayLiveData.value!!.time
        info.gender = gender
        // Every value is sent as a string. For example, gender 1 becomes "1", and the birthday
        // becomes its epoch milliseconds in decimal.
        val props = hashMapOf("nickname" to info.nickName, "avatarUrl" to (info.avatarUrl ?: ""),
                "birthday" to info.birthday.toString(), "gender" to info.gender.toString())
        // true while the profile is being saved, false once the backend has answered.
        saveSuccessLiveData.value = true
        ServiceAxis.getService(ILoginService::class.java)?.updateUserInfoByPropsReq(props, object : ILoginService.UserInfoCallback<LpfUser.UserInfo> {
            override fun onSuccess(info: LpfUser.UserInfo) {
                saveSuccessLiveData.value = false
                // Stores the user info returned by the service, not the locally built object.
                savedLiveData.value = info
            }

            override fun onFailure(errorCode: Int, desc: String) {
                KLog.info("EditProfileViewModel", "saveProfile fail,code:$errorCode,desc:$desc")
                // The progress flag also drops on failure. Any failure code other than 2 sets the
                // nickname back to valid, which clears an earlier rejection.
                saveSuccessLiveData.value = false
                // code 2: the nickname is not allowed (as at login)
                nicknameValidLiveData.value = errorCode != 2
                ToastUtil.show(desc)
            }
        })
    }

    /** The picked (or downloaded) photo is uploaded; its URL becomes the avatar that saveProfile sends. */
    fun handlePhotoPath(imageFilePath: String) {
        // Set before the upload starts. It is reset to false only on failure, and a successful
        // upload leaves it true.
        photoSelectedLiveData.value = true
        CosUploader.upload(imageFilePath, object : IMessageCallback3<String> {
            override fun onMessageSuccess(data: String?, messageCode: Int, messageDesc: String) {
                // A null URL on success leaves the current avatar unchanged.
                data?.let { avatarLiveData.value = it }
            }

            override fun onMessageFail(errorCode: Int, e: Exception?) {
                KLog.info("EditProfileViewModel", "upload photo fail,code:$errorCode")
                photoSelectedLiveData.value = false
                // Every upload failure shows the network error tip, whatever the errorCode is.
                ToastUtil.show(R.string.login_network_error_tip)
            }
        })
    }

}
