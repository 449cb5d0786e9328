/*
 * Stand-in for the game's server, which is not part of this project and is not rebuilt here.
 * Run: java stubs/GameServer.java PORT REPLY_FILE
 * It accepts clients on PORT of this machine, prints every frame it gets (opcode and payload in
 * hex), and answers from REPLY_FILE: each line is an opcode followed by fields i:N (int),
 * h:N (short), b:N (byte) or s:text (a UTF string as NetUtil writes it); a frame whose opcode has
 * lines left gets the next one, in order, and other frames get no answer. Lines starting with #
 * are comments.
 */
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class GameServer {
    static final Map<Integer, Deque<String[]>> replies = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            String[] parts = line.split("\\s+", 2);
            String[] fields = parts.length > 1 ? parts[1].split("\\s+(?=[ihbs]:)") : new String[0];
            replies.computeIfAbsent(Integer.parseInt(parts[0]), k -> new ArrayDeque<>()).add(fields);
        }
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("listening on " + server.getLocalPort());
        while (true) {
            Socket client = server.accept();
            new Thread(() -> serve(client)).start();
        }
    }

    static void serve(Socket client) {
        try (Socket socket = client) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                int opcode = in.readShort();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                StringBuilder hex = new StringBuilder();
                for (byte b : payload)
                    hex.append(String.format("%02x", b & 255));
                System.out.println("frame " + opcode + ": " + hex);
                String[] reply;
                synchronized (replies) {
                    Deque<String[]> queue = replies.get(opcode);
                    reply = queue == null ? null : queue.poll();
                }
                if (reply != null) {
                    byte[] body = encode(reply);
                    out.writeShort(opcode);
                    out.writeInt(body.length);
                    out.write(body);
                    out.flush();
                }
            }
        } catch (EOFException e) {
            System.out.println("client left");
        } catch (IOException e) {
            System.out.println("client error: " + e);
        }
    }

    static byte[] encode(String[] fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (String field : fields) {
            String value = field.substring(2);
            switch (field.charAt(0)) {
                case 'i': out.writeInt(Integer.parseInt(value)); break;
                case 'h': out.writeShort(Integer.parseInt(value)); break;
                case 'b': out.writeByte(Integer.parseInt(value)); break;
                case 's': out.writeUTF(value); break;
                default: throw new IOException("bad field " + field);
            }
        }
        return bytes.toByteArray();
    }
}
