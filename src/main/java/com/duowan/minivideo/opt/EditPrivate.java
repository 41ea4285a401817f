/*
 * Holds the editing state of one LocalVideo as an ObjectBox entity: text, filter, music, rate and
 * audio settings, a JSON map of effect configs, and a list of RecoverEffectSession records kept
 * through a to-many relation. The no-argument constructor stamps creation time, the copy
 * constructor clones another instance, and hasEdits reports whether anything was applied.
 * ConfigMapConverter lets the effect map be stored as one JSON string column.
 */
package com.duowan.minivideo.opt;

import com.bi.minivideo.opt.BaseEntity;
import android.text.TextUtils;

import com.duowan.minivideo.main.camera.edit.model.RecoverEffectSession;
import com.google.gson.Gson;
import com.zalsaza.gpuimagefilter.utils.l;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import java.util.Map;
import java.util.TreeMap;

@Entity
public class EditPrivate extends BaseEntity {

    /**
     * Set by EditPrivateCursor.attachEntity after a put, so a saved entity knows its store;
     * transient keeps it out of Java serialization.
     */
    transient BoxStore __boxStore;

    public ToMany<RecoverEffectSession> mAddedEffects = new ToMany<>(this, EditPrivate_.mAddedEffects);

    /**
     * 关联mini
     */
    public ToOne<LocalVideo> parent = new ToOne<>(this, EditPrivate_.parent);

    /**
     * On null it returns at once, leaving initializer defaults, with timestamp and modify at 0
     * because only the no-argument constructor sets them. Fields it does not assign, such as
     * mEditFilterId, beatConfigPath, mAudioRate, descAtModelJson and parent, keep their defaults
     * in the copy.
     */
    public EditPrivate(EditPrivate other) {
        if (other == null) {
            return;
        }

        this.timestamp = other.timestamp;
        this.modify = other.modify;
        this.owner = other.owner;

        this.filter = other.filter;
        this.effectName = other.effectName;
        this.desc = other.desc;
        this.watermark = other.watermark;
        this.source = other.source;
        this.magicSound = other.magicSound;

        this.musicId = other.musicId;
        mLocalMusic = other.mLocalMusic;
        musicName = other.musicName;
        artistName = other.artistName;
        musicPath = other.musicPath;
        this.mVideoRate = other.mVideoRate;
        this.mMusicRate = other.mMusicRate;
        this.mMusicStartTime = other.mMusicStartTime;
        this.mMusicSource = other.mMusicSource;

        this.mBackMusicPath = other.mBackMusicPath;
        this.mMagicAudioPath = other.mMagicAudioPath;
        this.mMagicAudioPathList = other.mMagicAudioPathList;
        this.mMagicAudioStartTime = other.mMagicAudioStartTime;
        this.mHasGameExpression = other.mHasGameExpression;

        this.inspirations = other.inspirations;
        if (other.mEffectConfigJsonMap != null) {
            // A new TreeMap, so later changes to one instance's effect map do not show in the
            // other; a null map stays null here.
            this.mEffectConfigJsonMap = new TreeMap<>(other.mEffectConfigJsonMap);
        }
        // Works because field initializers run before this body, so mAddedEffects already exists;
        // the same RecoverEffectSession objects end up in both lists.
        this.mAddedEffects.addAll(other.mAddedEffects);
        this.mEffectConfigJson = other.mEffectConfigJson;
        this.sessionIdCounter = other.sessionIdCounter;
    }

    /**
     * True when sessionIdCounter is positive, musicPath is non-empty, or mEditFilterId is above
     * -1; for example counter 0, empty path and filter id 3 gives true.
     */
    public boolean hasEdits() {
        return this.sessionIdCounter > 0
                || !TextUtils.isEmpty(this.musicPath)
                || this.mEditFilterId > -1;
    }

    public EditPrivate() {
        timestamp = modify = System.currentTimeMillis();
    }

    public String filter = "";
    public String effectName = "";
    public int mEditFilterId = l.NO_ID;
    public String magicSound = "";
    public String desc = "";
    public String descAtModelJson = "[]";
    public int watermark = 0;
    public int source = 0;

    public String musicName = "";
    public String artistName = "";
    public String musicPath = "";
    public String beatConfigPath = "";
    public float mVideoRate = 1.f;
    public float mMusicRate = 0;
    public float mAudioRate = 1;
    public int mMusicStartTime = 0;
    public int mMusicSource = 0;
    public int mLocalMusic = 0;
    public String inspirations = "";

    public long modify;
    public long timestamp;
    public String owner;
    public long musicId;

    public String mBackMusicPath;
    public String mMagicAudioPath;
    public String mMagicAudioPathList;
    public int mMagicAudioStartTime;
    public boolean mHasGameExpression;

    @Convert(converter = ConfigMapConverter.class, dbType = String.class)
    public Map<String, String> mEffectConfigJsonMap;
    public String mEffectConfigJson;
    public int sessionIdCounter;


    public static class ConfigMapConverter implements PropertyConverter<Map, String> {


        @Override
        public Map convertToEntityProperty(String databaseValue) {
            // Parses the stored JSON into a Map; Gson returns null for a null string, so a null
            // column reads back as a null map.
            return new Gson().fromJson(databaseValue, Map.class);
        }

        @Override
        public String convertToDatabaseValue(Map map) {
            // Copying into a TreeMap sorts the keys, so equal maps give the same JSON string; the
            // map must be non-null, and the cursor only calls this when the field is non-null.
            return new Gson().toJson(new TreeMap(map), Map.class);
        }
    }

}
