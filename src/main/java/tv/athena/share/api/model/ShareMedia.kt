package tv.athena.share.api.model

import android.net.Uri

/** What a share carries: a link, a text, photos, or a text with a link and an image. */
sealed class ShareMedia

class ShareLinkContent(val contentUrl: Uri) : ShareMedia()

class ShareTextContent(val content: String) : ShareMedia()

class SharePhotoContent(val photos: List<Uri>) : ShareMedia()

class ShareMixContent(val text: String, val contentUrl: Uri, val image: Uri) : ShareMedia()
