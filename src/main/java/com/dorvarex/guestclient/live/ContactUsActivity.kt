/*
 * Offers two contact actions: applying to become an anchor and reaching support on WhatsApp. The
 * apply button subscribes to two LiveData of the view model and then starts a status fetch. The
 * result routes the user to the apply or review screen of IApplyAnchorService, and this screen
 * then finishes. The WhatsApp button opens a chat link if the app is installed. Otherwise it
 * copies the number and shows a tip dialog, which is reused across taps and dismissed on destroy.
 */
package com.dorvarex.guestclient.live

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.util.ClipboardUtils
import com.dorvarex.callme.personal.api.IApplyAnchorService
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.live.dialog.WhatsAppTipDialog
import com.dorvarex.guestclient.viewmodel.ApplyAnchorViewModel
import com.yy.mobile.framework.revenue.wxpay.PackageInstallUtil
import kotlinx.android.synthetic.main.activity_contact_us.*
import tv.athena.core.axis.ServiceAxis

class ContactUsActivity : BaseActivity() {

    private lateinit var applyAnchorViewModel: ApplyAnchorViewModel
    private var dialog: WhatsAppTipDialog? = null

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, ContactUsActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        applyAnchorViewModel = ViewModelProviders.of(this).get(ApplyAnchorViewModel::class.java)
        initViews()
        onViewCreated()
    }

    private fun initViews() {
        tool_bar?.setTitle(R.string.contact_us)
        tool_bar?.setNavigationIcon(R.drawable.gc_icon_back_arrow)
        tool_bar?.setNavigationOnClickListener {
            finish()
        }
        findViewById<View>(R.id.v_apply_anchor).setOnClickListener {
            observeViewModel()
        }
        findViewById<View>(R.id.v_contact_whatsapp).setOnClickListener {
            openWhatsapp()
        }
    }

    private fun onViewCreated() {

    }

    private fun observeViewModel() {
        // Earlier observers are removed first, so repeated taps do not stack observers that would
        // each navigate again.
        applyAnchorViewModel.applyRequiredState.removeObservers(this)
        applyAnchorViewModel.anchorState.removeObservers(this)
        applyAnchorViewModel.applyRequiredState.observe(this, Observer {
            // A false value opens the apply screen and closes this one.
            if (!it) {
                Logger.info("ContactUsActivity", "hasAnchor info: false")
                ServiceAxis.AxisServices.getService(IApplyAnchorService::class.java)?.toApplyAnchor(this@ContactUsActivity, null)
                finish()
            }
        })
        applyAnchorViewModel.anchorState.observe(this, Observer {
            if (it) {
                Logger.info("ContactUsActivity", "hasAnchor info: true")
                ServiceAxis.AxisServices.getService(IApplyAnchorService::class.java)?.toApplyAnchor(this@ContactUsActivity, null)
                finish()
            } else {
                //主播审核中
                ServiceAxis.AxisServices.getService(IApplyAnchorService::class.java)?.toReviewAnchor(this@ContactUsActivity)
                finish()
            }
        })
        // The fetch starts only after both observers are attached.
        applyAnchorViewModel.fetchAnchorStatus(null)
    }

    private fun openWhatsapp() {
        // The check uses WhatsApp's package name.
        if (PackageInstallUtil.isInstalled(this, "com.whatsapp")) {
            launchWhatsappChat()
        } else {
            // The number is copied so the user can paste it once WhatsApp is available.
            ClipboardUtils.copyText(this, getWhatsappNumber())
            if (dialog == null) {
                dialog = WhatsAppTipDialog(this)
            }
            dialog?.show()
        }
    }

    private fun launchWhatsappChat() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://api.whatsapp.com/send?phone=${getWhatsappNumber()}")
        // When no app can handle the link, resolveActivity returns null and nothing is started.
        if (intent.resolveActivity(packageManager) != null)
            startActivity(intent)
    }

    /**
     * Spaces and plus signs are stripped, so "+1 234 5" becomes "12345" for the link's phone
     * parameter.
     */
    private fun getWhatsappNumber() = resources.getString(R.string.whatsapp_number).replace(" ", "").replace("+", "")

    override fun onDestroy() {
        // The tip dialog is dismissed before destruction, so its window does not outlive the
        // activity.
        dialog?.dismiss()
        super.onDestroy()
    }
}
