// Stand-in for LibVLC's MediaList: the entries LibVLC.playIndex picks from.

package org.videolan.libvlc;

import java.util.ArrayList;

public class MediaList {

    private final ArrayList<Media> mMedia = new ArrayList<Media>();

    public synchronized void clear() {
        mMedia.clear();
    }

    /** noVideo is ignored: the stand-in decodes nothing. */
    public synchronized void add(Media media, boolean noVideo) {
        mMedia.add(media);
    }

    synchronized Media get(int position) {
        return mMedia.get(position);
    }
}
