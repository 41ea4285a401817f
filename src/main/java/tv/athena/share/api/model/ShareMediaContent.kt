package tv.athena.share.api.model

/**
 * One share: its media with a title, a description and hashtags; the mode says whether it goes through the
 * platform's app or its web page where a platform has both.
 */
class ShareMediaContent(
    val media: ShareMedia?,
    val title: String = "",
    val descprition: String = "",
    val hashtags: List<String> = emptyList(),
    val mode: Mode? = null
) {
    enum class Mode { App, Web }
}
