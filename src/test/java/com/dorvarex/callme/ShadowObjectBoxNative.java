package com.dorvarex.callme;

import io.objectbox.BoxStore;
import io.objectbox.internal.NativeLibraryLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's stand-in for ObjectBox's native engine (no JVM library is served for arm64): it lets a store be
 * opened; nothing in the anchor app reads or writes it.
 */
public class ShadowObjectBoxNative {

    @Implements(NativeLibraryLoader.class)
    public static class Loader {
        @Implementation
        protected static void ensureLoaded() {
        }
    }

    @Implements(BoxStore.class)
    public static class Store {
        @Implementation
        protected static long nativeCreateWithFlatOptions(byte[] options, byte[] model) {
            return 1L;
        }

        @Implementation
        protected static int nativeRegisterEntityClass(long store, String entityName, Class<?> entityClass) {
            return entityName.hashCode();
        }

        @Implementation
        protected static void nativeRegisterCustomType(long store, int entityId, int propertyId, String propertyName,
                                                       Class<?> converterClass, Class<?> customType) {
        }
    }
}
