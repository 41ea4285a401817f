/*
 * Tests DataRepository.fetch with an in-memory cache and a Single as the network source. Each test
 * collects the emitted FetchResults with toList().blockingGet(), which waits for the stream to
 * complete. It then checks the order of the results, their source, data and error, and what the
 * cache holds afterwards.
 */
package com.dralavo.arch.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;

import io.reactivex.Single;

// The library runs without the app's own Application until com.ai.fly.FlyApplication is in the build.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataRepositoryTest {

    /**
     * Keeps the cached value in a plain field, so a test can read what fetch stored. load returns
     * the field and store replaces it.
     */
    private static class MemoryCache extends CacheAccessor<String> {
        String value;

        MemoryCache(String value) {
            super("key", 0);
            this.value = value;
        }

        @Override
        public String load() {
            return value;
        }

        @Override
        public void store(String data) {
            value = data;
        }
    }

    private final DataRepository repository = new DataRepository();

    @Test
    public void cacheThenNetDeliversBothAndStoresNetData() {
        MemoryCache cache = new MemoryCache("old");
        // Under CACHE_NET the cached "old" comes first, then the network's "new". fetch also
        // passes "new" to store, which is why cache.value changes.
        List<FetchResult<String>> results = repository
                .fetch(FetchPolicy.CACHE_NET, cache, Single.just("new"))
                .toList().blockingGet();

        assertEquals(2, results.size());
        assertEquals(DataFrom.Cache, results.get(0).from);
        assertEquals("old", results.get(0).data);
        assertEquals(DataFrom.NET, results.get(1).from);
        assertEquals("new", results.get(1).data);
        assertEquals("new", cache.value);
    }

    @Test
    public void netFailureBecomesErrorResultAndKeepsCache() {
        MemoryCache cache = new MemoryCache("old");
        IOException failure = new IOException("down");
        // The explicit <String> is needed because error has no value from which String could be
        // inferred.
        List<FetchResult<String>> results = repository
                .fetch(FetchPolicy.ONLY_NET, cache, Single.<String>error(failure))
                .toList().blockingGet();

        // The failure arrives as an ordinary FetchResult with null data and the exception in
        // error, so blockingGet returns a list instead of throwing. The cache is not touched.
        assertEquals(1, results.size());
        assertEquals(DataFrom.NET, results.get(0).from);
        assertNull(results.get(0).data);
        assertEquals(failure, results.get(0).error);
        assertEquals("old", cache.value);
    }

    /**
     * The exception comes from the fetch call itself. Nothing subscribes in this test, so the
     * arguments are checked before any stream runs.
     */
    @Test(expected = IllegalArgumentException.class)
    public void cachePolicyWithoutCacheIsRejected() {
        repository.fetch(FetchPolicy.CACHE_NET, null, Single.just("new"));
    }
}
