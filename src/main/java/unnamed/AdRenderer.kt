package unnamed

/**
 * Shows a loaded ad and reports what happens to it through renderCallback.
 */
interface AdRenderer<A, C> {
    fun render(ad: A, renderCallback: C)
}
