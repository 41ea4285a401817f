package com.duowan.minivideo.main.camera.record.game.contract;

import com.duowan.minivideo.main.camera.record.game.data.GameData;
import com.duowan.minivideo.main.camera.record.game.data.GameItem;

/**
 * What the game presenter tells the game panel.
 */
public interface GameView {
    /** Shows the tab of the type and scrolls its page to the game at itemPosition. */
    void switchToGame(int itemPosition, int typeId);

    /** The server's game list arrived; the presenter holds its types and games. */
    void onGameListLoaded(GameData gameData);

    /** The cell of the game at itemPosition of the type changed. */
    void onItemUpdated(int itemPosition, int typeId);

    /** The game's package is ready and the game in use. */
    void onGameItemReady(GameItem itemInfo);

    /** A game asked for by id is not in the list. */
    void onGameNotFound();

    /** The game's package was already there. */
    void onResourceExisted();

    void onError(String eMsg);

    void showToast(String message);
}
