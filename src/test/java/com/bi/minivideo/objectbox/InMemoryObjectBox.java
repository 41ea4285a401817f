package com.bi.minivideo.objectbox;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.EntityInfo;
import io.objectbox.exception.DbException;
import io.objectbox.internal.NativeLibraryLoader;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The test host's stand-ins for ObjectBox's native engine, which is not served for the JVM on this host.
 * {@link Unavailable} (a test that asks for it): a store can't be opened, as a DbException.
 * {@link Loader}, {@link Store}, {@link Boxes} (every test, through robolectric.properties, as com.ai.fly's start
 * opens the guest client's store): a store opens, and each box keeps the
 * objects put in it in memory, giving a new object the next id and attaching it to the store as the store does.
 * A kept object is the one put, so its to-many relations keep their targets in its own list.
 * {@link Queries}, {@link Results} (every test, too): a query lists, finds the first of or counts its box's objects
 * that meet its conditions (equal and less on a number, equal on a text), in id order.
 */
public class InMemoryObjectBox {

    @Implements(NativeLibraryLoader.class)
    public static class Unavailable {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static void ensureLoaded() {
            throw new DbException("no ObjectBox native library on this host");
        }
    }

    @Implements(NativeLibraryLoader.class)
    public static class Loader {
        @Implementation
        protected static void __staticInitializer__() {
        }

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
        private long lastId;

        @Implementation
        protected long put(Object entity) {
            long id = box.getId(entity);
            if (id == 0) {
                id = lastId + 1;
                try {
                    // the entity's generated info (X_) names its id property
                    EntityInfo<?> info = info(box);
                    Field field = entity.getClass().getField(info.getIdProperty().name);
                    field.setLong(entity, id);
                } catch (ReflectiveOperationException e) {
                    throw new DbException("no id field: " + e);
                }
            }
            lastId = Math.max(lastId, id);
            if (hasRelations(entity)) {
                box.attach(entity);
            }
            rows.put(id, entity);
            return id;
        }

        /** The entity's generated info (X_). */
        static EntityInfo<?> info(Box<?> box) throws ReflectiveOperationException {
            return (EntityInfo<?>) Class.forName(box.getEntityClass().getName() + "_").getField("__INSTANCE").get(null);
        }

        /** Only an entity with relations holds its store (the __boxStore field), as the store attaches no other. */
        private static boolean hasRelations(Object entity) {
            try {
                entity.getClass().getDeclaredField("__boxStore");
                return true;
            } catch (NoSuchFieldException e) {
                return false;
            }
        }

        @Implementation
        protected Object get(long id) {
            return rows.get(id);
        }

        @Implementation
        protected boolean remove(long id) {
            return rows.remove(id) != null;
        }

        @Implementation
        protected boolean remove(Object entity) {
            return rows.remove(box.getId(entity)) != null;
        }

        /** A to-many list read first from its kept object: nothing was added to it, so it has no targets. */
        @Implementation
        protected List<Object> internalGetRelationEntities(int sourceEntityId, int relationId, long key, boolean backlink) {
            return new ArrayList<>();
        }
    }

    @Implements(QueryBuilder.class)
    public static class Queries {
        /** The conditions of each built query, by its handle. */
        static final Map<Long, List<Predicate<Object>>> conditions = new ConcurrentHashMap<>();
        private static final AtomicLong handles = new AtomicLong();
        @RealObject
        private QueryBuilder<Object> builder;
        private final List<Predicate<Object>> tests = new ArrayList<>();

        @Implementation
        protected long nativeCreate(long store, String entityName) {
            return handles.incrementAndGet();
        }

        @Implementation
        protected void nativeOrder(long handle, int propertyId, int flags) {
        }

        @Implementation
        protected long nativeEqual(long handle, int propertyId, long value) {
            return add(propertyId, v -> number(v) == value);
        }

        @Implementation
        protected long nativeLess(long handle, int propertyId, long value) {
            return add(propertyId, v -> number(v) < value);
        }

        @Implementation
        protected long nativeEqual(long handle, int propertyId, String value, boolean caseSensitive) {
            return add(propertyId, v -> caseSensitive ? value.equals(v) : value.equalsIgnoreCase((String) v));
        }

        private static long number(Object v) {
            return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).longValue();
        }

        /** A condition on the entity's field of that property. */
        private long add(int propertyId, Predicate<Object> test) {
            EntityInfo<?> info;
            try {
                info = Boxes.info(ReflectionHelpers.getField(builder, "box"));
            } catch (ReflectiveOperationException e) {
                throw new DbException("no entity info: " + e);
            }
            for (io.objectbox.Property<?> p : info.getAllProperties()) {
                if (p.id == propertyId) {
                    tests.add(entity -> {
                        try {
                            return test.test(entity.getClass().getField(p.name).get(entity));
                        } catch (ReflectiveOperationException e) {
                            throw new DbException("no field " + p.name);
                        }
                    });
                    return tests.size();
                }
            }
            throw new DbException("no property " + propertyId);
        }

        @Implementation
        protected long nativeBuild(long handle) {
            conditions.put(handle, tests);
            return handle;
        }

        @Implementation
        protected void nativeDestroy(long handle) {
        }
    }

    @Implements(Query.class)
    public static class Results {
        @RealObject
        private Query<Object> query;

        private List<Object> matching() {
            Boxes box = Shadow.extract(ReflectionHelpers.getField(query, "box"));
            List<Predicate<Object>> tests = Queries.conditions.getOrDefault((Long) ReflectionHelpers.getField(query, "handle"), new ArrayList<>());
            List<Object> found = new ArrayList<>();
            for (Object row : new TreeMap<>(box.rows).values()) {
                if (tests.stream().allMatch(t -> t.test(row))) {
                    found.add(row);
                }
            }
            return found;
        }

        @Implementation
        protected List<Object> find() {
            return matching();
        }

        @Implementation
        protected List<Object> find(long offset, long limit) {
            List<Object> all = matching();
            int from = (int) Math.min(offset, all.size());
            return all.subList(from, (int) Math.min(all.size(), from + Math.min(limit, all.size())));
        }

        @Implementation
        protected Object findFirst() {
            List<Object> all = matching();
            return all.isEmpty() ? null : all.get(0);
        }

        @Implementation
        protected long count() {
            return matching().size();
        }

        @Implementation
        protected void nativeDestroy(long handle) {
        }
    }
}
