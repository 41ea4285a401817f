/*
 * Swaps Glide's static SingleRequest pool, via reflection, for a wrapper that gives each acquired
 * request a debug state verifier. Nothing happens until the config callback, registered when this
 * object initializes, fires and reads true; injectRequestPool then wraps the pool currently in the
 * field. Each later acquire passes through replaceStateVerifier, which builds the verifier with
 * createDebugVerifier and records its class in debugVerifierClass.
 */
package com.bi.basesdk.image.util

import androidx.core.util.Pools
import com.bumptech.glide.request.SingleRequest
import com.bumptech.glide.util.pool.StateVerifier
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import tv.athena.config.manager.AppConfig
import tv.athena.config.manager.event.ConfigKeyChangedCallBack
import tv.athena.klog.api.KLog

object GlideRequestPoolHook {

    /**
     * enable_fuck_glide_log 配置的当前值
     */
    private var glideLogEnabled: Boolean = false

    /**
     * Set by createDebugVerifier once the nested DebugStateVerifier class loads; until then it is
     * null, so replaceStateVerifier cannot skip any request.
     */
    private var debugVerifierClass: Class<*>? = null

    init {
        AppConfig.registerKeyChangedCallBack("enable_fuck_glide_log", object : ConfigKeyChangedCallBack{
            override fun keyChanged(valuse: String) {
                updateGlideLogSwitch()
            }

        })
    }

    private fun updateGlideLogSwitch() {
        // The previous value is the fallback, so a missing key keeps the current state. Turning
        // the key off only updates the flag and leaves an installed wrapper in place, while each
        // turn-on wraps whatever object the field holds at that moment.
        val enabled = AppConfig.getBoolean("enable_fuck_glide_log", glideLogEnabled)
        if (enabled) {
            injectRequestPool()
        }
        this.glideLogEnabled = enabled
    }

    private fun injectRequestPool() {
        try {
            val field = SingleRequest::class.java.getDeclaredField("POOL")
            field.isAccessible = true

            @Suppress("UNCHECKED_CAST")
            val pool = field.get(null) as Pools.Pool<SingleRequest<*>>
            val wrapper = GlideRequestPoolWrapper(pool)

            val accessFlagsField = Field::class.java.getDeclaredField("accessFlags")
            accessFlagsField.isAccessible = true

            // Make this field temporary modifiable.
            accessFlagsField.setInt(field, field.modifiers and Modifier.FINAL.inv())
            field.set(null, wrapper)
            // Revert the modifiers.
            accessFlagsField.setInt(field, field.modifiers or Modifier.FINAL)
            KLog.info("Glide", "inject Fuck Glide RequestPool Success !")
        } catch (t: Throwable) {
            KLog.warn("Glide", "Inject Glide RequestPool Failed")
        }
    }

    private fun replaceStateVerifier(request: SingleRequest<*>?): SingleRequest<*>? {
        try {
            // An empty pool yields null: either request!! or the instance-field write then throws,
            // the exception is caught, and null is returned, so Glide still sees an empty result.
            if (debugVerifierClass != null && request!!.verifier.javaClass == debugVerifierClass) {
                // The verifier is Debug verifier already, no longer need replace it.
                return request
            }
            val verifierField = SingleRequest::class.java.getDeclaredField("stateVerifier")
            verifierField.isAccessible = true
            verifierField.set(request, createDebugVerifier())
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return request
    }

    private fun createDebugVerifier(): StateVerifier {
        try {
            val classLoader = StateVerifier::class.java.classLoader
            val verifierClazz = classLoader.loadClass("com.bumptech.glide.util.pool.StateVerifier\$DebugStateVerifier")
            if (verifierClazz != null) {
                debugVerifierClass = verifierClazz
                val constructor = verifierClazz.getDeclaredConstructor()
                constructor?.let {
                    it.isAccessible = true
                    return it.newInstance() as StateVerifier
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        // Reached when the nested class or its constructor cannot be used; this is Glide's own
        // default verifier factory.
        return StateVerifier.newInstance()
    }

    /**
     * Only acquire adds behavior; release hands the instance straight back to the wrapped pool.
     */
    class GlideRequestPoolWrapper(private val pool: Pools.Pool<SingleRequest<*>>) : Pools.Pool<SingleRequest<*>> {

        override fun acquire(): SingleRequest<*>? {
            return acquireRequest()
        }

        override fun release(instance: SingleRequest<*>): Boolean {
            return releaseRequest(instance)
        }

        fun acquireRequest(): SingleRequest<*>? {
            val request = pool.acquire()
            return replaceStateVerifier(request)
        }

        fun releaseRequest(instance: SingleRequest<*>): Boolean {
            return pool.release(instance)
        }
    }
}
