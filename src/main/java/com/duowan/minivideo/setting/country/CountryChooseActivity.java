/*
 * Lets the user pick one of eight country codes, or a "SYSTEM" option, and stores the choice as a
 * string under a shared preference key. On create it inflates the layout and checks the radio
 * button that matches the stored value. Only then does it install the group listener, so every
 * later check change writes the matching code straight back to the preference. An empty stored
 * value is replaced by "SYSTEM" the first time the screen is shown. The back control just closes
 * the activity and sets no result.
 */
package com.duowan.minivideo.setting.country;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.main.R;
import com.yy.mobile.util.pref.CommonPref;

public class CountryChooseActivity extends BaseActivity {

    /**
     * The key is public and static so other code can read the same preference. Values written here
     * are the two-letter codes below and "SYSTEM".
     */
    public static String countryPrefKey = "COUNTRY_CHOSE";

    RadioGroup countryGroup;
    RadioButton usRadio, canadaRadio, brazilRadio, mexicoRadio, indonesiaRadio,
        argentinaRadio, indiaRadio, russiaRadio, noneRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_choose);

        initViews();
    }

    private void initViews() {
        countryGroup = findViewById(R.id.rg_country);
        usRadio = findViewById(R.id.rb_country_us);
        canadaRadio = findViewById(R.id.rb_country_canada);
        brazilRadio = findViewById(R.id.rb_country_brazil);
        mexicoRadio = findViewById(R.id.rb_country_mexico);
        indonesiaRadio = findViewById(R.id.rb_country_indonesia);
        argentinaRadio = findViewById(R.id.rb_country_argentina);
        indiaRadio = findViewById(R.id.rb_country_india);
        russiaRadio = findViewById(R.id.rb_country_russia);
        noneRadio = findViewById(R.id.rb_country_none);

        String countryCode = CommonPref.instance().getString(countryPrefKey);
        // A null and an empty string are treated alike here. Writing "SYSTEM" right away makes
        // every later read non-empty.
        if (TextUtils.isEmpty(countryCode)) {
            noneRadio.setChecked(true);
            CommonPref.instance().putString(countryPrefKey, "SYSTEM");
        } else {
            // Any value not listed, for example "FR", falls to default. That checks the none
            // button but leaves the stored "FR" untouched until the user taps a choice.
            switch (countryCode){
                case "US":// us
                    usRadio.setChecked(true);
                    break;
                case "AR": // argentina
                    argentinaRadio.setChecked(true);
                    break;
                case "BR": // brazil
                    brazilRadio.setChecked(true);
                    break;
                case "CA":
                    canadaRadio.setChecked(true);
                    break;
                case "MX":
                    mexicoRadio.setChecked(true);
                    break;
                case "ID":
                    indonesiaRadio.setChecked(true);
                    break;
                case "IN":
                    indiaRadio.setChecked(true);
                    break;
                case "RU":
                    russiaRadio.setChecked(true);
                    break;
                case "SYSTEM":
                    noneRadio.setChecked(true);
                    break;
                    default:    // no country selected
                        noneRadio.setChecked(true);
                        break;
            }
        }

        // The listener is attached after the initial setChecked above, so restoring the stored
        // choice does not fire it and does not write the preference again.
        countryGroup.setOnCheckedChangeListener((group, checkedId) -> onCountryChecked(group, checkedId));
        findViewById(R.id.tv_back).setOnClickListener(view -> onBackClicked(view));
    }

    /**
     * Maps the checked button id to the code that the switch in initViews reads back, so the two
     * lists must stay in step. Calling setChecked on a button that is already checked does not
     * change its state, so it does not re-enter this listener. An id matching no branch writes
     * nothing.
     */
    private void onCountryChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_country_us) {// us
            usRadio.setChecked(true);
            CommonPref.instance().putString(countryPrefKey, "US");
        } else if (checkedId == R.id.rb_country_canada) {
            canadaRadio.setChecked(true);
            CommonPref.instance().putString(countryPrefKey, "CA");
        } else if (checkedId == R.id.rb_country_brazil) { // brazil
            brazilRadio.setChecked(true);
            CommonPref.instance().putString(countryPrefKey, "BR");
        } else if (checkedId == R.id.rb_country_mexico) {
            mexicoRadio.setChecked(true);
            CommonPref.instance().putString(countryPrefKey, "MX");
        } else if (checkedId == R.id.rb_country_indonesia) {
            indonesiaRadio.setChecked(true);
            CommonPref.instance().putString(countryPrefKey, "ID");
        } else if (checkedId == R.id.rb_country_argentina) {// argentina
            argentinaRadio.setChecked(true);
            CommonPref.instance().putString(countryPrefKey, "AR");
        } else if (checkedId == R.id.rb_country_india) {
            indiaRadio.setChecked(true);
            CommonPref.instance().putString(countryPrefKey, "IN");
        } else if (checkedId == R.id.rb_country_russia) {
            russiaRadio.setChecked(true);
            CommonPref.instance().putString(countryPrefKey, "RU");
        } else if (checkedId == R.id.rb_country_none) {
            noneRadio.setChecked(true);
            CommonPref.instance().putString(countryPrefKey, "SYSTEM");
        }

    }

    /**
     * Closes the screen without calling setResult. The choice has already been saved by
     * onCountryChecked.
     */
    private void onBackClicked(View view) {
        finish();
    }
}
