/*
 * Holds display and prompt state shared between screens, and sends packets to the server. send
 * wraps an Object[] of fields in a NetMessage whose serialize writes them in order when
 * NetUtil.connection posts it. Since post is used rather than send, no reply is waited for, and
 * deserialize is empty. log prints only the message.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

// 游戏引擎
public final class GameEngine {
    public static Display display;
    public static Displayable emojiScreen;
    public static boolean promptMode;
    public static boolean textPrompt;
    public static boolean imagePrompt;
    public static String promptInput = "";
    public static Ui promptMenu;
    public static boolean[] channelEnabled = new boolean[10];
    public static int guildId;

    /**
     * Posts the packet's fields, Integers as int and Strings as NetUtil strings, with that type.
     */
    public static void send(final Object packet, int type) {
        NetUtil.connection.post(new NetMessage() {
            public void serialize(int opcode, DataOutputStream stream) throws Exception {
                Object[] fields = (Object[]) packet;
                for (int i = 0; i < fields.length; ++i) {
                    // Each field must be an Integer or a String; any other type makes the cast
                    // throw ClassCastException inside post, which post catches and logs.
                    if (fields[i] instanceof Integer)
                        stream.writeInt(((Integer) fields[i]).intValue());
                    else
                        NetUtil.writeString(stream, (String) fields[i]);
                }
            }

            public void deserialize(int opcode, DataInputStream stream) {
            }
        }, type);
    }

    /**
     * level, kind and code are ignored.
     */
    public static void log(int level, int kind, String message, int code) {
        System.out.println(message);
    }
}
