package com.ai.fly.settings.contactus

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import com.ai.fly.settings.R

/**
 * Shows the support address; tapping it opens a mail to it, the button closes the dialog.
 */
class ContactUsDialog(context: Context) : Dialog(context, R.style.com_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_contact_us_dialog)
        val address = context.getString(R.string.contact_us_email)
        findViewById<TextView>(R.id.contact_us_email_tv).apply {
            text = address
            setOnClickListener {
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                }
            }
        }
        findViewById<TextView>(R.id.contact_us_close_tv).setOnClickListener { dismiss() }
    }
}
