import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/*
 * The link to the game's server. A frame is the opcode (short), the payload's length (int) and the
 * payload. A sent message waits for the next frame with its opcode; the reader thread hands each
 * frame to the oldest message waiting for it and drops frames that nothing waits for.
 */
public final class NetConnection implements Runnable {
    private DataInputStream in;
    private DataOutputStream out;
    /**
     * Object[] pairs of the Integer opcode and the NetMessage waiting for its reply, oldest first.
     */
    private Vector waiting = new Vector();

    public NetConnection(String url) throws IOException {
        StreamConnection link = (StreamConnection) Connector.open(url);
        this.in = link.openDataInputStream();
        this.out = link.openDataOutputStream();
        new Thread(this).start();
    }

    public final void send(NetMessage message, int opcode) {
        // Queued before writing, so that a quick reply finds it.
        this.waiting.addElement(new Object[] { new Integer(opcode), message });
        this.post(message, opcode);
    }

    public final synchronized void post(NetMessage message, int opcode) {
        try {
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            message.serialize(opcode, new DataOutputStream(payload));
            this.out.writeShort(opcode);
            this.out.writeInt(payload.size());
            this.out.write(payload.toByteArray());
            this.out.flush();
        } catch (Exception e) {
            GameEngine.log(-1, 1, "send " + opcode + " failed: " + e, -1);
        }
    }

    public final void run() {
        try {
            while (true) {
                int opcode = this.in.readShort();
                byte[] payload = new byte[this.in.readInt()];
                this.in.readFully(payload);
                NetMessage message = this.take(opcode);
                try {
                    if (message != null)
                        message.deserialize(opcode, new DataInputStream(new ByteArrayInputStream(payload)));
                } catch (Exception e) {
                    GameEngine.log(-1, 1, "reply " + opcode + " failed: " + e, -1);
                }
            }
        } catch (Exception e) {
            GameEngine.log(-1, 1, "connection closed: " + e, -1);
        }
    }

    private synchronized NetMessage take(int opcode) {
        for (int i = 0; i < this.waiting.size(); ++i) {
            Object[] entry = (Object[]) this.waiting.elementAt(i);
            if (((Integer) entry[0]).intValue() == opcode) {
                this.waiting.removeElementAt(i);
                return (NetMessage) entry[1];
            }
        }
        return null;
    }
}
