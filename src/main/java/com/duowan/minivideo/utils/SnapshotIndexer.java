package com.duowan.minivideo.utils;

/**
 * Picks the snapshots a strip of tiles shows: the tiles spread evenly over the snapshots of the
 * video (with as many snapshots as tiles, or fewer, tile i shows snapshot i).
 */
public final class SnapshotIndexer {
    private SnapshotIndexer() {
    }

    /** The snapshot (of snapshotCount) that tile index of tileCount shows. */
    public static int mapIndex(int index, int tileCount, int snapshotCount) {
        if (tileCount <= 0 || snapshotCount <= tileCount) {
            return Math.min(index, snapshotCount - 1);
        }
        return Math.min(index * snapshotCount / tileCount, snapshotCount - 1);
    }
}
