// Stand-in for the tv.athena framework's HTTP client: marks a parameter sent as a query parameter under key.
package tv.athena.http.api.annotations

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class GetParam(val key: String)
