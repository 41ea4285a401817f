/*
 * Bottom sheet offering take-photo, album and cancel. The first two tell the listener registered
 * through setListener and then close the sheet, while cancel only closes it. If no listener is
 * set, every tap just dismisses the sheet. The listener is a plain field, so it is lost if the
 * system recreates the fragment.
 */
package com.dorvarex.callme.login.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorvarex.callme.framework.widget.dialog.BaseBottomSheetDialog
import com.dorvarex.callme.login.R

class PhotoChooseDialog : BaseBottomSheetDialog() {

    override fun getDialogTag(): String = "PhotoChooseDialog"

    /**
     * Callbacks for the two picking options. Each one runs just before the sheet is dismissed.
     */
    interface OnClickListener {
        fun takePhoto()
        fun takeAlbum()
    }

    private var listener: OnClickListener? = null

    fun setListener(onClickListener: OnClickListener) {
        listener = onClickListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.login_dialog_photo_choose, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tv_take_photo).setOnClickListener {
            // The listener is called before dismiss, while the fragment is still attached.
            listener?.takePhoto()
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_take_album).setOnClickListener {
            listener?.takeAlbum()
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }
}
