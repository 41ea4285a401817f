/*
 * Describes the ExposePrivate entity to ObjectBox. It covers the entity's names and model id,
 * every stored property with its Java type and model id, the primary-key property, and the to-one
 * relation to LocalVideo. It also supplies the objects the store uses to read ids and to create
 * cursors. Everything is static and built once during class initialisation, with the singleton
 * __INSTANCE as the owner each Property and the relation point back to. ExposePrivateCursor copies
 * the property ids from here into its own constants, and the EntityInfo overrides just return
 * these static values.
 */
package com.duowan.minivideo.opt;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * Entity info for {@link ExposePrivate}.
 */
public final class ExposePrivate_ implements EntityInfo<ExposePrivate> {

    // The property fields below reference __INSTANCE, so they must be declared after it.
    public static final String __DB_NAME = "ExposePrivate";
    /**
     * Numeric id of this entity type, reported by getEntityId alongside the name below.
     */
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "ExposePrivate";
    public static final Class<ExposePrivate> __ENTITY_CLASS = ExposePrivate.class;

    /**
     * A single stateless factory is shared by every caller of getCursorFactory; each createCursor
     * call on it still returns a new cursor.
     */
    public static final CursorFactory<ExposePrivate> __CURSOR_FACTORY = new ExposePrivateCursor.Factory();
    /**
     * Package-private so that ExposePrivateCursor reuses this same instance. Unlike the Property
     * fields, it does not depend on __INSTANCE, so declaring it first is fine.
     */
    @Internal
    static final ExposePrivateIdGetter __ID_GETTER = new ExposePrivateIdGetter();

    /**
     * Fields initialise in textual order, so the Property and RelationInfo initialisers below find
     * this object already set. It is also the object through which the store calls the EntityInfo
     * overrides.
     */
    public static final ExposePrivate_ __INSTANCE = new ExposePrivate_();

    /**
     * see {@link ExposePrivate#id}.
     */
    public static final Property<ExposePrivate> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * see {@link ExposePrivate#timestamp}.
     */
    public static final Property<ExposePrivate> timestamp = new Property<>(__INSTANCE, 1, 2, long.class,
            "timestamp");
    /**
     * see {@link ExposePrivate#modify}.
     */
    public static final Property<ExposePrivate> modify = new Property<>(__INSTANCE, 2, 3, long.class, "modify");
    /**
     * see {@link ExposePrivate#owner}.
     */
    public static final Property<ExposePrivate> owner = new Property<>(__INSTANCE, 3, 36, String.class, "owner");
    /**
     * see {@link ExposePrivate#resId}.
     */
    public static final Property<ExposePrivate> resId = new Property<>(__INSTANCE, 4, 4, long.class, "resId");
    /**
     * see {@link ExposePrivate#upCoverFileName}.
     */
    public static final Property<ExposePrivate> upCoverFileName = new Property<>(__INSTANCE, 5, 5, String.class,
            "upCoverFileName");
    /**
     * see {@link ExposePrivate#upCoverToken}.
     */
    public static final Property<ExposePrivate> upCoverToken = new Property<>(__INSTANCE, 6, 6, String.class,
            "upCoverToken");
    /**
     * see {@link ExposePrivate#upSrcFileName}.
     */
    public static final Property<ExposePrivate> upSrcFileName = new Property<>(__INSTANCE, 7, 7, String.class,
            "upSrcFileName");
    /**
     * see {@link ExposePrivate#upSrcToken}.
     */
    public static final Property<ExposePrivate> upSrcToken = new Property<>(__INSTANCE, 8, 8, String.class,
            "upSrcToken");
    /**
     * see {@link ExposePrivate#upResUrl}.
     */
    public static final Property<ExposePrivate> upResUrl = new Property<>(__INSTANCE, 9, 9, String.class,
            "upResUrl");
    /**
     * see {@link ExposePrivate#upSnapshotUrl}.
     */
    public static final Property<ExposePrivate> upSnapshotUrl = new Property<>(__INSTANCE, 10, 10, String.class,
            "upSnapshotUrl");
    /**
     * see {@link ExposePrivate#bs2UploadTime}.
     */
    public static final Property<ExposePrivate> bs2UploadTime = new Property<>(__INSTANCE, 11, 37, long.class,
            "bs2UploadTime");
    /**
     * see {@link ExposePrivate#upVideoId}.
     */
    public static final Property<ExposePrivate> upVideoId = new Property<>(__INSTANCE, 12, 11, String.class,
            "upVideoId");
    /**
     * see {@link ExposePrivate#upVideoType}.
     */
    public static final Property<ExposePrivate> upVideoType = new Property<>(__INSTANCE, 13, 12, int.class,
            "upVideoType");
    /**
     * see {@link ExposePrivate#upResourceType}.
     */
    public static final Property<ExposePrivate> upResourceType = new Property<>(__INSTANCE, 14, 13, int.class,
            "upResourceType");
    /**
     * see {@link ExposePrivate#upExtendInfo}.
     */
    public static final Property<ExposePrivate> upExtendInfo = new Property<>(__INSTANCE, 15, 14, String.class,
            "upExtendInfo");
    /**
     * see {@link ExposePrivate#upResDesc}.
     */
    public static final Property<ExposePrivate> upResDesc = new Property<>(__INSTANCE, 16, 15, String.class,
            "upResDesc");
    /**
     * see {@link ExposePrivate#upVideoGifIndex}.
     */
    public static final Property<ExposePrivate> upVideoGifIndex = new Property<>(__INSTANCE, 17, 16, int.class,
            "upVideoGifIndex");
    /**
     * see {@link ExposePrivate#upHashWaterMark}.
     */
    public static final Property<ExposePrivate> upHashWaterMark = new Property<>(__INSTANCE, 18, 17, int.class,
            "upHashWaterMark");
    /**
     * see {@link ExposePrivate#width}.
     */
    public static final Property<ExposePrivate> width = new Property<>(__INSTANCE, 19, 18, int.class, "width");
    /**
     * see {@link ExposePrivate#height}.
     */
    public static final Property<ExposePrivate> height = new Property<>(__INSTANCE, 20, 19, int.class, "height");
    /**
     * see {@link ExposePrivate#src}.
     */
    public static final Property<ExposePrivate> src = new Property<>(__INSTANCE, 21, 20, String.class, "src");
    /**
     * see {@link ExposePrivate#config}.
     */
    public static final Property<ExposePrivate> config = new Property<>(__INSTANCE, 22, 21, String.class, "config");
    /**
     * see {@link ExposePrivate#musicId}.
     */
    public static final Property<ExposePrivate> musicId = new Property<>(__INSTANCE, 23, 54, long.class, "musicId");
    /**
     * see {@link ExposePrivate#music}.
     */
    public static final Property<ExposePrivate> music = new Property<>(__INSTANCE, 24, 22, String.class, "music");
    /**
     * see {@link ExposePrivate#musicBeatConfig}.
     */
    public static final Property<ExposePrivate> musicBeatConfig = new Property<>(__INSTANCE, 25, 51, String.class,
            "musicBeatConfig");
    /**
     * see {@link ExposePrivate#videoRate}.
     */
    public static final Property<ExposePrivate> videoRate = new Property<>(__INSTANCE, 26, 32, float.class,
            "videoRate");
    /**
     * see {@link ExposePrivate#musicRate}.
     */
    public static final Property<ExposePrivate> musicRate = new Property<>(__INSTANCE, 27, 33, float.class,
            "musicRate");
    /**
     * see {@link ExposePrivate#musicStartTime}.
     */
    public static final Property<ExposePrivate> musicStartTime = new Property<>(__INSTANCE, 28, 34, int.class,
            "musicStartTime");
    /**
     * see {@link ExposePrivate#musicSource}.
     */
    public static final Property<ExposePrivate> musicSource = new Property<>(__INSTANCE, 29, 35, int.class,
            "musicSource");
    /**
     * see {@link ExposePrivate#backMusicPath}.
     */
    public static final Property<ExposePrivate> backMusicPath = new Property<>(__INSTANCE, 30, 41, String.class,
            "backMusicPath");
    /**
     * see {@link ExposePrivate#magicAudioPath}.
     */
    public static final Property<ExposePrivate> magicAudioPath = new Property<>(__INSTANCE, 31, 42, String.class,
            "magicAudioPath");
    /**
     * see {@link ExposePrivate#magicAudioStartTime}.
     */
    public static final Property<ExposePrivate> magicAudioStartTime = new Property<>(__INSTANCE, 32, 43, int.class,
            "magicAudioStartTime");
    /**
     * see {@link ExposePrivate#mLocalMusic}.
     */
    public static final Property<ExposePrivate> mLocalMusic = new Property<>(__INSTANCE, 33, 50, int.class,
            "mLocalMusic");
    /**
     * see {@link ExposePrivate#cover}.
     */
    public static final Property<ExposePrivate> cover = new Property<>(__INSTANCE, 34, 23, String.class, "cover");
    /**
     * see {@link ExposePrivate#dst}.
     */
    public static final Property<ExposePrivate> dst = new Property<>(__INSTANCE, 35, 24, String.class, "dst");
    /**
     * see {@link ExposePrivate#duration}.
     */
    public static final Property<ExposePrivate> duration = new Property<>(__INSTANCE, 36, 52, double.class,"duration");
    /**
     * see {@link ExposePrivate#filter}.
     */
    public static final Property<ExposePrivate> filter = new Property<>(__INSTANCE, 37, 25, String.class, "filter");
    /**
     * see {@link ExposePrivate#filterName}.
     */
    public static final Property<ExposePrivate> filterName = new Property<>(__INSTANCE, 38, 39, String.class,
            "filterName");
    /**
     * see {@link ExposePrivate#magicSound}.
     */
    public static final Property<ExposePrivate> magicSound = new Property<>(__INSTANCE, 39, 31, String.class,
            "magicSound");
    /**
     * see {@link ExposePrivate#upDpi}.
     */
    public static final Property<ExposePrivate> upDpi = new Property<>(__INSTANCE, 40, 26, String.class, "upDpi");
    /**
     * see {@link ExposePrivate#upDuration}.
     */
    public static final Property<ExposePrivate> upDuration = new Property<>(__INSTANCE, 41, 27, int.class,
            "upDuration");
    /**
     * see {@link ExposePrivate#upSize}.
     */
    public static final Property<ExposePrivate> upSize = new Property<>(__INSTANCE, 42, 28, int.class, "upSize");
    /**
     * see {@link ExposePrivate#upVideoMd5}.
     */
    public static final Property<ExposePrivate> upVideoMd5 = new Property<>(__INSTANCE, 43, 29, String.class,
            "upVideoMd5");
    /**
     * see {@link ExposePrivate#exportTime}.
     */
    public static final Property<ExposePrivate> exportTime = new Property<>(__INSTANCE, 44, 38, long.class,
            "exportTime");
    /**
     * see {@link ExposePrivate#gameDetail}.
     */
    public static final Property<ExposePrivate> gameDetail = new Property<>(__INSTANCE, 45, 40, String.class,
            "gameDetail");
    /**
     * see {@link ExposePrivate#materialId}.
     */
    public static final Property<ExposePrivate> materialId = new Property<>(__INSTANCE, 46, 46, String.class,
            "materialId");
    /**
     * see {@link ExposePrivate#materialType}.
     */
    public static final Property<ExposePrivate> materialType = new Property<>(__INSTANCE, 47, 47, String.class,
            "materialType");
    /**
     * see {@link ExposePrivate#highQuality}.
     */
    public static final Property<ExposePrivate> highQuality = new Property<>(__INSTANCE, 48, 48, boolean.class,
            "highQuality");
    /**
     * see {@link ExposePrivate#inspirations}.
     */
    public static final Property<ExposePrivate> inspirations = new Property<>(__INSTANCE, 49, 53, String.class,
            "inspirations");
    /**
     * see {@link ExposePrivate#blurEffectPath}.
     */
    public static final Property<ExposePrivate> blurEffectPath = new Property<>(__INSTANCE, 50, 57, String.class,
            "blurEffectPath");
    /**
     * see {@link ExposePrivate#blurVideoRatio}.
     */
    public static final Property<ExposePrivate> blurVideoRatio = new Property<>(__INSTANCE, 51, 58, float.class,
            "blurVideoRatio");
    /**
     * see {@link ExposePrivate#waterMarkDuration}.
     */
    public static final Property<ExposePrivate> waterMarkDuration = new Property<>(__INSTANCE, 52, 59, double.class,
            "waterMarkDuration");
    /**
     * see {@link ExposePrivate#waterMarkNick}.
     */
    public static final Property<ExposePrivate> waterMarkNick = new Property<>(__INSTANCE, 53, 60, String.class,
            "waterMarkNick");
    /**
     * see {@link ExposePrivate#localExport}.
     */
    public static final Property<ExposePrivate> localExport = new Property<>(__INSTANCE, 54, 49, int.class,
            "localExport");
    /**
     * see {@link ExposePrivate#miniAppCoverRotateAngle}.
     */
    public static final Property<ExposePrivate> miniAppCoverRotateAngle = new Property<>(__INSTANCE, 55, 55, int.class,
            "miniAppCoverRotateAngle");
    /**
     * see {@link ExposePrivate#materailInfos}.
     */
    public static final Property<ExposePrivate> materailInfos = new Property<>(__INSTANCE, 56, 56, String.class,
            "materailInfos");
    /**
     * see {@link ExposePrivate#parentId}.
     */
    public static final Property<ExposePrivate> parentId = new Property<>(__INSTANCE, 57, 30, long.class, "parentId",
            true /* indexed */);

    /**
     * Each Property is built as (entity info, ordinal, model id, Java type, name, ...). Ordinals
     * run from 0 to 57, and this array lists all 58 properties in that same order, so index i
     * holds the property whose ordinal is i. For example, index 3 is owner (ordinal 3, model id
     * 36) and index 57 is parentId (ordinal 57, model id 30). Model ids do not follow ordinal
     * order, but no two properties share one. A new property needs the next ordinal, its own
     * unused model id and an entry at the matching position here.
     */
    @SuppressWarnings("unchecked")
    public static final Property<ExposePrivate>[] __ALL_PROPERTIES = new Property[]{
            id,
            timestamp,
            modify,
            owner,
            resId,
            upCoverFileName,
            upCoverToken,
            upSrcFileName,
            upSrcToken,
            upResUrl,
            upSnapshotUrl,
            bs2UploadTime,
            upVideoId,
            upVideoType,
            upResourceType,
            upExtendInfo,
            upResDesc,
            upVideoGifIndex,
            upHashWaterMark,
            width,
            height,
            src,
            config,
            musicId,
            music,
            musicBeatConfig,
            videoRate,
            musicRate,
            musicStartTime,
            musicSource,
            backMusicPath,
            magicAudioPath,
            magicAudioStartTime,
            mLocalMusic,
            cover,
            dst,
            duration,
            filter,
            filterName,
            magicSound,
            upDpi,
            upDuration,
            upSize,
            upVideoMd5,
            exportTime,
            gameDetail,
            materialId,
            materialType,
            highQuality,
            inspirations,
            blurEffectPath,
            blurVideoRatio,
            waterMarkDuration,
            waterMarkNick,
            localExport,
            miniAppCoverRotateAngle,
            materailInfos,
            parentId
            };

    /**
     * The id property: ordinal 0, model id 1, built with the extra true argument that marks it as
     * the primary key. getIdProperty reports it.
     */
    public static final Property<ExposePrivate> __ID_PROPERTY = id;


    /**
     * Like the overrides after it, this returns a static field, so every call on any instance
     * yields the same object.
     */
    @Override
    public Class<ExposePrivate> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<ExposePrivate>[] getAllProperties() {
        // Returns the shared static array itself, not a copy, so a change made by one caller would
        // be seen by every later caller.
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ExposePrivate> getIdProperty() {
        // Points at the same property whose field ID_GETTER reads, so the store's notion of the
        // key and the cursor's key agree.
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ExposePrivate> getIdGetter() {
        // The same instance ExposePrivateCursor uses for getId.
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ExposePrivate> getCursorFactory() {
        // Always the one factory built above; the store goes through it to open
        // ExposePrivateCursor instances for a transaction.
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        // Returns __DB_NAME, which here holds the same text as __ENTITY_NAME, so getDbName and
        // getEntityName give equal results.
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        // Returns the entity id declared at the top of the class.
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Declared after both __INSTANCE and parentId because its initialiser reads them. It links
     * ExposePrivate as source to LocalVideo as target through the parentId property. Reading
     * LocalVideo_.__INSTANCE here initialises that class if nothing has done so yet.
     */
    @SuppressWarnings("unchecked")
    public static final RelationInfo<ExposePrivate, LocalVideo> parent = new RelationInfo(__INSTANCE,
            LocalVideo_.__INSTANCE, parentId, new ToOneGetter<ExposePrivate>() {
        // Gives relation code access to an entity's ToOne field without reflection.
        @Override
        public ToOne<LocalVideo> getToOne(ExposePrivate entity) {
            // Returns the entity's live field. ExposePrivateCursor.put reads this same field both
            // to store a pending parent and to take the parentId it writes.
            return entity.parent;
        }
    });

    /**
     * Stateless, so the single shared instance __ID_GETTER serves both the store and
     * ExposePrivateCursor.getId.
     */
    @Internal
    static final class ExposePrivateIdGetter implements IdGetter<ExposePrivate> {
        @Override
        public long getId(ExposePrivate object) {
            // Reads the field directly. ExposePrivateCursor.put passes this same field as the key
            // of its closing collect call and then overwrites it with the id the store returns.
            return object.id;
        }
    }
}
