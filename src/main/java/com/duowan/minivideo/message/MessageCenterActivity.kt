/*
 * Loads one page of the signed-in user's messages and shows each as a line of text. onCreate
 * starts a request on an IO thread for the current uid with BusinessType.NONE_TYPE and PAGE_SIZE
 * items. It fills the list on the main thread, or shows a toast if the request fails. The
 * subscription is kept so onDestroy can dispose it.
 */
package com.duowan.minivideo.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.duowan.basesdk.login.AccountHelper
import com.duowan.baseui.basecomponent.BaseActivity
import com.duowan.baseui.utils.ToastUtils
import com.duowan.minivideo.data.bean.message.BusinessType
import com.duowan.minivideo.data.http.MessageCenterRepository
import com.duowan.minivideo.main.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The signed-in user's messages (all business types), newest page first, one line each.
 */
class MessageCenterActivity : BaseActivity() {

    companion object {
        /**
         * The most messages asked for in the one request onCreate makes; no further pages are
         * loaded.
         */
        private const val PAGE_SIZE = 20

        fun start(context: Context) {
            context.startActivity(Intent(context, MessageCenterActivity::class.java))
        }
    }

    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_center)
        val list = findViewById<ListView>(R.id.messageList)
        // The list shows this view while it has no adapter or an empty one, both before the answer
        // arrives and when there are no messages.
        list.emptyView = findViewById(R.id.messageEmpty)
        findViewById<android.view.View>(R.id.messageBack).setOnClickListener { finish() }
        // Each message becomes "title: content", or just its content when the title is empty; for
        // example title "Like" and content "hi" gives "Like: hi".
        disposable = MessageCenterRepository.INSTANCE.getMessage(AccountHelper.getUid(), BusinessType.NONE_TYPE, 0, PAGE_SIZE, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
                            result.data.map { if (it.title.isEmpty()) it.content else it.title + ": " + it.content })
                }, { ToastUtils.showToast("Loading Error") })
    }

    override fun onDestroy() {
        // Disposing before the activity goes means a late answer never sets an adapter on a list
        // that is gone.
        disposable?.dispose()
        super.onDestroy()
    }
}
