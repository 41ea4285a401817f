/*
 * Builds the ObjectBox model bytes for the module's entities from their generated EntityInfo
 * classes, and returns a store builder with each entity registered. getModel walks the entities in
 * array order and writes each one's properties, to-one relation properties and to-many relations.
 * relationsOf finds the relations by reflection, and typeOf maps Java types to property types.
 * Every id gets a uid derived from entity and property ids by uid(), so the same ids always give
 * the same uids.
 */
package com.bi.minivideo.main;

import com.bi.minivideo.main.camera.edit.model.EffectCategory_;
import com.bi.minivideo.main.camera.edit.model.EffectDataResult_;
import com.bi.minivideo.main.camera.edit.model.EffectItem_;
import com.bi.minivideo.main.camera.edit.model.EntranceItem_;
import com.bi.minivideo.main.camera.edit.model.RecoverEffectSession_;
import com.bi.minivideo.main.music.db.UploadedMusic_;
import com.bi.minivideo.opt.EditPrivate_;
import com.bi.minivideo.opt.ExposePrivate_;
import com.bi.minivideo.opt.LocalVideo_;
import com.bi.minivideo.opt.RecordPrivate_;
import com.bi.minivideo.opt.VideoPlayStatus_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.EntityInfo;
import io.objectbox.ModelBuilder;
import io.objectbox.Property;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;
import io.objectbox.relation.RelationInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ObjectBox model of the module's entities (what the ObjectBox processor writes as MyObjectBox) and the builder
 * of their store. The model is read from each entity's EntityInfo: its properties, to-one and to-many relations.
 */
public class BoxStoreProvider {

    /**
     * builder() registers the entities in this order and getModel writes them in the same order;
     * lastEntity tracks the highest id, not the last one in the array.
     */
    private static final EntityInfo<?>[] ENTITIES = {LocalVideo_.__INSTANCE, RecordPrivate_.__INSTANCE,
            EditPrivate_.__INSTANCE, ExposePrivate_.__INSTANCE, VideoPlayStatus_.__INSTANCE, UploadedMusic_.__INSTANCE,
            RecoverEffectSession_.__INSTANCE, EffectItem_.__INSTANCE, EffectCategory_.__INSTANCE,
            EffectDataResult_.__INSTANCE, EntranceItem_.__INSTANCE};

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        for (EntityInfo<?> info : ENTITIES) {
            builder.entity(info);
        }
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder model = new ModelBuilder();
        int lastEntity = 0, lastIndex = 0, lastRelation = 0;
        // The index uid written in the model header when no entity has a to-one relation property.
        long lastIndexUid = 100000L;
        for (EntityInfo<?> info : ENTITIES) {
            int entityId = info.getEntityId();
            Map<Property<?>, RelationInfo<?, ?>> toOne = new HashMap<>();
            ModelBuilder.EntityBuilder entity = model.entity(info.getDbName());
            // Highest property id of the entity; for property ids 1, 2 and 5 this is 5.
            int lastProperty = 0;
            for (Property<?> p : info.getAllProperties()) {
                lastProperty = Math.max(lastProperty, p.id);
            }
            // For entity 3 with last property 5, the entity uid is 3000 and the last-property uid
            // is 3005.
            entity.id(entityId, uid(entityId, 0)).lastPropertyId(lastProperty, uid(entityId, lastProperty));
            Map<String, RelationInfo<?, ?>> relations = relationsOf(info);
            // Only to-one relations carry a targetIdProperty; keying them by that property lets
            // the next loop recognise which properties are relation properties.
            for (RelationInfo<?, ?> relation : relations.values()) {
                if (relation.targetIdProperty != null) {
                    toOne.put(relation.targetIdProperty, relation);
                }
            }
            for (Property<?> p : info.getAllProperties()) {
                RelationInfo<?, ?> relation = toOne.get(p);
                if (relation == null) {
                    // An id property gets the ID flag, any other primitive-typed property
                    // NOT_NULL, and a boxed or object type no flag.
                    entity.property(p.dbName, typeOf(p.type)).id(p.id, uid(entityId, p.id))
                            .flags(p.isId ? PropertyFlags.ID : p.type.isPrimitive() ? PropertyFlags.NOT_NULL : 0);
                } else {
                    // Index ids run from 1 across all entities in visiting order; the index uid is
                    // 100000 plus the property uid, so entity 3 property 4 gives 103004.
                    lastIndex++;
                    lastIndexUid = 100000L + uid(entityId, p.id);
                    entity.property(p.dbName, relation.targetInfo.getDbName(), PropertyType.Relation)
                            .id(p.id, uid(entityId, p.id))
                            .flags(PropertyFlags.NOT_NULL | PropertyFlags.VIRTUAL | PropertyFlags.INDEXED
                                    | PropertyFlags.INDEX_PARTIAL_SKIP_ZERO)
                            .indexId(lastIndex, 100000L + uid(entityId, p.id));
                }
            }
            for (Map.Entry<String, RelationInfo<?, ?>> named : relations.entrySet()) {
                RelationInfo<?, ?> relation = named.getValue();
                // Only relations with a nonzero relationId are written as entity relations; their
                // uid is 200000 plus that id.
                if (relation.relationId != 0) {
                    int target = relation.targetInfo.getEntityId();
                    entity.relation(named.getKey(), relation.relationId, 200000L + relation.relationId, target,
                            uid(target, 0));
                    lastRelation = Math.max(lastRelation, relation.relationId);
                }
            }
            // Closes this entity in the model builder before the next entity starts.
            entity.entityDone();
            lastEntity = Math.max(lastEntity, entityId);
        }
        model.lastEntityId(lastEntity, uid(lastEntity, 0));
        // lastIndexUid holds the uid of the index assigned last in visiting order, paired with
        // lastIndex.
        model.lastIndexId(lastIndex, lastIndexUid);
        model.lastRelationId(lastRelation, 200000L + lastRelation);
        return model.build();
    }

    private static long uid(int entityId, int propertyId) {
        // Long multiplication, so entity 11 with property 3 gives 11003.
        return entityId * 1000L + propertyId;
    }

    /** The relations declared on an entity's info class (its static RelationInfo fields whose source it is), by name. */
    private static Map<String, RelationInfo<?, ?>> relationsOf(EntityInfo<?> info) {
        Map<String, RelationInfo<?, ?>> relations = new LinkedHashMap<>();
        for (Field field : info.getClass().getDeclaredFields()) {
            // Only static fields declared with the exact type RelationInfo count.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == RelationInfo.class) {
                try {
                    field.setAccessible(true);
                    RelationInfo<?, ?> relation = (RelationInfo<?, ?>) field.get(null);
                    // Relations whose source is another entity are dropped, so each relation is
                    // written only on its source entity; the map keeps the order getDeclaredFields
                    // returned.
                    if (relation != null && relation.sourceInfo == info) {
                        relations.put(field.getName(), relation);
                    }
                } catch (IllegalAccessException e) {
                    // setAccessible was already called, so this failure is rethrown as an
                    // unchecked exception.
                    throw new IllegalStateException(e);
                }
            }
        }
        return relations;
    }

    private static int typeOf(Class<?> type) {
        if (type == boolean.class || type == Boolean.class) return PropertyType.Bool;
        if (type == byte.class || type == Byte.class) return PropertyType.Byte;
        if (type == short.class || type == Short.class) return PropertyType.Short;
        if (type == char.class || type == Character.class) return PropertyType.Char;
        if (type == int.class || type == Integer.class) return PropertyType.Int;
        if (type == long.class || type == Long.class) return PropertyType.Long;
        if (type == float.class || type == Float.class) return PropertyType.Float;
        if (type == double.class || type == Double.class) return PropertyType.Double;
        if (type == byte[].class) return PropertyType.ByteVector;
        if (type == Date.class) return PropertyType.Date;
        // Any type not matched above, such as String or another class, is stored as a String
        // property.
        return PropertyType.String;
    }
}
