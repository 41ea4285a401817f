/*
 * Builds the country and language option lists from paired string-array resources and from the
 * debug values currently held by CommonService, then publishes them through two LiveData fields.
 * selectItem writes the chosen code through the service. When the enqueued call completes, the
 * matching list is rebuilt so every selected flag is recomputed against the new stored value.
 */
package com.ai.fly.settings.local;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.ai.fly.base.service.CommonService;
import com.ai.fly.settings.R;
import com.ai.fly.utils.AppInfoUtil;
import com.dralavo.arch.ComponentRegistry;
import com.dralavo.arch.viewmodel.CancelableAppViewModel;
import com.dralavo.arch.viewmodel.Result;

import java.util.ArrayList;
import java.util.List;

public class LocalSettingViewModel extends CancelableAppViewModel {

    public final MutableLiveData<List<LocalSettingItem>> countryList = new MutableLiveData<>();
    public final MutableLiveData<List<LocalSettingItem>> languageList = new MutableLiveData<>();

    public LocalSettingViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadCountries() {
        // The code and brief arrays are read by the same index, so the brief array must be at
        // least as long as the code array, or the loop throws ArrayIndexOutOfBoundsException.
        String[] codeArr = getApplication().getResources().getStringArray(R.array.debug_country_code_arr);
        String[] briefArr = getApplication().getResources().getStringArray(R.array.debug_country_brief_arr);

        String selectCode = ComponentRegistry.getComponent(CommonService.class).getDebugCountry();
        List<LocalSettingItem> list = new ArrayList<>(codeArr.length);
        for (int i = 0; i < codeArr.length; i++) {
            LocalSettingItem localSettingItem = new LocalSettingItem();
            localSettingItem.type = 0;
            localSettingItem.code = codeArr[i];
            String code = localSettingItem.code;
            // An empty entry keeps its empty stored code, and only its label shows the server
            // country instead.
            if (TextUtils.isEmpty(code)) {
                code = AppInfoUtil.getServerCountry();
            }
            // The label is brief text plus the code in parentheses; for example, "Brazil" with
            // "BR" gives "Brazil(BR)".
            localSettingItem.name = String.format("%s(%s)", briefArr[i], code);
            // TextUtils.equals is true for two nulls or two equal strings, so a null stored value
            // never matches an empty code entry.
            localSettingItem.selected = TextUtils.equals(localSettingItem.code, selectCode);
            list.add(localSettingItem);
        }
        // setValue replaces the whole list and must run on the main thread.
        countryList.setValue(list);
    }

    public void loadLanguages() {
        String[] codeArr = getApplication().getResources().getStringArray(R.array.debug_language_code_arr);
        String[] briefArr = getApplication().getResources().getStringArray(R.array.debug_language_brief_arr);

        String selectCode = ComponentRegistry.getComponent(CommonService.class).getDebugLanguage();
        List<LocalSettingItem> list = new ArrayList<>(codeArr.length);
        for (int i = 0; i < codeArr.length; i++) {
            LocalSettingItem localSettingItem = new LocalSettingItem();
            // Type 1 makes selectItem route this row to setDebugLanguage.
            localSettingItem.type = 1;
            localSettingItem.code = codeArr[i];
            String code = localSettingItem.code;
            if (TextUtils.isEmpty(code)) {
                // The fallback is for the label only; the stored code and the match against the
                // stored value still use the empty entry.
                code = AppInfoUtil.getLanguage();
            }

            localSettingItem.name = String.format("%s(%s)", briefArr[i], code);
            localSettingItem.selected = TextUtils.equals(localSettingItem.code, selectCode);
            list.add(localSettingItem);
        }
        languageList.setValue(list);
    }

    public void selectItem(LocalSettingItem item) {
        // Any type other than 0 is treated as a language row.
        if (item.type == 0) {
            // The callback ignores the result and reloads whatever the outcome, so the list shows
            // whatever the service now reports.
            enqueue(ComponentRegistry.getComponent(CommonService.class).setDebugCountry(item.code), result -> onCountrySaved(result));
        } else {
            enqueue(ComponentRegistry.getComponent(CommonService.class).setDebugLanguage(item.code), result -> onLanguageSaved(result));
        }
    }

    private void onCountrySaved(Result result) {
        loadCountries();
    }

    private void onLanguageSaved(Result result) {
        loadLanguages();
    }

}
