// Stand-in for the game's server, not a rebuild of it: a WebSocket server over TLS on this machine
// at /api/v1/socket/competition, with the localhost certificate of javax.net.ssl.keyStore (made
// at build time). It sends each line typed on its standard input (one JSON message) to every
// connected client and prints each message a client sends. It holds no game logic.
package com.app.live.game.host;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

public class GameServer extends WebSocketServer {

    public static final String PATH = "/api/v1/socket/competition";

    /** What the clients sent, oldest first. */
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;

    private GameServer(int port) throws Exception {
        super(new InetSocketAddress("localhost", port));
        setReuseAddr(true);
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(SSLContext.getDefault()));
    }

    /** Starts a server on this port (0 for any free one) and returns once it listens. */
    public static GameServer start(int port) throws Exception {
        GameServer server = new GameServer(port);
        server.setDaemon(true);
        server.start();
        server.started.await();
        if (server.failure != null) {
            throw server.failure;
        }
        return server;
    }

    /** The server alone: java GameServer [port], then one JSON message a line. */
    public static void main(String[] args) throws Exception {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            server.broadcast(line.trim());
        }
        server.stop();
    }

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
            ClientHandshake request) throws InvalidDataException {
        if (!PATH.equals(request.getResourceDescriptor())) {
            throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "no socket at " + request.getResourceDescriptor());
        }
        return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
    }

    @Override
    public void onStart() {
        System.out.println("[game server] listening on wss://localhost:" + getPort() + PATH);
        // Java-WebSocket can leave a frame queued when a send from another thread races the end
        // of a write (the selector then waits for reads alone): every 50 ms, a connection with
        // queued frames asks to write again.
        Executors.newSingleThreadScheduledExecutor(task -> {
            Thread thread = new Thread(task, "game server flush");
            thread.setDaemon(true);
            return thread;
        }).scheduleWithFixedDelay(() -> getConnections().stream().filter(WebSocket::hasBufferedData)
                .forEach(this::onWriteDemand), 50, 50, TimeUnit.MILLISECONDS);
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        System.out.println("[game server] client connected: " + conn.getRemoteSocketAddress());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        System.out.println("[game server] client left: " + code + " " + reason);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        System.out.println("[game server] <- " + message);
        received.add(message);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("[game server] error: " + ex);
        if (conn == null) {
            failure = ex;
            started.countDown();
        }
    }
}
