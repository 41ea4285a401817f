/*
 * Builds any requested ViewModel by reflection through its public no-argument constructor, so a
 * class without one fails.
 */
package com.duowan.minivideo.login.viewmodel

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

/**
 * Builds the login screens' view models.
 */
class LoginViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.newInstance()
}
