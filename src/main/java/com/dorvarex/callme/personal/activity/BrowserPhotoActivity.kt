/*
 * Shows a photo browser. launch stores the resource list in the shared companion field and puts
 * only the start position in the intent. onCreate then hands both to a BrowserPhotoFragment.
 */
package com.dorvarex.callme.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.fragment.BrowserPhotoFragment
import com.dorvarex.callme.personal.model.Resource

/**
 *@Description: 浏览图片
 */
class BrowserPhotoActivity: BaseActivity() {

    companion object {
        /**
         * Shared by all instances, so it holds whatever list the latest launch set. onCreate reads
         * it, which means launch must run before the activity starts.
         */
        var resourceList: List<Resource> = ArrayList()

        fun launch(context: Context, anchorResourceList: List<Resource>, position: Int) {
            resourceList = anchorResourceList
            val intent = Intent(context, BrowserPhotoActivity::class.java)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser_photo)
        supportFragmentManager.beginTransaction()
            .add(android.R.id.content, BrowserPhotoFragment.newInstance(resourceList, intent.getIntExtra("position", 0)), "BrowserPhotoFragment")
            .addToBackStack("BrowserPhotoFragment").commit()
    }

    /**
     * Back always ends the whole activity, not just the fragment.
     */
    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }
}
