/*
 * Opt-in marker: using annotated declarations without opting in fails compilation.
 */
package unnamed

@Retention(AnnotationRetention.BINARY)
@MustBeDocumented
@RequiresOptIn(level = RequiresOptIn.Level.ERROR)
@SinceKotlin("1.3")
annotation class VersionMarker
