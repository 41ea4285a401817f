// Stand-in for the tv.athena framework's HTTP client: marks the parameter that holds the request's URL.
package tv.athena.http.api.annotations

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Url
