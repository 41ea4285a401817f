/*
 * Shares content to Twitter in one of two ways, chosen by the content's mode. Web mode builds an
 * intent for the SDK's ComposerActivity and needs a session; without one, share() first logs in
 * through ThirdPartyManager, and TwitterLoginListener resumes with performShare once login
 * succeeds. Other modes build a TweetComposer and show it. Content that cannot be built fails with
 * 300001 when the Twitter app is missing and with 300003 otherwise. Activity results with request
 * code 4577 become success, failure or cancel.
 */
package tv.athena.share.impl.twitter

import android.content.Intent
import android.net.Uri
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.tweetcomposer.ComposerActivity
import com.twitter.sdk.android.tweetcomposer.TweetComposer
import java.net.URL
import tv.athena.klog.api.KLog
import tv.athena.platform.components.AeFragmentActivity
import tv.athena.share.api.IShareListener
import tv.athena.share.api.ShareFailResult
import tv.athena.share.api.ShareFailResult.FailType
import tv.athena.share.api.ShareProduct
import tv.athena.share.api.model.ShareLinkContent
import tv.athena.share.api.model.ShareMedia
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareMediaContent.Mode
import tv.athena.share.api.model.ShareMixContent
import tv.athena.share.api.model.SharePhotoContent
import tv.athena.share.api.model.ShareTextContent
import tv.athena.share.impl.PackageUtils
import tv.athena.share.impl.ShareHandler
import tv.athena.thirdparty.api.IThirdPartyListener
import tv.athena.thirdparty.api.ThirdPartyFailResult
import tv.athena.thirdparty.api.ThirdPartyManager
import tv.athena.thirdparty.api.ThirdPartyProduct
import tv.athena.thirdparty.api.ThirdPartyUserInfo

internal class TwitterShare : ShareHandler() {
    private lateinit var product: ShareProduct
    /**
     * A Web share made while this is null goes through login first.
     */
    private var session: TwitterSession? = null
    /**
     * listener, content and activity are kept for performShare, which may run later from the login
     * callback. release() clears all three.
     */
    private var listener: IShareListener? = null
    private var content:ShareMediaContent? = null
    private var activity: AeFragmentActivity? = null
    override fun getProduct(): ShareProduct {
        return product
    }

    /** The web composer posts as a signed-in user, so a Web share without a session signs in first. */
    override fun share(activity: AeFragmentActivity, product: ShareProduct, content: ShareMediaContent, requestCode: Int, listener: IShareListener) {
        this.product = product
        this.listener = listener
        this.content = content
        this.activity = activity
        // Any mode except Web, including a null mode, shares right away.
        if (content.mode == Mode.Web && session == null) {
            // The listener is set before login so that the login outcome reaches this share.
            ThirdPartyManager.setListener(TwitterLoginListener(this))
            ThirdPartyManager.login(activity, ThirdPartyProduct.TWITTER)
        } else {
            performShare(content.mode)
        }
    }

    private fun performShare(mode: Mode?){
        if (mode == Mode.Web) {
            activity?.run {
                // activity and content are set and cleared together, so inside this run content is
                // non-null and the !! holds. After release() the whole block is skipped.
                val intent = ComposerActivity.Builder(baseContext)
                    .session(session)
                    .let {
                        buildComposer(it,content!!)
                    }
                    ?.createIntent()

                if (intent != null) {
                    startActivity(intent)
                } else {
                    // When no builder came back, a missing Twitter app gives 300001. Anything
                    // else, such as no photo or unsupported media, gives 300003.
                    if (!PackageUtils.isPackageInstalled("com.twitter.android")) {
                        listener?.onShareFail(getProduct(),ShareFailResult(FailType.AUTH_ARCH,  300001,"twitter has not install, cannot share by photo."))
                    } else {
                        listener?.onShareFail(getProduct(),ShareFailResult(FailType.AUTH_ARCH,  300003, "image is empty."))
                    }
                }
            }
        } else {
            // Only this branch is wrapped, so exceptions from building or showing the
            // TweetComposer become a SHARE_ARCH failure with code 1.
            try {
                activity?.run {
                    // apply returns the builder itself, so the elvis branch runs only when
                    // buildComposer returned null, never after show().
                    TweetComposer.Builder(this)
                        .let {
                            buildComposer(it, content!!)
                        }?.apply {
                            show()
                        }?:run {
                        if (!PackageUtils.isPackageInstalled("com.twitter.android")) {
                            listener?.onShareFail(getProduct(),ShareFailResult(FailType.AUTH_ARCH,  300001,"twitter has not install, cannot share by photo."))
                        } else {
                            listener?.onShareFail(getProduct(),ShareFailResult(FailType.AUTH_ARCH,  300003, "image is empty."))
                        }
                    }
                }
            } catch (e: Exception) {
                KLog.error(TAG, "share twitter fail", e)
                listener?.onShareFail(getProduct(),ShareFailResult(FailType.SHARE_ARCH, 1, "$e"))
            }
        }
    }

    /**
     * Returns null when nothing can be shared, and performShare reports that as a failure.
     */
    private fun buildComposer(builder: ComposerActivity.Builder, content: ShareMediaContent) : ComposerActivity.Builder? {
        return when(val media: ShareMedia? = content.media) {
            is ShareLinkContent -> {
                // Description and URL are joined with no separator: description "Look" and URL "x"
                // give the text "Lookx".
                builder.text(content.descprition + media.contentUrl.toString())
            }
            is ShareTextContent -> {
                builder.text(media.content)
                    .hashtags(content.hashtags)
            }
            is SharePhotoContent -> {
                // Needs the installed app and at least one photo. Only photos[0] is used, so if
                // there are three photos, two are dropped.
                if (media.photos.isEmpty() || !PackageUtils.isPackageInstalled("com.twitter.android")) {
                    null
                } else {
                    builder.text(content.descprition)
                    builder.image(media.photos[0])
                }
            }
            is ShareMixContent -> {
                // Without the Twitter app, the image becomes Uri.EMPTY instead of failing, so the
                // text, URL and hashtags still go out.
                builder
                    .text(media.text + media.contentUrl.toString())
                    .image(if (PackageUtils.isPackageInstalled("com.twitter.android")) media.image else Uri.EMPTY)
                    .hashtags(content.hashtags)
            }
            else -> null
        }
    }

    /**
     * Handles the same cases for the TweetComposer path. Here, text content carries no hashtags,
     * and links go through java.net.URL.
     */
    private fun buildComposer(builder: TweetComposer.Builder, content: ShareMediaContent) : TweetComposer.Builder? {
        return when(val media: ShareMedia? = content.media) {
            is ShareLinkContent -> {
                // URL(...) throws on a malformed address, and the try in performShare turns that
                // into a failure.
                builder.url(URL(media.contentUrl.toString()))
                    .text(content.descprition)
            }
            is ShareTextContent -> {
                builder.text(media.content)
            }
            is SharePhotoContent -> {
                if (media.photos.isEmpty() || !PackageUtils.isPackageInstalled("com.twitter.android")) {
                    null
                } else {
                    builder.text(content.descprition)
                    builder.image(media.photos[0])
                }
            }
            is ShareMixContent -> {
                builder.text(media.text)
                    .url(URL(media.contentUrl.toString()))
                    .image(if (PackageUtils.isPackageInstalled("com.twitter.android")) media.image else Uri.EMPTY)
            }
            else -> null
        }
    }

    /**
     * Matches request code 4577 rather than the coordinator's code. For a matching result, its
     * action decides the outcome.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        if (requestCode == 4577) {
            if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS" == data.action) {
                //the value is just the tweet id
                val tweetId = data.extras?.getLong("EXTRA_TWEET_ID")?: 0L
                KLog.info(TAG,"share twitter success. $tweetId")
                listener?.onShareSuccess(getProduct())
            } else {
                if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE" == data.action) {
                    KLog.info(TAG,"share twitter fail.")
                    listener?.onShareFail(getProduct(), ShareFailResult(FailType.NATIVE_SDK, 1, "share twitter fail: $data"))
                }else {
                    // Any other action, including none, counts as a user cancel with code 300005.
                    listener?.onShareFail(getProduct(),ShareFailResult(FailType.SHARE_ARCH, 300005, "user cancel share"))
                    KLog.info(TAG,"share twitter cancel.")
                }
            }

            return true
        } else {
            return false
        }
    }

    /**
     * session and product are kept. A login success after this finds content null, so performShare
     * takes the non-Web branch and, with activity null, does nothing.
     */
    override fun release() {
        listener = null
        activity = null
        content = null
    }

    companion object {
        const val TAG = "TwitterShare"
    }

    /**
     * Each outcome first calls ThirdPartyManager.release(). Cancel and failure then report
     * AUTH_ARCH code 1, while success resumes the share.
     */
    internal class TwitterLoginListener(val share: TwitterShare): IThirdPartyListener {
        override fun onCancel(tProduct: ThirdPartyProduct) {
            KLog.info(TAG,"share twitter login cancel.")
            // A login cancel is reported to the share listener as a failed share.
            ThirdPartyManager.release()
            share.listener?.onShareFail(share.getProduct(),ShareFailResult(FailType.AUTH_ARCH, 1, "login twitter cancel"))
        }

        override fun onTPLFailed(tProduct: ThirdPartyProduct, result: ThirdPartyFailResult, throwable: Throwable) {
            KLog.info(TAG,"share twitter login fail.")
            ThirdPartyManager.release()
            share.listener?.onShareFail(share.getProduct(),ShareFailResult(FailType.AUTH_ARCH, 1, "login twitter fail $throwable"))
        }

        override fun onTPLSuccess(tProduct: ThirdPartyProduct, userInfo: ThirdPartyUserInfo) {
            KLog.info(TAG,"share twitter login success.")
            ThirdPartyManager.release()
            // Resumes with the stored content's mode, which here is Web, the only mode that leads
            // to login.
            share.performShare(share.content?.mode)
        }

    }
}
