/*
 * Binds a list of effect materials to rows with a circular preview and download indicators, and
 * handles selection and downloading. Adapter positions are always the data index plus one, so
 * every notify and layoutPosition comparison adds 1. Full binds load the image and indicators.
 * Partial binds carry payload 1 (download or selection change) or payload 2 (visibility only), and
 * onBindViewHolder stores these on the holder for convertItem to read. Selecting an item that is
 * not yet downloaded starts a download, and the listener is told when that selected item finishes;
 * dispose() cancels downloads that are still running.
 */
package com.yy.bi.videoeditor.component.camera

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralavo.commonutil.util.DisplayUtil
import com.dralavo.commonutil.util.NetworkUtils2
import com.dralavo.commonutil.util.ToastUtil
import com.yy.bi.videoeditor.R
import com.yy.mobile.http.download.DownloadMgr
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import tv.athena.klog.api.KLog

class MaterialEffectAdapter(
    private val context: Context,
    list: List<MaterialItemInfo>
) : BaseQuickAdapter<MaterialItemInfo, ExtendViewHolder>(
    R.layout.ve_effect_item,
    list
) {

    /**
     * Gets the full data list when the selected effect is ready, and the adapter position (not the
     * data index) on clicks.
     */
    var effectSelectListener: IEffectSelectListener? = null
    /**
     * 60dp in pixels; previews are decoded at this square size.
     */
    private val itemSize = DisplayUtil.dpToPx(60f)
    /**
     * Holds the download subscriptions so dispose() can cancel them together.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * When true, partial rebinds leave only the selected row VISIBLE and make the others
     * INVISIBLE, so they keep their layout space.
     */
    var hideUnselected: Boolean = false

    protected fun createExtendViewHolder(view: View?): ExtendViewHolder {
        return ExtendViewHolder(view)
    }

    /**
     * Routes holder creation here so every holder is an ExtendViewHolder, which carries the
     * payloads field used by convertItem.
     */
    override fun createBaseViewHolder(view: View): ExtendViewHolder {
        return createExtendViewHolder(view)
    }


    /**
     * pos is a data index. If several items are flagged selected, the scan keeps the last one, and
     * only that one is cleared.
     */
    fun selectItem(pos: Int) {
        // 已经选中过了,就不需要再进行下面的 onEffectSelect() 了
        var lastSelectedPos = -1
        // Keeps the last selected index; it stays -1 when nothing is selected.
        data.forEachIndexed { index, item ->
            if (item.selected) {
                lastSelectedPos = index
            }
        }
        if (lastSelectedPos == pos) return

        // 把上一次选中的 item 取消选中
        data.getOrNull(lastSelectedPos)?.selected = false
        // With nothing selected before, lastSelectedPos is -1: getOrNull returns null and row 0 is
        // notified. Payload 1 sends that row through convertItem's partial path.
        notifyItemChanged(lastSelectedPos + 1, 1)

        // 选中新的 item
        data.getOrNull(pos)?.selected = true
        notifyItemChanged(pos + 1, 1)

        val item = data.getOrNull(pos)
        item?.let {
            // A downloaded item is reported at once. Otherwise the download's completion callback
            // reports it, because it checks item.selected.
            if (item.downloadState == MaterialItemInfo.DownloadState.DOWNLOADED) {
                effectSelectListener?.onEffectSelect(data)

            } else {
                downloadMaterial(item, pos + 1)
            }
        }

    }

    /**
     * Unlike selectItem's scan, this returns early on the first match. convertItem calls it once
     * for each partial bind, each time scanning the whole list.
     */
    fun findSelectedPosition(): Int {
        // Returns the first selected data index, or -1 when none is selected.
        var result = -1
        data.forEachIndexed { index, item ->
            if (item.selected) {
                return index
            }
        }
        return result
    }

    override fun convert(holder: ExtendViewHolder, item: MaterialItemInfo) {
        convertItem(holder, item)
    }

    override fun onBindViewHolder(
        holder: ExtendViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Goes through bindPayloads so the holder has its payloads before BaseQuickAdapter calls
        // convert.
        bindPayloads(holder, position, payloads)
    }

    fun bindPayloads(
        holder: ExtendViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Must run before the super call, because convert reads holder.payloads. A full bind
        // stores an empty list, which selects the full path in convertItem.
        holder.payloads = payloads
        super.onBindViewHolder(holder, position, payloads)
    }

    protected fun convertItem(holder: ExtendViewHolder?, item: MaterialItemInfo?) {
        // Only the first payload decides the branch; any value other than 2 takes the
        // download-indicator path.
        if ((holder?.payloads?.size ?: 0) > 0) {
            when (holder?.payloads?.getOrNull(0)) {
                2 -> {
                    // With nothing selected, findSelectedPosition() + 1 is 0, so only row 0 would
                    // stay visible while hideUnselected is on.
                    if (holder.layoutPosition == findSelectedPosition() + 1 || !hideUnselected) {
                        holder.itemView?.visibility = View.VISIBLE
                    } else {
                        holder.itemView?.visibility = View.INVISIBLE
                    }
                    return
                }
                else -> {
                    // While hiding, the download icons are not refreshed; they are updated at the
                    // next bind that gets past this check.
                    if (hideUnselected) {
                        if (holder?.layoutPosition == findSelectedPosition() + 1) {
                            holder?.itemView?.visibility = View.VISIBLE
                        } else {
                            holder?.itemView?.visibility = View.INVISIBLE
                        }
                        return
                    }
                    holder?.itemView?.visibility = View.VISIBLE
                    holder?.setVisible(
                        R.id.ve_effect_record_download_img,
                        item?.downloadState == MaterialItemInfo.DownloadState.NONE
                    )
                    holder?.setVisible(
                        R.id.ve_effect_record_filter_img,
                        item?.downloadState == MaterialItemInfo.DownloadState.DOWNLOADING
                    )

                    when (item?.downloadState) {
                        MaterialItemInfo.DownloadState.NONE -> {
                            holder?.getView<MaterialDownloadView>(R.id.ve_effect_record_download_progress)
                                ?.hide()
                        }
                        MaterialItemInfo.DownloadState.DOWNLOADING -> {
                            holder?.getView<MaterialDownloadView>(R.id.ve_effect_record_download_progress)
                                ?.show()
                        }

                        MaterialItemInfo.DownloadState.DOWNLOADED -> {
                            holder?.getView<MaterialDownloadView>(R.id.ve_effect_record_download_progress)
                                ?.hide()
                        }
                        null -> {
                        }
                    }
                }
            }

        } else {
            // A full bind reloads the preview as a circle-cropped square and sets every indicator,
            // but never resets itemView visibility.
            holder?.getView<ImageView>(R.id.ve_effect_record_img)?.let {
                Glide.with(context)
                    .load(item?.materialItem?.getPreviewImgUrl())
                    .override(itemSize, itemSize)
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_default)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(it)
            }
            when (item?.downloadState) {
                MaterialItemInfo.DownloadState.NONE -> {
                    holder?.setVisible(R.id.ve_effect_record_download_img, true)
                    holder?.setVisible(R.id.ve_effect_record_download_progress, false)
                    holder?.setVisible(R.id.ve_effect_record_filter_img, false)

                    holder?.getView<MaterialDownloadView>(R.id.ve_effect_record_download_progress)
                        ?.hide()
                }
                MaterialItemInfo.DownloadState.DOWNLOADING -> {
                    holder?.setVisible(R.id.ve_effect_record_download_img, false)
                    holder?.setVisible(R.id.ve_effect_record_download_progress, true)
                    holder?.setVisible(R.id.ve_effect_record_filter_img, true)

                    holder?.getView<MaterialDownloadView>(R.id.ve_effect_record_download_progress)
                        ?.show()
                }
                MaterialItemInfo.DownloadState.DOWNLOADED -> {
                    holder?.setVisible(R.id.ve_effect_record_download_img, false)
                    holder?.setVisible(R.id.ve_effect_record_download_progress, false)
                    holder?.setVisible(R.id.ve_effect_record_filter_img, false)

                    holder?.getView<MaterialDownloadView>(R.id.ve_effect_record_download_progress)
                        ?.hide()
                }
                null -> {
                }
            }
        }

        // Re-attached on every bind. It reports layoutPosition, which is the data index plus one.
        holder?.itemView?.setOnClickListener {
            effectSelectListener?.onItemClick(holder.layoutPosition)
        }
    }

    /**
     * pos is the adapter position (data index plus one). The early return keeps a second selection
     * from starting a duplicate download.
     */
    fun downloadMaterial(item: MaterialItemInfo, pos: Int) {
        if (item.downloadState == MaterialItemInfo.DownloadState.DOWNLOADING ||
            item.downloadState == MaterialItemInfo.DownloadState.DOWNLOADED
        ) return
        if (NetworkUtils2.getNetworkType() == -1) {
            ToastUtil.show(R.string.str_null_network)
            return
        }

        KLog.d(TAG, "downloadMaterial")

        // Set before subscribing, so a repeated selectItem during the download hits the early
        // return above.
        item.downloadState = MaterialItemInfo.DownloadState.DOWNLOADING
        item.progress = 0f
        notifyItemChanged(pos, 1)
        // The download runs on the IO scheduler. Results come back on the main thread, so item
        // fields and notifyItemChanged are updated on the UI thread.
        val disposable = DownloadMgr.getIns().downloadWithProgress(
            item.materialItem.resourceURL(),
            item.materialItem.resourcePath()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.mIsDone) {
                    KLog.d(TAG, "download finished")
                    item.downloadState = MaterialItemInfo.DownloadState.DOWNLOADED
                    item.progress = 1f

                    // If the user has moved on to another item, the finished download is not
                    // applied.
                    if (item.selected) {
                        effectSelectListener?.onEffectSelect(data)
                    }
                } else {
                    KLog.d(TAG, "download progress " + it.mProgress)
                    item.downloadState = MaterialItemInfo.DownloadState.DOWNLOADING
                    // mProgress is divided by 100, so an event value of 45 is stored as 0.45.
                    item.progress = it.mProgress / 100f
                }
                notifyItemChanged(pos, 1)
            }, {
                // On error the item goes back to NONE, which shows the download icon again and
                // lets a later selection retry.
                item.downloadState = MaterialItemInfo.DownloadState.NONE
                item.progress = 0f
                notifyItemChanged(pos, 1)
                it.printStackTrace()
            })

        disposables.add(disposable)
    }

    fun dispose() {
        // clear() disposes every download that is still running, and the container stays usable
        // for new downloads.
        disposables.clear()
    }

    interface IEffectSelectListener {
        fun onEffectSelect(itemList: List<MaterialItemInfo>)
        fun onItemClick(pos: Int)
    }

    companion object {
        private const val TAG = "MaterialEffectAdapter"
    }

    /**
     * Runs after the super constructor has stored the list, and resets each item's state from
     * materialItem.isDownloaded, overwriting any progress or DOWNLOADING state the caller set.
     */
    init {
        data.forEach {
            if (it.materialItem.isDownloaded) {
                it.progress = 1f
                it.downloadState = MaterialItemInfo.DownloadState.DOWNLOADED
            } else {
                it.progress = 0f
                it.downloadState = MaterialItemInfo.DownloadState.NONE
            }
        }
    }
}
