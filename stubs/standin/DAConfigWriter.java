package standin;

import com.norridor.fvhd.businesslayer.configparser.DAConfigConsts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

/**
 * Stands in for the desktop configuration tool: writes the deviceconfig file that DAConfigParser
 * reads. Frames are added in call order; a writer with no frames writes a file too short to parse.
 */
public class DAConfigWriter {

    private int mVersion = DAConfigConsts.CONF_FILE_VERSION;
    private int mFrameCount = 0;
    private int mApCount = 0;
    private final ByteArrayOutputStream mFrames = new ByteArrayOutputStream();

    public DAConfigWriter version(int version) {
        mVersion = version;
        return this;
    }

    /**
     * A user; auroraId must be 16 ASCII characters, as the access points list users by a GUID
     * holding exactly those 16 bytes.
     */
    public DAConfigWriter user(String auroraId, String userName, String userId, String password) {
        String hash = passwordHash(userName, password);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(ascii(auroraId), 0, DAConfigConsts.AURORA_USER_ID_LEN_BYTES);
        lengthAndBytes(body, utf32(userName));
        lengthAndBytes(body, ascii(userId));
        lengthAndBytes(body, ascii(userName.toLowerCase(Locale.ROOT)));
        body.write(ascii(hash), 0, hash.length());
        return frame(DAConfigConsts.CONF_FRMTYPE_USER_INFO, body);
    }

    /** An access point and the aurora ids of the users allowed on it; the security is fixed. */
    public DAConfigWriter accessPoint(String ssid, String password, String... auroraIds) {
        ByteArrayOutputStream ids = new ByteArrayOutputStream();
        for (String auroraId : auroraIds) {
            if (ids.size() > 0) {
                ids.write(utf32(","), 0, 4);
            }
            byte[] guid = utf32(guid(auroraId));
            ids.write(guid, 0, guid.length);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        short16(body, ++mApCount);
        byte[] text = utf32(ssid);
        short16(body, text.length);
        body.write(text, 0, text.length);
        text = utf32(password);
        short16(body, text.length);
        body.write(text, 0, text.length);
        short16(body, ids.size());
        body.write(ids.toByteArray(), 0, ids.size());
        return frame(DAConfigConsts.CONF_FRMTYPE_MOBILE_FRAME, body);
    }

    /** An event; the parser reads ids of 4 ASCII characters. */
    public DAConfigWriter event(String id, String description) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(ascii(id), 0, 4);
        lengthAndBytes(body, utf32(description));
        return frame(DAConfigConsts.CONF_FRMTYPE_EVENT_INFO, body);
    }

    /** A workflow; id is 16 bytes. */
    public DAConfigWriter workflow(byte[] id, String description) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(id, 0, DAConfigConsts.WORKFLOW_ID_LEN_BYTES);
        lengthAndBytes(body, utf32(description));
        return frame(DAConfigConsts.CONF_FRMTYPE_WORKFLOW_FRAME, body);
    }

    /**
     * The version is the only plain field; every other byte is XORed with 0x88, the inverse of
     * DAFileUtils' reads (multi-byte numbers little-endian).
     */
    public void write(File file) throws IOException {
        ByteArrayOutputStream version = new ByteArrayOutputStream();
        int32(version, mVersion);
        byte[] frames = mFrames.toByteArray();
        for (int i = 0; i < frames.length; i++) {
            frames[i] ^= 0x88;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            version.writeTo(out);
            out.write(frames);
        }
    }

    /** Writes a sample configuration to args[0]. */
    public static void main(String[] args) throws IOException {
        byte[] arrest = new byte[16];
        byte[] evidence = new byte[16];
        Arrays.fill(arrest, (byte) 0x11);
        Arrays.fill(evidence, (byte) 0x22);
        new DAConfigWriter()
                .user("AURORA-OFFICER-1", "officer1", "1001", "secret1")
                .user("AURORA-OFFICER-2", "officer2", "1002", "secret2")
                .accessPoint("FVHD-Hotspot-1", "hotspot1pass", "AURORA-OFFICER-1")
                .accessPoint("FVHD-Hotspot-2", "hotspot2pass", "AURORA-OFFICER-2")
                .event("0101", "Pursuit")
                .event("0102", "Arrest")
                .event("0103", "Interview")
                .workflow(arrest, "Arrest report")
                .workflow(evidence, "Evidence")
                .write(new File(args[0]));
        System.out.println("wrote " + args[0] + ": officer1/secret1 on FVHD-Hotspot-1/hotspot1pass,"
                + " officer2/secret2 on FVHD-Hotspot-2/hotspot2pass");
    }

    /**
     * The hash DAConfigParser.validateUser recomputes: SHA-256 of the password followed by the hex
     * SHA-256 of the salted name, with the password length's two hex digits put in at 12 and 45.
     */
    private static String passwordHash(String userName, String password) {
        byte[] pwd = password.getBytes(StandardCharsets.UTF_8);
        int pwdLen = Math.min(pwd.length, DAConfigConsts.PASSWORD_MAX_LEN_BYTES);
        byte[] salted = saltName(userName);
        for (int i = 0; i < salted.length; i++) {
            salted[i] ^= pwd[i % pwdLen];
        }
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            byte[] inner = ascii(hex(sha256.digest(salted)));
            sha256.update(pwd, 0, pwdLen);
            String hash = hex(sha256.digest(inner));
            String len = String.format("%02x", pwdLen);
            return hash.substring(0, 12) + len.charAt(0) + hash.substring(12, 44) + len.charAt(1)
                    + hash.substring(44);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The name as validateUser salts with it: 20 bytes, A-Z lowered, padded with spaces. */
    private static byte[] saltName(String userName) {
        byte[] name = userName.getBytes(StandardCharsets.UTF_8);
        byte[] salt = new byte[DAConfigConsts.USER_ID_LEN_BYTES];
        for (int i = 0; i < salt.length; i++) {
            byte b = i < name.length ? name[i] : (byte) ' ';
            salt[i] = (byte) (b >= 'A' && b <= 'Z' ? b + 32 : b);
        }
        return salt;
    }

    /**
     * GUID text of the 16 id bytes with the first three groups little-endian, which
     * DAMobileAPProfile.readAPProfile swaps back before turning the hex into the aurora id.
     */
    private static String guid(String auroraId) {
        String h = hex(ascii(auroraId));
        return swap(h.substring(0, 8)) + "-" + swap(h.substring(8, 12)) + "-"
                + swap(h.substring(12, 16)) + "-" + h.substring(16, 20) + "-" + h.substring(20, 32);
    }

    private static String swap(String hex) {
        StringBuilder swapped = new StringBuilder();
        for (int i = hex.length() - 2; i >= 0; i -= 2) {
            swapped.append(hex, i, i + 2);
        }
        return swapped.toString();
    }

    private DAConfigWriter frame(int type, ByteArrayOutputStream body) {
        int32(mFrames, ++mFrameCount);
        int32(mFrames, DAConfigConsts.CONF_DEVICE_FirstVu_HD);
        short16(mFrames, type);
        int32(mFrames, mVersion);
        short16(mFrames, body.size());
        mFrames.write(body.toByteArray(), 0, body.size());
        return this;
    }

    private static void lengthAndBytes(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private static void int32(ByteArrayOutputStream out, int value) {
        short16(out, value);
        short16(out, value >> 16);
    }

    private static void short16(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >> 8);
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] utf32(String text) {
        return text.getBytes(Charset.forName("UTF-32LE"));
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
