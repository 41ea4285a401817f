/*
 * Shows the editing screen for one material, with an edit fragment chosen by the material's
 * category type and a recommendations fragment below it. The material arrives as a serialized
 * item, as an id, or both. parseArguments reads these first, then loadData asks the view model to
 * fetch by id. showMaterial runs both on any passed item and on every item the view model
 * publishes. The view model's load status drives a status view with tap-to-retry on error, and
 * every Pro entry point goes through handleProClick.
 */
package com.ai.fly.biz.material.edit

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.R
import com.ai.fly.base.wup.VF.VipRank
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.common.mvvm.LoadStatus
import com.ai.fly.login.LoginService
import com.ai.fly.settings.SettingService
import com.ai.fly.view.BottomListDialog
import com.ai.fly.view.MaterialEditToolbar
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bi.basesdk.pojo.MaterialItem
import com.dralavo.arch.Arch
import com.dralavo.commonutil.util.ToastUtil
import com.dralavo.commonutil.util.statistics.StatisticsManager
import com.dralavo.widget.MultiStatusView

@Route(path = "/material/edit")
class MaterialEditActivity : BizBaseActivity() {

    /**
     * Filled by the router from "bi_id", replaced by a non-empty "key_material_id" extra, and
     * later overwritten with the bi_id of each material shown.
     */
    @Autowired(name = "bi_id")
    @JvmField
    var biId: String? = null

    /**
     * Last material shown; isProButtonVisible and the Pro dialog read it, so it stays null until
     * an item is passed or loaded.
     */
    private var materialItem: MaterialItem? = null


    val viewModel by lazy {
        ViewModelProviders.of(this).get(MaterialEditViewModel::class.java)
    }

    /**
     * Resolved on first use, so the layout must already be set before any code touches it.
     */
    private val multiStatusView by lazy {
        findViewById<View>(R.id.multi_status_view) as MultiStatusView
    }

    /**
     * Stays null for unsupported category types, in which case nothing is committed to the
     * container.
     */
    private var fragment: Fragment? = null
    /**
     * Once non-null, showRecommendedFragment does nothing, so the recommendations are attached at
     * most once per activity instance.
     */
    private var recommendedFragment: MaterialRecommendedFragment? = null
    val material: MaterialItem?
        get() = materialItem


    override fun getLayoutId(): Int {
        return R.layout.activity_material_edit
    }

    /**
     * The router injection must run before the extra is read, because the extra only wins when
     * non-empty: route "a" with extra "b" gives "b", while route "a" with a missing or empty extra
     * keeps "a".
     */
    override fun parseArguments(): Boolean {
        ARouter.getInstance().inject(this)

        intent.apply {
            val bi_id = getStringExtra("key_material_id")
            biId =
                if (TextUtils.isEmpty(bi_id)) {
                    biId
                } else {
                    bi_id
                }

            // A missing extra yields null here rather than failing the cast.
            materialItem = getSerializableExtra("key_material_item") as MaterialItem?
        }
        return super.parseArguments()
    }

    override fun initView(bundle: Bundle?) {
        findViewById<MaterialEditToolbar>(R.id.toolbarView).apply {
            setSupportActionBar(this)
        }
        // Clears the default navigation icon; going back is handled by the toolbar's own back
        // button in bindListeners.
        findViewById<MaterialEditToolbar>(R.id.toolbarView).apply {
            setNavigationIcon(null)
        }
        updateToolbar()
    }

    /**
     * Called again from showMaterial because the Pro button depends on materialItem, which is
     * still null at initView when only an id was passed.
     */
    private fun updateToolbar() {
        findViewById<MaterialEditToolbar>(R.id.toolbarView).apply {
            setActionProVisible(isProButtonVisible())
        }
    }

    override fun bindListeners() {
        viewModel.materialItemLiveData.observe(this, Observer {
            if (null != it) {
                showMaterial(it)
            }
        })

        // Load status: 1 = loading, 0 = done, 2 = failed
        viewModel.loadStatusLiveData.observe(this, Observer<LoadStatus> {
            // A null status matches no branch and leaves the status view unchanged.
            when (it?.status) {
                LoadStatus.Status.LOADING -> {
                    multiStatusView.visibility = View.VISIBLE
                    multiStatusView.setStatus(MultiStatusView.STATUS_LOADING)
                }
                LoadStatus.Status.SUCCESS -> {
                    multiStatusView.visibility = View.GONE
                }

                LoadStatus.Status.FAILED -> {
                    multiStatusView.setStatus(MultiStatusView.STATUS_ERROR)
                    multiStatusView.setErrorText(getString(R.string.app_load_material_info_failed))
                    ToastUtil.showToast(R.string.app_load_material_info_failed)
                }
            }
        })

        // Retries only from the error state, using the current biId.
        multiStatusView.setOnClickListener {
            if (multiStatusView.status == MultiStatusView.STATUS_ERROR) {
                biId?.apply {
                    viewModel.loadMaterial(this)
                }
            }
        }

        findViewById<MaterialEditToolbar>(R.id.toolbarView)?.apply {
            findViewById<View>(R.id.backBtn)?.apply {
                setOnClickListener {
                    finish()
                }
            }
        }

        findViewById<MaterialEditToolbar>(R.id.toolbarView)?.apply {
            findViewById<View>(com.duowan.supervideo.R.id.actionProIv)?.apply {
                setOnClickListener {
                    StatisticsManager.getInstance().onEvent("MaterialProActionClick", "topbarClick")
                    handleProClick()
                }
            }
        }
        findViewById<MaterialEditToolbar>(R.id.toolbarView)?.apply {
            findViewById<View>(R.id.rightMenuIv)?.apply {
                setOnClickListener {
                    // The dialog's position selects the feedback type passed on: position 0 sends
                    // 2, position 1 sends 3.
                    var dataList = listOf(getString(R.string.fb_title_bar_text), getString(R.string.fb_title_bar_text2))
                    BottomListDialog(this@MaterialEditActivity, dataList).show(object : BottomListDialog.OnItemClickListener {
                        override fun onItemClick(position: Int, txt: String) {
                            if (position == 0) {
                                Arch.get(SettingService::class.java).gotoFeedback(this@MaterialEditActivity, 2, biId)
                            } else if (position == 1) {
                                Arch.get(SettingService::class.java).gotoFeedback(this@MaterialEditActivity, 3, biId)
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Only a logged-in user whose rank equals the lifetime VIP value is stopped with a debug
     * toast. A logged-out user, a null profile or any other rank opens the Pro dialog.
     */
    private fun handleProClick(){
        if (Arch.get(LoginService::class.java).isLogin) {
            if (Arch.get(LoginService::class.java).userProfile?.iRank == VipRank.EUSER_RANK_VIP_LIFE.value) {
                ToastUtil.showDebugToast("already paid")
                return
            } else {
                showProDialog()
            }
        } else {
            showProDialog()
        }
    }

    /**
     * At least one of the item and the id is required. When both are present, the passed item is
     * shown at once and the fetched one replaces it when it arrives.
     */
    override fun loadData(bundle: Bundle?) {
        if (null == materialItem && null == biId) {
            ToastUtil.showToast(getString(R.string.app_param_require_bi_id_or_material_item))
            return
        }
        biId?.let {
            viewModel.loadMaterial(it)
        }
        showMaterial(materialItem)

        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            3434, null, null)
    }

    /**
     * A null item is ignored. materialItem is set before updateToolbar so the Pro button reflects
     * the new item.
     */
    private fun showMaterial(item: MaterialItem?) {
        item?.let {
            materialItem = item
            updateToolbar()
            biId = it.bi_id


            multiStatusView.visibility = View.GONE

            StatisticsManager.getInstance().onEvent("MaterialShow", biId)

            findViewById<MaterialEditToolbar>(R.id.toolbarView)?.apply {
                setTitle(if (it.bi_name == null) "" else it.bi_name)
                if (it.provider.isNullOrEmpty()) {
                    setSubtitle(null)
                } else {
                    setSubtitle("provide by ${it.provider}")
                }
            }
            // Only the three local_sdk types get an edit fragment; every other type shows a long
            // toast and adds no fragment.
            when (it.bi_cate_type) {
                "local_sdk_video", "local_sdk_gif", "local_sdk_pic" -> {
                    // The tag lookup reuses an existing instance instead of adding a duplicate.
                    fragment = supportFragmentManager.findFragmentByTag(MaterialLocalVideoEditFragment::class.java.name)
                    if (fragment == null) {
                        fragment = MaterialLocalVideoEditFragment.newInstance(it, 0)
                    }
                }
                "av_mix", "custom", "html5", "local_pic", "video" -> {

                    ToastUtil.showLongToast("不支持的素材类型(${it.bi_cate_type})，请升级到新版本")

                }
                else -> {
                    ToastUtil.showLongToast("不支持的素材类型(${it.bi_cate_type})，请升级到新版本")

                }
            }

            // The tag is the class name, matching the lookup above, so a later call finds this
            // instance.
            fragment?.let { fragment ->
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, fragment, fragment.javaClass.name)
                    .commit()
                showRecommendedFragment()
            }
        }
    }

    /**
     * First checks the fragment manager by tag. A new fragment is created only when biId is
     * non-null; otherwise nothing is set and a later call tries again.
     */
    private fun showRecommendedFragment() {
        if (recommendedFragment != null) {
            return
        }
        recommendedFragment =
            supportFragmentManager.findFragmentByTag(MaterialRecommendedFragment::class.java.name) as MaterialRecommendedFragment?
        if (recommendedFragment == null) {
            recommendedFragment = biId?.let { MaterialRecommendedFragment.newInstance(it) }
            recommendedFragment?.let {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.recommended_container, it, it.javaClass.name)
                    .commit()
            }
        }
    }

    /**
     * All four conditions must hold: show_pro_button is 1, bi_goods_ext exists, and sku and
     * buttonText are non-empty. For example, flag 1 with an empty buttonText gives false.
     */
    private fun isProButtonVisible(): Boolean {
        materialItem?.let {
            if (it.show_pro_button == 1 &&
                it.bi_goods_ext != null
                && !TextUtils.isEmpty(it.bi_goods_ext.sku)
                && !TextUtils.isEmpty(it.bi_goods_ext.buttonText)
            ) {
                return true
            } else {
                return false
            }
        }
        return false
    }

    private var proDialog: ProActionDialog? = null


    /**
     * Creates a new dialog on every call and binds the current materialItem, which can still be
     * null if loading has not finished.
     */
    private fun showProDialog() {
        proDialog = ProActionDialog(this)
        proDialog?.bindItem(materialItem)
        proDialog?.show()
    }

    /**
     * Dismisses the Pro dialog so it is not left attached to the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        proDialog?.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 925 with RESULT_OK counts; any other result is ignored here.
        if (requestCode == 925 && resultCode == Activity.RESULT_OK) {
            //支付成功
            ToastUtil.showDebugToast("pay success")
            dismissProDialog()
            // Records the lifetime VIP rank through the view model after the dialog is closed.
            viewModel.updateUserRank(VipRank.EUSER_RANK_VIP_LIFE.value)
        }
    }

    private fun dismissProDialog() {
        proDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /** The edit page's "no watermark" button: saving without the watermark is a Pro right. */
    fun onNoWaterClick() {
        handleProClick()
    }

    /**
     * Same flow as the toolbar button, but logged with the "bottomClick" label instead of
     * "topbarClick".
     */
    fun onBottomProClick() {
        StatisticsManager.getInstance().onEvent("MaterialProActionClick", "bottomClick")
        handleProClick()
    }

    /**
     * Returns true for any flag.
     */
    fun isEnabled(flag: Boolean): Boolean {
        return true
    }

    @RequiresApi(api = 11)
    fun isSupported(): Boolean {
        // Always reports false.
        return false
    }

    companion object {

        /**
         * Sets only the id extra, which parseArguments prefers over the routed bi_id when it is
         * non-empty.
         */
        @JvmStatic
        fun startWithId(context: Context, materialId: String) {
            context.startActivity(Intent(context, MaterialEditActivity::class.java).apply {
                putExtra("key_material_id", materialId)
            })
        }

        /**
         * Sets only the serialized item extra; the id is then taken from the item once
         * showMaterial runs.
         */
        @JvmStatic
        fun startWithItem(context: Context, item: MaterialItem) {
            context.startActivity(Intent(context, MaterialEditActivity::class.java).apply {
                putExtra("key_material_item", item)
            })
        }

    }

}
