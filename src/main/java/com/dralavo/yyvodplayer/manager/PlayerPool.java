/*
 * Hands out YYPlayerProtocol instances and takes them back, keeping a small queue of idle players
 * for reuse. getPlayer takes an idle player or creates one, and returnPlayer stops playback and
 * recycles it. A per-player count keyed by player UID decides when a recycled player that is not
 * pooled gets released. The singleton shares the idle queue and the count map among all callers.
 */
package com.dralavo.yyvodplayer.manager;

import tv.athena.klog.api.KLog;
import android.content.Context;

import com.yy.transvod.yyplayer.YYPlayerProtocol;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class PlayerPool {


    /**
     * 静态日志前缀
     */
    public static String TAG = "SmallVideoPlayerManager";

    private static volatile PlayerPool instance;


    private ConcurrentLinkedQueue<YYPlayerProtocol> playerQueue = null;
    /**
     * Counts are keyed by getPlayerUID. A pooled player drops to zero on return and goes back to
     * one when getPlayer reuses it.
     */
    private HashMap<Integer, AtomicInteger> refCounts = new HashMap();
    private com.google.gson.Gson gson;


    private PlayerPool() {
        playerQueue = new ConcurrentLinkedQueue<>();
        gson = new com.google.gson.Gson();
    }

    public static PlayerPool getInstance() {
        if (instance == null) {
            synchronized (PlayerPool.class) {
                if (instance == null) {
                    instance = new PlayerPool();
                }
            }
        }
        return instance;
    }


    /**
     * 获取可用的{@link YYPlayerProtocol}
     */
    public YYPlayerProtocol getPlayer(Context context, YYPlayerProtocol.PlayerConfig playerConfig) {
        YYPlayerProtocol result = null;
        // Players are created with the application context, so they do not hold the caller's
        // context. Both paths raise the player's count by one.
        if (playerQueue.size() <= 0) {

            result = YYPlayerProtocol.Factory.createYYPlayer(context.getApplicationContext(), null, playerConfig);
            KLog.info(TAG, "getPlayer createYYPlayer mPlayerId=" + result.getPlayerUID());
            increaseRef(result);
        } else {
            result = playerQueue.poll();
            KLog.info(TAG, "getPlayer reuse mPlayerId=" + result.getPlayerUID());
            increaseRef(result);
        }


        return result;
    }

    public void returnPlayer(YYPlayerProtocol playerProtocol) {
        if (playerProtocol == null) {
            return;
        }
        KLog.info(TAG, "returnPlayer mPlayerId=%d", playerProtocol.getPlayerUID());
        playerProtocol.stopPlay();
        recyclePlayer(playerProtocol, false);
    }

    private void recyclePlayer(YYPlayerProtocol playerProtocol, boolean clean) {
        if (playerProtocol == null) {
            return;
        }

        KLog.info(TAG, "recyclePlayer begin mPlayerId=" + playerProtocol.getPlayerUID());

        int refs = decreaseRef(playerProtocol);
        // At most two idle players are kept, because an offer happens only while the queue holds
        // zero or one; with clean set, pooling is skipped. Example: the queue holds two and a
        // third is returned, so its count goes from 1 to 0 and it is released. If another holder
        // still counted it, it would be left alive.
        if (!clean && playerQueue.size() <= 1) {
            KLog.info(TAG, "recyclePlayer offer mPlayerId=" + playerProtocol.getPlayerUID());
            playerQueue.offer(playerProtocol);
        } else {
            if (refs == 0) {
                KLog.info(TAG, "recyclePlayer releasePlayer mPlayerId=" + playerProtocol.getPlayerUID());
                playerProtocol.releasePlayer();
            } else {
                KLog.info(TAG, "recyclePlayer not releasePlayer mPlayerId=" + playerProtocol.getPlayerUID());
            }
        }
    }

    private void increaseRef(YYPlayerProtocol playerProtocol) {
        if (playerProtocol == null) {
            return;
        }

        AtomicInteger ref = refCounts.get(playerProtocol.getPlayerUID());
        if (ref != null) {
            int v = ref.incrementAndGet();
            KLog.info(TAG, "increaseRef ref=%d", v);
        } else {
            ref = new AtomicInteger();
            ref.incrementAndGet();
            refCounts.put(playerProtocol.getPlayerUID(), ref);
            KLog.info(TAG, "increaseRef ref=1");
        }

    }

    /**
     * A player with no entry reports 0, which lets recyclePlayer release it.
     */
    private int decreaseRef(YYPlayerProtocol playerProtocol) {
        AtomicInteger ref = refCounts.get(playerProtocol.getPlayerUID());
        if (ref == null) {
            KLog.info(TAG, "decreaseRef ref=0");
            return 0;
        } else {
            int v = ref.decrementAndGet();
            KLog.info(TAG, "decreaseRef ret=%d", v);
            return v;
        }
    }

}
