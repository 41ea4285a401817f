/*
 * Copies a time range of chosen MP4 tracks into a new MP4 with MediaExtractor and MediaMuxer,
 * sample by sample, without decoding. The extractor's track index maps to the muxer's track index,
 * so each read sample is written to its matching output track. Timestamps are shifted so the
 * output starts at zero.
 */
package com.yy.bi.videoeditor.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.ObservableEmitter;

/**
 * Cuts a time range out of an MP4 without re-encoding: the samples of the chosen tracks from the
 * key frame at or before the start up to the end are copied into a new file.
 */
public class MediaMuxerClipper {

    /**
     * Writes startMs..endMs of src (its audio and/or video track) to dst. Returns when done; stops
     * early when the emitter is disposed.
     */
    public static void clip(String src, String dst, int startMs, int endMs, boolean withAudio,
                            boolean withVideo, ObservableEmitter<?> emitter) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(src);
            muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            Map<Integer, Integer> tracks = new HashMap<>();
            // The read buffer starts at 1 MiB and grows to the largest KEY_MAX_INPUT_SIZE of the
            // selected tracks, so readSampleData never gets a buffer smaller than a sample the
            // track declares.
            int maxInput = 1024 * 1024;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                boolean wanted = mime != null && ((withVideo && mime.startsWith("video/"))
                        || (withAudio && mime.startsWith("audio/")));
                if (wanted) {
                    extractor.selectTrack(i);
                    // Keys are extractor track indexes and values are muxer track indexes; the
                    // write below looks up each sample's track here, and only selected tracks
                    // yield samples.
                    tracks.put(i, muxer.addTrack(format));
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        maxInput = Math.max(maxInput, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            // Happens when neither flag matches a track, for example both false. The muxer has not
            // been started at this point.
            if (tracks.isEmpty()) {
                throw new IOException("no track to clip in " + src);
            }
            // Multiplying by 1000L keeps the math in long: an endMs of 3,000,000 gives
            // 3,000,000,000 µs, which is past the int range.
            long startUs = startMs * 1000L;
            long endUs = endMs * 1000L;
            // Seeking to the previous sync sample lets the first video sample be a key frame, so
            // the clip may begin a little before startMs.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(maxInput);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstUs = -1;
            // A null emitter means the loop runs to the end. Disposing the emitter only ends the
            // loop, so muxer.stop still runs and the file holds what was copied so far.
            while (emitter == null || !emitter.isDisposed()) {
                int size = extractor.readSampleData(buffer, 0);
                long timeUs = extractor.getSampleTime();
                // A negative size means no samples remain. With interleaved tracks, the first
                // sample of any track past endUs ends the clip.
                if (size < 0 || timeUs > endUs) {
                    break;
                }
                if (firstUs < 0) {
                    firstUs = timeUs;
                }
                info.offset = 0;
                info.size = size;
                // Example: startMs 2000 seeks to a key frame at 1,960,000 µs, which becomes 0, and
                // a sample at 2,000,000 µs becomes 40,000 µs.
                info.presentationTimeUs = timeUs - firstUs;
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(tracks.get(extractor.getSampleTrackIndex()), buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } catch (IllegalStateException | IllegalArgumentException e) {
            // Extractor and muxer state or argument errors are rethrown as IOException, so callers
            // handle one exception type.
            throw new IOException(e);
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (IllegalStateException ignored) {
                    // never started
                }
            }
        }
    }
}
