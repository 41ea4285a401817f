/*
 * Combines several providers into one progress value, a weighted average that uses each provider's
 * radio as its weight. Start and release are forwarded to every child, and each of these calls
 * also clears the cached total weight.
 */
package com.ai.fly.utils

class CompositeProgressProvider(
    private var providers: List<IProgressProvider>
) : IProgressProvider {

    private var cachedRadio = 0

    override val progress: Double
        get() = 1.0 * providers.map { it.progress * it.radio }.sum() / radio

    override val radio: Int
        get() {
            // Zero marks the cache as empty, so the sum is computed again on the next read after
            // start or release.
            if (cachedRadio == 0) {
                cachedRadio = providers.map { it.radio }.sum()
            }
            return cachedRadio
        }

    override fun start() {
        cachedRadio = 0
        providers.forEach { it.start() }
    }

    override fun updateProgress(progress: Int) {
    }

    override fun release() {
        cachedRadio = 0
        providers.forEach { it.release() }
    }
}
