/*
 * Hosts MyFragment in the content view under the framework's theme2 style.
 */
package com.dorvarex.callme.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.fragment.MyFragment

class MyActivity : BaseActivity() {
    companion object {

        fun launch(context: Context) {
            context.startActivity(Intent(context, MyActivity::class.java))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContentView so the inflated layout uses this theme.
        setTheme(com.dorvarex.callme.framework.R.style.framework_VFlyTheme_theme2)
        setContentView(R.layout.activity_my)
        supportFragmentManager.beginTransaction()
            .add(android.R.id.content, MyFragment.create(), "MyFragment")
            .addToBackStack("MyFragment").commit()
    }

    override fun onBackPressed() {
        // With only MyFragment left, finish runs before super so back ends the activity. With more
        // fragments, super only pops the top one.
        if (supportFragmentManager.fragments.size == 1) finish()
        super.onBackPressed()
    }
}
