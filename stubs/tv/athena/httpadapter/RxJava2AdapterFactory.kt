// Stand-in for the tv.athena framework's HTTP client: the adapter that returns calls as RxJava2 observables.
package tv.athena.httpadapter

class RxJava2AdapterFactory private constructor() {
    companion object {
        @JvmStatic
        fun create() = RxJava2AdapterFactory()
    }
}
