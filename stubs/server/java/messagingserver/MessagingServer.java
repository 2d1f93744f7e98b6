// Replacement of the attendee directory's messaging server, which can't be had here: a Socket.IO
// server (netty-socketio, from Maven Central; Socket.IO 1.x protocol, Engine.IO 3, as the app's
// socket.io-client 0.8.3 speaks it) on 127.0.0.1. The app's AttendeeDirectorySocketManager
// connects to it at the callback address of the event's directory settings (the event server
// replaces ${messaging} in the served data by getUrl(), see EventServer.serveMessagingAt) and
// sends it the rooms information request "v1.2:rooms:infos": the user's e-mail, the event and the
// room open on screen. The server keeps every request it receives.
//
// Start it in-process with MessagingServer.start(port) (port 0 picks a free port), or from the
// command line: java messagingserver.MessagingServer [port], which prints its URL.
package messagingserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MessagingServer {

    /** The event AttendeeDirectorySocketManager sends on connecting and when a messages screen closes. */
    public static final String ROOMS_INFOS = "v1.2:rooms:infos";

    private static final ObjectMapper JSON = new ObjectMapper();

    private final SocketIOServer io;
    private final String url;
    private final List<String> roomsInfoRequests = new ArrayList<>();

    private MessagingServer(int port) {
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        io = new SocketIOServer(config);
        io.addEventListener(ROOMS_INFOS, Map.class, new DataListener<Map>() {
            @Override
            public void onData(SocketIOClient client, Map request, AckRequest ack) throws Exception {
                synchronized (roomsInfoRequests) {
                    roomsInfoRequests.add(JSON.writeValueAsString(request));
                }
            }
        });
        url = "http://" + host + ":" + port;
    }

    /** Starts a server on the loopback interface; port 0 picks a free port. */
    public static MessagingServer start(int port) throws IOException {
        if (port == 0) {
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = free.getLocalPort();
            }
        }
        MessagingServer server = new MessagingServer(port);
        server.io.start();
        return server;
    }

    /** The address the Socket.IO client connects to, e.g. http://127.0.0.1:9092. */
    public String getUrl() {
        return url;
    }

    /** Every rooms information request received so far, as JSON text. */
    public List<String> roomsInfoRequests() {
        synchronized (roomsInfoRequests) {
            return new ArrayList<>(roomsInfoRequests);
        }
    }

    public void stop() {
        io.stop();
    }

    public static void main(String[] args) throws Exception {
        MessagingServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Attendee directory messaging replacement at " + server.getUrl());
    }
}
