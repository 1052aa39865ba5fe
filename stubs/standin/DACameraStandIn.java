/*
 * Answers the app's UDP alive packets on shared port 6000 with acks sent to port 5000, serves its
 * framed TCP requests on 7123 through answer, and serves RTSP DESCRIBE on 8554 and 7664, each
 * accepted connection on its own daemon thread. One lock guards the shared state of recording,
 * video list, saved metadata, marks, GPS fix and chosen stream, which the public getters expose
 * for checking. A DESCRIBE gets an SDP only after a TCP 28 or 29 chose that stream. Call start
 * before stop, and finishRecording only once an app connection is held. Config flags make it
 * withhold replies, refuse RTSP or split headers.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import javax.imageio.ImageIO;

/**
 * Stands in for the body camera (FVHD): acks the app's UDP alive packets, answers its TCP requests
 * on port 7123 and RTSP DESCRIBE on 8554 (live) and 7664 (recorded), and keeps its own state.
 */
public class DACameraStandIn {

    public static final int STANDBY = 0;
    public static final int RECORDING = 1;
    /** The length of a video recorded through the app gives its size at this many bytes a second. */
    private static final int BYTES_PER_SECOND = 500000;
    /** Thumbnail type byte; the app ignores it and decodes the image bytes themselves. */
    private static final int THUMBNAIL_JPEG = 1;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    /** What the camera is given at start. */
    public static class Config {
        public final String address;
        public final String name;
        public final int serial;
        public int state = STANDBY;
        /** User name to password. */
        public final Map<String, String> users = new HashMap<>();
        /** 0 for 24 h, 1 for 12 h. */
        public int timeFormat;
        public int dst;
        /** Minutes east of UTC. */
        public int offsetMinutes;
        public int batteryMillivolts = 3700;
        public int memoryLeftSeconds = 7200;
        public final List<Video> videos = new ArrayList<>();
        /** Commands it reads but never answers, as a camera that hangs. */
        public final Set<Integer> unanswered = new HashSet<>();
        /** False: its RTSP server closes each connection unanswered. */
        public volatile boolean rtsp = true;
        /** True: each reply's header reaches the app in two TCP segments. */
        public volatile boolean splitHeaders;
        /** False: metadata (22) ends after the event id, as from a camera without workflows. */
        public volatile boolean workflowInMetaData = true;

        public Config(String address, String name, int serial) {
            this.address = address;
            this.name = name;
            this.serial = serial;
        }
    }

    public static class Video {
        public final String name, event, duration, date, time;
        public final int size;
        /** Set it empty for a video the camera keeps no thumbnail of. */
        public byte[] thumbnail;
        final byte[] largeThumbnail;
        final List<Mark> marks = new ArrayList<>();
        /** Null until the app saves it (30), unless set before start. */
        public MetaData metaData;

        /** Date "dd/MM/yyyy" and time "HH:mm:ss" in the camera's local time; duration "HH:MM:SS". */
        public Video(String name, String event, String duration, int size, String date, String time,
                     Mark... cameraMarks) {
            this.name = name;
            this.event = event;
            this.duration = duration;
            this.size = size;
            this.date = date;
            this.time = time;
            thumbnail = image(name, 96, 72);
            largeThumbnail = image(name, 320, 240);
            marks.addAll(Arrays.asList(cameraMarks));
            marks.sort(Comparator.comparingInt(m -> m.time));
        }

        int seconds() {
            String[] hms = duration.split(":");
            return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
        }
    }

    public static class Mark {
        /** 0 made on the camera, 1 by the app. */
        public final int source;
        public final int time;
        public final String title, notes;

        public Mark(int source, int time, String title, String notes) {
            this.source = source;
            this.time = time;
            this.title = title;
            this.notes = notes;
        }
    }

    /** A video's metadata as the app saved it (command 30); a new one is the unreviewed blank. */
    public static class MetaData {
        public String eventDesc = "", incident = "", referenceNo = "", gender = "", age = "", ethnicity = "";
        public int reviewed, gps, latitude, longitude;
        /** Null when no event was chosen. */
        public String eventId;
        public byte[] workflow = new byte[16];

        public MetaData() {
        }

        MetaData(ByteBuffer d) {
            d.get();
            eventDesc = text(d, d.get() & 0xff);
            incident = text(d, d.get() & 0xff);
            referenceNo = text(d, d.get() & 0xff);
            gender = letter(d.get());
            age = letter(d.get());
            ethnicity = letter(d.get());
            reviewed = d.get();
            gps = d.get();
            latitude = d.getInt();
            longitude = d.getInt();
            byte[] id = new byte[5];
            d.get(id);
            eventId = id[0] == 0 ? null : new String(id, StandardCharsets.US_ASCII).split("\0")[0];
            d.get(workflow);
        }

        /** The layout DATCPMsgCoder.decodeMetaDataResponse reads; it stops after gps when !full. */
        void write(DataOutputStream out, String videoName, boolean full, boolean withWorkflow) throws IOException {
            text(out, videoName, 1);
            out.writeByte(0);
            text(out, eventDesc, 1);
            text(out, incident, 1);
            text(out, referenceNo, 1);
            for (String s : new String[] {gender, age, ethnicity}) {
                out.writeByte(s.isEmpty() ? 0 : s.charAt(0));
            }
            out.writeByte(reviewed);
            out.writeByte(gps);
            if (full) {
                out.writeInt(latitude);
                out.writeInt(longitude);
                byte[] id = eventId == null ? new byte[0] : eventId.getBytes(StandardCharsets.US_ASCII);
                out.write(Arrays.copyOf(id, 5));
                if (withWorkflow) {
                    out.write(workflow);
                }
            }
        }
    }

    private final Config mConfig;
    private final List<Video> mVideos;
    private final List<int[]> mCommands = new ArrayList<>();
    private final Set<Closeable> mOpen = new HashSet<>();
    private final List<Thread> mListeners = new ArrayList<>();
    private int mState = STANDBY;
    private int mStateBeforeRecording = STANDBY;
    private long mRecordingSince;
    private int mIdentifyCount;
    private int mAliveCount;
    private int mConnections;
    private int[] mLastGpsFix;
    private boolean mLive;
    private String mStreamedVideo;
    private DatagramSocket mAckSocket;
    /** The latest app connection, which notifications go to. */
    private OutputStream mApp;

    public DACameraStandIn(Config config) {
        mConfig = config;
        mVideos = new ArrayList<>(config.videos);
        setState(config.state);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 5) {
            System.err.println("usage: DACameraStandIn <address> <name> <serial hex> <user> <password>");
            System.exit(2);
        }
        Config config = new Config(args[0], args[1], (int) Long.parseLong(args[2], 16));
        config.users.put(args[3], args[4]);
        config.videos.add(new Video("VID0001.mp4", "Traffic stop", "00:02:05", 15200000, "03/02/2025", "09:14:27",
                new Mark(0, 40, "Camera mark", "")));
        config.videos.add(new Video("VID0002.mp4", "Accident", "00:00:48", 5900000, "04/02/2025", "17:41:03"));
        config.videos.add(new Video("VID0003.mp4", "Pursuit", "00:11:30", 82800000, "05/02/2025", "22:05:50"));
        new DACameraStandIn(config).start();
        System.out.println("camera " + args[1] + " on " + args[0]);
        Thread.currentThread().join();
    }

    /** Binds UDP 6000 (shared with other stand-ins and the app), then TCP 7123 and RTSP on its address. */
    public void start() throws IOException {
        try {
            DatagramSocket udp = open(new DatagramSocket(null));
            udp.setReuseAddress(true);
            udp.setBroadcast(true);
            udp.bind(new InetSocketAddress(6000));
            mAckSocket = open(new DatagramSocket(new InetSocketAddress(mConfig.address, 0)));
            listener(() -> serveUdp(udp));
            listen(7123, this::serveTcp);
            listen(8554, s -> serveRtsp(s, true));
            listen(7664, s -> serveRtsp(s, false));
        } catch (IOException e) {
            stop();
            throw e;
        }
    }

    /** Closes every socket and waits for the listening threads, as a port is free only once they return. */
    public void stop() {
        List<Thread> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners);
            mListeners.clear();
        }
        closeAll();
        for (Thread t : listeners) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // connections accepted while the listeners were stopping
        closeAll();
    }

    public synchronized int getState() {
        return mState;
    }

    /** Setting 1 starts a recording that a later 19 adds as a video. */
    public synchronized void setState(int state) {
        if (state != RECORDING) {
            mState = state;
        } else if (mState != RECORDING) {
            mStateBeforeRecording = mState;
            mState = RECORDING;
            mRecordingSince = System.currentTimeMillis();
        }
    }

    public synchronized List<Video> getVideos() {
        return new ArrayList<>(mVideos);
    }

    /** Null until the app saves it. */
    public synchronized MetaData getMetaData(String videoName) {
        Video v = find(videoName);
        return v == null ? null : v.metaData;
    }

    /** Camera and app marks in time order. */
    public synchronized List<Mark> getMarks(String videoName) {
        Video v = find(videoName);
        return v == null ? Collections.emptyList() : new ArrayList<>(v.marks);
    }

    /** {latitude, longitude} as the app sent them (degrees times 10^7), or null. */
    public synchronized int[] getLastGpsFix() {
        return mLastGpsFix;
    }

    public synchronized int getIdentifyCount() {
        return mIdentifyCount;
    }

    /** TCP connections on 7123 the app holds open now. */
    public synchronized int getConnectionCount() {
        return mConnections;
    }

    /** Alive packets (10) received; the app's log-off packet is one too. */
    public synchronized int getAliveCount() {
        return mAliveCount;
    }

    /**
     * {command, message id} of every TCP request in arrival order; a ping's id is -1. A video list
     * request (14) adds its count and start index.
     */
    public synchronized List<int[]> getCommands() {
        return new ArrayList<>(mCommands);
    }

    private synchronized <T extends Closeable> T open(T c) {
        mOpen.add(c);
        return c;
    }

    private synchronized void closeAll() {
        for (Closeable c : new ArrayList<>(mOpen)) {
            close(c);
        }
    }

    private synchronized void close(Closeable c) {
        mOpen.remove(c);
        try {
            c.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static Thread thread(Runnable r) {
        Thread t = new Thread(r, "DACameraStandIn");
        t.setDaemon(true);
        t.start();
        return t;
    }

    private synchronized void listener(Runnable r) {
        mListeners.add(thread(r));
    }

    private void listen(int port, Consumer<Socket> serve) throws IOException {
        ServerSocket server = open(new ServerSocket());
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(mConfig.address, port));
        listener(() -> {
            try {
                while (true) {
                    Socket s = open(server.accept());
                    thread(() -> {
                        serve.accept(s);
                        close(s);
                    });
                }
            } catch (IOException e) {
                // closed by stop()
            }
        });
    }

    /** Acks every alive packet (10) with 11, state, 2-byte name length, name, 4-byte serial. */
    private void serveUdp(DatagramSocket udp) {
        try {
            while (true) {
                DatagramPacket in = new DatagramPacket(new byte[263], 263);
                udp.receive(in);
                if (in.getLength() > 0 && in.getData()[0] == 10) {
                    synchronized (this) {
                        mAliveCount++;
                    }
                    byte[] name = mConfig.name.getBytes(StandardCharsets.US_ASCII);
                    byte[] ack = ByteBuffer.allocate(8 + name.length).put((byte) 11).put((byte) getState())
                            .putShort((short) name.length).put(name).putInt(mConfig.serial).array();
                    mAckSocket.send(new DatagramPacket(ack, ack.length, in.getAddress(), 5000));
                }
            }
        } catch (IOException e) {
            // closed by stop()
        }
    }

    /** Reads requests as DATCPFvhdBinder frames them: 8-byte header, then data length bytes. */
    private void serveTcp(Socket socket) {
        synchronized (this) {
            mConnections++;
        }
        try {
            socket.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            synchronized (this) {
                mApp = out;
            }
            while (true) {
                int command = in.readUnsignedShort();
                in.readByte();
                int id = in.readByte();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                byte[] reply = answer(command, id, ByteBuffer.wrap(data));
                if (command == 13) {
                    return;
                }
                if (reply != null) {
                    int first = mConfig.splitHeaders ? 4 : reply.length;
                    out.write(reply, 0, first);
                    out.flush();
                    if (first < reply.length) {
                        Thread.sleep(50);
                        out.write(reply, first, reply.length - first);
                        out.flush();
                    }
                }
            }
        } catch (IOException | InterruptedException e) {
            // the app closed the connection or stop() did
        } finally {
            synchronized (this) {
                mConnections--;
            }
        }
    }

    /** The response frame DATCPMsgCoder decodes, or null when the command gets none. */
    private synchronized byte[] answer(int command, int id, ByteBuffer d) throws IOException {
        mCommands.add(new int[] {command, id});
        if (mConfig.unanswered.contains(command)) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int reply = command;
        switch (command) {
            case 12:
                String user = text(d, d.get() & 0xff);
                String password = text(d, d.get() & 0xff);
                if (!password.equals(mConfig.users.get(user))) {
                    reply = 26;
                    break;
                }
                reply = 25;
                out.writeShort(mVideos.size());
                out.writeByte(mConfig.timeFormat);
                out.writeByte(mConfig.dst);
                out.writeInt(mConfig.offsetMinutes);
                break;
            case 14:
                int max = d.get() & 0xff;
                int start = d.getShort() & 0xffff;
                mCommands.set(mCommands.size() - 1, new int[] {command, id, max, start});
                List<Video> page = mVideos.subList(Math.min(start, mVideos.size()),
                        Math.min(start + max, mVideos.size()));
                out.writeShort(page.size());
                for (Video v : page) {
                    for (String s : new String[] {v.name, v.event, v.date, v.duration, v.time}) {
                        text(out, s, 1);
                    }
                    out.writeInt(v.size);
                    out.writeByte(THUMBNAIL_JPEG);
                    out.writeShort(v.thumbnail.length);
                    out.write(v.thumbnail);
                }
                break;
            case 16:
                mStreamedVideo = null;
                return null;
            case 17:
                mLive = false;
                return null;
            case 18:
                setState(RECORDING);
                break;
            case 19:
                stopRecording();
                out.writeByte(mState);
                break;
            case 20:
                out.writeInt(mConfig.memoryLeftSeconds);
                out.writeInt(mConfig.batteryMillivolts);
                out.writeByte(mState);
                break;
            case 21:
                mIdentifyCount++;
                break;
            case 22:
                String name = text(d, d.get() & 0xff);
                Video video = find(name);
                MetaData m = video == null || video.metaData == null ? new MetaData() : video.metaData;
                m.write(out, name, video != null, mConfig.workflowInMetaData);
                break;
            case 23:
                name = text(d, d.get() & 0xff);
                List<Mark> marks = getMarks(name);
                out.writeByte(marks.size());
                text(out, name, 1);
                for (Mark mark : marks) {
                    out.writeByte(mark.source);
                    out.writeInt(mark.time);
                    text(out, mark.title, 2);
                    text(out, mark.notes, 2);
                }
                break;
            case 24:
                mLastGpsFix = new int[] {d.getInt(), d.getInt()};
                break;
            case 27:
                int count = d.get() & 0xff;
                name = text(d, d.get() & 0xff);
                video = find(name);
                boolean send = video != null && count > 0;
                out.writeByte(send ? 1 : 0);
                text(out, name, 1);
                if (send) {
                    out.writeByte(THUMBNAIL_JPEG);
                    out.writeShort(video.largeThumbnail.length);
                    out.write(video.largeThumbnail);
                }
                break;
            case 28:
                mLive = true;
                break;
            case 29:
                name = text(d, d.get() & 0xff);
                mStreamedVideo = find(name) == null ? null : name;
                break;
            case 30:
                video = find(text(d, d.get() & 0xff));
                if (video != null) {
                    video.metaData = new MetaData(d);
                }
                break;
            case 31:
                count = d.get() & 0xff;
                video = find(text(d, d.get() & 0xff));
                for (int i = 0; i < count && video != null; i++) {
                    video.marks.add(new Mark(d.get(), d.getInt(), text(d, d.getShort() & 0xffff),
                            text(d, d.getShort() & 0xffff)));
                }
                if (video != null) {
                    video.marks.sort(Comparator.comparingInt(mark -> mark.time));
                }
                break;
            default:
                return null;
        }
        byte[] data = bytes.toByteArray();
        return ByteBuffer.allocate(8 + data.length).putShort((short) reply).put((byte) 1).put((byte) id)
                .putInt(data.length).put(data).array();
    }

    /** Ends a recording as the camera's own button does and notifies the app (19, type 0) of the new state. */
    public synchronized void finishRecording() throws IOException {
        stopRecording();
        mApp.write(ByteBuffer.allocate(9).putShort((short) 19).put((byte) 0).put((byte) 0).putInt(1)
                .put((byte) mState).array());
        mApp.flush();
    }

    /** Adds the recording as a video dated in the camera's local time, and returns to the state before. */
    private void stopRecording() {
        if (mState != RECORDING) {
            return;
        }
        int seconds = (int) Math.max(1, (System.currentTimeMillis() - mRecordingSince + 500) / 1000);
        OffsetDateTime since = Instant.ofEpochMilli(mRecordingSince)
                .atOffset(ZoneOffset.ofTotalSeconds((mConfig.offsetMinutes + 60 * mConfig.dst) * 60));
        String name;
        int n = mVideos.size();
        do {
            name = String.format("VID%04d.mp4", ++n);
        } while (find(name) != null);
        mVideos.add(new Video(name, "", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60,
                seconds % 60), seconds * BYTES_PER_SECOND, since.format(DATE), since.format(TIME)));
        mState = mStateBeforeRecording;
    }

    private Video find(String name) {
        for (Video v : mVideos) {
            if (v.name.equals(name)) {
                return v;
            }
        }
        return null;
    }

    /** Answers DESCRIBE while the stream was asked for over TCP (28 live, 29 that video), else 404. */
    private void serveRtsp(Socket socket, boolean live) {
        if (!mConfig.rtsp) {
            return;
        }
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
                    StandardCharsets.US_ASCII));
            OutputStream out = socket.getOutputStream();
            String request;
            while ((request = in.readLine()) != null) {
                if (request.isEmpty()) {
                    continue;
                }
                String cseq = "0";
                for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                    if (line.regionMatches(true, 0, "CSeq:", 0, 5)) {
                        cseq = line.substring(5).trim();
                    }
                }
                String[] parts = request.split(" ");
                String path = parts.length > 1 ? parts[1].replaceFirst("^rtsp://[^/]*/?", "") : "";
                String sdp = parts[0].equals("DESCRIBE") ? sdp(live, path) : null;
                String head = "RTSP/1.0 " + (sdp != null ? "200 OK" : parts[0].equals("DESCRIBE")
                        ? "404 Not Found" : "405 Method Not Allowed") + "\r\nCSeq: " + cseq + "\r\n";
                if (sdp != null) {
                    head += "Content-Type: application/sdp\r\nContent-Length: " + sdp.length() + "\r\n";
                }
                out.write((head + "\r\n" + (sdp != null ? sdp : "")).getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
        } catch (IOException e) {
            // the player closed the connection or stop() did
        }
    }

    private synchronized String sdp(boolean live, String path) {
        Video v = find(path);
        if (live ? !mLive : v == null || !path.equals(mStreamedVideo)) {
            return null;
        }
        String a = mConfig.address;
        return "v=0\r\no=- 0 0 IN IP4 " + a + "\r\ns=" + (live ? mConfig.name : path) + "\r\nc=IN IP4 " + a
                + "\r\nt=0 0\r\na=range:npt=" + (live ? "now-" : "0-" + v.seconds())
                + "\r\nm=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\n";
    }

    private static String text(ByteBuffer d, int length) {
        byte[] b = new byte[length];
        d.get(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static String letter(byte b) {
        return b == 0 ? "" : String.valueOf((char) b);
    }

    /** Writes s (null as empty) after its byte length in lengthBytes (1 or 2) bytes. */
    private static void text(DataOutputStream out, String s, int lengthBytes) throws IOException {
        byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
        if (lengthBytes == 1) {
            out.writeByte(b.length);
        } else {
            out.writeShort(b.length);
        }
        out.write(b);
    }

    /** A JPEG, which BitmapFactory.decodeByteArray reads, coloured by the video name. */
    private static byte[] image(String name, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int colour = name.hashCode() & 0xffffff;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                img.setRGB(x, y, colour ^ (x * 255 / width) << 16 ^ (y * 255 / height) << 8);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
