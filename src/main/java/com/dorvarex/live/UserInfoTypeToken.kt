/*
 * Captures UserInfo as a Gson TypeToken so UserInfoCallback can pass its Type to fromJson.
 */
package com.dorvarex.live

import com.dorvarex.callme.framework.bean.UserInfo
import com.google.gson.reflect.TypeToken

class UserInfoTypeToken : TypeToken<UserInfo>()
