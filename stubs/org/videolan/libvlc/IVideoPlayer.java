// Stand-in for LibVLC's IVideoPlayer, the player's calls into the activity.

package org.videolan.libvlc;

/**
 * The stand-in draws nothing, so it never calls them.
 */
public interface IVideoPlayer {

    void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num,
            int sar_den);

    void eventHardwareAccelerationError();
}
