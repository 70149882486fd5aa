package injection

/** Marks a fragment whose @Inject fields MainActivity fills before it is created. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Injectable
