// Stand-in for the audio-analysis library's MP3 decoder (com.badlogic.audio.io, not served): decodes
// the file with the platform's MediaExtractor and MediaCodec and hands out its samples as mono floats
// in -1..1.
package com.badlogic.audio.io;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class MP3Decoder {
    private final MediaExtractor extractor = new MediaExtractor();
    private MediaCodec codec;
    private int channels = 1;
    private boolean inputDone;
    private boolean outputDone;
    private float[] pending = new float[0];
    private int pendingPos;

    public MP3Decoder(FileInputStream in) throws IOException {
        extractor.setDataSource(in.getFD());
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                channels = format.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 1;
                codec = MediaCodec.createDecoderByType(mime);
                codec.configure(format, null, null, 0);
                codec.start();
                return;
            }
        }
        throw new IOException("no audio track");
    }

    /** Fills samples; the number read, 0 at the end of the file. */
    public int readSamples(float[] samples) {
        int filled = 0;
        while (filled < samples.length) {
            if (pendingPos < pending.length) {
                int n = Math.min(samples.length - filled, pending.length - pendingPos);
                System.arraycopy(pending, pendingPos, samples, filled, n);
                pendingPos += n;
                filled += n;
            } else if (!decodeMore()) {
                break;
            }
        }
        return filled;
    }

    private boolean decodeMore() {
        if (outputDone) {
            return false;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            if (!inputDone) {
                int in = codec.dequeueInputBuffer(10000);
                if (in >= 0) {
                    int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                    if (size < 0) {
                        codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int out = codec.dequeueOutputBuffer(info, 10000);
            if (out >= 0) {
                ByteBuffer buffer = codec.getOutputBuffer(out);
                ShortBuffer pcm = buffer.order(ByteOrder.nativeOrder()).asShortBuffer();
                int frames = pcm.remaining() / channels;
                pending = new float[frames];
                for (int f = 0; f < frames; f++) {
                    float sum = 0;
                    for (int c = 0; c < channels; c++) {
                        sum += pcm.get(f * channels + c) / 32768f;
                    }
                    pending[f] = sum / channels;
                }
                pendingPos = 0;
                codec.releaseOutputBuffer(out, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputDone = true;
                    codec.stop();
                    codec.release();
                    extractor.release();
                }
                return frames > 0 || !outputDone;
            }
        }
    }
}
