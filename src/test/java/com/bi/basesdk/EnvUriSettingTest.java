package com.bi.basesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bi.baseapi.uriprovider.Env;
import com.bi.baseapi.uriprovider.EnvChangeDispatcher;
import com.bi.minivideo.h.UriProvider;
import com.yy.mobile.config.BasicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Switching the environment reaches the URI provider through ServiceAxis and then the listeners. */
@RunWith(RobolectricTestRunner.class)
public class EnvUriSettingTest {
    @Test
    public void switchingEnvironmentMovesTheModulesToItsHosts() {
        // the modules' host sets the framework context (nothing in the fly start does yet)
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        List<Env> heard = new ArrayList<>();
        EnvChangeDispatcher.addEnvListener(heard::add);

        EnvUriSetting.setUriSetting(Env.Dev);
        assertTrue(UriProvider.collectMusicUrl, UriProvider.collectMusicUrl.contains("topic-test."));

        EnvUriSetting.setUriSetting(Env.Product);
        assertTrue(UriProvider.collectMusicUrl, UriProvider.collectMusicUrl.contains("//topic."));
        assertEquals(List.of(Env.Dev, Env.Product), heard);
    }
}
