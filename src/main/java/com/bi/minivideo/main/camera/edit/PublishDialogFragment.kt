/*
 * A bottom publish dialog where the user types a description, picks a cover, sets the private and
 * save-local options and taps post. getOrCreate reuses the fragment already registered under the
 * tag or builds a new one whose arguments carry the cover, draft id and source. The host must call
 * setPublishCallback, since cover picking and the final publish are passed to that callback.
 * Posting is checked for fast clicks, login and network first. When login is missing, a login
 * dialog is shown and the post is retried in onResume once the user is logged in.
 */
package com.bi.minivideo.main.camera.edit

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.bi.baseapi.service.image.IImageService
import com.bi.baseapi.service.image.ImageLoadOptions
import com.bi.baseapi.service.login.ILoginService
import com.bi.baseui.utils.ToastUtil
import com.bi.baseui.widget.SimpleTextWatcher
import com.bi.basesdk.login.LoginHelper
import com.bi.basesdk.util.NetworkUtils2
import com.bi.minivideo.main.R
import com.bi.minivideo.utils.ClickGuard
import com.bi.minivideo.widget.KeyListenerEditText
import com.bi.minivideo.widget.OnKeyPressedListener
import com.bi.utils.HiidoReporter
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.trello.rxlifecycle3.components.support.RxDialogFragment
import com.yy.mobile.util.ImeUtil
import com.yy.mobile.util.ResolutionUtils
import com.yy.mobile.util.pref.CompatPref
import tv.athena.core.axis.ServiceAxis
import tv.athena.klog.api.KLog

class PublishDialogFragment : RxDialogFragment() {
    private lateinit var saveContainer: View
    private lateinit var editTv: TextView
    private lateinit var editText: KeyListenerEditText
    private lateinit var coverImage: ImageView
    private lateinit var postButton: TextView
    private lateinit var privateChk: CheckBox
    private lateinit var saveLocalChk: CheckBox
    private var publishCallback: OnPublishCallback? = null
    private var screenHeight = 0

    companion object {
        private fun findFragment(fragmentManager: FragmentManager): PublishDialogFragment? =
            fragmentManager.findFragmentByTag("PublishDialogFragment") as? PublishDialogFragment

        private fun createFragment(cover: String, draftId: Long, from: Int) = PublishDialogFragment().apply {
            arguments = Bundle().apply {
                putString("cover", cover)
                putLong("draft_id", draftId)
                putInt("from", from)
            }
        }

        /**
         * An existing fragment keeps its own arguments, so the draftId and from passed here only
         * take effect when a new instance is created.
         */
        fun getOrCreate(fragmentManager: FragmentManager, draftId: Long, from: Int) =
            findFragment(fragmentManager) ?: createFragment("", draftId, from)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.PublishInputDialog)
        // Cached once and read by checkViewOverlap to compare against the dialog's bottom edge.
        screenHeight = ResolutionUtils.getScreenHeight(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The keyboard starts hidden, and the window is resized rather than panned when the
        // keyboard appears.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return dialog
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.layout_publish_bottom, container, false)

        editText = view.findViewById(R.id.input_et)
        coverImage = view.findViewById(R.id.cover_image)
        privateChk = view.findViewById(R.id.private_visible)
        saveLocalChk = view.findViewById(R.id.save_local)
        saveContainer = view.findViewById(R.id.save_container)
        postButton = view.findViewById(R.id.post_btn)
        editTv = view.findViewById(R.id.edit_tv)
        // With arguments present but no "edit_cover" key, getBoolean returns false and the label
        // is hidden; with null arguments the comparison is null == false, which is false, so it
        // stays visible.
        editTv.visibility = if (arguments?.getBoolean("edit_cover") == false) View.GONE else View.VISIBLE
        privateChk.isChecked = arguments?.getBoolean("private") == true
        privateChk.setOnCheckedChangeListener { _, isChecked ->
            val show = CompatPref.instance().get(context, "PREFERENCE_SHOW_PUBLISH_PRIVATE", false) as Boolean
            if (!show && isChecked) {
                ToastUtil.showToast(R.string.publish_option_private_hint)
            }
            CompatPref.instance().put("PREFERENCE_SHOW_PUBLISH_PRIVATE", true)
            // Every toggle is reported; with null arguments the values become the string "null",
            // and missing keys report from 2 and draft id -1.
            HiidoReporter.reportMapEvent("14106", "0003", mapOf(
                    "key1" to arguments?.getInt("from", 2).toString(),
                    "key2" to arguments?.getLong("draft_id", -1L).toString()
            ))
        }
        if (arguments?.getBoolean("show_local") == true) {
            saveContainer.visibility = View.VISIBLE
            saveLocalChk.isChecked = arguments?.getBoolean("save_local") == true
        } else {
            saveContainer.visibility = View.GONE
        }
        saveLocalChk.setOnCheckedChangeListener { _, _ ->
            HiidoReporter.reportMapEvent("14106", "0004", mapOf(
                    "key1" to arguments?.getInt("from", 2).toString(),
                    "key2" to arguments?.getLong("draft_id", -1L).toString()
            ))
        }
        postButton.setOnClickListener {
            submitPublish()
        }

        coverImage.setOnClickListener {
            publishCallback?.chooseCover()
        }
        editText.setKeyPressedListener(object : OnKeyPressedListener {
            override fun onBackPressed(textView: EditText) {
                checkViewOverlap()
            }
        });
        editText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {

                // 截取规则
                if (editable != null && editable.length > 100) {

                    // 提示语截取
                    ToastUtil.showToast(getString(R.string.ms_keyword_length_limited, 100))
                    // Calling setText triggers afterTextChanged again, but the length is then
                    // exactly 100, so it does not loop; a 130-character paste keeps characters 0
                    // to 99.
                    editText.setText(editable.subSequence(0, 100))
                    // Places the cursor at the end of the truncated text.
                    editText.setSelection(100)
                }
            }
        })

        editText.setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                if (event != null)
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        HiidoReporter.reportMapEvent("14106", "0002", mapOf(
                                "key1" to arguments?.getInt("from", 2).toString(),
                                "key2" to arguments?.getLong("draft_id", -1L).toString()
                        ))

                    }


                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false
            }
        })
        view.findViewById<View>(R.id.nav_back).setOnClickListener {
            checkViewOverlap()
        }
        arguments?.let {
            editText.setText(it.getString("description"))
            it.getString("cover")?.let { cover -> loadCover(cover) }
        }
        // The dialog already exists here because onCreateDialog runs before onCreateView. Outside
        // taps are ignored, so leaving goes through nav_back or the back key.
        dialog?.setCanceledOnTouchOutside(false)
        return view
    }

    // Hides the keyboard; leaves the screen when the panel already sits at the bottom
    private fun checkViewOverlap() {
        if (activity == null) return
        view?:return
        val location = IntArray(2)
        // Read before hideKeyboard, so the position reflects the layout as it is at the moment of
        // the call.
        view!!.getLocationOnScreen(location)
        hideKeyboard()
        // Example: screenHeight 2000, view top 1000 and height 900 give 2100, which is above 2000,
        // so the activity's back is triggered; a view ending at 1700 gives 1900 and only the
        // keyboard is hidden.
        val viewBottom = location[1] + view!!.height+200

        if (viewBottom > screenHeight) {
            activity?.onBackPressed()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // Full-screen window anchored at the bottom so the panel sits along the bottom edge.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setGravity(Gravity.BOTTOM)
        }
        // Only an EditActivity that is not finishing is told the dialog has started.
        if (activity is EditActivity && !activity!!.isFinishing)
            (activity as EditActivity).onPublishDialogStart()
    }

    fun loadCover(coverPath: String) {
        if (isAdded) {
            // The image is loaded without Glide's disk cache, and bg_default_local is used as the
            // placeholder.
            ServiceAxis.AxisServices.getService(IImageService::class.java)?.universalLoadUrl(coverPath, coverImage,
                    R.drawable.bg_default_local, ImageLoadOptions(true, DiskCacheStrategy.NONE), -1)
        }
    }

    override fun onPause() {
        hideKeyboard()
        super.onPause()
        if (activity is EditActivity && !activity!!.isFinishing
                && (activity as EditActivity).publishDialogActive)
            (activity as EditActivity).onPublishDialogPause()
        // After the first pause, this window uses the no-animation style for any later show or
        // hide.
        dialog?.window?.attributes?.windowAnimations = R.style.InputDialogStyleNoAnimation
    }

    private fun submitPublish() {
        // A true result means publishing is stopped, and the callback is not called.
        if (checkPublishAllowed()) return
        publishCallback?.onPublishClick(privateChk.isChecked, saveLocalChk.isChecked, editText.text.toString())
    }

    // Returns true when publishing has to be stopped
    private fun checkPublishAllowed(): Boolean = when {
        // Checks run in order: a fast repeat click is dropped silently before login or network are
        // checked, and on success the keyboard is hidden before the callback runs.
        ClickGuard.isFastClick() -> true
        !ensureLoggedIn() -> {
            hideKeyboard()
            true
        }
        !NetworkUtils2.isNetworkAvailable() -> {
            ToastUtil.showToast(R.string.net_error_tip)
            true
        }
        else -> {
            hideKeyboard()
            false
        }
    }

    private fun hideKeyboard() {
        KLog.info("PublishDialogFragment","hideKeyboard")

        // Skipped when detached, since hiding needs a context.
        if (isAdded && context != null) {
            ImeUtil.hideIME(context, editText)
        }
    }

    override fun dismiss() {

        KLog.info("PublishDialogFragment","dismiss")

        // When any condition fails the call does nothing, so the dialog stays shown.
        if (fragmentManager != null
                && isAdded
                && activity != null
                && !activity!!.isFinishing) {
            hideKeyboard()
            super.dismiss()
        }
    }

    /**
     * Set only while a login dialog is pending, and cleared on the next onResume.
     */
    private var pendingRunnable: Runnable? = null
    private fun ensureLoggedIn(): Boolean {
        if (!LoginHelper.isLogin()) {
            if (activity != null) {
                ServiceAxis.AxisServices.getService(ILoginService::class.java)!!.showLoginDialog(activity, 2)
                // The retry goes back through submitPublish, so the fast-click and network checks
                // run again. When activity is null, no dialog is shown and nothing is queued.
                pendingRunnable = Runnable {
                    submitPublish()
                }
            }
            return false
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        if (LoginHelper.isLogin()) {
            // Runs the queued post only if login succeeded while the login dialog covered this
            // fragment.
            pendingRunnable?.run()
        }
        // Cleared in both cases, so a cancelled login does not post on a later resume.
        pendingRunnable = null
    }

    fun setPublishCallback(callback: OnPublishCallback) {
        this.publishCallback = callback
    }
}
