package com.duowan.minivideo.main.camera.record.game.contract;

import android.util.SparseArray;

import com.duowan.minivideo.main.camera.record.game.data.GameItem;
import com.duowan.minivideo.main.camera.record.game.data.GameTypeData;

import java.util.List;

/**
 * The game panel's logic: the server's game list, the download of a game's package and the game
 * in use on the recording.
 */
public interface GamePresenter {
    void attachView(GameView view);

    void detachView();

    /** Loads the game list; the view hears onGameListLoaded or onError. */
    void loadGameList();

    /** The types of the list, in its order; null before it is loaded. */
    List<GameTypeData> getGameTypes();

    /** The games of each type, by type id. */
    SparseArray<List<GameItem>> getGameItems();

    /** The place of the game in the page of its type, -1 when not there. */
    int findItemPosition(int typeId, int itemId);

    /** Chooses the game with the id (once the list is there): the panel shows it and it is put in use. */
    void selectGame(int id);

    /** A tap on the game at the position of its page. */
    void onItemClick(int position, GameItem item);

    /** No game is chosen. */
    void clearSelectedItem();

    /** The game in use comes off the recording. */
    void removeGameEffect();

    /** The debug tool changed the materials: the game in use is unpacked again. */
    void reloadDebugResources();
}
