// Stand-in for the cocos2d-x engine's helper: only the system information the game asks for,
// read from the engine activity's context.
package org.cocos2dx.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

public class Cocos2dxHelper {

    public static class SystemInfoHelper {

        public static String getApplicationName() {
            Context context = Cocos2dxActivity.getContext();
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }

        /** "width*height*densityDpi" of the screen. */
        public static String getDisplayMetrics() {
            DisplayMetrics metrics = Cocos2dxActivity.getContext().getResources().getDisplayMetrics();
            return metrics.widthPixels + "*" + metrics.heightPixels + "*" + metrics.densityDpi;
        }

        /** The device id: the ANDROID_ID. */
        public static String getValroZaIMEI() {
            return Settings.Secure.getString(Cocos2dxActivity.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        /** Version name, version code and the Android release. */
        public static String[] getVersion() {
            Context context = Cocos2dxActivity.getContext();
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return new String[]{info.versionName, String.valueOf(info.versionCode), Build.VERSION.RELEASE};
            } catch (PackageManager.NameNotFoundException e) {
                return new String[]{"", "", Build.VERSION.RELEASE};
            }
        }
    }
}
