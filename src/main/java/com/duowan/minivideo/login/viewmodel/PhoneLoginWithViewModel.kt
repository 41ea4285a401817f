/*
 * Drives phone login by SMS code: it sends a code to the number built from "00", the selected area
 * code and the typed digits, runs a one-second countdown and a delayed auto-resend on a
 * main-looper Handler, then verifies the code and watches the user service's login state. Progress
 * reaches the screen as LoginEvent values on sendState and verifyState. Area codes come from
 * SodaConfig through an Rx chain that fills in display names, picks the device's country as the
 * default and falls back to US/1. A selected area code must exist before sending, and a successful
 * send sets lastPhone, which verification and auto-resend then use.
 */
package com.duowan.minivideo.login.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.duowan.baseapi.service.share.wrapper.PlatformDef
import com.duowan.baseapi.service.user.IUserService
import com.duowan.basesdk.image.ImageLoader2
import com.duowan.basesdk.service.ServiceManager
import com.duowan.config.soda.SodaConfig
import com.duowan.login.R
import com.duowan.minivideo.login.config.LoginConfig
import com.duowan.minivideo.login.oversea.OverseaLoginCallback
import com.duowan.minivideo.login.oversea.OverseaLoginManager
import com.duowan.minivideo.login.report.LoginReporter
import com.google.gson.reflect.TypeToken
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.NetworkUtils
import com.yy.mobile.util.log.MLog
import com.yy.platform.loginlite.SmsCodeCallback
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.Locale

class PhoneLoginWithViewModel : ViewModel() {

    private val TAG = "LoginWithPhoneVM"

    /**
     * Set only when a code was sent or an earlier code is still valid; verifySmsCode and
     * autoResendSmsCode build the full number from this value, not from the current input.
     */
    var lastPhone: String = ""
    var selectedAreaCode = MutableLiveData<AreaCodeData>()
    /**
     * Events seen here are 1L just before a request, 4L with a success message, 5L with an error
     * message, and 0L posted after a failed request.
     */
    val sendState = MutableLiveData<LoginEvent>()
    val verifyState = MutableLiveData<LoginEvent>()

    val loggingIn = MutableLiveData<Boolean>()
    val countdown = MutableLiveData<Int>()

    var areaCodeList = MutableLiveData<List<AreaCodeData>>()

    /**
     * Message 1 lowers the countdown by one, and through setCountdown it schedules the next tick
     * until zero; message 2 starts an auto-resend. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    private val handler by lazy {
        Handler(Looper.getMainLooper(), Handler.Callback {
            when(it.what) {
                1 -> {
                    setCountdown((countdown.value ?: 0) - 1)
                }
                2 -> {
                    autoResendSmsCode()
                }
            }

            false
        })
    }

    /**
     * Only a successful auto-resend updates this value; requestSmsCode compares against it to skip
     * a second send within 20 seconds.
     */
    private var lastSendTime = 0L
    /**
     * 记录上次自动重发验证码成功的时间戳 防止用户由于网络请求反应迟钝 短时间内 发送大量重复的验证码短信
     */
    fun setLastSendTime(lastTime: Long){
        this.lastSendTime = lastTime
    }
    /**
     * 判断输入的电话号码长度是否有效
     */
    fun isPhoneLengthValid(phone: String): Boolean {
        if (selectedAreaCode.value == null) return false
        // The length must be strictly greater than minLength, so a minLength of 9 needs at least
        // 10 digits.
        return (phone.length > selectedAreaCode.value!!.minLength)
    }

    /**
     * 请求SmsCode接口
     */
    fun requestSmsCode(phone: String) {
        removeCallbacks()

        if (selectedAreaCode.value == null) {
            sendState.value = LoginEvent(5L, R.string.sms_code_error)
            return
        }
        if (!NetworkUtils.isNetworkAvailable(BasicConfig.getInstance().appContext)) {
            sendState.value = LoginEvent(5L, R.string.network_not_available)
            return
        }

        // Manual sends always pass 0 here, while autoResendSmsCode passes 2.
        var resendFlag = 0

        // For example, area code "1" and phone "5551234" give "0015551234".
        val fullPhone = fullPhone(phone)
        // 取得发送SMS验证码时间(在接口回调被保存)
        val smsCodeLastTime = LoginConfig.instance().mLastTicketTime(fullPhone)
        // Whole seconds since the last send for this exact full number, read from the timestamp
        // saved in onSuccess below.
        val sendSMSLastTime = (System.currentTimeMillis() - smsCodeLastTime) / 1000
        /**
         * 上次发送的验证码仍在有效期内，不需要重复发送
         * 防止用户由于网络请求反应迟钝 短时间内 发送大量重复的验证码短信
         */
        if (1 <= sendSMSLastTime && 59 >= sendSMSLastTime) {
            lastPhone = phone
            setCountdown(60 - sendSMSLastTime.toInt())
            // The "already sent" event is delivered 100 ms later through the main-looper handler
            // rather than set at once.
            handler.postDelayed({
                sendState.value = LoginEvent(
                    4L,
                    R.string.sms_code_had_send_success
                )
            }, 100)
            MLog.info(
                TAG,
                "Dont need send!  $fullPhone  Interval: $sendSMSLastTime"
            )
            return
        }
        // 同一号码20秒内已自动重发过，不需要重复发送
        val autoResendInterval = (System.currentTimeMillis() - lastSendTime) / 1000
        // The same phone with an auto-resend that succeeded under 20 seconds ago is not sent
        // again, and the countdown restarts at the full 60.
        if (phone == lastPhone && autoResendInterval < 20) {
            setCountdown(60)
            handler.postDelayed({
                sendState.value = LoginEvent(
                    4L,
                    R.string.sms_code_had_send_success
                )
            }, 100)
            MLog.info(
                TAG,
                "Dont need send! LastAutoResend Valid!  $fullPhone  Interval: $autoResendInterval"
            )
            return
        }
        MLog.info(TAG, "Start send SMS Code: $fullPhone  ")

        sendState.value = LoginEvent(1L, 0)
        OverseaLoginManager.requestSms(
            fullPhone,
            resendFlag,
            object : SmsCodeCallback {
                override fun onSuccess(i: Int) {
                    /**
                     * 保存发送验证码的时间戳 防止用户由于网络请求反应迟钝 短时间内 发送大量重复的验证码短信
                     */
                    LoginConfig.instance().mSaveSendSMSLastTime(fullPhone)
                    lastPhone = phone
                    setCountdown(60)
                    sendState.value = LoginEvent(
                        4L,
                        R.string.sms_code_send_success
                    )
                    
                    LoginReporter.reportSmsSend(1, "")
                }

                override fun onFail(requestId: Int, codeType: Int, code: Int, desc: String?) {
                    MLog.info(
                        TAG,
                        "request SMS Success! requestId: $requestId CodeType: $codeType CODE:$code Desc: $desc"
                    )

                    /**
                     * 错误码对照
                     * 10 发送次数超过限额
                     */
                    when (code) {
                        10 -> {
                            LoginReporter.reportSmsSend(0, "CODE:$code Desc: $desc");
                            sendState.value =
                                    LoginEvent(
                                        5L,
                                        R.string.sms_code_over_limit
                                    )
                        }
                        else -> {
                            sendState.value =
                                    LoginEvent(
                                        5L,
                                        R.string.sms_code_send_error
                                    )
                            LoginReporter.reportSmsSend(0, "CODE:$code Desc: $desc");
                        }
                    }
                    // postValue is queued to the main thread, so observers see the 5L error event
                    // first and then the 0L event.
                    sendState.postValue(LoginEvent(0L))
                }
            }
        )
    }

    /**
     * 开启自动重发定时器
     */
    fun startAutoResendTimer() {
        // Fires message 2 after 20 seconds. Nothing is removed first, so calling this again
        // without cancelAutoResendTimer queues another resend.
        handler.sendEmptyMessageDelayed(2, 20 * 1000)
        MLog.info(TAG, "Start Auto Resend Timer!");
    }

    /**
     * 取消自动重发定时器
     */
    fun cancelAutoResendTimer() {
        handler.removeMessages(2);

        MLog.info(TAG, "Cancel Auto Resend Timer!");
    }

    /**
     * 自动重发验证码
     */
    private fun autoResendSmsCode() {

        // The resend goes to lastPhone under the area code selected now, with flag 2.
        val fullPhone = fullPhone(lastPhone);
        MLog.info(TAG, "Auto Resend SMS Code");

        LoginReporter.reportAutoResend();

        OverseaLoginManager.requestSms(fullPhone, 2, object : SmsCodeCallback {
            override fun onSuccess(i: Int) {
                MLog.info(TAG, "Resend SMS Success\uff01  ")
                // Recording this time feeds the 20-second check in requestSmsCode.
                setLastSendTime(System.currentTimeMillis())
            }

            override fun onFail(reqId: Int, codeType: Int, errCode: Int, errMsg: String?) {
                MLog.info(TAG, "request SMS Success! requestId: $reqId CodeType: $codeType CODE:$errCode Desc: $errMsg");
            }
        });
    }

    /**
     * Publishes the value and stops ticking at zero or below. Otherwise it removes any pending
     * tick before scheduling the next one, so only one per-second chain runs: 60 becomes 59 after
     * a second, and so on down to 0.
     */
    private fun setCountdown(count: Int) {
        countdown.value = count
        if (count <= 0) return

        handler.removeMessages(1)
        handler.sendEmptyMessageDelayed(1, 1000)
    }

    private fun removeCallbacks() {
        handler.removeCallbacks(null)
    }

    override fun onCleared() {
        super.onCleared()

        // Drops pending countdown ticks and any queued auto-resend when the ViewModel is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    private fun fullPhone(phone: String) = "00${selectedAreaCode.value?.code}$phone"

    /**
     * 验证SmsCode是否正确
     * @param code  验证码
     */
    fun verifySmsCode(code: String) {

        MLog.info(TAG, "Verify SMS Code: $code  ");

        if (!NetworkUtils.isNetworkAvailable(BasicConfig.getInstance().appContext)) {
            verifyState.value =
                    LoginEvent(5L, R.string.network_not_available)

            return
        }

        // 认证中
        verifyState.value = LoginEvent(1L, 0)

        // 构建全电话号码
        val fullPhone = fullPhone(lastPhone);
        // Verification uses lastPhone, the number that last got a code, not the digits typed now.
        OverseaLoginManager.validSms(fullPhone, code, object : OverseaLoginCallback {
            override fun onError(errCode: Int, e: Throwable?) {
                MLog.warn(TAG, "Verify SMS Error!: $code  ");

                // errCode 1 is reported as result 0 and any other as 1, while onSuccess reports 2.
                val resultCode = if (errCode == 1) 0 else 1;
                LoginReporter.reportLogin(PlatformDef.Phone, resultCode, "errCode:$errCode  Exception:$e");

                LoginReporter.reportVerifyResult(0);

                verifyState.value =
                        LoginEvent(5L, R.string.sms_code_error)
            }

            override fun onSuccess() {
                observeLoginState();

                LoginReporter.reportLogin(PlatformDef.Phone, 2, "");

                LoginReporter.reportVerifyResult(1);

                MLog.info(TAG, "Verify SMS Login Success! Query Login Info:  ");
            }
        });
    }

    private fun observeLoginState() {
        ServiceManager.instance()
            .getService(IUserService::class.java)
            .observeLoginState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // loggingIn is the negation of the emitted login state. Both this branch and
                    // the error branch end with the same login_success event.
                    loggingIn.value = !it
                    verifyState.value = LoginEvent(4L, R.string.login_success)
                },
                {
                    loggingIn.value = false
                    verifyState.value = LoginEvent(4L, R.string.login_success)
                })
    }

    /**
     * 加载手机区号列表并设置默认值
     */
    fun loadAreaCodes() {
        // toList gathers every mapped entry into one list; fetching runs on the io scheduler and
        // results arrive on the main thread.
        createAreaCodeObservable()
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    areaCodeList.value = it
                    ensureDefaultAreaCode()
                },
                {
                    MLog.error(TAG, "loadAreaCodeData Failed ${Log.getStackTraceString(it)}")
                    // The default is set even when loading fails, so selectedAreaCode is not left
                    // null after this call finishes.
                    ensureDefaultAreaCode()
                })
    }

    /**
     * 预加载国家码对应的Icon
     */
    fun preloadAreaIcons() {
        // This runs the same fetch chain, including its default-selection side effect, and
        // preloads each icon one by one on the main thread; ErrorIgnorer drops any failure.
        createAreaCodeObservable()
            .map(IconMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                MLog.debug(TAG, "PreLoad Image: %s", it)
                ImageLoader2.preloadImage(BasicConfig.getInstance().appContext, it)
            }, ErrorIgnorer)
    }

    // 获取国家码列表并填充显示名称
    private fun createAreaCodeObservable(): Observable<AreaCodeData> {
        return Observable.create(AreaCodeFetcher)
            .flatMap(AreaCodeFlattener)
            .map {
                // A Locale with only a country gives that country's name in the device language,
                // for example "US" gives "United States" in English. The item is changed in place.
                var name: String = Locale("", it.id).displayName
                it.displayName = name
                // set default AreaCode
                val currentLocale = Locale.getDefault()
                // The first entry matching the device country becomes the default when none is
                // selected. postValue is needed because this map runs on the io thread, where
                // setValue would throw.
                if (currentLocale.country == it.id && selectedAreaCode.value == null) {
                    MLog.info(TAG, "Found default AreaCode Data: $it");
                    selectedAreaCode.postValue(it)
                }

                it
            }
    }

    /**
     * 设置默认国家编码值 没有则为美国地区-1
     */
    private fun ensureDefaultAreaCode() {
        if (areaCodeList.value == null) {
            // The fallback is a single US entry with area code "1" and an empty icon.
            areaCodeList.value = listOf(AreaCodeData("US", "1", ""))
        }
        if (selectedAreaCode.value == null) {
            // The first list entry is chosen when no country matched, which is the fallback or the
            // first configured entry.
            selectedAreaCode.value = areaCodeList.value!![0]
        }
    }

    /**
     * 从配置中读取国家区号列表
     */
    object AreaCodeFetcher : ObservableOnSubscribe<List<AreaCodeData>> {
        /**
         * 从Config中读取国家代码列表，如果不存在或为空，则使用默认的CODE
         */
        override fun subscribe(it: ObservableEmitter<List<AreaCodeData>>) {
            var ls =
                SodaConfig.getInstance().getObject("mobile_country_code", object :
                    TypeToken<List<AreaCodeData>>() {})

            // Falls back to the US/1 entry when the config key is missing or holds an empty list.
            ls = if (ls == null || ls.size == 0) {
                listOf(AreaCodeData("US", "1", ""))
            } else {
                ls
            }

            // The whole list is emitted once and then the stream completes, so AreaCodeFlattener
            // receives exactly one list.
            it.onNext(ls)
            it.onComplete()
        }
    }

    /**
     * 将列表展开为单个元素
     */
    object AreaCodeFlattener : Function<List<AreaCodeData>, Observable<AreaCodeData>> {
        override fun apply(it: List<AreaCodeData>): Observable<AreaCodeData> {
            // Each list element becomes its own emission for the per-item map in
            // createAreaCodeObservable.
            return Observable.fromIterable(it)
        }
    }

    /**
     * 映射为图标地址
     */
    object IconMapper : Function<AreaCodeData, String> {
        /**
         * Yields the entry's icon string, which preloadAreaIcons passes to ImageLoader2.
         */
        override fun apply(it: AreaCodeData) = it.icon
    }

    /**
     * 忽略错误操作
     */
    object ErrorIgnorer : Consumer<Throwable> {
        /**
         * A failed icon preload only ends that stream; nothing is logged or published.
         */
        override fun accept(it: Throwable) {
            // ignored
        }
    }

    companion object
}
