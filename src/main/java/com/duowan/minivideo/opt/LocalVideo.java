/*
 * Holds one local video draft as an ObjectBox entity: scalar draft fields plus three one-to-one
 * links to record, edit and expose objects, each of which points back through its own parent
 * relation. The copy constructor builds a new graph with fresh child objects rather than sharing
 * the source's. setOwner keeps the owner string in step across the draft and its three children.
 */
package com.duowan.minivideo.opt;

import com.bi.minivideo.opt.BaseEntity;
import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToOne;

@Entity
public class LocalVideo extends BaseEntity {

    /**
     * Set by LocalVideoCursor.put after each store; being transient, Java serialization skips it.
     */
    transient BoxStore __boxStore;

    /**
     * Copies all twelve scalar draft fields but not the id, and wraps each child in a new object
     * linked to this draft in both directions; the ToOne fields already exist here because field
     * initializers run before the constructor body.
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
        // The local name shadows the field, so this.record is needed to reach the relation.
        RecordPrivate record = new RecordPrivate(video.record.getTarget());
        this.record.setTarget(record);
        record.parent.setTarget(this);
        EditPrivate edit = new EditPrivate(video.edit.getTarget());
        this.edit.setTarget(edit);
        edit.parent.setTarget(this);
        ExposePrivate expose = new ExposePrivate(video.expose.getTarget());
        this.expose.setTarget(expose);
        expose.parent.setTarget(this);
    }

    public ToOne<ExposePrivate> expose = new ToOne<>(this, LocalVideo_.expose);
    public ToOne<EditPrivate> edit = new ToOne<>(this, LocalVideo_.edit);
    public ToOne<RecordPrivate> record = new ToOne<>(this, LocalVideo_.record);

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
     * Expects all three relations to have a target, since each getTarget() result is dereferenced.
     */
    public void setOwner(String owner) {
        this.owner = owner;
        record.getTarget().owner = owner;
        edit.getTarget().owner = owner;
        expose.getTarget().owner = owner;
    }

    public int uploadWay = 0;

    public static final class FirstMarker {}

    public static final class SecondMarker {}

    public static final class FourthMarker {}

    public static final class ThirdMarker {}
}
