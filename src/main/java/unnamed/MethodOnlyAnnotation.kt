/*
 * Marker for functions and properties, kept in compiled output but invisible to reflection.
 */
package unnamed

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
annotation class MethodOnlyAnnotation
