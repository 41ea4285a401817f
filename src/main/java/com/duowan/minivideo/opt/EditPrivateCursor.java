/*
 * Writes EditPrivate entities to ObjectBox. put first saves a pending parent LocalVideo, then
 * streams the entity's values to the native cursor in batches of property-id and value pairs,
 * using ids resolved once from EditPrivate_, and the last batch returns the stored id. The effect
 * map goes through ConfigMapConverter, and once the id is set the entity is attached to the store
 * and its to-many effects list is applied. Factory is how EditPrivate_ hands out new cursors.
 */
package com.duowan.minivideo.opt;

import com.duowan.minivideo.main.camera.edit.model.RecoverEffectSession;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.Map;

public final class EditPrivateCursor extends Cursor<EditPrivate> {

    /**
     * One converter per cursor, used in put to turn mEffectConfigJsonMap into its JSON string
     * column.
     */
    private final EditPrivate.ConfigMapConverter configMapConverter = new EditPrivate.ConfigMapConverter();

    @Internal
    static final class Factory implements CursorFactory<EditPrivate> {


        @Override
        public Cursor<EditPrivate> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EditPrivateCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final EditPrivate_.EditPrivateIdGetter idGetter = EditPrivate_.__ID_GETTER;

    /**
     * Property ids looked up once from the EditPrivate_ descriptors; put tags every value with one
     * of these so the store knows which column it fills.
     */
    private static final int __ID_mBackMusicPath = EditPrivate_.mBackMusicPath.id;
    private static final int __ID_owner = EditPrivate_.owner.id;
    private static final int __ID_musicPath = EditPrivate_.musicPath.id;
    private static final int __ID_parentId = EditPrivate_.parentId.id;
    private static final int __ID_timestamp = EditPrivate_.timestamp.id;
    private static final int __ID_modify = EditPrivate_.modify.id;
    private static final int __ID_musicId = EditPrivate_.musicId.id;
    private static final int __ID_mEditFilterId = EditPrivate_.mEditFilterId.id;
    private static final int __ID_desc = EditPrivate_.desc.id;
    private static final int __ID_descAtModelJson = EditPrivate_.descAtModelJson.id;
    private static final int __ID_source = EditPrivate_.source.id;
    private static final int __ID_watermark = EditPrivate_.watermark.id;
    private static final int __ID_musicStartTime = EditPrivate_.mMusicStartTime.id;
    private static final int __ID_musicSource = EditPrivate_.mMusicSource.id;
    private static final int __ID_magicSound = EditPrivate_.magicSound.id;
    private static final int __ID_magicAudioStartTime = EditPrivate_.mMagicAudioStartTime.id;
    private static final int __ID_mVideoRate = EditPrivate_.mVideoRate.id;
    private static final int __ID_mMusicRate = EditPrivate_.mMusicRate.id;
    private static final int __ID_hasGameExpression = EditPrivate_.mHasGameExpression.id;
    private static final int __ID_beatConfigPath = EditPrivate_.beatConfigPath.id;
    private static final int __ID_mAudioRate = EditPrivate_.mAudioRate.id;
    private static final int __ID_localMusic = EditPrivate_.mLocalMusic.id;
    private static final int __ID_magicAudioPath = EditPrivate_.mMagicAudioPath.id;
    private static final int __ID_inspirations = EditPrivate_.inspirations.id;
    private static final int __ID_mMagicAudioPathList = EditPrivate_.mMagicAudioPathList.id;
    private static final int __ID_mEffectConfigJsonMap = EditPrivate_.mEffectConfigJsonMap.id;
    private static final int __ID_sessionIdCounter = EditPrivate_.sessionIdCounter.id;
    private static final int __ID_mEffectConfigJson = EditPrivate_.mEffectConfigJson.id;
    private static final int __ID_artistName = EditPrivate_.artistName.id;
    private static final int __ID_musicName = EditPrivate_.musicName.id;
    private static final int __ID_filter = EditPrivate_.filter.id;
    private static final int __ID_effectName = EditPrivate_.effectName.id;

    public EditPrivateCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Passes EditPrivate_.__INSTANCE so the base cursor works with this entity's metadata.
        super(tx, cursor, EditPrivate_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(EditPrivate entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(EditPrivate entity) {
        // store a new or changed parent target first so its id can be written
        ToOne<LocalVideo> parent = entity.parent;
        if (parent != null && parent.internalRequiresPutTarget()) {
            Cursor<LocalVideo> targetCursor = getRelationTargetCursor(LocalVideo.class);
            // The target cursor is closed in finally, so it is released even if saving the
            // LocalVideo throws.
            try {
                parent.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        String owner = entity.owner;
        // An id of 0 marks an unused slot, so a null string is left out of the record instead of
        // being written; the same pattern covers each string below.
        int __id19 = owner != null ? __ID_owner : 0;
        String filter = entity.filter;
        int __id4 = filter != null ? __ID_filter : 0;
        String effectName = entity.effectName;
        int __id21 = effectName != null ? __ID_effectName : 0;
        String magicSound = entity.magicSound;
        int __id9 = magicSound != null ? __ID_magicSound : 0;
        // PUT_FLAG_FIRST starts a new put; the following collect calls pass 0 flags and add to the
        // same pending record, four strings per collect400000 call.
        collect400000(this.cursor, 0, PUT_FLAG_FIRST, __id19, owner, __id4, filter,
                __id21, effectName, __id9, magicSound);

        String desc = entity.desc;
        int __id5 = desc != null ? __ID_desc : 0;
        String descAtModelJson = entity.descAtModelJson;
        int __id31 = descAtModelJson != null ? __ID_descAtModelJson : 0;
        String musicName = entity.musicName;
        int __id12 = musicName != null ? __ID_musicName : 0;
        String artistName = entity.artistName;
        int __id13 = artistName != null ? __ID_artistName : 0;
        collect400000(this.cursor, 0, 0, __id5, desc, __id31, descAtModelJson,
                __id12, musicName, __id13, artistName);

        String musicPath = entity.musicPath;
        int __id10 = musicPath != null ? __ID_musicPath : 0;
        String beatConfigPath = entity.beatConfigPath;
        int __id28 = beatConfigPath != null ? __ID_beatConfigPath : 0;
        String backMusicPath = entity.mBackMusicPath;
        int __id22 = backMusicPath != null ? __ID_mBackMusicPath : 0;
        String magicAudioPath = entity.mMagicAudioPath;
        int __id23 = magicAudioPath != null ? __ID_magicAudioPath : 0;
        collect400000(this.cursor, 0, 0, __id10, musicPath, __id28, beatConfigPath,
                __id22, backMusicPath, __id23, magicAudioPath);

        String magicAudioPathList = entity.mMagicAudioPathList;
        int __id25 = magicAudioPathList != null ? __ID_mMagicAudioPathList : 0;
        String inspirations = entity.inspirations;
        int __id30 = inspirations != null ? __ID_inspirations : 0;
        Map<String, String> effectConfigJsonMap = entity.mEffectConfigJsonMap;
        int __id33 = effectConfigJsonMap != null ? __ID_mEffectConfigJsonMap : 0;
        String mEffectConfigJson = entity.mEffectConfigJson;
        int __id35 = mEffectConfigJson != null ? __ID_mEffectConfigJson : 0;
        collect400000(this.cursor, 0, 0, __id25, magicAudioPathList, __id30, inspirations,
                __id33, effectConfigJsonMap != null ? configMapConverter.convertToDatabaseValue(effectConfigJsonMap) : null,
                __id35, mEffectConfigJson);

        // Numeric batch: each id is paired with a value, and the unused string and byte-array
        // slots are padded with 0 and null.
        collect313311(this.cursor, 0L, 0, 0,
                null, 0, null, 0, null, 0,
                null, __ID_timestamp, entity.timestamp, __ID_modify,
                entity.modify, __ID_musicId, entity.musicId, __ID_mEditFilterId,
                entity.mEditFilterId, __ID_watermark, entity.watermark, __ID_source, entity.source,
                __ID_mVideoRate, entity.mVideoRate, 0, 0);

        collect313311(this.cursor, 0L, 0, 0,
                null, 0, null, 0, null, 0,
                null, __ID_parentId, entity.parent.getTargetId(), __ID_musicStartTime,
                entity.mMusicStartTime, __ID_musicSource, entity.mMusicSource, __ID_magicAudioStartTime,
                entity.mMagicAudioStartTime, __ID_localMusic, entity.mLocalMusic, __ID_sessionIdCounter, entity.sessionIdCounter,
                __ID_mMusicRate, entity.mMusicRate, 0, 0);

        // PUT_FLAG_COMPLETE finishes the record with entity.id as key; ObjectBox assigns a fresh
        // id when that is 0 and returns the id used either way.
        long __assignedId = collect313311(this.cursor, entity.id, PUT_FLAG_COMPLETE, 0,
                null, 0, null, 0, null, 0,
                null, __ID_hasGameExpression, entity.mHasGameExpression ? (long) 1 : (long) 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0, 0,
                __ID_mAudioRate, entity.mAudioRate, 0, 0);
        // Written back so the entity keeps its id and a later put updates this record instead of
        // inserting another.
        entity.id = __assignedId;

        attachEntity(entity);
        // Runs after the id is set, since the pending changes to mAddedEffects link records to
        // this entity's id.
        checkApplyToManyToDb(entity.mAddedEffects, RecoverEffectSession.class);
        return __assignedId;
    }

    private void attachEntity(EditPrivate entity) {
        // Gives the entity the store so its ToOne and ToMany can load and save related objects.
        entity.__boxStore = boxStoreForEntities;
    }
}
