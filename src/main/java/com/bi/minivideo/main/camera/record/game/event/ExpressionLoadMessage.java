/*
 * SlyMessage event carrying an ExpressionExtInfo, either supplied directly or built from a
 * GameItem through GameDataUtils. Only the GameItem constructor keeps the item; the other leaves
 * gameItem null.
 */
package com.bi.minivideo.main.camera.record.game.event;

import com.bi.minivideo.main.camera.record.game.data.GameDataUtils;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.expression.ExpressionExtInfo;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import tv.athena.core.sly.SlyMessage;

public class ExpressionLoadMessage implements SlyMessage {
    public ExpressionExtInfo expressionData;
    public GameItem gameItem;
    public ExpressionLoadMessage(GameItem gameItem) {
        this.gameItem = gameItem;

        ExpressionInfo info = GameDataUtils.toExpressionInfo(gameItem);
        expressionData = new ExpressionExtInfo();
        expressionData.expressionInfo = info;
        // A negative id takes file paths from the item's own unzipPath. Other ids resolve the
        // directory from the expression info's md5 through getUnzipDir.
        if (gameItem.id < 0) {
            GameDataUtils.fillExpressionPaths(info, gameItem.unzipPath, expressionData);
        } else {
            GameDataUtils.fillExpressionPaths(info, GameDataUtils.getUnzipDir(info.md5), expressionData);
        }
    }

    public ExpressionLoadMessage(ExpressionExtInfo expressionData) {
        this.expressionData = expressionData;
    }
}
