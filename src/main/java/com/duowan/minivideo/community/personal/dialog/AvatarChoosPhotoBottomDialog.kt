/*
 * Shows a bottom sheet with three entries: take a photo, pick from the album, or cancel. The
 * window is set up in two steps: onCreateDialog sets gravity, animation and a transparent
 * background, and onStart sets the size and touch flag on the shown window. The photo entries
 * dismiss the sheet and then hand off to the host PersonalEditActivity.
 */
package com.duowan.minivideo.community.personal.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.duowan.minivideo.community.personal.PersonalEditActivity
import com.duowan.minivideo.main.R

class AvatarChoosPhotoBottomDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // apply changes the dialog built by the base class and returns that same instance; window
        // can be null, so every call on it is null-guarded.
        return super.onCreateDialog(savedInstanceState).apply {
            window?.setGravity(Gravity.BOTTOM)
            window?.setWindowAnimations(R.style.DialogAnimation)// 添加动画
            // A transparent window background lets the inflated layout's own background show
            // instead of the default dialog frame.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.avatar_choose_photo_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners(view)
    }

    override fun onStart() {
        super.onStart()

        dialog?.apply {
            window?.let {
                // The size is applied in onStart, once the dialog is shown with its content, so
                // the sheet spans the full width and its height follows the layout.
                it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // FLAG_NOT_TOUCH_MODAL sends touches outside the sheet to the windows behind it
                // instead of the dialog consuming them.
                it.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun bindClickListeners(view: View) {
        // Both photo entries act only when hosted by PersonalEditActivity; with any other host, or
        // with no activity, a tap neither dismisses nor calls anything.
        view.findViewById<TextView>(R.id.takePhotoEntry).setOnClickListener {
            activity?.let { activity ->
                if (activity is PersonalEditActivity) {
                    // The sheet is dismissed before the camera flow starts; the state-loss variant
                    // avoids an exception if state was already saved.
                    dismissAllowingStateLoss()
                    activity.openCamera()
                }
            }
        }

        view.findViewById<TextView>(R.id.selectFromLibraryEntry).setOnClickListener {
            activity?.let { activity ->
                if (activity is PersonalEditActivity) {
                    dismissAllowingStateLoss()
                    activity.requestAlbumPermission()
                }
            }
        }

        view.findViewById<TextView>(R.id.cancelEntry).setOnClickListener {
           // Cancel dismisses whatever the host is.
           dismissAllowingStateLoss()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
