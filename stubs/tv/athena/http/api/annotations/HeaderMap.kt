// Stand-in for the tv.athena framework's HTTP client: marks a parameter whose map entries are sent as headers.
package tv.athena.http.api.annotations

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class HeaderMap
