/*
 * Exposes the no-op markStable function to Java as VersionGate.markStable.
 */
@file:JvmName("VersionGate")

package unnamed

@SinceKotlin("1.9")
fun markStable() = Unit
