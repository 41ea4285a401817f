// Stand-in for the tv.athena framework's HTTP client: marks a method of a service interface sent as a GET.
package tv.athena.http.api.annotations

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Get
