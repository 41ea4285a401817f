package com.dorvarex.callme.login.activity

import android.os.Bundle
import com.dorvarex.callme.login.fragment.CountrySelectFragment
import tv.athena.platform.components.AeFragmentActivity

/**
 * Hosts the country picker; the picked country comes back as the result (KEY_REGION_CODE, KEY_COUNTRY_NAME,
 * KEY_COUNTRY_CODE).
 */
class CountrySelectActivity : AeFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, CountrySelectFragment.newInstance(intent.extras))
                .commit()
        }
    }
}
