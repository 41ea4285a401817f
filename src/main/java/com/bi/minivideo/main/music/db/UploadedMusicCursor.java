/*
 * Writes UploadedMusic entities into ObjectBox through a native cursor. putMusic gathers the four
 * string properties in one collect call, then the duration and the id in a second call. It writes
 * the id returned by the store back into the entity. The nested Factory lets the store create one
 * cursor per transaction. All property ids and the id getter come from the static metadata in
 * UploadedMusic_.
 */
package com.bi.minivideo.main.music.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UploadedMusicCursor extends Cursor<UploadedMusic> {
    
    /**
     * Shared getter from UploadedMusic_ that reads the entity's id field.
     */
    private final static UploadedMusic_.IdGetter2 idGetter = UploadedMusic_.__ID_GETTER;

    /**
     * Property ids are read once into statics, so no put has to look them up again. They must
     * match the ids declared in UploadedMusic_.
     */
    private final static int nameId = UploadedMusic_.name.id;
    private final static int resourceUrlId = UploadedMusic_.resourceUrl.id;
    private final static int musicFilePathId = UploadedMusic_.musicFilePath.id;
    private final static int coverPathId = UploadedMusic_.coverPath.id;
    private final static int durationId = UploadedMusic_.duration.id;

    @Override
    public long getId(UploadedMusic entity) {
         return readId(entity); // Returns @Id property value
    }
    @Override
    public long put(UploadedMusic entity) {
         return putMusic(entity);
    }

    @Internal
    static final class Factory implements CursorFactory<UploadedMusic> {
        @Override
        public Cursor<UploadedMusic> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new UploadedMusicCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public final long readId(UploadedMusic entity) {
        return idGetter.getId(entity);
    }
    
    /** @see io.objectbox.Cursor#Cursor(Transaction, long, EntityInfo, BoxStore) */
    public UploadedMusicCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UploadedMusic_.__INSTANCE, boxStore);
    }

    
    public final long putMusic(UploadedMusic entity) {
        String name = entity.name;
        // A null string is passed with property id 0 in place of its real id. The same pattern is
        // applied to each of the four string fields.
        int __id2 = name != null ? nameId : 0;
        String resourceUrl = entity.resourceUrl;
        int __id3 = resourceUrl != null ? resourceUrlId : 0;
        String musicFilePath = entity.musicFilePath;
        int __id4 = musicFilePath != null ? musicFilePathId : 0;
        String coverPath = entity.coverPath;
        int __id5 = coverPath != null ? coverPathId : 0;

        // The first call carries no object id and flag 1, and it takes all four strings at once.
        collect400000(cursor, 0, 1, __id2, name, __id3, resourceUrl, __id4, musicFilePath, __id5, coverPath);

        // Note: duration property does not allow null; does not fail if missing
        int __id6 = durationId;
        long __value6 = entity.duration;

        // The second call carries the entity's current id and flag 2, completing the put. It
        // returns the id the store assigned; for a new object with id 0, ObjectBox hands out a
        // fresh id.
        long __assignedId = collect004000(cursor, entity.id, 2, __id6, __value6, 0, 0, 0, 0, 0, 0);
        // Writing the assigned id back means a later put of the same object updates that record
        // instead of inserting a new one.
        entity.id = __assignedId;

        return __assignedId;
    }

}
