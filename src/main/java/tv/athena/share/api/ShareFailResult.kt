package tv.athena.share.api

/**
 * Why a share failed: in the platform's SDK (NATIVE_SDK), in this framework's share flow (SHARE_ARCH) or in the
 * sign-in a share needs first (AUTH_ARCH), with a code and a description.
 */
class ShareFailResult(val failType: FailType, val code: Int, val desc: String) {
    enum class FailType { NATIVE_SDK, SHARE_ARCH, AUTH_ARCH }

    override fun toString() = "ShareFailResult(failType=$failType, code=$code, desc=$desc)"
}
