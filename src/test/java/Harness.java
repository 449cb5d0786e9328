import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import org.microemu.app.Headless;

/**
 * Starts stubs/GameServer.java with a reply file made for a test, and the MIDlet Tribe once in
 * MicroEmulator's Headless runner against it.
 */
final class Harness {
    static Process server;
    static final StringBuffer printed = new StringBuffer();

    /** Starts a new stand-in with these reply lines and points NetUtil.connection at it. */
    static void serve(String... replies) throws Exception {
        if (server != null)
            server.destroy();
        else
            Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
        File file = File.createTempFile("replies", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), Arrays.asList(replies), StandardCharsets.UTF_8);
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        server = new ProcessBuilder("java", "stubs/GameServer.java", "" + port, file.getPath()).redirectErrorStream(true).start();
        final Process process = server;
        new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; )
                    printed.append(line).append('\n');
            } catch (Exception ignored) {
            }
        }).start();
        await(() -> printed.indexOf("listening on " + port) >= 0);
        System.setProperty("server", "socket://localhost:" + port);
        if (Tribe.mainScreen == null)
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Tribe" });
        else
            NetUtil.connection = new NetConnection(System.getProperty("server"));
    }

    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); ++i)
            Thread.sleep(50);
        if (!condition.call())
            throw new AssertionError("timed out");
    }

    /** Waits for the stand-in to print this frame and gives its payload in hex. */
    static String frame(int opcode) throws Exception {
        String head = "frame " + opcode + ": ";
        await(() -> printed.indexOf(head) >= 0);
        int start = printed.indexOf(head);
        String payload = printed.substring(start + head.length(), printed.indexOf("\n", start));
        printed.delete(start, printed.indexOf("\n", start) + 1);
        return payload;
    }

    /** The hex of a packet as GameEngine.send writes it. */
    static String hex(Object... fields) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        for (Object field : fields) {
            if (field instanceof Integer)
                out.writeInt((Integer) field);
            else
                out.writeUTF((String) field);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes.toByteArray())
            hex.append(String.format("%02x", b & 255));
        return hex.toString();
    }

    /** Waits until the display shows a screen of this class (setCurrent takes effect later). */
    static <T> T shown(Class<T> type) throws Exception {
        await(() -> type.isInstance(GameEngine.display.getCurrent()));
        return type.cast(GameEngine.display.getCurrent());
    }
}
