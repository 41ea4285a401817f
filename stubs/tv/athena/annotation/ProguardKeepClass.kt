// Stand-in for the tv.athena framework's annotations: marks a class kept whole by the shrinker.
package tv.athena.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ProguardKeepClass
