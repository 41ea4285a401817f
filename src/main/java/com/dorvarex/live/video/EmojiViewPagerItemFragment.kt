/*
 * Renders one page of the emoji picker as a RecyclerView built in code. It shows an 8-column grid
 * of 32 emojis, cut from the shared cached emoji list using the page index stored in the
 * fragment's arguments. A tap resolves the emoji string and forwards it to the parent fragment
 * when that parent implements the click callback.
 */
package com.dorvarex.live.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.commonadapter.GridSpacingItemDecoration
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.platform.BaseFragment2
import com.dorvarex.live.R
import com.dorvarex.live.admin.adapter.EmojiAdapter
import tv.athena.util.common.SizeUtils

class EmojiViewPagerItemFragment : BaseFragment2() {

	private lateinit var mRecyclerView: RecyclerView
	private lateinit var mAdapter: EmojiAdapter

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {

		// Built in code rather than inflated; full width and only as tall as its content.
		mRecyclerView = RecyclerView(inflater.context)

		mRecyclerView.layoutParams = ViewGroup.MarginLayoutParams(
			ViewGroup.MarginLayoutParams.MATCH_PARENT,
			ViewGroup.MarginLayoutParams.WRAP_CONTENT
		)
		return mRecyclerView
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		setupEmojiGrid()
	}

	private fun setupEmojiGrid() {
		// A missing argument falls back to page 0.
		val pagerIndex = arguments?.getInt(POSITION_ARG) ?: 0
		// subList is a view of the cached list. Page 2 covers indexes 64 to 95, and the list must
		// reach the page's end index or subList throws.
		mAdapter = EmojiAdapter(
			requireContext(),
			EmojiProvider.getEmojiList(requireContext()).subList(pagerIndex * 32, (pagerIndex + 1) * 32)
		)

		mAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
			override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
				// A failed lookup or a null item becomes an empty string, which is still
				// forwarded.
				val emoji = try {
					mAdapter.getItem(position) as String?
				} catch (ignored: Exception) {
					""
				} ?: ""
				// Only a parent that implements the callback gets the tap, such as the picker that
				// hosts this page through its child fragment manager; otherwise the tap is
				// dropped.
				if (parentFragment != null && parentFragment is EmojiItemClickedCallback) {
					(parentFragment as EmojiItemClickedCallback).onEmojiItemClicked(emoji)
				}
			}

			override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
				return false
			}
		})

		mRecyclerView.layoutManager = GridLayoutManager(requireContext(), 8)
		mRecyclerView.adapter = mAdapter
		mRecyclerView.addItemDecoration(
			GridSpacingItemDecoration(
				SizeUtils.dp2px(10f), SizeUtils.dp2px(10f), SizeUtils.dp2px(8f), mRecyclerView.getResources().getDimensionPixelSize(
					R.dimen.remoji_list_item_width)))
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	interface EmojiItemClickedCallback {
		fun onEmojiItemClicked(emojiContent: String)
	}

	companion object{
		const val POSITION_ARG = "position_arg"

		/**
		 * The position goes into arguments so it is restored with the fragment after recreation.
		 */
		fun createInstance(position: Int) : EmojiViewPagerItemFragment = EmojiViewPagerItemFragment().also {
			it.arguments = Bundle().apply {
				putInt(EmojiViewPagerItemFragment.POSITION_ARG, position)
			}
		}
	}

}
