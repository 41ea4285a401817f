// Stand-in for the tv.athena framework's annotations: marks a method that receives bus messages of its parameter's
// type (tv.athena.core.sly.EventBus2). scheduler 2 = the main thread, 0 = the thread that posts.
package tv.athena.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class MessageBinding(val scheduler: Int = 2)
