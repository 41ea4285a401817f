// Stand-in for the tv.athena framework's annotations: marks a service implementation (its binder builds it).
package tv.athena.annotation

import kotlin.reflect.KClass

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ServiceRegister(val serviceInterface: KClass<*>)
