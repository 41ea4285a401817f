/*
 * Plain mutable holder for one draft video's state, filled from a LocalVideo by DraftConverter and
 * shown by the draft list.
 */
package com.bi.minivideo.draft;

/**
 * 视频实体对象
 */
public class Draft {
    /**
     * A value of -1 or an empty string marks a field not yet filled, and DraftModel.deleteDraft
     * rejects ids of 0 or below.
     */
    public long draftId = -1L;
    public String owner = "";
    public int stage = -1;
    public int status = -1;
    public String coverUrl = "";
    public String videoPath = "";
    public String recordPath = "";
    public long lastModify = -1L;
    public String dpi = "";
    public int segmentCount;
    public int videoType;
    public String videoName;
    public int referenceCount = 0;
    public int uploadWay;
    public String templateId = "";
    public String materialInfo = "";
    public boolean needSaveLocal = false;

    @Override
    public String toString() {
        // owner, templateId, materialInfo and referenceCount are left out of this text, so log
        // lines built from it do not show them.
        return "Draft{" +
                "draftId=" + draftId +
                ", stage=" + stage +
                ", status=" + status +
                ", coverUrl='" + coverUrl + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", lastModify=" + lastModify +
                ", dpi=" + dpi +
                ", recordPath=" + recordPath + '\'' +
                ", segments=" + segmentCount + '\'' +
                ", videoType=" + videoType + '\'' +
                ", videoName=" + videoName + '\'' +
                ", uploadWay=" + uploadWay + '\'' +
                ", needSaveLocal=" + needSaveLocal + '\'' +
                '}';
    }
}
