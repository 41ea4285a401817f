package com.dorvarex.callme.login

/**
 * The phone number and dialling code of the last phone login, kept for the next one.
 */
interface IPhoneCodeModel {
    fun setPhoneCode(phone: String, code: Int)
    fun savePhoneCode()
    fun clearPhoneCode()
    fun getLastPhone(): String?
    fun getCountryCode(): Int
}
