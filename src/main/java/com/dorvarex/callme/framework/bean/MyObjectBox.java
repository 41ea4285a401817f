/*
 * builder() makes an ObjectBox store builder from the binary model that getModel() writes, and
 * registers the EntityInfo of UserInfo and I18nVO. Each entity, property and relation has a local
 * id and a uid. These must match the ones in UserInfo_ and I18nVO_, and they must stay fixed once
 * a store exists, since ObjectBox matches stored data to the model by them.
 */
package com.dorvarex.callme.framework.bean;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.ModelBuilder.EntityBuilder;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * The ObjectBox model of the framework's entities (UserInfo, I18nVO) and the builder of their store.
 */
public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(UserInfo_.__INSTANCE);
        builder.entity(I18nVO_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Each pair is the highest id in use and its uid: entity 2 is I18nVO (2000), relation 1 is
        // skills (3000), and an index id of 0 means no indexes.
        modelBuilder.lastEntityId(2, 2000L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(1, 3000L);

        EntityBuilder entityBuilder = modelBuilder.entity("UserInfo");
        // Property uids follow 1000 plus the id, from uid at 1001 to age at 1025, so
        // lastPropertyId(25, 1025) names age.
        entityBuilder.id(1, 1000L).lastPropertyId(25, 1000L + 25);
        // ID makes uid the primary key, and ID_SELF_ASSIGNABLE lets the app store its own value in
        // it instead of one assigned by ObjectBox.
        entityBuilder.property("uid", PropertyType.Long).id(1, 1000L + 1).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        entityBuilder.property("state", PropertyType.Byte).id(2, 1000L + 2);
        entityBuilder.property("type", PropertyType.Byte).id(3, 1000L + 3);
        entityBuilder.property("anchorApply", PropertyType.Bool).id(4, 1000L + 4);
        entityBuilder.property("regTime", PropertyType.Long).id(5, 1000L + 5);
        entityBuilder.property("regIp", PropertyType.String).id(6, 1000L + 6);
        entityBuilder.property("fromApp", PropertyType.String).id(7, 1000L + 7);
        entityBuilder.property("lastUpdateTime", PropertyType.Long).id(8, 1000L + 8);
        entityBuilder.property("nickname", PropertyType.String).id(9, 1000L + 9);
        entityBuilder.property("signature", PropertyType.String).id(10, 1000L + 10);
        entityBuilder.property("country", PropertyType.String).id(11, 1000L + 11);
        entityBuilder.property("region", PropertyType.String).id(12, 1000L + 12);
        entityBuilder.property("birthday", PropertyType.Long).id(13, 1000L + 13);
        entityBuilder.property("sex", PropertyType.Int).id(14, 1000L + 14);
        entityBuilder.property("liveStartVideo", PropertyType.String).id(15, 1000L + 15);
        entityBuilder.property("liveStartVideoCover", PropertyType.String).id(16, 1000L + 16);
        entityBuilder.property("newestLiveStartVideo", PropertyType.String).id(17, 1000L + 17);
        entityBuilder.property("newestLiveStartVideoCover", PropertyType.String).id(18, 1000L + 18);
        entityBuilder.property("supervisor", PropertyType.Int).id(19, 1000L + 19);
        entityBuilder.property("avatar", PropertyType.String).id(20, 1000L + 20);
        entityBuilder.property("newestLiveStartVideoState", PropertyType.Int).id(21, 1000L + 21);
        entityBuilder.property("parentSupervisor", PropertyType.Long).id(22, 1000L + 22);
        entityBuilder.property("newestLiveStartVideoUploadDate", PropertyType.Long).id(23, 1000L + 23);
        entityBuilder.property("price", PropertyType.Long).id(24, 1000L + 24);
        entityBuilder.property("age", PropertyType.Int).id(25, 1000L + 25);
        // The skills relation: relation id 1 with uid 3000, pointing to entity 2 (I18nVO, uid
        // 2000). UserInfo_.skills uses the same relation id 1.
        entityBuilder.relation("skills", 1, 3000L, 2, 2000L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("I18nVO");
        // I18nVO follows the same numbering from 2000: property ids 1 to 3 get uids 2001 to 2003.
        entityBuilder.id(2, 2000L).lastPropertyId(3, 2003L);
        entityBuilder.property("id", PropertyType.Long).id(1, 2001L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        entityBuilder.property("key", PropertyType.String).id(2, 2002L);
        entityBuilder.property("i18n", PropertyType.String).id(3, 2003L);
        entityBuilder.entityDone();

        return modelBuilder.build();
    }
}
