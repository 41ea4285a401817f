package com.duowan.minivideo.login.viewmodel

/**
 * A step of a login as the screens show it: [state] 1 started, 3 cancelled, 4 done, 5 failed, 6
 * authorized (signing in); [message] the string resource to show (0 for none).
 */
data class LoginEvent(val state: Long, val message: Int = 0)
