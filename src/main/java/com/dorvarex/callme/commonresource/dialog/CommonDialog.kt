/*
 * Shows a confirmation dialog fragment whose title, content, button texts, visibility and click
 * callbacks come from a Params filled by the nested Builder. Builder.build creates the fragment
 * and hands it that Params. onViewCreated binds the layout's views from it, and onStart sizes the
 * window and applies the cancel rules. A button click calls its listener, if any, and then
 * dismisses the dialog.
 */
package com.dorvarex.callme.commonresource.dialog

import android.content.res.Resources
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorvarex.callme.commonresource.R
import com.dorvarex.callme.framework.widget.dialog.BaseDialogFragment

class CommonDialog : BaseDialogFragment() {

    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var confirmView: TextView? = null
    private var cancelView: TextView? = null

    private var params: Builder.Params? = null

    /**
     * A non-null bundle means the system recreated this fragment, and params, which only
     * Builder.build assigns, is then null; the dialog dismisses itself instead of showing empty,
     * allowing state loss.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
            return
        }
        // The style must be set here, before onCreateDialog creates the Dialog, for it to take
        // effect.
        setStyle(STYLE_NO_TITLE, R.style.LoadingDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_common_dialog, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    /**
     * With params null, every view keeps its layout defaults and gets no click listener. Either
     * cancelButtonVisible false or hideCancel hides the cancel button and the divider view_line;
     * hideConfirm hides that divider too, and nothing here shows it again.
     */
    private fun bindViews(view: View) {
        titleView = view.findViewById(R.id.tv_title)
        contentView = view.findViewById(R.id.tv_content)
        cancelView = view.findViewById(R.id.tv_cancel)
        confirmView = view.findViewById(R.id.tv_confirm)

        params?.let {
            if (!it.cancelButtonVisible) {
                view.findViewById<View>(R.id.view_line).visibility = View.GONE
                cancelView?.visibility = View.GONE
            }
            // Null or empty text keeps the label from the layout.
            if (!TextUtils.isEmpty(it.cancelText)) {
                cancelView?.text = it.cancelText
            }
            cancelView?.setOnClickListener(CancelClickListener(it, this))
            if (it.hideCancel) {
                view.findViewById<View>(R.id.view_line).visibility = View.GONE
                cancelView?.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(it.confirmText)) {
                confirmView?.text = it.confirmText
            }
            confirmView?.setOnClickListener(ConfirmClickListener(it, this))
            if (it.hideConfirm) {
                view.findViewById<View>(R.id.view_line).visibility = View.GONE
                confirmView?.visibility = View.GONE
            }

            // A null or empty title hides the title view rather than showing it empty.
            if (!TextUtils.isEmpty(it.title)) {
                titleView?.text = it.title
            } else {
                titleView?.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(it.content)) {
                // With isHtml, Html.fromHtml parses the content, so its tags render as styled
                // text.
                if (it.isHtml) {
                    contentView?.text = Html.fromHtml(it.content)
                } else {
                    contentView?.text = it.content
                }
            } else {
                contentView?.visibility = View.GONE
            }
        }
    }

    /**
     * Window settings go in onStart, after the Dialog exists. Width is fixed at 300dp, e.g. 825px
     * at density 2.75. With no params, cancelable and canceledOnTouchOutside fall back to false,
     * whereas a Params defaults both to true.
     */
    override fun onStart() {
        super.onStart()

        dialog?.let {
            it.window?.setLayout(dpToPx(300), ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setCancelable(params?.cancelable ?: false)
            it.setCanceledOnTouchOutside(params?.canceledOnTouchOutside ?: false)
        }

    }

    /**
     * Uses the system display density rather than this fragment's context, and truncates: 300dp at
     * density 2.625 gives 787.5, then 787.
     */
    private fun dpToPx(dp: Int): Int {
        val resources = Resources.getSystem()
        val scale = resources.displayMetrics.density
        return (dp * scale).toInt()
    }

    override val dialogTag: String
        get() = "CommonDialog"

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //*********************************************************************************//
    //****************************构造器，主要用来封装参数*******************************//
    //*********************************************************************************//

    private class CancelClickListener(private val params: Builder.Params, private val dialog: CommonDialog) : View.OnClickListener {
        /**
         * The optional cancel callback runs before dismissDialog; a null listener only dismisses.
         */
        override fun onClick(view: View) {
            params.cancelListener?.onCancel()
            dialog.dismissDialog()
        }
    }

    private class ConfirmClickListener(private val params: Builder.Params, private val dialog: CommonDialog) : View.OnClickListener {
        /**
         * Same order for confirm: the optional confirm callback, then dismissDialog.
         */
        override fun onClick(view: View) {
            params.confirmListener?.onConfirm()
            dialog.dismissDialog()
        }
    }

    /**
     * Each setter writes into one Params and returns this builder for chaining. build passes that
     * object, not a copy, so two build calls give two dialogs sharing one Params.
     */
    class Builder {

        private val params = Params()

        fun setTitle(title: String): Builder {
            params.title = title
            return this
        }

        fun setContent(content: String): Builder {
            params.content = content
            return this
        }

        fun setConfirm(confirm: String): Builder {
            params.confirmText = confirm
            return this
        }

        fun setCancel(cancel: String): Builder {
            params.cancelText = cancel
            return this
        }

        fun setOnConfirmListener(listener: OnConfirmListener): Builder {
            params.confirmListener = listener
            return this
        }

        fun setOnCancelListener(listener: OnCancelListener): Builder {
            params.cancelListener = listener
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            params.cancelable = cancelable
            return this
        }

        fun setCancelButtonVisible(visible: Boolean): Builder {
            params.cancelButtonVisible = visible
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder {
            params.canceledOnTouchOutside = canceledOnTouchOutside
            return this
        }


        fun build(): CommonDialog {
            val dialog = CommonDialog()
            dialog.params = params
            return dialog
        }

        /**
         * Null or empty title and content make bindViews hide those views.
         */
        class Params {
            var title: String? = null
            var content: String? = null
            var hideConfirm: Boolean = false
                private set
            var hideCancel: Boolean = false
                private set
            var isHtml: Boolean = false
                private set
            var confirmText: String? = null
            var cancelText: String? = null
            var confirmListener: OnConfirmListener? = null
            var cancelListener: OnCancelListener? = null
            /**
             * These three default to true through a Builder; only a dialog with no Params at all
             * uses false in onStart.
             */
            var cancelable = true
            var cancelButtonVisible = true
            var canceledOnTouchOutside = true
        }

        interface OnConfirmListener {
            fun onConfirm()
        }

        interface OnCancelListener {
            fun onCancel()
        }
    }

    companion object
}
