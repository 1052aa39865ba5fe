// Stand-in for LibVLC's Media: only the MRL, which LibVLC.playIndex opens.

package org.videolan.libvlc;

public class Media {

    final String mMrl;

    public Media(LibVLC libVLC, String mrl) {
        mMrl = mrl;
    }
}
