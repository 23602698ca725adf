/*
 * Recursively empties the application cache directory, reached through the SDK manager's context,
 * each time init is called.
 */
package com.evvevia.sdk.tracking;

import com.evvevia.sdk.core.SDKManager;

import java.io.File;

/**
 * Clears what earlier sessions left in the application's cache folder (web pay pages and the
 * like), so each SDK start begins with an empty cache.
 */
public class CacheManager {
    private static CacheManager instance = null;

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * The cache directory itself is kept and only its contents go; appContext must be set before
     * this runs.
     */
    public void init() {
        delete(SDKManager.getInstance().appContext.getCacheDir(), false);
    }

    private void delete(File file, boolean self) {
        // Null for a plain file or an unreadable folder, so recursion stops there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            // Failed deletes are ignored; children go first since a folder deletes only when
            // empty.
            file.delete();
        }
    }
}
