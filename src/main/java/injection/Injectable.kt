/*
 * Marks fragment classes for injection; runtime retention lets MainActivity check it by reflection
 * on attach.
 */
package injection

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Injectable
