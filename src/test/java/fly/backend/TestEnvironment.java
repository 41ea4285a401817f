package fly.backend;

import com.dralavo.arch.ComponentRegistry;
import com.dralavo.commonutil.util.EnvSwitcher;
import com.dralavo.commonutil.util.EnvUtils;

import java.lang.reflect.Field;
import java.util.Map;

/** Points the fly app's services at the test environment, where the tests' FlyServer answers. */
public final class TestEnvironment {
    private TestEnvironment() {
    }

    /** Services built at the start read the production hosts; fresh ones read the test environment. */
    public static void use() throws ReflectiveOperationException {
        if (!EnvSwitcher.isTestEnv()) {
            EnvSwitcher.switchEnv();
        }
        Field components = ComponentRegistry.class.getDeclaredField("components");
        components.setAccessible(true);
        ((Map<?, ?>) components.get(null)).clear();
        Field env = EnvUtils.class.getDeclaredField("sTestEnv");
        env.setAccessible(true);
        env.set(null, null);
    }
}
