// Stand-in for Twitter Kit's composer screen (not served), which posts a tweet as the session's user. Twitter
// sign-in and posting are not rebuilt: the builder makes the screen's intent, and the screen only closes.
package com.twitter.sdk.android.tweetcomposer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.twitter.sdk.android.core.TwitterSession

class ComposerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }

    class Builder(private val context: Context) {
        private val intent = Intent(context, ComposerActivity::class.java)

        fun session(session: TwitterSession?): Builder = this

        fun text(text: String?): Builder = apply { intent.putExtra("EXTRA_TEXT", text) }

        fun hashtags(hashtags: List<String>): Builder = apply { intent.putExtra("EXTRA_HASHTAGS", hashtags.joinToString(" ") { "#$it" }) }

        fun image(image: Uri?): Builder = apply { intent.putExtra("EXTRA_IMAGE_URI", image) }

        fun createIntent(): Intent = intent
    }
}
