/*
 * Defines the expression service: loading category and sticker lists, downloading, unpacking and
 * restoring stickers, and holding selection state such as the current expression per type, the
 * click position and usage flags. ExpressionCoreImpl implements it, and results of the
 * asynchronous calls arrive as EventBus2 events rather than as return values.
 */
package com.bi.minivideo.main.expression;



import com.duowan.minivideo.main.expression.ExpressionTypeInfo;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import androidx.annotation.Keep;

import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import java.util.ArrayList;
import java.util.List;

@Keep
public interface IExpressionCore {

    /**
     * The id is used for logging and, when it is "0", makes a failed request clear the type list.
     */
    void requestExpressionList(String id);

    ArrayList<ExpressionTypeInfo> getExpressionType();

    List<ExpressionInfo> getExpressionData(String id);

    void downloadStickerFile(ExpressionInfo expressionInfo, ExpressionDownloadListener listener);

    ExpressionInfo getCurrentExpression(GroupExpandJson.ExpressionType type);

    void setCurrentExpression(ExpressionInfo expressionInfo, GroupExpandJson.ExpressionType type);

    void setForbidUseMusicExpression(boolean forbid);

    boolean isMusicExpressionForbidden();

    void commonDownloadExpressionInfo(ExpressionInfo expressionInfo, ExpressionDownloadListener listener);

    /**
     * Call this after the download listener reports the zip path; the implementation unpacks from
     * the same temp path that the download writes.
     */
    void decompressAndUseFaceStickerFile(final ExpressionInfo expressionInfo);

    void reset();

    void setClickPosition(int position, String clickType);

    int getClickPosition();

    String getClickType();

    boolean getIsUsingFaceSticker();

    void setIsUsingFaceSticker(boolean isUsingFaceSticker);

    boolean isProcessingSticker();

    void setIsProcessingSticker(boolean isProcessingStickerEffect);

    boolean checkSketchExpression(ExpressionInfo expressionInfo);

    void restoreSketchExpression(ExpressionInfo expressionInfo);

    boolean isUsingMusicExpression();

    void setIsUsingMusicExpression(boolean isUsingMusicExpression);

    void setIsUsingGameExpression(boolean isUsingGameExpression);

    boolean isUsingGameExpression();

    String getCurrentMusicPath();

    void setCurrentMusicPath(String currentMusicPath);

    boolean isResumeFromDrart();

    void setIsResumeFromDraft(boolean isResumeFromDraft);
}
