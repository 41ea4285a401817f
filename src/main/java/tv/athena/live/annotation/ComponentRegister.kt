package tv.athena.live.annotation

/**
 * Marks a live-room component class, with what it is for.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class ComponentRegister(val description: String = "")
