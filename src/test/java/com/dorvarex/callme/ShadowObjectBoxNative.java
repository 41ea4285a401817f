package com.dorvarex.callme;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.objectbox.internal.NativeLibraryLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The host's stand-in for ObjectBox's native engine (no JVM library is served for arm64): it lets a store be
 * opened, and each box keeps the objects put in it, by id, in memory.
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

    @Implements(Box.class)
    public static class Boxes {
        @RealObject
        private Box<Object> box;
        private final Map<Long, Object> rows = new HashMap<>();

        /** Keeps the object and, as the engine's cursor does, attaches it to the store (its relations read there). */
        @Implementation
        protected long put(Object entity) {
            long id = box.getId(entity);
            rows.put(id, entity);
            box.attach(entity);
            return id;
        }

        /** Relations keep no rows here: an attached object's to-many list reads empty. */
        @Implementation
        protected List<Object> internalGetRelationEntities(int sourceEntityId, int relationId, long key, boolean backlink) {
            return new ArrayList<>();
        }

        @Implementation
        protected Object get(long id) {
            return rows.get(id);
        }
    }
}
