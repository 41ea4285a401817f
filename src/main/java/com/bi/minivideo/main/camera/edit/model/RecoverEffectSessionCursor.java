/*
 * Writes RecoverEffectSession objects into an ObjectBox store. Property ids are read from
 * RecoverEffectSession_ into static constants. put sends the values in two native collect calls:
 * the first starts the record with three strings and six int values, and the second adds the
 * remaining four ints, completes the record and returns its key. The Factory supplies instances of
 * this cursor to RecoverEffectSession_.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * RecoverEffectSession 的 ObjectBox Cursor，负责将实体的各属性写入数据库。
 */
public final class RecoverEffectSessionCursor extends Cursor<RecoverEffectSession> {

    /**
     * This is the same getter instance that RecoverEffectSession_ exposes, so the key is always
     * read from the id field.
     */
    private static final RecoverEffectSession_.IdGetter2 idGetter = RecoverEffectSession_.__ID_GETTER;

    // 各属性在实体模型中的 id
    private final static int colSessionId = RecoverEffectSession_.mEffectSessionId.id;
    private final static int colApplyId = RecoverEffectSession_.mEffectApplyId.id;
    private final static int colAudioPlayId = RecoverEffectSession_.mAudioPlayId.id;
    private final static int colParamId = RecoverEffectSession_.mParamId.id;
    private final static int colStartPoint = RecoverEffectSession_.mStartPoint.id;
    private final static int colEndPoint = RecoverEffectSession_.mEndPoint.id;
    private final static int colEffectType = RecoverEffectSession_.mEffectType.id;
    private final static int colIconId = RecoverEffectSession_.mIconId.id;
    private final static int colSignIconPath = RecoverEffectSession_.signIconPath.id;
    private final static int colSignColor = RecoverEffectSession_.signColor.id;
    private final static int colExclusiveTag = RecoverEffectSession_.exclusiveTag.id;
    private final static int colEffectInfoId = RecoverEffectSession_.mEffectInfoId.id;
    private final static int colResultJson = RecoverEffectSession_.resultJson.id;

    /**
     * Binds the native cursor handle within the given transaction to this entity's metadata.
     */
    public RecoverEffectSessionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RecoverEffectSession_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(RecoverEffectSession entity) {
        return idGetter.getId(entity);
    }

    /**
     * 将该effectSession写入数据库，返回该Entity对应的Id。
     * @param recoverEffectSession 要写入的实体
     * @return 实体的Id
     */
    @Override
    public final long put(RecoverEffectSession recoverEffectSession) {
        // 字符串属性为null时，对应的属性id传0
        String signIconPath = recoverEffectSession.signIconPath;
        // For example, a null signIconPath gives 0 here instead of property id 10, and a null
        // resultJson gives 0 instead of 14, so that slot carries no property.
        int colSignIconPathForBinding = recoverEffectSession.signIconPath != null ? colSignIconPath : 0;

        String exclusiveTag = recoverEffectSession.exclusiveTag;
        int colExclusiveTagForBinding = recoverEffectSession.exclusiveTag != null ? colExclusiveTag : 0;

        String resultJson = recoverEffectSession.resultJson;
        // These three strings fill the three string slots of the first call. Its byte-array, float
        // and double pairs are sent with id 0 and carry nothing. The int values sit in both the
        // long and the int slots.
        int colResultJsonForBinding = recoverEffectSession.resultJson != null ? colResultJson : 0;

        // 第一次写入：字符串属性和前六个整数属性
        collect313311(cursor, 0, 1,
                colSignIconPathForBinding, signIconPath,
                colExclusiveTagForBinding, exclusiveTag,
                colResultJsonForBinding, resultJson,
                0, null,
                colSessionId, recoverEffectSession.mEffectSessionId,
                colApplyId, recoverEffectSession.mEffectApplyId,
                colAudioPlayId, recoverEffectSession.mAudioPlayId,
                colParamId, recoverEffectSession.mParamId,
                colStartPoint, recoverEffectSession.mStartPoint,
                colEndPoint, recoverEffectSession.mEndPoint, 0, 0.0F, 0, 0.0);

        // 第二次写入：其余整数属性，并完成写入
        long epEffectId = collect004000(
                cursor, recoverEffectSession.id, 2,
                colEffectType, recoverEffectSession.mEffectType,
                colIconId, recoverEffectSession.mIconId,
                colSignColor, recoverEffectSession.signColor,
                colEffectInfoId, recoverEffectSession.mEffectInfoId);
        // The first call passes 0 as the key because only the completing call uses it. Here the
        // object's current id is passed: 0 makes ObjectBox assign a new key, and any other value
        // overwrites that record. Writing the key back makes a later put of the same object an
        // update.
        recoverEffectSession.id = epEffectId;
        return epEffectId;
    }

    @Internal
    static final class Factory implements CursorFactory<RecoverEffectSession> {
        @Override
        public Cursor<RecoverEffectSession> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RecoverEffectSessionCursor(tx, cursor, boxStore);
        }
    }
}
