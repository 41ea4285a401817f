/*
 * Bottom toolbar for the edit screen. It inflates four buttons and turns each click into a
 * BottomItem value, which it passes to one registered listener. onCreateView builds the view. The
 * host calls setOnBottomItemClickListener to register that listener, and it must do so before the
 * first click reaches notifyItemClick.
 */
package com.bi.minivideo.main.camera.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.edit.effect.EditFragment

class EditBottomFragment : EditFragment() {

  companion object

  private lateinit var mMusic: Button
  private lateinit var mSticker: Button
  private lateinit var mText: Button
  private lateinit var mEffect: Button

  /**
   * This is lateinit, so reading it before setOnBottomItemClickListener has run throws instead of
   * skipping the click.
   */
  private lateinit var onBottomItemClickListener: OnBottomItemClickListener

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    val root = inflater.inflate(R.layout.fragment_edit_bottom, container, false)
    mEffect = root.findViewById(R.id.effect)
    mText = root.findViewById(R.id.text)
    mSticker = root.findViewById(R.id.sticker)
    mMusic = root.findViewById(R.id.music)

    mEffect.setOnClickListener {
      notifyItemClick(BottomItem.EFFECT)
    }

    mText.setOnClickListener {
      notifyItemClick(BottomItem.TEXT)
    }

    mSticker.setOnClickListener {
      notifyItemClick(BottomItem.STICKER)
    }

    mMusic.setOnClickListener {
      notifyItemClick(BottomItem.MUSIC)
    }
    return root
  }

  /**
   * Each call replaces the earlier listener, so only the last one registered gets clicks.
   */
  fun setOnBottomItemClickListener(onBottomItemClickListener: OnBottomItemClickListener) {
    this.onBottomItemClickListener = onBottomItemClickListener
  }

  private fun notifyItemClick(item: BottomItem) {
    if (onBottomItemClickListener != null) {
      onBottomItemClickListener.onBottomItemClick(item)
    }
  }

  /**
   * onCreateView fixes which value each button sends, so the order of entries here does not change
   * that mapping.
   */
  enum class BottomItem {
    EFFECT,
    TEXT,
    STICKER,
    MUSIC
  }

  interface OnBottomItemClickListener {
    fun onBottomItemClick(bottomItem: BottomItem)
  }


  override fun onDestroyView() {
    super.onDestroyView()
  }
}
