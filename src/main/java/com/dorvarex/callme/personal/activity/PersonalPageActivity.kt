/*
 * Shows a profile card either as an editor or as a view page. launch passes isAnchor, uid and
 * anchorStatus. launchEdit passes only editPage, which makes onCreate add an EditPageFragment with
 * no back stack entry. Every other start adds a PersonalPageFragment built from the resolved uid,
 * the isAnchor flag and anchorStatus.
 */
package com.dorvarex.callme.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.personal.R
import com.dorvarex.callme.personal.fragment.EditPageFragment
import com.dorvarex.callme.personal.fragment.PersonalPageFragment
import tv.athena.auth.api.AuthModel

/**
 *@Description: 资料卡
 */
class PersonalPageActivity : BaseActivity() {

    companion object {
        fun launch(context: Context, isAnchor: Boolean, uid: Long, anchorStatus: Int) {
            val intent = Intent(context, PersonalPageActivity::class.java)
            intent.putExtra("isAnchor", isAnchor)
            intent.putExtra("uid", uid)
            intent.putExtra("anchorStatus", anchorStatus)
            context.startActivity(intent)
        }

        fun launchEdit(context: Context) {
            val intent = Intent(context, PersonalPageActivity::class.java)
            intent.putExtra("editPage", true)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_page)
        // The intent value overwrites this in the also block below before it is used.
        var isAnchor = true
        var uid = AuthModel.getUid()
        // isAnchor defaults to true, so launchEdit, which puts no isAnchor, runs with the signed-in
        // uid and theme2. Only an isAnchor of false takes uid from the intent, defaulting to 0.
        if (intent.getBooleanExtra("isAnchor", true).also { isAnchor = it }) {
            setTheme(com.dorvarex.callme.framework.R.style.framework_VFlyTheme_theme2)
        } else {
            uid = intent.getLongExtra("uid", 0L)
        }

        if (intent.getBooleanExtra("editPage", false)) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, EditPageFragment.createEmpty(), "EditPageFragment")
                .commit()
        } else {
            // A missing anchorStatus becomes 0.
            val anchorStatus = intent.getIntExtra("anchorStatus", 0)
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, PersonalPageFragment.newInstance(uid, isAnchor, anchorStatus), "PersonalPageFragment")
                .addToBackStack("PersonalPageFragment").commit()
        }

    }

    override fun onBackPressed() {
        // With one fragment attached, as on the edit page, finish runs before super. With more
        // fragments, super only pops the top back stack entry.
        if (supportFragmentManager.fragments.size == 1)
            finish()
        super.onBackPressed()


    }
}
