/*
 * A thin wrapper over the com.dralavo.davinci launcher. launch fills a DavinciOption with this
 * app's implementation classes, theme, debug flag, dialog factory and the caller's Intent, and
 * starts it from the given Activity. parseResult decodes a result Intent through the library's
 * Kotlin companion object.
 */
package com.velrolin.imageeditor;

import android.app.Activity;
import android.content.Intent;

import com.dralavo.commonutil.util.DebugUtils;
import com.dralavo.davinci.DavinciOption;
import com.dralavo.davinci.DavinciResult;

public class DavinciLauncher {

    public static void launch(Activity activity, Intent intent) {
        DavinciOption option = new DavinciOption();
        option.setSegmentClass(SegmentImpl.class);
        option.setStatisticClass(StatisticImpl.class);
        option.setImagePicker(ResourcePickerImpl.class);
        option.setIntent(intent);
        option.setDebug(DebugUtils.isDebuggable());
        option.setDavinciService(VFlyDavinciService.class);
        option.setActivityThemeStyle(R.style.DeAppTheme);
        option.setDialogFactory(DialogFactoryImpl.class);
        option.setFinishActivityWhenCompleted(true);

        com.dralavo.davinci.DavinciLauncher.launch(activity, option);
    }

    public static DavinciResult parseResult(Intent data) {
        return com.dralavo.davinci.DavinciLauncher.Companion.parseResult(data);
    }

}
