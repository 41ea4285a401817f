/*
 * Implements MainService by opening MainActivity with a URL and by reading the build time from a
 * string resource through the application-wide runtime context.
 */
package com.ai.fly.biz.main;

import android.content.Context;

import com.ai.fly.R;
import com.ai.fly.main.MainService;
import com.dralavo.arch.Component;
import com.dralavo.commonutil.system.RuntimeContext;

@Component(value = MainService.class)
public class MainServiceImpl implements MainService {
    @Override
    public void start(Context context, String url) {
        MainActivity.Companion.start(context, url);
    }

    @Override
    public String getBuildTime() {
        return RuntimeContext.getContext().getString(R.string.build_time);
    }
}
