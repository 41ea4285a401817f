/*
 * Empty, field-less class kept by @Keep; its instances carry no data.
 */
package com.dorvarex.callme.framework.bean

import androidx.annotation.Keep

@Keep
class NetWorkState
