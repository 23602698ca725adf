// Stand-in for the Facebook SDK's activity-result router: the stand-in login delivers its result
// at once, so there is nothing to route.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // This always returns false, whereas the SDK's manager routes results to the callbacks
            // registered with it.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
