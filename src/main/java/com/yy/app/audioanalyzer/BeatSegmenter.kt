/*
 * Finds onset candidates in audio by measuring how much spectral energy rises from frame to frame
 * in two frequency bands. The strongest rises become cut points, and the method returns the
 * durations between them. processSpectrum appends one flux value per band per frame to
 * spectralFlux and keeps the previous frame in lastSpectrum. segmenting then compares each flux
 * with a moving-average baseline and a mean threshold, keeps the top 5% of peaks, enforces a
 * minimum spacing and converts frame indices to seconds. prepare must run before the first frame.
 */
package com.yy.app.audioanalyzer

import com.badlogic.audio.fft.MovingAverageFilter
import com.badlogic.audio.fft.SpectrumProvider
import kotlin.math.abs

class BeatSegmenter(private val hopSize: Int) : AudioAnalyzer.AudioProcessAlgorithm {

    /**
     * Sorts peak maps by their value entry in descending order, so the largest flux comes first.
     */
    private object ValueComparator : Comparator<HashMap<String, Float>> {
        override fun compare(
            thisValue: HashMap<String, Float>,
            anotherValue: HashMap<String, Float>
        ): Int {
            val ret = thisValue["value"]!!
            val ano = anotherValue["value"]!!

            return if (ret < ano)
                +1
            else if (ret > ano)
                -1
            else
                0
        }
    }

    private object IndexComparator : Comparator<HashMap<String, Float>> {
        override fun compare(
            thisValue: HashMap<String, Float>,
            anotherValue: HashMap<String, Float>
        ): Int {
            val ret = thisValue["index"]!!
            val ano = anotherValue["index"]!!

            return if (ret > ano)
                +1
            else if (ret < ano)
                -1
            else
                0
        }
    }

    /** 频段选择，每两个值为一个频段的起止频率 */
    private val bandRanges = floatArrayOf(
        80f, 4000f,
        4000f, 10000f
    )

    /**
     * 阈值计算使用的滑动窗口容量
     */
    private val windowSize = 50

    /**
     * 每个频段阈值计算使用的倍数
     */
    private val thresholdMultipliers = floatArrayOf(
        2f, 2f, 2f
    )

    /**
     * 每个频段内逐帧的谱通量
     */
    private val spectralFlux = ArrayList<ArrayList<Float>>()

    /**
     * 存储上一帧的频谱，用于比较
     */
    private lateinit var lastSpectrum: FloatArray

    override fun prepare(byteCountAtATime: Int) {
        // The buffer starts as all zeros, so the first frame's flux is the whole positive
        // magnitude inside each band.
        lastSpectrum = FloatArray(byteCountAtATime)

        // 为每个频段创建一个谱通量列表
        for (i in 0 until bandRanges.size / 2) {
            spectralFlux.add(ArrayList())
        }
    }

    override fun processSpectrum(
        spectrumProvider: SpectrumProvider,
        spectrum: FloatArray
    ) { // 每次传入的 spectrum 被视为一帧
        // 计算每个频段内相对上一帧的谱通量
        for (j in bandRanges.indices step 2) {
            // Band edges are mapped to FFT bins, and the loop below includes both end bins.
            val start = spectrumProvider.getFFT().frequencyToIndex(bandRanges[j])
            val end = spectrumProvider.getFFT().frequencyToIndex(bandRanges[j + 1])
            var sum = 0f
            // 半波整流：只累加相对上一帧增长的部分
            for (i in start..end) {
                val x = spectrum[i] - lastSpectrum[i]
                // (x + |x|) / 2 equals max(x, 0): a change of -3 adds 0, and a change of +3 adds
                // 3.
                sum += (x + abs(x)) / 2
            }
            spectralFlux[j / 2].add(sum)
        }
        System.arraycopy(spectrum, 0, lastSpectrum, 0, spectrum.size) // 频谱复制到lastSpectrum数组中，供分析下一帧时使用lastSpectrum
    }

    /**
     * 将音频文件分割成多个片段，返回每个片段的时长（秒）。
     */
    override fun segmenting(): ArrayList<Float> {

        // 按滑动窗口和阈值倍数为每个频段的谱通量计算比较基准
        val spectralFluxSmoother = ArrayList<List<Float>>()
        for (i in 0 until bandRanges.size / 2) {
            spectralFluxSmoother.add(
                MovingAverageFilter(
                    windowSize,
                    thresholdMultipliers[i]
                ).smooth(spectralFlux[i])
            )
        }

        val peaks = ArrayList<HashMap<String, Float>>()
        var threshold = 0f

        // 以谱通量均值（跨频段累加）作为阈值，同时高于基准与阈值的点记为峰值
        for (i in 0 until bandRanges.size / 2) {
            for (j in spectralFlux[i].indices) {
                // Because threshold is not reset, a first-band mean of 10 and a second-band sum of
                // 400 over 100 frames give (10 + 400) / 100 = 4.1.
                threshold += spectralFlux[i][j]
            }
            threshold /= spectralFlux[i].size
            for (j in spectralFlux[i].indices) {
                if (spectralFlux[i][j] - spectralFluxSmoother[i][j] > 0 && spectralFlux[i][j] > threshold) {
                    peaks.add(
                        hashMapOf(
                            "value" to spectralFlux[i][j],
                            "index" to j.toFloat()
                        )
                    )
                }
            }
        }

        // 使用降序排列(检测最大的峰值)
        peaks.sortWith(ValueComparator)

        // 只保留数值最大的前 5% 峰值
        val top =
            peaks.subList(0, (peaks.size.toDouble() * .05).toInt())
        // With fewer than 20 peaks, the 5% slice is empty and the end of the audio is the only
        // cut, so the result is one fragment.
        top.add(
            hashMapOf(
                "value" to 0f,
                "index" to spectralFlux[0].size.toFloat()
            )
        ) // 添加音频末尾的切分点，确保覆盖整个音频

        // 按 index 升序排序
        top.sortWith(IndexComparator)
        var i = top.size
        while (--i >= 0) {
            if (i > 0 && top[i]["index"]!!.toInt() == top[i - 1]["index"]!!.toInt()) top.removeAt(i)
        } // 移除 top中所有出现超出一次的index对应的HashMap（重复的 index只保留一次）

        // 从后往前，移除与已保留切分点相距不足 100 帧的点
        var lastIndex = Int.MAX_VALUE
        // The end-of-audio point sorts last and is always kept. Each earlier point survives only
        // if it lies at least 100 frames (about 1.16 s at hop 512) before the last kept point. For
        // example, indices 150, 900, 950 and 1000 keep 1000, drop 950, and keep 900 and 150.
        for (i in top.indices.reversed()) {
            val index = top[i]["index"]!!.toInt()
            if (lastIndex != Int.MAX_VALUE) {
                if (index > lastIndex - 100) top.removeAt(i)
            } else {
                lastIndex = index
            }
            if (index <= lastIndex - 100 && lastIndex != Int.MAX_VALUE) lastIndex =
                index
        }

        // 确定最终片段
        val fragments = ArrayList<Float>()
        var lastTime = 0f
        for (p in top) {
            // The frame index times hopSize / 44100 gives seconds; with hop 512, index 862 is
            // about 10.01 s. Each fragment is the gap from the previous cut, starting at 0.
            fragments.add(p["index"]!! * (hopSize / 44100f) - lastTime)
            lastTime = p["index"]!! * (hopSize / 44100f)
        }

        return fragments
    }
}
