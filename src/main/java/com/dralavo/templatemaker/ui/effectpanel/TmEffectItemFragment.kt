/*
 * Shows the effect items of one type in a horizontal, paged list, and lets the user select an item
 * or start its download. onCreate must run before initView and initData, because it reads the type
 * and fetches the view models they use. The shared TemplateMakerViewModel comes from the activity.
 * A per-type EffectItemViewModel and the EffectPanelViewModel come from the parent fragment.
 * loadData seeds the list with items the template already uses, then requests the page the view
 * model holds; each result either advances that page or ends load-more. Two observers redraw
 * single rows by payload when an item's status or the current selection changes.
 */
package com.dralavo.templatemaker.ui.effectpanel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.repository.DataFrom
import com.dralavo.commonutil.util.NetworkUtils2
import com.dralavo.commonutil.util.ToastUtil
import com.dralavo.log.TaggedLogger
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.bean.EffectItem
import com.dralavo.templatemaker.bgcategory.BaseTmpBgFragment
import com.dralavo.templatemaker.download.ComponentDownloadService
import com.dralavo.templatemaker.download.EffectDownloadTask
import com.dralavo.templatemaker.ui.TemplateMakerViewModel
import com.dralavo.davinci.widget.CustomLoadMoreView
import com.dralavo.widget.MultiStatusView
import kotlinx.android.synthetic.main.fragment_tm_effect_item.*
import kotlin.math.max

/**
 * 特技道具类
 *
 */
class TmEffectItemFragment : BaseTmpBgFragment() {

    companion object {
        @JvmStatic
        fun newInstance(type: String): TmEffectItemFragment {
            val fragment = TmEffectItemFragment()
            val bundle = Bundle()
            bundle.putString("EXTRA_TYPE", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var tmEffectItemViewModel: EffectItemViewModel
    lateinit var tmEffectMainViewModel: EffectPanelViewModel
    lateinit var templateMakerViewModel: TemplateMakerViewModel

    private var statusView: MultiStatusView? = null

    lateinit var tmEffectItemListAdapter: TmEffectItemListAdapter
    /**
     * Effect type shown by this fragment. It keys the item view model, filters the seeded items
     * and is sent with every list request.
     */
    var type: String = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_tm_effect_item
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getString("EXTRA_TYPE")!!
        }
        activity?.let {
            val activityModelProvider = ViewModelProviders.of(it)
            templateMakerViewModel = activityModelProvider.get(TemplateMakerViewModel::class.java)
        }
        parentFragment?.let {
            // The key includes the type, so each type under the same parent gets its own
            // EffectItemViewModel and page counter. EffectPanelViewModel is fetched without a key
            // and is shared.
            tmEffectItemViewModel =
                    ViewModelProviders.of(it)
                        .get("TmEffectItemFragment:$type", EffectItemViewModel::class.java)
            tmEffectMainViewModel = ViewModelProviders.of(it).get(EffectPanelViewModel::class.java)
        }


    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        activity?.let { tmEffectItemListAdapter = TmEffectItemListAdapter(it) }
        tmEffectItemListAdapter.setLoadMoreView(CustomLoadMoreView())
        // The view model learns its type here, after onCreate has read it from the arguments.
        tmEffectItemViewModel.effType = type
        effectRecyclerView.apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        }.adapter = tmEffectItemListAdapter
        initStatusView()
    }

    /**
     * 设置缺省界面
     */
    private fun initStatusView() {
        // The inflated view becomes the adapter's empty view, so the adapter shows it in place of
        // the rows while there is no data.
        statusView = LayoutInflater.from(activity).inflate(R.layout.include_multi_status_view, null) as MultiStatusView
        with(statusView!!) {
            setErrorText(R.string.app_load_material_info_failed)
            setEmptyText(R.string.app_empty_status)
            setStatus(1)
        }
        tmEffectItemListAdapter.emptyView = statusView
    }

    override fun initData() {
        super.initData()
        // Tapping the status view and reaching the end of the list both repeat the request for the
        // page the view model currently holds. Only a successful result moves that page forward.
        statusView?.setOnClickListener {
            tmEffectItemViewModel.loadEffectList(type, tmEffectItemViewModel.page)
        }
        tmEffectItemListAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            tmEffectItemViewModel.loadEffectList(type, tmEffectItemViewModel.page)
        }, effectRecyclerView)
        tmEffectItemViewModel.effectItems.observe(viewLifecycleOwner, Observer {
            tmEffectItemListAdapter.setNewData(it)
        })
        tmEffectItemViewModel.effectListResult.observe(viewLifecycleOwner, Observer { result ->
            result ?: return@Observer
            val response = result.data
            // A missing payload or a negative code counts as failure. A failed cache result only
            // sets status 0. A failed network result sets status 2 and shows a toast that depends
            // on current connectivity.
            if (result.data?.data == null || response.code < 0) {
                tmEffectItemListAdapter.loadMoreComplete()
                if (result.from == DataFrom.Cache) {
                    statusView?.setStatus(0)
                } else {
                    statusView?.setStatus(2)
                    if (NetworkUtils2.isNetworkAvailable(activity)) {
                        ToastUtil.showToast(R.string.str_null_data)
                    } else {
                        ToastUtil.showToast(R.string.str_null_network)
                    }
                }
            } else {
                val data = response.data
                TaggedLogger.debug(
                    "TmEffectItemFragment",
                    "page:${data?.page},data.totalPageCount:${data?.totalPageCount}"
                )
                // The labelled run lets either end case return before the page counter is
                // advanced. Example: page 3 of totalPageCount 3 ends load-more and the next page
                // stays unchanged. Page 1 of 3 with a non-empty list completes load-more and sets
                // page to 2.
                run setLoadStatus@{
                    data?.let {
                        if (it.page >= it.totalPageCount || it.list == null) {
                            tmEffectItemListAdapter.loadMoreEnd()
                            return@setLoadStatus
                        }

                        it.list?.apply {
                            if (isEmpty()) {
                                tmEffectItemListAdapter.loadMoreEnd()
                                return@setLoadStatus
                            }
                        }
                    }
                    tmEffectItemListAdapter.loadMoreComplete()
                    data?.apply {
                        tmEffectItemViewModel.page = page + 1
                    }
                }
                statusView?.setStatus(0)
            }
        })

        // Because observeForever ignores the lifecycle, status updates reach the adapter even
        // while the view is stopped.
        tmEffectItemViewModel.updatedEffect.observeForever(statusObserver)

        templateMakerViewModel.currentEffectItem.observe(this, selectionObserver)

        // Status 1 selects the item in both view models. Status -1 or 2 resets it to 0, records it
        // as the panel's selection and starts an EffectDownloadTask if a download service is
        // registered. Any other status does nothing.
        tmEffectItemListAdapter.setOnItemClickListener { _, _, position ->
            with((tmEffectItemListAdapter.getItem(position)) as EffectItem?) {

                this@with ?: return@setOnItemClickListener

                when (status) {
                    1 -> {
                        tmEffectMainViewModel.selectedEffect = this@with
                        templateMakerViewModel.effectItem.value = this@with
                    }

                    -1,
                    2 -> {
                        status = 0
                        tmEffectMainViewModel.selectedEffect = this@with

                        ComponentRegistry.getComponent(ComponentDownloadService::class.java)?.apply {
                            startTask(EffectDownloadTask(this@with))
                        }
                    }
                }
            }
        }
    }

    /**
     * 当上游有更新时，下游的状态也会跟着更新
     */
    private val statusObserver = object : Observer<EffectItem> {
        override fun onChanged(o: EffectItem?) {
            val item = o ?: return

            // Rows are matched by id and type, so an updated item that is a different object with
            // the same id and type still finds its row. The payload asks the adapter to redraw
            // only the status.
            val pos = tmEffectItemListAdapter.data.indexOfFirst { it.id == item.id && it.type == item.type }
            if (-1 != pos) {
                tmEffectItemListAdapter.notifyItemChanged(
                    pos,
                    hashMapOf("PAYLOAD_EVENT" to "event_status")
                )
            }
        }
    }

    /**
     * A non-null selection from another type with a non-zero id is ignored by this list. A null
     * selection, or one with id 0, still clears the old highlight. The old row gets a deselect
     * payload and the new row a select payload, and then the adapter stores the new selection.
     */
    private val selectionObserver = Observer<EffectItem> { result ->
        if (result != null && result.effType != type && result.id != 0) {
            return@Observer
        }

        // 之前的道具
        val oldItem = tmEffectItemListAdapter.getSelectedItem()
        // When old and new share id and effType there is nothing to redraw; this also covers both
        // being null.
        if (oldItem?.id == result?.id && oldItem?.effType == result?.effType) {
            // 沒有改變
            return@Observer
        }

        oldItem?.let {
            // 需要从列表中的反取索引
            val pos = tmEffectItemListAdapter.data.indexOf(it)
            tmEffectItemListAdapter.notifyItemChanged(
                pos,
                hashMapOf(
                    "PAYLOAD_EVENT" to "event_sel",
                    "PAYLOAD_PARAM" to false
                )
            )
        }

        result?.let {
            // 需要从列表中的反取索引
            val pos = tmEffectItemListAdapter.data.indexOf(it)
            tmEffectItemListAdapter.notifyItemChanged(
                pos,
                hashMapOf(
                    "PAYLOAD_EVENT" to "event_sel",
                    "PAYLOAD_PARAM" to true
                )
            )
            // 选中时需要滚动回选中的item
            effectRecyclerView
                    .scrollToPosition(max(0, pos))
        }
        // The new selection is stored only after both rows are notified, so getSelectedItem still
        // returns the old item during the comparison above.
        tmEffectItemListAdapter.setSelectedItem(result)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TaggedLogger.debug("TmEffectItemFragment", "onViewCreated:$type")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the observeForever call in initData; a recreated view would
        // otherwise register a second observer.
        tmEffectItemViewModel.updatedEffect.removeObserver(statusObserver)
        TaggedLogger.debug("TmEffectItemFragment", "onDestroyView:$type")
    }

    override fun onDestroy() {
        super.onDestroy()
        TaggedLogger.debug("TmEffectItemFragment", "onDestroy:$type")
    }

    /**
     * Items already used by the template go to the view model first. Then the status view is set
     * to 1 and the page currently held by the view model is requested.
     */
    override fun loadData() {
        super.loadData()
        tmEffectItemViewModel.setFirstDataList(getEffectItems())
        statusView?.setStatus(1)
        tmEffectItemViewModel.loadEffectList(type, tmEffectItemViewModel.page)
    }

    fun getEffectItems(): List<EffectItem> {
        // Keeps each config item that has a positive id and this fragment's type, skipping items
        // that are equal to one already added. Example: two configs holding equal items of this
        // type yield one entry. An item with id 0 or a null item is dropped.
        val effectItems = mutableListOf<EffectItem>()
        templateMakerViewModel.effectConfigs?.forEach { config ->
            if ((config?.item?.id ?: 0) > 0 && config?.item?.effType == type && !effectItems.contains(
                    config.item
                )
            ) {
                effectItems.add(config.item)
            }
        }
        return effectItems
    }
}
