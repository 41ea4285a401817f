/*
 * Copies stored LocalVideo records into Draft objects, reading extra fields from each record's
 * linked record and expose targets. convertAll maps a whole list and convert fills one Draft. Two
 * helpers pick the video file and the draft directory from the stage, the status and the saved
 * paths.
 */
package com.bi.minivideo.draft;

import android.text.TextUtils;

import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.RecordPrivate;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * convert LocalVideo objects to Draft objects
 */
class DraftConverter {

    /**
     * convert LocalVideos to draft list
     * @param videos LocalVideos
     * @return List<Draft>
     */
    public static List<Draft> convertAll(List<LocalVideo> videos) {
        List<Draft> list = new ArrayList<Draft>();
        // A null or empty input gives an empty list rather than null, and each input yields
        // exactly one Draft in the same order.
        if (FP.empty(videos)) return list;
        for (LocalVideo item : videos) {
            list.add(convert(item));
        }


        return list;
    }

    /**
     * convert LocalVideo to Draft
     * @param video LocalVideo
     * @return Draft
     */
    public static Draft convert(LocalVideo video) {
        Draft draft = new Draft();
        // Any exception, such as a missing target, stops the copy at that field. The Draft is
        // still returned, with the fields copied so far and defaults for the rest.
        try {

            draft.draftId = video.id;
            draft.owner = video.owner;
            draft.stage = video.stage;
            draft.status = video.status;
            draft.coverUrl = video.record.getTarget().mCoverPath;
            draft.segmentCount = video.record.getTarget().mBreakPoints;
            draft.lastModify = video.modify;
            draft.dpi = video.expose.getTarget().upDpi;
            draft.referenceCount = video.ref;
            draft.videoPath = resolveVideoPath(video);
            draft.recordPath = resolveDraftDir(video);
            draft.videoType = video.record.getTarget().videoType;
            draft.videoName = video.record.getTarget().videoName;
            draft.uploadWay = video.uploadWay;
            draft.materialInfo = video.materialInfo;
            draft.templateId = video.templateId;
        } catch (Exception e) {
            MLog.error("DraftDataConverter", "convertDraft error:" + video);
        }

        return draft;
    }

    /**
     * 草稿目录解析：draftDir为空时取录制保存目录
     */
    private static String resolveDraftDir(LocalVideo video) {
        String draftDir = "";
        // An empty or null draftDir falls back to the record's save path, and to an empty string
        // when there is no record target.
        if (TextUtils.isEmpty(video.draftDir)) {
            RecordPrivate rec = video.record.getTarget();
            draftDir = "";
            if (rec != null) {
                draftDir = rec.mSaveVideoPath;
            }
        } else {
            draftDir = video.draftDir;
        }
        return draftDir;
    }

    private static String resolveVideoPath(LocalVideo video){
        // Stage 16 with status 1 uses the first name listed in the save folder. File.list returns
        // names in no fixed order, and an empty listing gives an empty path.
        if(video.stage == 16 && video.status == 1){
            // 录制阶段开始状态：取录制保存目录下的第一个文件
            RecordPrivate recordPrivate = video.record.getTarget();
            String recordPath = recordPrivate.mSaveVideoPath;
            if(FP.empty(recordPath)){
                return "";
            }
            File folder = new File(recordPath);
            String[] files = folder.list();
            if(FP.empty(files)){
                return "";
            }
            return recordPath + File.separator + files[0];

        }
        // Every other stage and status combination uses the record target's src path.
        return video.record.getTarget().src;
    }
}
