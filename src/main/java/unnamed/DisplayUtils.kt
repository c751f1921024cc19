package unnamed

import android.app.Activity
import android.content.res.Resources

object DisplayUtils {
    /**
     * The system's status bar height in pixels, or 0 where it has none.
     */
    fun getStatusBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
