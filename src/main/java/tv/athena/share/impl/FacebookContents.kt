/*
 * Maps each ShareMedia subtype by hand onto the SDK's link or photo builders; the hashtag is built
 * once and put on whichever share is made.
 */
package tv.athena.share.impl

import com.facebook.share.model.ShareContent
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.SharePhoto
import tv.athena.share.api.model.ShareLinkContent
import tv.athena.share.api.model.ShareMediaContent
import tv.athena.share.api.model.ShareMixContent
import tv.athena.share.api.model.SharePhotoContent

/** A share's content in the Facebook SDK's form (Facebook and Messenger): a link, or photos; null for plain text. */
internal object FacebookContents {
    /**
     * Lets Java callers write FacebookContents.of(...) without going through INSTANCE.
     */
    @JvmStatic
    fun of(content: ShareMediaContent): ShareContent<*, *>? {
        // Only the first hashtag is used, with "#" put in front: ["live", "fun"] gives "#live"; an
        // empty list gives a null hashtag.
        val hashtag = content.hashtags.firstOrNull()?.let { ShareHashtag.Builder().setHashtag("#$it").build() }
        // A link share quotes the content's description and a mixed share its own text, and the
        // mixed image is not sent; an empty photo list, a text share or no media gives null.
        return when (val media = content.media) {
            is ShareLinkContent -> com.facebook.share.model.ShareLinkContent.Builder()
                .setContentUrl(media.contentUrl).setQuote(content.descprition).setShareHashtag(hashtag).build()
            is ShareMixContent -> com.facebook.share.model.ShareLinkContent.Builder()
                .setContentUrl(media.contentUrl).setQuote(media.text).setShareHashtag(hashtag).build()
            is SharePhotoContent -> if (media.photos.isEmpty()) null else com.facebook.share.model.SharePhotoContent.Builder()
                .addPhotos(media.photos.map { SharePhoto.Builder().setImageUrl(it).build() }).setShareHashtag(hashtag).build()
            else -> null
        }
    }
}
