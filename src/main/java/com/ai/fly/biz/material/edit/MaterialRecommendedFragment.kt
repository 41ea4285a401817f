/*
 * Shows up to two recommended materials for a given material id. Tapping one opens the edit screen
 * for it and closes the current activity. loadArguments reads the id and either redisplays a list
 * cached in the fragment's arguments or asks the view model to fetch one. The view model's
 * LiveData, observed in initViews, feeds showRecommended. That method binds the views and writes
 * the list back into the arguments, so a recreated fragment can skip the request.
 */
package com.ai.fly.biz.material.edit

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.R
import com.ai.fly.biz.base.BaseFragment2
import com.bi.basesdk.pojo.MaterialItem
import kotlinx.android.synthetic.main.activity_material_recommended.*
import java.util.ArrayList

class MaterialRecommendedFragment : BaseFragment2() {
    private var materialId: String? = null
    override fun getLayoutId(): Int = R.layout.activity_material_recommended
    private val viewModel by lazy { ViewModelProviders.of(this).get(MaterialRecommendedViewModel::class.java) }

    companion object {
        /**
         * The id is stored under "key_material_id", which loadArguments reads back.
         */
        fun newInstance(materialId: String): MaterialRecommendedFragment {
            val args = Bundle()
            args.putString("key_material_id", materialId)
            val fragment = MaterialRecommendedFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initViews() {
        materialItemView1.setOnClickListener {
            // A detached fragment has no activity, so the tap is ignored. A view that was never
            // bound has a null materialItem and also does nothing.
            val context = activity ?: return@setOnClickListener
            materialItemView1.materialItem?.let {
                MaterialEditActivity.startWithItem(context, it)
                context.finish()
            }
        }
        materialItemView2.setOnClickListener {
            val context = activity ?: return@setOnClickListener
            materialItemView2.materialItem?.let {
                MaterialEditActivity.startWithItem(context, it)
                context.finish()
            }
        }
        viewModel.recommendedItems.observe(this, Observer {
            showRecommended(it)
        })
    }

    override fun loadArguments() {
        arguments?.let {
            materialId = it.getString("key_material_id")
        }

        // A cached list exists only if showRecommended already ran for this instance's arguments.
        // In that case the network request is not repeated.
        val cacheList = getSavedRecommendedList()
        if (cacheList != null) {
            showRecommended(cacheList)
        } else {
            // With no cache and no id, nothing is requested and the section keeps its
            // layout-defined visibility.
            materialId?.let {
                viewModel.requestRecommended(it)
            }
        }
    }

    private fun showRecommended(items: List<MaterialItem>?) {
        // A null or empty list hides the whole section. A one-item list binds only the first view
        // and leaves the second untouched.
        if (!items.isNullOrEmpty()) {
            recommendedRootLayout.visibility = View.VISIBLE
            items[0]?.let {
                materialItemView1.bindMaterialItem(it)
            }
            if (items.size > 1) {
                items[1]?.let {
                    materialItemView2.bindMaterialItem(it)
                }
            }
            saveRecommendedList(items)
        } else {
            recommendedRootLayout.visibility = View.GONE
        }
    }

    private fun saveRecommendedList(items: List<MaterialItem>) {
        // When arguments already exist, the list goes into that same Bundle, so the isStateSaved
        // check only decides whether a newly created Bundle gets attached.
        val args = arguments ?: Bundle()
        args.putSerializable("key_material_list", ArrayList(items))
        if (!isStateSaved) {
            arguments = args
        }
    }

    private fun getSavedRecommendedList(): List<MaterialItem>? {
        arguments?.getSerializable("key_material_list")?.let {
            if (it is List<*>) {
                return it as List<MaterialItem>
            }
        }
        return null
    }
}
