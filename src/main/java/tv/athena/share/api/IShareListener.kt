package tv.athena.share.api

/** Told how a share ended. */
interface IShareListener {
    fun onShareSuccess(product: ShareProduct)

    fun onShareFail(product: ShareProduct, result: ShareFailResult)
}
