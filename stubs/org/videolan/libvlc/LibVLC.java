// Stand-in for LibVLC's player: decodes and draws nothing, but opens the MRL over RTSP and keeps
// a play clock that posts the player events.

package org.videolan.libvlc;

import android.content.Context;
import android.util.Log;
import android.view.Surface;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opening an MRL sends one RTSP DESCRIBE to its host and port, whose SDP range gives the length
 * (0 for a live stream). A clock on real time then stands for playback and posts the events
 * through EventHandler.
 */
public class LibVLC {

    private static final String TAG = "LibVLC";
    private static final int TIMEOUT_MS = 3000;
    private static final int TICK_MS = 250;
    private static final Pattern RANGE = Pattern.compile("a=range:npt=[0-9.]+-([0-9.]+)");

    private static final int STOPPED = 0;
    private static final int OPENING = 1;
    private static final int PLAYING = 2;
    private static final int PAUSED = 3;

    private static LibVLC sInstance;

    private final MediaList mMediaList = new MediaList();
    private String mMrl;
    private int mState = STOPPED;
    /** Raised by every open and stop, so the clock thread of an earlier open ends. */
    private int mRun;
    /** Milliseconds; 0 while opening and for a live stream. */
    private long mLength;
    /** Position in ms at mSince, the System.nanoTime when playing last started or was moved. */
    private long mPosition;
    private long mSince;

    public static synchronized LibVLC getInstance() {
        if (sInstance == null) {
            sInstance = new LibVLC();
        }
        return sInstance;
    }

    /** Keeps a path that already has a scheme, as the rtsp:// MRLs have. */
    public static String PathToURI(String path) {
        return path.contains("://") ? path : "file://" + path;
    }

    public void init(Context context) {
    }

    public void setHardwareAcceleration(int mode) {
    }

    public void setAout(int aout) {
    }

    public void setTimeStretching(boolean enable) {
    }

    public void setChroma(String chroma) {
    }

    public void attachSurface(Surface surface, IVideoPlayer player) {
    }

    public void detachSurface() {
    }

    public void stopDebugBuffer() {
    }

    public void closeAout() {
    }

    public void destroy() {
        stop();
    }

    public MediaList getMediaList() {
        return mMediaList;
    }

    public void playMRL(String mrl) {
        open(mrl);
    }

    public void playIndex(int position) {
        open(mMediaList.get(position).mMrl);
    }

    /** Resumes a pause; after a stop or the end it opens the last MRL again from the start. */
    public synchronized void play() {
        if (mState == PAUSED) {
            mSince = System.nanoTime();
            mState = PLAYING;
            EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying);
        } else if (mState == STOPPED && mMrl != null) {
            open(mMrl);
        }
    }

    public synchronized void pause() {
        if (mState == PLAYING) {
            mPosition = getTime();
            mState = PAUSED;
            EventHandler.getInstance().callback(EventHandler.MediaPlayerPaused);
        }
    }

    public synchronized void stop() {
        if (mState != STOPPED) {
            mRun++;
            mState = STOPPED;
            mPosition = 0;
            EventHandler.getInstance().callback(EventHandler.MediaPlayerStopped);
        }
    }

    public synchronized boolean isPlaying() {
        return mState == PLAYING;
    }

    /** Milliseconds; a recorded media's time stops at its length. */
    public synchronized long getTime() {
        if (mState != PLAYING) {
            return mPosition;
        }
        long time = mPosition + (System.nanoTime() - mSince) / 1000000;
        return mLength > 0 ? Math.min(time, mLength) : time;
    }

    /** Ignored while stopped, as there is no media to move in. */
    public synchronized void setTime(long time) {
        if (mState != STOPPED) {
            mPosition = Math.max(0, mLength > 0 ? Math.min(time, mLength) : time);
            mSince = System.nanoTime();
        }
    }

    public synchronized long getLength() {
        return mLength;
    }

    private synchronized void open(final String mrl) {
        final int run = ++mRun;
        mMrl = mrl;
        mState = OPENING;
        mPosition = 0;
        mLength = 0;
        Thread clock = new Thread(new Runnable() {
            @Override
            public void run() {
                runClock(run, mrl);
            }
        }, TAG);
        // A live stream's clock never ends by itself; it must not keep the process alive.
        clock.setDaemon(true);
        clock.start();
    }

    /**
     * One open: the DESCRIBE, then a tick every TICK_MS until a stop, another open or the end of
     * a recorded media.
     */
    private void runClock(int run, String mrl) {
        long length;
        try {
            length = describe(mrl);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot open " + mrl + ": " + e);
            synchronized (this) {
                if (run == mRun) {
                    mState = STOPPED;
                    EventHandler.getInstance().callback(EventHandler.MediaPlayerEncounteredError);
                }
            }
            return;
        }
        synchronized (this) {
            if (run != mRun) {
                return;
            }
            mLength = length;
            mSince = System.nanoTime();
            mState = PLAYING;
            EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying);
        }
        while (true) {
            try {
                Thread.sleep(TICK_MS);
            } catch (InterruptedException e) {
                return;
            }
            synchronized (this) {
                if (run != mRun) {
                    return;
                }
                if (mState != PLAYING) {
                    continue;
                }
                long time = getTime();
                EventHandler.getInstance().callback(EventHandler.MediaPlayerTimeChanged);
                EventHandler.getInstance().callback(EventHandler.MediaPlayerPositionChanged);
                if (mLength > 0 && time >= mLength) {
                    mPosition = mLength;
                    mState = STOPPED;
                    EventHandler.getInstance().callback(EventHandler.MediaPlayerEndReached);
                    return;
                }
            }
        }
    }

    /**
     * Length in ms from the SDP's "a=range:npt=0-<seconds>", 0 when it has none (live). Throws
     * when nothing answers or the answer is not 200.
     */
    private static long describe(String mrl) throws IOException {
        String hostPort = mrl.substring(mrl.indexOf("://") + 3).split("/", 2)[0];
        int colon = hostPort.lastIndexOf(':');
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(hostPort.substring(0, colon),
                    Integer.parseInt(hostPort.substring(colon + 1))), TIMEOUT_MS);
            socket.setSoTimeout(TIMEOUT_MS);
            socket.getOutputStream().write(("DESCRIBE " + mrl + " RTSP/1.0\r\nCSeq: 1\r\n"
                    + "Accept: application/sdp\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
                    StandardCharsets.ISO_8859_1));
            String line = in.readLine();
            if (line == null || !line.startsWith("RTSP/1.0 200")) {
                throw new IOException("DESCRIBE answered " + line);
            }
            int size = 0;
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                if (line.toLowerCase(Locale.US).startsWith("content-length:")) {
                    size = Integer.parseInt(line.substring(15).trim());
                }
            }
            // Read by Content-Length: the camera may keep the connection open after the SDP.
            char[] sdp = new char[size];
            for (int n = 0, r; n < size; n += r) {
                if ((r = in.read(sdp, n, size - n)) < 0) {
                    throw new EOFException("SDP cut short");
                }
            }
            Matcher range = RANGE.matcher(new String(sdp));
            return range.find() ? Math.round(Double.parseDouble(range.group(1)) * 1000) : 0;
        }
    }
}
