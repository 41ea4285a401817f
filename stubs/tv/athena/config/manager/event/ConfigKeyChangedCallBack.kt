// Stand-in for the tv.athena framework's config center: told the new value of a key it watches.
package tv.athena.config.manager.event

interface ConfigKeyChangedCallBack {
    fun keyChanged(valuse: String)
}
