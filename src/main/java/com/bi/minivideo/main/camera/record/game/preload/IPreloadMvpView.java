/*
 * View side of the preload screen: callers push game data, completion, loading and error states to
 * it, and ask it to refresh one item or the whole list, or to auto-select an item.
 */
package com.bi.minivideo.main.camera.record.game.preload;

import com.bi.basesdk.mvp.view.BaseView;
import com.bi.minivideo.main.camera.record.game.data.GameData;
import com.bi.minivideo.main.camera.record.game.data.GameItem;

public interface IPreloadMvpView extends BaseView {
    void onDataBack(GameData gameData);

    void onComplete(GameItem gameItem);

    void onDownloadLoading();

    void updateItem(int index, int tabIndex);

    void updateList();

    void onError(String msg);

    void onNothingFind();

    void autoSelectItem(int lastItemIndex, int tabId);

    void showToast(String msg);
}
