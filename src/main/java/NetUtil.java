/*
 * Holds the shared connection and the string format used on the wire, which is writeUTF's two-byte
 * length followed by modified UTF-8. Longer than 65535 encoded bytes throws
 * UTFDataFormatException.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// 网络工具类
public final class NetUtil {
    public static NetConnection connection;

    public static void writeString(DataOutputStream stream, String text) throws IOException {
        stream.writeUTF(text);
    }

    public static String readString(DataInputStream stream) throws IOException {
        return stream.readUTF();
    }
}
