// Stand-in for Twitter Kit's TweetComposer (not served): show() hands the tweet's text, link and image to the
// Twitter app (an ACTION_SEND) when it is installed, otherwise opens Twitter's web intent page with the text and link.
package com.twitter.sdk.android.tweetcomposer

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import java.net.URL

class TweetComposer {
    class Builder(private val context: Context) {
        private var text: String? = null
        private var url: URL? = null
        private var image: Uri? = null

        fun text(text: String?): Builder = apply { this.text = text }

        fun url(url: URL?): Builder = apply { this.url = url }

        fun image(image: Uri?): Builder = apply { this.image = image }

        fun show() {
            val installed = try {
                // Twitter Kit looks for a Twitter activity that accepts the send. Here only the
                // package's presence is checked, so startActivity can throw if no such activity
                // exists.
                context.packageManager.getPackageInfo("com.twitter.android", 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
            val intent = if (installed) {
                Intent(Intent.ACTION_SEND).setPackage("com.twitter.android").apply {
                    putExtra(Intent.EXTRA_TEXT, listOfNotNull(text, url?.toString()).joinToString(" "))
                    val picture = image
                    if (picture != null && picture != Uri.EMPTY) {
                        setType("image/*").putExtra(Intent.EXTRA_STREAM, picture)
                    } else {
                        type = "text/plain"
                    }
                }
            } else {
                val page = Uri.parse("https://twitter.com/intent/tweet").buildUpon()
                text?.let { page.appendQueryParameter("text", it) }
                url?.let { page.appendQueryParameter("url", it.toString()) }
                Intent(Intent.ACTION_VIEW, page.build())
            }
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
