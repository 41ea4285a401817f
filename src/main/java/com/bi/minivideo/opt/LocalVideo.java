/*
 * Persisted draft record for one local video that links one recording record, one edit record and
 * one export record through to-one relations, and pushes the owner and effect statistics into
 * them. Copies are made through the copying constructor, which builds new linked records and
 * points each back at the copy.
 */
package com.bi.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToOne;

@Entity
public class LocalVideo extends BaseEntity {

    /**
     * Filled in by LocalVideoCursor.put through attachBoxStore; being transient keeps it out of
     * Java serialization.
     */
    transient BoxStore __boxStore;

    /**
     * Builds a new RecordPrivate, EditPrivate and ExposePrivate from the source's targets and
     * links each one both ways, so the copy never shares a child object with the source. No id is
     * set here, and timestamp and modify come from the source instead of the clock.
     */
    public LocalVideo(LocalVideo video){
        videoLocalDraftId = video.videoLocalDraftId;
        version = video.version;
        resId = video.resId;
        stage = video.stage;
        status = video.status;
        ref = video.ref;
        from = video.from;
        timestamp = video.timestamp;
        modify = video.modify;
        draftDir = video.draftDir;
        owner =video.owner;
        uploadWay = video.uploadWay;
        materialInfo = video.materialInfo;
        templateId = video.templateId;
        RecordPrivate record = new RecordPrivate(video.record.getTarget());
        this.record.setTarget(record);
        record.parent.setTarget(this);
        EditPrivate edit = new EditPrivate(video.edit.getTarget());
        this.edit.setTarget(edit);
        edit.parent.setTarget(this);
        ExposePrivate expose = new ExposePrivate(video.expose.getTarget());
        this.expose.setTarget(expose);
        expose.parent.setTarget(this);
        this.needSaveLocal = video.needSaveLocal;
        this.locationLatitude = video.locationLatitude;
        this.locationLongitude = video.locationLongitude;
    }

    public ToOne<ExposePrivate> expose = new ToOne<>(this, LocalVideo_.expose);
    public ToOne<EditPrivate> edit = new ToOne<>(this, LocalVideo_.edit);
    public ToOne<RecordPrivate> record = new ToOne<>(this, LocalVideo_.record);

    /**
     * Creation and modify times start equal, both set to the current time in milliseconds.
     */
    public LocalVideo() {
        timestamp = modify = System.currentTimeMillis();
    }

    public long videoLocalDraftId;

    public String version = "";

    public long resId = 0;

    public int stage = 0;

    public int status = 0;

    public int ref = 0;

    public int from = 0;

    public String draftDir = "";

    public long modify;

    public long timestamp;

    public String owner = "";

    /**
     * Also writes the owner into all three linked records; each target must already be set,
     * because the result of getTarget() is used without a null check.
     */
    public void setOwner(String owner) {
        this.owner = owner;
        record.getTarget().owner = owner;
        edit.getTarget().owner = owner;
        expose.getTarget().owner = owner;
    }

    public int uploadWay = 0;

    public String materialInfo = "";

    public String templateId = "";

    public static final class FirstMarker {}

    public static final class SecondMarker {}

    public static final class FourthMarker {}

    public static final class ThirdMarker {}

    public boolean needSaveLocal;
    public String locationLatitude = "";
    public String locationLongitude = "";

    /**
     * Keeps the recording's effect statistics on the export record: the effect ids in the order
     * they were first used and their types (hasPendingFace: no id was used yet; the list is then empty).
     */
    public void updateStatistics(java.util.List<String> faceIds, java.util.Collection<String> faceKeys, boolean hasPendingFace) {
        // Without an export record this does nothing. Otherwise both collections are joined with
        // commas in iteration order: ids ["a","b"] give "a,b", and an empty list gives "".
        ExposePrivate exposePrivate = expose.getTarget();
        if (exposePrivate == null) {
            return;
        }
        exposePrivate.materialId = android.text.TextUtils.join(",", faceIds);
        exposePrivate.materialType = android.text.TextUtils.join(",", faceKeys);
    }
}
