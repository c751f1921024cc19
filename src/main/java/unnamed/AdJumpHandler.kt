package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri

object AdJumpHandler {
    /**
     * The project has no in-app web screen, so every jumpType opens url with ACTION_VIEW.
     */
    fun jump(activity: Activity, jumpType: String, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
