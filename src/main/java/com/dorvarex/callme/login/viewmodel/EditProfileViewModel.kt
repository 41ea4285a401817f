package com.dorvarex.callme.login.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.j
import com.dorvarex.callme.login.R
import com.dorvarex.callme.login.util.BirthdayUtil
import com.yy.liveplatform.proto.nano.LpfUser
import com.yy.simpleui.photo.UPhoto
import com.yy.simpleui.photo.util.FileUtils
import java.util.Calendar
import java.util.Date
import tv.athena.util.FP
import tv.athena.util.l

class EditProfileViewModel: ViewModel() {

    companion object {
        private const val DEFAULT_BIRTHDAY = "1999-01-01"
    }

    var uid: Long = 0
    var photoPath: String = ""

    /** 昵称 */
    var nickName: String = ""

    /** 头像URL */
    val avatarLiveData = j<String>()
    private var avatarUrl: String = ""

    var gender: Int = 0

    /** 生日 */
    val defaultBirthday = DEFAULT_BIRTHDAY
    val birthdayLiveData = j<Date>()
    var birthdayCalendar: Calendar? = null
        private set

    val saveSuccessLiveData = j<Boolean>()
    val photoSelectedLiveData = j<Boolean>()

    var editable = true

    /**
     * Resets the birthday to 1999-01-01. Run this before updateBirthday, which cannot set the date
     * while birthdayCalendar is null.
     */
    fun initBirthday() {
        birthdayCalendar = BirthdayUtil.parseBirthday(defaultBirthday)
        birthdayLiveData.b(birthdayCalendar?.time)
    }

    fun updateBirthday(date: Date) {
        birthdayCalendar?.time = date
        birthdayLiveData.b(date)
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, intent: Intent?) {
        // Handled only for successful results with request code 90 or 91 and a non-null intent;
        // anything else is ignored.
        if (resultCode == Activity.RESULT_OK && (requestCode == 91 || requestCode == 90) && intent != null) {
            val context: Context = activity
            val imageFilePath = FileUtils.getPath(context, UPhoto.getOutput(intent))
            tv.athena.klog.api.b.b("jdoe", "photoResultPath:$imageFilePath")
            if (!FP.a(imageFilePath)) {
                if (!l.a(context)) {
                    tv.athena.util.f.b.a(R.string.login_network_error_tip)
                    // no network: discard the picked photo file
                    tv.athena.util.file.b.e(imageFilePath)
                } else {
                    handlePhotoPath(imageFilePath)
                }
            }
        }
    }

    fun saveProfile() {
        val info = LpfUser.UserInfo()
        info.uid = uid
        info.nickName = nickName
        info.avatarUrl = avatarLiveData.b()
        // The !! throws when birthdayLiveData.b() returns null, so a birthday must be set first.
        // Date.time is milliseconds since the epoch.
        info.birthday = birthdayLiveData.b()!!.time
        info.gender = gender
    }

    fun handlePhotoPath(imageFilePath: String) {
        photoSelectedLiveData.b(true)
    }

}
