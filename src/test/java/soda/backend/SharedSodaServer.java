package soda.backend;

import com.duowan.basesdk.http.BaseRepository;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * One soda backend for all the tests of a run: the app's repositories keep the host they were
 * first made with, so every test that reaches the backend through them uses this one server
 * (each with its own videos and accounts).
 */
public final class SharedSodaServer {
    private static SodaServer server;

    private SharedSodaServer() {
    }

    public static synchronized SodaServer get() throws IOException {
        if (server == null) {
            server = new SodaServer().start();
        }
        return server;
    }

    /**
     * Remakes a repository's client on the host set now: an earlier test of the run may have made it first, while
     * the host setting pointed at another server.
     */
    public static void remake(BaseRepository<?> repository) throws ReflectiveOperationException {
        Method create = BaseRepository.class.getDeclaredMethod("create");
        create.setAccessible(true);
        Field api = BaseRepository.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(repository, create.invoke(repository));
    }
}
