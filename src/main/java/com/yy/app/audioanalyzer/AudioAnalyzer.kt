/*
 * Decodes an MP3 on a background thread and turns it into overlapping spectra. Each spectrum is
 * fed to a BeatSegmenter, and the resulting segment durations in seconds are reported through a
 * listener. divideByRhythm checks first that the file exists. It then starts a thread that calls
 * prepare once, processSpectrum for each frame and segmenting at the end. Callbacks made after the
 * existence check arrive on that worker thread.
 */
package com.yy.app.audioanalyzer

import com.badlogic.audio.fft.SpectrumProvider
import com.badlogic.audio.io.MP3Decoder
import java.io.File
import java.io.FileInputStream
import kotlin.concurrent.thread

/**
 * 音频频谱分析器。
 *
 * 对输入的 MP3 逐帧进行频谱分析，
 * 交由 [AudioProcessAlgorithm] 实现的算法检测节拍起始点，
 * 输出按节拍切分后各片段的时长。
 *
 * 音频帧的频谱数据是 [FloatArray]，算法应当具备根据 [FloatArray] 进行分析计算的能力。
 */
class AudioAnalyzer {
    companion object {
        fun divideByRhythm(
            mp3FilePath: String,
            divideAudioByRhythmListener: DivideAudioByRhythmListener
        ) {
            val HOP_SIZE = 512
            // Each call creates a new segmenter, so its accumulated flux lists are never shared
            // between analyses.
            val algorithm = BeatSegmenter(HOP_SIZE)
            // This check runs on the caller's thread, so onFailed is called synchronously.
            // Everything after it runs on a new thread, where exceptions are printed and reported through onFailed.
            if (!File(mp3FilePath).exists()) {
                divideAudioByRhythmListener.onFailed("MP3 File Not Found")
                return
            }

            thread {
                System.out.println("Fragmenting Starting")
                var input: FileInputStream? = null
                try {
                    input = FileInputStream(mp3FilePath)
                    val decoder = MP3Decoder(input)
                    // Spectra come from 1024-sample windows that advance by HOP_SIZE samples,
                    // which is the same hop the segmenter uses to convert frame indices into
                    // seconds.
                    val spectrumProvider = SpectrumProvider(
                        decoder,
                        1024,
                        HOP_SIZE,
                        true
                    )
                    // The first spectrum is read before the loop because its length sizes the
                    // segmenter's previous-frame buffer in prepare.
                    var spectrum = spectrumProvider.nextSpectrum()
                    algorithm.prepare(spectrum.size)
                    do {
                        algorithm.processSpectrum(spectrumProvider, spectrum)
                        spectrum = spectrumProvider.nextSpectrum()
                    } while (spectrum != null)
                    divideAudioByRhythmListener.onSuccess(algorithm.segmenting())
                } catch (e: Exception) {
                    e.printStackTrace()
                    divideAudioByRhythmListener.onFailed(e.message ?: e.toString())
                } finally {
                    // The stream is closed whether decoding finished or threw.
                    input?.close()
                }
            }
        }
    }

    interface DivideAudioByRhythmListener {
        fun onFailed(msg: String)
        fun onSuccess(timeSegments: ArrayList<Float>)
    }

    /**
     * 音频处理算法接口。
     *
     * 实现者需要在计算过程中保存计算结果以供最终的 [segmenting] 调用
     */
    interface AudioProcessAlgorithm {
        /**
         * 按每帧频谱的长度进行初始化
         */
        fun prepare(byteCountAtATime: Int)

        /**
         * 处理一帧频谱数据
         */
        fun processSpectrum(spectrumProvider: SpectrumProvider, spectrum: FloatArray)

        /**
         * 对长时间的音频流进行分段，返回分段结果。
         * 返回的 [ArrayList] 是切分好的各片段时长，以秒做单位
         */
        fun segmenting(): ArrayList<Float>
    }
}
