// Stand-in for the support library's ContextCompat (support-v4 is served only as an AAR): the
// one call the SDK makes, on the platform's own API.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    public static Drawable getDrawable(Context context, int id) {
        // Calls getDrawable directly, where support-v4's ContextCompat falls back to
        // Resources.getDrawable below API 21.
        return context.getDrawable(id);
    }
}
