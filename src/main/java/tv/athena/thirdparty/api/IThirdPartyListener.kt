package tv.athena.thirdparty.api

/**
 * Told how a third-party sign-in ended: cancelled by the user, failed, or signed in with the platform's account.
 */
interface IThirdPartyListener {
    fun onCancel(tProduct: ThirdPartyProduct)

    fun onTPLFailed(tProduct: ThirdPartyProduct, result: ThirdPartyFailResult, throwable: Throwable)

    fun onTPLSuccess(tProduct: ThirdPartyProduct, userInfo: ThirdPartyUserInfo)
}
