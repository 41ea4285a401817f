package tv.athena.thirdparty.api

/**
 * Why a third-party sign-in failed: in this framework's own flow (THIRDPARTY_ARCH) or in the platform's SDK
 * (THIRDPARTY_SDK), with a code and a description.
 */
class ThirdPartyFailResult(val failType: FailType, val code: Int, val desc: String) {
    enum class FailType { THIRDPARTY_ARCH, THIRDPARTY_SDK }

    override fun toString() = "ThirdPartyFailResult(failType=$failType, code=$code, desc=$desc)"
}
