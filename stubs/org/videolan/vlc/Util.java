// Stand-in for VLC for Android's Util: only the time text of the player's overlay.

package org.videolan.vlc;

import java.util.Locale;

public class Util {

    /** "m:ss", or "h:mm:ss" from one hour on. */
    public static String millisToString(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60,
                    seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
