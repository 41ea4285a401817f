/*
 * Writes one ExposePrivate object into the ObjectBox store and returns the id the store assigned.
 * It does this by passing the object's fields to the native cursor in a fixed series of collect
 * calls. Each value is tagged with a numeric property id copied once from ExposePrivate_, not with
 * a field name. Before any field is written, put stores a pending LocalVideo parent through a
 * cursor on that entity, so the parent's id exists when parentId is written. The nested Factory is
 * how ExposePrivate_ hands the store a new cursor bound to a transaction.
 */
package com.duowan.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor that writes {@link ExposePrivate} entities to the database.
 */
public final class ExposePrivateCursor extends Cursor<ExposePrivate> {

    /**
     * Shared getter that reads the entity's id field; getId delegates to it, and ExposePrivate_
     * hands the same instance to the store.
     */
    private static final ExposePrivate_.ExposePrivateIdGetter ID_GETTER = ExposePrivate_.__ID_GETTER;

    /**
     * Each constant holds a model property id (the third Property constructor argument), not the
     * ordinal. For owner that id is 36 while its ordinal is 3. These ids are what tag every value
     * in the collect calls below.
     */
    private static final int __ID_timestamp = ExposePrivate_.timestamp.id;
    private static final int __ID_modify = ExposePrivate_.modify.id;
    private static final int __ID_owner = ExposePrivate_.owner.id;
    private static final int __ID_resId = ExposePrivate_.resId.id;
    private static final int __ID_upCoverFileName = ExposePrivate_.upCoverFileName.id;
    private static final int __ID_upCoverToken = ExposePrivate_.upCoverToken.id;
    private static final int __ID_upSrcFileName = ExposePrivate_.upSrcFileName.id;
    private static final int __ID_upSrcToken = ExposePrivate_.upSrcToken.id;
    private static final int __ID_upResUrl = ExposePrivate_.upResUrl.id;
    private static final int __ID_upSnapshotUrl = ExposePrivate_.upSnapshotUrl.id;
    private static final int __ID_bs2UploadTime = ExposePrivate_.bs2UploadTime.id;
    private static final int __ID_upVideoId = ExposePrivate_.upVideoId.id;
    private static final int __ID_upVideoType = ExposePrivate_.upVideoType.id;
    private static final int __ID_upResourceType = ExposePrivate_.upResourceType.id;
    private static final int __ID_upExtendInfo = ExposePrivate_.upExtendInfo.id;
    private static final int __ID_upResDesc = ExposePrivate_.upResDesc.id;
    private static final int __ID_upVideoGifIndex = ExposePrivate_.upVideoGifIndex.id;
    private static final int __ID_upHashWaterMark = ExposePrivate_.upHashWaterMark.id;
    private static final int __ID_width = ExposePrivate_.width.id;
    private static final int __ID_height = ExposePrivate_.height.id;
    private static final int __ID_src = ExposePrivate_.src.id;
    private static final int __ID_config = ExposePrivate_.config.id;
    private static final int __ID_musicId = ExposePrivate_.musicId.id;
    private static final int __ID_music = ExposePrivate_.music.id;
    private static final int __ID_musicBeatConfig = ExposePrivate_.musicBeatConfig.id;
    private static final int __ID_videoRate = ExposePrivate_.videoRate.id;
    private static final int __ID_musicRate = ExposePrivate_.musicRate.id;
    private static final int __ID_musicStartTime = ExposePrivate_.musicStartTime.id;
    private static final int __ID_musicSource = ExposePrivate_.musicSource.id;
    private static final int __ID_backMusicPath = ExposePrivate_.backMusicPath.id;
    private static final int __ID_magicAudioPath = ExposePrivate_.magicAudioPath.id;
    private static final int __ID_magicAudioStartTime = ExposePrivate_.magicAudioStartTime.id;
    private static final int __ID_mLocalMusic = ExposePrivate_.mLocalMusic.id;
    private static final int __ID_cover = ExposePrivate_.cover.id;
    private static final int __ID_dst = ExposePrivate_.dst.id;
    private static final int __ID_duration = ExposePrivate_.duration.id;
    private static final int __ID_filter = ExposePrivate_.filter.id;
    private static final int __ID_filterName = ExposePrivate_.filterName.id;
    private static final int __ID_magicSound = ExposePrivate_.magicSound.id;
    private static final int __ID_upDpi = ExposePrivate_.upDpi.id;
    private static final int __ID_upDuration = ExposePrivate_.upDuration.id;
    private static final int __ID_upSize = ExposePrivate_.upSize.id;
    private static final int __ID_upVideoMd5 = ExposePrivate_.upVideoMd5.id;
    private static final int __ID_exportTime = ExposePrivate_.exportTime.id;
    private static final int __ID_gameDetail = ExposePrivate_.gameDetail.id;
    private static final int __ID_materialId = ExposePrivate_.materialId.id;
    private static final int __ID_materialType = ExposePrivate_.materialType.id;
    private static final int __ID_highQuality = ExposePrivate_.highQuality.id;
    private static final int __ID_inspirations = ExposePrivate_.inspirations.id;
    private static final int __ID_blurEffectPath = ExposePrivate_.blurEffectPath.id;
    private static final int __ID_blurVideoRatio = ExposePrivate_.blurVideoRatio.id;
    private static final int __ID_waterMarkDuration = ExposePrivate_.waterMarkDuration.id;
    private static final int __ID_waterMarkNick = ExposePrivate_.waterMarkNick.id;
    private static final int __ID_localExport = ExposePrivate_.localExport.id;
    private static final int __ID_miniAppCoverRotateAngle = ExposePrivate_.miniAppCoverRotateAngle.id;
    private static final int __ID_materailInfos = ExposePrivate_.materailInfos.id;
    private static final int __ID_parentId = ExposePrivate_.parentId.id;

    /**
     * Binds this cursor to the native cursor handle inside tx. ExposePrivate_.__INSTANCE gives the
     * base class the entity's property metadata, and boxStore becomes the store attached to each
     * entity this cursor puts.
     */
    public ExposePrivateCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
        super(tx, cursorHandle, ExposePrivate_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(ExposePrivate entity) {
        // Delegates to the shared getter, which returns the entity's id field as it stands.
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(ExposePrivate entity) {
        {
            // If the parent relation holds a target object that still needs storing, that
            // LocalVideo is put first through a cursor on its own entity. This gives it an id
            // before parent.getTargetId() is written as parentId further down. The finally block
            // closes the helper cursor even if that put throws.
            ToOne<LocalVideo> toOne = entity.parent;
            if (toOne != null && toOne.internalRequiresPutTarget()) {
                Cursor<LocalVideo> targetCursor = getRelationTargetCursor(LocalVideo.class);
                try {
                    toOne.internalPutTarget(targetCursor);
                } finally {
                    targetCursor.close();
                }
            }
        }

        // The values collected below are not stored until the final call flagged
        // PUT_FLAG_COMPLETE, so every collect call of one put has to run in this sequence on the
        // same cursor.
        String owner = entity.owner;

        // A null string is paired with property id 0, which marks the slot as unused, so the
        // collect call skips it instead of writing a value.
        int __id36 = owner != null ? __ID_owner : 0;

        String upCoverFileName = entity.upCoverFileName;
        int __id5 = upCoverFileName != null ? __ID_upCoverFileName : 0;
        String upCoverToken = entity.upCoverToken;
        int __id6 = upCoverToken != null ? __ID_upCoverToken : 0;
        String upSrcFileName = entity.upSrcFileName;
        int __id7 = upSrcFileName != null ? __ID_upSrcFileName : 0;

        // collect400000 carries four string slots. PUT_FLAG_FIRST opens this object's sequence,
        // while every later call passes 0 for both key and flags until the closing one.
        collect400000(this.cursor, 0, PUT_FLAG_FIRST, __id36, owner, __id5, upCoverFileName, __id6, upCoverToken, __id7, upSrcFileName);

        String upSrcToken = entity.upSrcToken;
        int __id8 = upSrcToken != null ? __ID_upSrcToken : 0;
        String upResUrl = entity.upResUrl;
        int __id9 = upResUrl != null ? __ID_upResUrl : 0;
        String upSnapshotUrl = entity.upSnapshotUrl;
        int __id10 = upSnapshotUrl != null ? __ID_upSnapshotUrl : 0;
        String upVideoId = entity.upVideoId;
        int __id11 = upVideoId != null ? __ID_upVideoId : 0;

        // Four more string properties, using the same null-to-id-0 pairing as above.
        collect400000(this.cursor, 0, 0, __id8, upSrcToken, __id9, upResUrl, __id10, upSnapshotUrl, __id11, upVideoId);

        String upExtendInfo = entity.upExtendInfo;
        int __id14 = upExtendInfo != null ? __ID_upExtendInfo : 0;
        String upResDesc = entity.upResDesc;
        int __id15 = upResDesc != null ? __ID_upResDesc : 0;
        String src = entity.src;
        int __id21 = src != null ? __ID_src : 0;
        String config = entity.config;
        int __id22 = config != null ? __ID_config : 0;

        collect400000(this.cursor, 0, 0, __id14, upExtendInfo, __id15, upResDesc, __id21, src, __id22, config);

        String music = entity.music;
        int __id22_ = music != null ? __ID_music : 0;
        String musicBeatConfig = entity.musicBeatConfig;
        int __id25 = musicBeatConfig != null ? __ID_musicBeatConfig : 0;
        String backMusicPath = entity.backMusicPath;
        int __id30 = backMusicPath != null ? __ID_backMusicPath : 0;
        String magicAudioPath = entity.magicAudioPath;
        int __id31 = magicAudioPath != null ? __ID_magicAudioPath : 0;

        // Each value travels with its own property id, so which collect call carries a property is
        // decided only by its type and the free slots.
        collect400000(this.cursor, 0, 0, __id22_, music, __id25, musicBeatConfig, __id30, backMusicPath, __id31, magicAudioPath);

        String cover = entity.cover;
        int __id23 = cover != null ? __ID_cover : 0;
        String dst = entity.dst;
        int __id24 = dst != null ? __ID_dst : 0;
        String filter = entity.filter;
        int __id25_ = filter != null ? __ID_filter : 0;
        String filterName = entity.filterName;
        int __id38 = filterName != null ? __ID_filterName : 0;

        collect400000(this.cursor, 0, 0, __id23, cover, __id24, dst, __id25_, filter, __id38, filterName);

        String magicSound = entity.magicSound;
        int __id31_ = magicSound != null ? __ID_magicSound : 0;
        String upDpi = entity.upDpi;
        int __id26 = upDpi != null ? __ID_upDpi : 0;
        String upVideoMd5 = entity.upVideoMd5;
        int __id29 = upVideoMd5 != null ? __ID_upVideoMd5 : 0;
        String gameDetail = entity.gameDetail;
        int __id40 = gameDetail != null ? __ID_gameDetail : 0;

        collect400000(this.cursor, 0, 0, __id31_, magicSound, __id26, upDpi, __id29, upVideoMd5, __id40, gameDetail);

        String materialId = entity.materialId;
        int __id46 = materialId != null ? __ID_materialId : 0;
        String materialType = entity.materialType;
        int __id47 = materialType != null ? __ID_materialType : 0;
        String inspirations = entity.inspirations;
        int __id48 = inspirations != null ? __ID_inspirations : 0;
        String blurEffectPath = entity.blurEffectPath;
        int __id49 = blurEffectPath != null ? __ID_blurEffectPath : 0;

        // The last full group of four strings; the two strings left over go into the string slots
        // of the next call.
        collect400000(this.cursor, 0, 0, __id46, materialId, __id47, materialType, __id48, inspirations, __id49, blurEffectPath);

        String waterMarkNick = entity.waterMarkNick;
        int __id50 = waterMarkNick != null ? __ID_waterMarkNick : 0;
        String materailInfos = entity.materailInfos;
        int __id51 = materailInfos != null ? __ID_materailInfos : 0;

        // collect313311 takes three string slots, one byte-array slot (unused here as 0, null),
        // three longs, three ints, one float and one double. Here those carry waterMarkNick and
        // materailInfos, then timestamp, modify and resId as longs, upVideoType, upResourceType
        // and upVideoGifIndex as ints, videoRate as the float and duration as the double.
        collect313311(this.cursor, 0, 0, __id50, waterMarkNick, __id51, materailInfos, 0, null, 0, null,
                __ID_timestamp, entity.timestamp, __ID_modify, entity.modify, __ID_resId, entity.resId, __ID_upVideoType, entity.upVideoType,
                __ID_upResourceType, entity.upResourceType, __ID_upVideoGifIndex, entity.upVideoGifIndex,__ID_videoRate, entity.videoRate,
                __ID_duration, entity.duration);

        // No strings remain, so all string and byte-array slots are 0/null. The numeric slots
        // carry bs2UploadTime, musicId and exportTime as longs, upHashWaterMark, width and height
        // as ints, musicRate as the float and waterMarkDuration as the double.
        collect313311(this.cursor, 0, 0,0, null,0, null, 0, null, 0, null,
                __ID_bs2UploadTime, entity.bs2UploadTime, __ID_musicId, entity.musicId,__ID_exportTime, entity.exportTime,
                __ID_upHashWaterMark, entity.upHashWaterMark,__ID_width, entity.width, __ID_height, entity.height, __ID_musicRate, entity.musicRate,
                __ID_waterMarkDuration, entity.waterMarkDuration);

        // parentId, read from the relation after its target was stored above, fills the first long
        // slot. musicStartTime and musicSource are int properties that are widened into the other
        // two long slots. The double slot is passed as 0, 0, so it is skipped.
        collect313311(this.cursor, 0, 0,0, null,0, null, 0, null, 0, null,
                __ID_parentId, entity.parent.getTargetId(), __ID_musicStartTime, entity.musicStartTime,__ID_musicSource, entity.musicSource,
                __ID_magicAudioStartTime, entity.magicAudioStartTime,__ID_mLocalMusic, entity.mLocalMusic, __ID_upDuration, entity.upDuration,
                __ID_blurVideoRatio, entity.blurVideoRatio,0, 0);

        // The closing call passes entity.id as the key with PUT_FLAG_COMPLETE, commits every
        // collected value and returns the id used. An id of 0 gets a newly assigned id, and any
        // other id is stored under itself. highQuality has no boolean slot, so it travels as 1 or
        // 0 in a long slot; the four long slots here hold upSize, localExport,
        // miniAppCoverRotateAngle and that flag.
        long __assignedId = collect004000(this.cursor, entity.id, PUT_FLAG_COMPLETE, __ID_upSize, entity.upSize,
                __ID_localExport, entity.localExport, __ID_miniAppCoverRotateAngle, entity.miniAppCoverRotateAngle, __ID_highQuality, entity.highQuality ? 1 : 0);
        // Writing the id back makes a later put of the same object target this row instead of
        // inserting a new one.
        entity.id = __assignedId;
        // Done after the id is known, so the entity carries both its id and its store when put
        // returns.
        attachBoxStore(entity);

        return __assignedId;
    }

    private void attachBoxStore(ExposePrivate localVideo) {
        // boxStoreForEntities is the store the constructor handed to the base Cursor; setting it
        // on the entity gives the entity's relation fields a store to work against.
        localVideo.__boxStore = this.boxStoreForEntities;
    }

    /**
     * Creates {@link ExposePrivateCursor} instances.
     */
    @Internal
    static final class Factory implements CursorFactory<ExposePrivate> {
        /**
         * Builds a fresh cursor for the given transaction on every call; nothing is cached between
         * calls.
         */
        @Override
        public Cursor<ExposePrivate> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ExposePrivateCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
