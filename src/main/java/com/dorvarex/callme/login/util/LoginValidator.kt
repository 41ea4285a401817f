package com.dorvarex.callme.login.util

/**
 * Checks of the phone login's input: a national number of 5 to 15 digits, and the 4-digit SMS code that the
 * sign-in is set up for (LoginService.init).
 */
object LoginValidator {
    private val phone = Regex("\\d{5,15}")
    private val smsCode = Regex("\\d{4}")

    fun isValidPhone(number: String?): Boolean = number != null && phone.matches(number)

    fun isValidSmsCode(code: String?): Boolean = code != null && smsCode.matches(code)
}
