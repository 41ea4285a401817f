package tv.athena.live.api.revenue.pay

/**
 * Why a coin purchase did not start.
 */
enum class PayStatus(val code: Int, val message: String) {
    NOT_SUPPORT(-100, "this way to pay is not supported here")
}
