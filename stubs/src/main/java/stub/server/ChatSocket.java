// Stand-in for the chat servers' WebSocket endpoint (/v2/websocket): a plain socket that does the
// RFC 6455 handshake and text framing itself (the JDK's HttpServer has no WebSocket) and hands
// each connection to RoomService, which keeps the rooms.
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/** One WebSocket connection: the request's headers, then text frames both ways. */
final class ChatSocket {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final Socket socket;
    private final OutputStream out;
    final Map<String, String> headers = new HashMap<>();
    String path;
    private volatile boolean ended;

    private ChatSocket(Socket socket) throws IOException {
        this.socket = socket;
        this.out = socket.getOutputStream();
    }

    /** Listens on 127.0.0.1:port (0 picks one) in a daemon thread; returns the port. */
    static int listen(int port, RoomService rooms) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    Thread t = new Thread(() -> serve(client, rooms), "stand-in-chat");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in-chat-accept");
        accept.setDaemon(true);
        accept.start();
        rooms.onStop(() -> {
            try {
                server.close();
            } catch (IOException ignored) {
            }
        });
        return server.getLocalPort();
    }

    private static void serve(Socket client, RoomService rooms) {
        try {
            ChatSocket socket = new ChatSocket(client);
            InputStream in = client.getInputStream();
            String[] request = readLine(in).split(" ");
            socket.path = request.length > 1 ? request[1] : "";
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) socket.headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            String key = socket.headers.get("sec-websocket-key");
            RoomService.Session session = key == null ? null : rooms.sessionOf(socket);
            if (session == null) {
                socket.write(("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + GUID).getBytes(StandardCharsets.US_ASCII)));
            socket.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            rooms.connected(session, socket);
            try {
                String text;
                while ((text = socket.readText(in)) != null) {
                    rooms.received(session, text);
                }
            } finally {
                rooms.dropped(session, socket);
            }
        } catch (Exception e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The next text message, or null once the client closes. Pings are answered. */
    private String readText(InputStream in) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        while (true) {
            int b0 = in.read();
            int b1 = in.read();
            if (b0 < 0 || b1 < 0) return null;
            long length = b1 & 0x7f;
            if (length == 126) length = (in.read() << 8) | in.read();
            else if (length == 127) {
                length = 0;
                for (int i = 0; i < 8; i++) length = (length << 8) | in.read();
            }
            byte[] mask = (b1 & 0x80) != 0 ? in.readNBytes(4) : null;
            byte[] payload = in.readNBytes((int) length);
            for (int i = 0; mask != null && i < payload.length; i++) payload[i] ^= mask[i % 4];
            int opcode = b0 & 0x0f;
            if (opcode == 8) {
                if (!ended) frame(8, payload);
                return null;
            } else if (opcode == 9) {
                frame(10, payload);
            } else if (opcode <= 2) {
                message.write(payload);
                if ((b0 & 0x80) != 0) return message.toString(StandardCharsets.UTF_8);
            }
        }
    }

    void send(String text) {
        try {
            frame(1, text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            close();
        }
    }

    private synchronized void frame(int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        if (payload.length < 126) {
            frame.write(payload.length);
        } else {
            frame.write(126);
            frame.write(payload.length >> 8);
            frame.write(payload.length & 0xff);
        }
        frame.write(payload);
        write(frame.toByteArray());
    }

    private synchronized void write(byte[] bytes) throws IOException {
        out.write(bytes);
        out.flush();
    }

    /** Starts the closing handshake (1000, normal), as a server ending a session does. */
    void end() {
        ended = true;
        try {
            frame(8, new byte[] {0x03, (byte) 0xe8});
        } catch (IOException e) {
            close();
        }
    }

    /** Ends the connection without a close frame, as a dropped network does. */
    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') line.append((char) c);
        }
        return line.toString();
    }
}
