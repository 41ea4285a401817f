package com.dorvarex.callme

import android.app.Application

/**
 * The anchor app. Its modules start in CallmeLibraryInitializer, before onCreate, and need the context to be an
 * android.app.Application; its first screen is the login.
 */
class CallmeApplication : Application()
