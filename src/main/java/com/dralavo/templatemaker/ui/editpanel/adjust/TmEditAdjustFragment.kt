/*
 * Keeps one on-screen layer for each effect wrapper in a TMAdjustView, fitted to the rect where
 * the background video shows, and turns the user's layer gestures back into wrapper callbacks. An
 * effect added before the view exists, or before the view and the video both have a size, waits in
 * pending. updateEditRect runs on view creation, on each layout change and on setBgVideoSize; it
 * computes the rect and then replays the waiting effects. When a layer is edited, its placement is
 * written into the wrapper's outer and inner transform infos before the callback is told.
 */
package com.dralavo.templatemaker.ui.editpanel.adjust

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.bean.EffectWrapper
import com.dralavo.templatemaker.ui.editpanel.adjust.widget.DoubleLayer
import com.dralavo.templatemaker.ui.editpanel.adjust.widget.Layer
import com.dralavo.templatemaker.ui.editpanel.adjust.widget.LayerFactory
import com.dralavo.templatemaker.ui.editpanel.adjust.widget.OnLayerChangedListener
import com.dralavo.templatemaker.ui.editpanel.adjust.widget.TMAdjustView

/**
 * The layer over the preview where the applied effects are moved, scaled, rotated, cloned,
 * replaced and deleted. One layer stands for each effect wrapper; the edit rect is where the
 * background video shows inside the view, fitted by the video's size.
 */
class TmEditAdjustFragment : Fragment() {

    companion object {
        @JvmStatic
        fun getInstance() = TmEditAdjustFragment()
    }

    /** Told about every change the user makes on a layer, with the effect it stands for. */
    interface Callback {
        fun onEffectChanged(wrapper: EffectWrapper)
        fun onEffectClone(wrapper: EffectWrapper)
        fun onEffectDeleted(wrapper: EffectWrapper)
        fun onEffectReplaced(wrapper: EffectWrapper)
        fun onEffectSelected(wrapper: EffectWrapper?)
    }

    private var callback: Callback? = null
    private var adjustView: TMAdjustView? = null
    /**
     * Insertion-ordered map from wrapper to layer; wrapperOf does the reverse lookup by walking
     * the map and comparing layers by identity.
     */
    private val layers = LinkedHashMap<EffectWrapper, DoubleLayer>()
    /**
     * Effects requested while no layer could be placed, with their style type, in the order they
     * were requested.
     */
    private val pending = ArrayList<Pair<EffectWrapper, Int>>()
    /**
     * Stays empty until updateEditRect has both sizes; addEffect queues requests while it is
     * empty.
     */
    private val editRect = Rect()
    private var bgVideoWidth = 0
    private var bgVideoHeight = 0

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tm_edit_adjust, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adjustView = view.findViewById<TMAdjustView>(R.id.adjustView).apply {
            setOnLayerChangedListener(layerListener)
            // Every layout change recomputes the rect, so a resize refits it and can release
            // effects that were waiting.
            addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateEditRect() }
        }
        updateEditRect()
    }

    override fun onDestroyView() {
        // After this, addEffect calls queue in pending until a new view gets its rect.
        adjustView = null
        super.onDestroyView()
    }

    fun setBgVideoSize(width: Int, height: Int) {
        bgVideoWidth = width
        bgVideoHeight = height
        updateEditRect()
    }

    /** styleType 0 (image and video inputs) gets a layer with movable content, 1 a sticker. */
    fun addEffect(wrapper: EffectWrapper?, styleType: Int) {
        wrapper ?: return
        val view = adjustView
        // No view or no rect yet: the request is kept for updateEditRect to replay.
        if (view == null || editRect.isEmpty) {
            pending.add(wrapper to styleType)
            return
        }
        // Only 1 makes a sticker layer; any other value gets the double layer.
        val layer = if (styleType == 1) {
            LayerFactory.createStickerLayer(view.context, wrapper, editRect, bgVideoWidth, bgVideoHeight)
        } else {
            LayerFactory.createDoubleLayer(view.context, wrapper, editRect, bgVideoWidth, bgVideoHeight)
        }
        // Adding the same wrapper again replaces its map entry with the new layer.
        layers[wrapper] = layer
        view.addLayer(layer)
    }

    fun removeEffect(wrapper: EffectWrapper?) {
        wrapper ?: return
        // Also drops a request that is still waiting, so it is not added later.
        pending.removeAll { it.first === wrapper }
        layers.remove(wrapper)?.let { adjustView?.removeLayer(it) }
    }

    fun getSelectedEffect(): EffectWrapper? {
        val selected = adjustView?.selectedLayer ?: return null
        return wrapperOf(selected)
    }

    fun selectEffect(wrapper: EffectWrapper?) {
        // A null wrapper, or one without a layer, clears the selection.
        adjustView?.selectedLayer = wrapper?.let { layers[it] }
    }

    private fun wrapperOf(layer: Layer): EffectWrapper? = layers.entries.firstOrNull { it.value === layer }?.key

    /** The largest rect of the video's aspect that fits the view, centred. */
    private fun updateEditRect() {
        val view = adjustView ?: return
        // A zero view side or a missing video size leaves the old rect and the waiting requests as
        // they are.
        if (view.width == 0 || view.height == 0 || bgVideoWidth <= 0 || bgVideoHeight <= 0) {
            return
        }
        // Example: a 1080x1920 view and a 1920x1080 video give scale min(0.5625, 1.78) = 0.5625,
        // so w = 1080 and h = 607, top = (1920 - 607) / 2 = 656, and the rect is (0, 656, 1080,
        // 1263).
        val scale = minOf(view.width.toFloat() / bgVideoWidth, view.height.toFloat() / bgVideoHeight)
        val w = (bgVideoWidth * scale).toInt()
        val h = (bgVideoHeight * scale).toInt()
        val left = (view.width - w) / 2
        val top = (view.height - h) / 2
        editRect.set(left, top, left + w, top + h)
        view.setEditRect(editRect)
        if (pending.isNotEmpty()) {
            // The list is copied and cleared first, so the replayed calls never walk a list that
            // is being changed.
            val waiting = ArrayList(pending)
            pending.clear()
            waiting.forEach { addEffect(it.first, it.second) }
        }
    }

    private val layerListener = object : OnLayerChangedListener {
        override fun onLayerChanged(layer: Layer) {
            val wrapper = wrapperOf(layer) ?: return
            // Both transform infos are created on the first change, so fillTransformInfo always
            // has both to write into.
            val outer = wrapper.outerTransformInfo ?: EffectWrapper.TransformInfo().also { wrapper.outerTransformInfo = it }
            val inner = wrapper.innerTransformInfo ?: EffectWrapper.TransformInfo().also { wrapper.innerTransformInfo = it }
            LayerFactory.fillTransformInfo(outer, inner, layer as DoubleLayer, editRect, bgVideoWidth, bgVideoHeight)
            callback?.onEffectChanged(wrapper)
        }

        override fun onLayerClone(layer: Layer) {
            wrapperOf(layer)?.let { callback?.onEffectClone(it) }
        }

        override fun onLayerDeleted(layer: Layer) {
            wrapperOf(layer)?.let { callback?.onEffectDeleted(it) }
        }

        override fun onLayerReplaced(layer: Layer) {
            wrapperOf(layer)?.let { callback?.onEffectReplaced(it) }
        }

        override fun onLayerSelected(layer: Layer?) {
            // A null layer, or a layer with no wrapper, is reported as a null selection.
            callback?.onEffectSelected(layer?.let { wrapperOf(it) })
        }
    }
}
