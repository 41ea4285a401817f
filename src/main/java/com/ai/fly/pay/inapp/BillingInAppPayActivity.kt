/*
 * Runs one in-app purchase without a layout of its own and returns the outcome to the activity
 * that started it. start packs the SKU, business id, item id and type into the intent.
 * readArgsAndPay reads them back, configures InAppPayViewModel and requests payment; it relies on
 * initViewModel having set viewModel, since every call on it is null-safe and would otherwise do
 * nothing. observeResult turns the view model's result into RESULT_OK or RESULT_CANCELED carrying
 * the sku and item id, then finishes.
 */
package com.ai.fly.pay.inapp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.ai.fly.biz.base.BizBaseActivity
import com.dralavo.commonutil.util.ProcessUtil

class BillingInAppPayActivity : BizBaseActivity() {

    companion object {
        private const val TAG = "BillingInAppPayActivity"

        /**
         * 启动 activity
         */
        fun start(context: Context, sku: String?,bizId:String?,itemId :Long ,type:Int,requestCode :Int) {
            // The result can only come back to an Activity, so a context yielding none, or a
            // destroyed one, silently skips the purchase.
            val activity = ProcessUtil.findActivity(context)
            if (activity == null || activity.isDestroyed) {
                return
            }
            val intent = Intent(activity, BillingInAppPayActivity::class.java)
                .putExtra("ext_sku_id", sku)
                .putExtra("ext_biz_id", bizId)
                .putExtra("ext_biz_type", type)
                .putExtra("ext_item_id", itemId)
            // The caller receives the outcome in onActivityResult under this requestCode.
            activity.startActivityForResult(intent,requestCode)

        }
    }

    private var sku: String? = null
    private var bizId :String?=null
    private var itemId :Long = 0
    private var bizType :Int = 0

    override fun getLayoutId(): Int = -1

    private var viewModel: InAppPayViewModel? = null

    override fun initViewModel(savedInstanceState: Bundle?) {
        super.initViewModel(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(InAppPayViewModel::class.java)
    }

    override fun readArgsAndPay(savedInstanceState: Bundle?) {
        super.readArgsAndPay(savedInstanceState)
        sku = intent.getStringExtra("ext_sku_id")
        bizId = intent.getStringExtra("ext_biz_id")
        // Missing extras fall back to 0 for item id and type.
        itemId = intent.getLongExtra("ext_item_id",0)
        bizType = intent.getIntExtra("ext_biz_type",0)
        // An empty or missing SKU ends the activity before any payment setup, so the caller sees
        // the default cancelled result with no data.
        if (TextUtils.isEmpty(sku)){
            //参数非法
            finish()
            return
        }
        // The view model is given SKU, goods type and id before initPayService, and all of that
        // happens before requestPay.
        sku?.let {
            viewModel?.setSku(it)
            viewModel?.setGoodsType(bizType)
            viewModel?.setGoodsId(itemId)
            viewModel?.initPayService()
        }
        // The loading indicator stays up until observeResult receives a result.
        showLoading()
        viewModel?.requestPay(sku, this)
    }

    override fun observeResult() {
        super.observeResult()
        // Any result, null included, finishes the activity; only a non-null successful result
        // gives RESULT_OK, and every outcome carries sku and item_id extras.
        viewModel?.getResultLiveData()?.observe(this, Observer<InAppPayViewModel.PayResult> { result ->
            if (result != null) {
                if (result.success){
                    setResult(Activity.RESULT_OK, Intent()
                            .putExtra("sku", sku)
                            .putExtra("item_id", itemId)
                    )
                }else{
                    setResult(Activity.RESULT_CANCELED,Intent()
                        .putExtra("sku", sku)
                        .putExtra("item_id", itemId)
                    )
                }
            }else {
                setResult(Activity.RESULT_CANCELED,Intent()
                    .putExtra("sku", sku)
                    .putExtra("item_id", itemId)
                )
            }
            hideLoading()
            finish()
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel?.clearSku()
    }

}
