/*
 * Hosts the publish dialog as a child fragment and passes its publish and cover events on to a
 * listener set by the host. The dialog is fetched or created in onActivityCreated, using the draft
 * id and source held in HiidoStatistics. Before that, showCover and hide leave the dialog
 * untouched because it is still null.
 */
package com.bi.minivideo.main.camera.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.statistic.HiidoStatistics
import com.yy.mobile.util.log.MLog

class VideoPublishFragment : Fragment() {

  companion object

  private lateinit var mRoot: View
  /**
   * Nullable, so dialog events that arrive before setPublishClickListener are dropped.
   */
  private var publishClickListener: OnPublishClickListener? = null
  /**
   * isShown returns this flag, and hide sets it to false.
   */
  private var shown = false
  private var publishDialog: PublishDialogFragment? = null

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    mRoot = inflater.inflate(R.layout.fragment_video_publish, container, false)
    return mRoot
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    publishDialog = PublishDialogFragment.getOrCreate(childFragmentManager, HiidoStatistics.draftId, HiidoStatistics.from)
    // The listener field is read at each event, so a later setPublishClickListener call still
    // takes effect for this dialog.
    publishDialog!!.setPublishCallback(object : OnPublishCallback {
      override fun onPublishClick(isPrivate: Boolean, isSaveLocal: Boolean, publishText: String) {
        publishClickListener?.onPublishClick(isPrivate, isSaveLocal, publishText)
      }

      override fun chooseCover() {
        publishClickListener?.chooseCover()
      }
    })
  }

  fun hide(animated: Boolean) {
    MLog.info("VideoPublishFragment", "Hide")
    shown = false
    publishDialog?.dismiss()
  }

  fun isShown(): Boolean {
    return shown
  }

  /**
   * The cover path goes straight to the dialog, which must already exist for the cover to show.
   */
  fun showCover(coverImagePath: String) {
    publishDialog?.loadCover(coverImagePath)
  }

  fun setPublishClickListener(onPublishClickListener: OnPublishClickListener) {
    this.publishClickListener = onPublishClickListener
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
