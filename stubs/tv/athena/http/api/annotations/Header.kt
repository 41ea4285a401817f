// Stand-in for the tv.athena framework's HTTP client: marks a parameter sent as a request header under key.
package tv.athena.http.api.annotations

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Header(val key: String)
