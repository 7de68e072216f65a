package tabler;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.value.Value;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the tabler, the real-time game server that the SDK's TablerController talks to.
 * A plain TCP server on 127.0.0.1 speaking the client's wire format: a 52-byte header (magic,
 * type, sequence, version 2, payload length, HMAC, which is not checked) and a MessagePack map.
 * It keeps rooms per tournament (random rooms) or per match; it sends the room's details, locks
 * the room when full or when its wait runs out (seating ghosts of earlier finished players of the
 * tournament in free seats), then starts it; relays data; answers score updates with room pulses;
 * replays ghosts under the players' recording controls; fires sync events once every player has
 * registered them (or on timeout); answers heartbeats; and ends the game with the ranked players
 * once all have reported finish, handing the players' final scores to a {@link ResultListener}
 * (the backend stand-in, in the same JVM). Not the real server; only what the client reads.
 */
public final class TablerServer {

    static final int MAGIC = 0x83669657;
    static final int CONNECT = 100, ROOM_DETAILS = 101, ROOM_UPDATE = 102, ROOM_LOCKED = 103, ROOM_LOCK_CANCELED = 104,
            RANDOM_SEED_SET = 105, GAME_STARTED = 106, USER_TCP_BROADCAST = 200, SCORE_UPDATE = 201, RECORDING_CONTROL = 202,
            ROOM_PULSE = 203, USER_FINISHED_PLAYING = 204, SYNC_EVENT_REGISTER = 205, SYNC_EVENT_FIRED = 206, GAME_FINISHED = 208,
            ERROR = 1000, HEARTBEAT = 1001;
    // Wire codes shared with the client: PlayerType Human 0, Ghost 2; PlayerState NotStarted 0,
    // Finished 1, Quit 2, Forfeit 3, InPlay 4; PlayerEvent Joined 0, Left 1; SyncEventFireReason
    // AllReached 0, Timeout 1; RecordingCommand ScoreModifier 0, Play 1, Stop 2, Pause 3, Rewind 4.
    static final int HUMAN = 0, GHOST = 2;
    static final int NOT_STARTED = 0, FINISHED = 1, QUIT = 2, IN_PLAY = 4;

    private static TablerServer instance;

    /** Told the final scores (userId to score, null if none) of the players of each finished room. */
    public interface ResultListener {
        void onRoomFinished(int tournamentId, Integer matchId, Map<String, Float> finalScores);
    }

    private static ResultListener resultListener;

    public static synchronized void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    /** What the backend knows of a user (name, imageUrl, countryCode), or null for an unknown user. */
    public interface Users {
        Map<String, Object> card(String userId);
    }

    private static volatile Users users;

    public static void setUsers(Users backendUsers) {
        users = backendUsers;
    }

    /** Players per room, the wait before a room that is not full locks, and the lock's countdown. */
    private static int roomSize = 2;
    private static int waitMs = 10000;
    private static int lockMs = 3000;

    private final ServerSocket serverSocket;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final List<Room> rooms = new ArrayList<Room>();
    private final Set<Client> clients = new HashSet<Client>();
    /** Finished runs per tournament, latest per user: the ghosts. */
    private final Map<Integer, Map<String, List<float[]>>> recordings = new HashMap<Integer, Map<String, List<float[]>>>();
    private final Random random = new Random();

    private TablerServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "TablerServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts the server once; later calls give the running one. */
    public static synchronized TablerServer start() throws IOException {
        if (instance == null) {
            instance = new TablerServer();
        }
        return instance;
    }

    public static synchronized void configure(int playersPerRoom, int roomWaitMs, int roomLockMs) {
        roomSize = playersPerRoom;
        waitMs = roomWaitMs;
        lockMs = roomLockMs;
    }

    public String getHost() {
        return "127.0.0.1";
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Closes every connection and the server. */
    public static void stop() {
        TablerServer server;
        synchronized (TablerServer.class) {
            server = instance;
            instance = null;
        }
        if (server != null) {
            server.timer.shutdownNow();
            try {
                server.serverSocket.close();
            } catch (IOException e) {
                // closing anyway
            }
            synchronized (server) {
                for (Client client : new ArrayList<Client>(server.clients)) {
                    client.close();
                }
            }
        }
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                final Client client = new Client(serverSocket.accept());
                synchronized (this) {
                    clients.add(client);
                }
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        client.read();
                    }
                }, "TablerServer-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void schedule(Runnable task, long delayMs) {
        try {
            timer.schedule(task, delayMs, TimeUnit.MILLISECONDS);
        } catch (RuntimeException e) {
            // stopped
        }
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    // ---------------------------------------------------------------- messages

    private synchronized void onMessage(Client client, int type, Map<String, Object> data) {
        boolean playing = client.room != null && client.room.started && !client.room.finished;
        switch (type) {
            case HEARTBEAT:
                client.send(HEARTBEAT, map());
                break;
            case CONNECT:
                join(client, (String) data.get("userId"), (Integer) data.get("tournamentId"), (Integer) data.get("matchId"));
                break;
            case SCORE_UPDATE:
                if (playing && !client.done) {
                    client.score = ((Number) data.get("score")).floatValue();
                    client.state = IN_PLAY;
                    client.scores.add(new float[] {client.room.elapsed(), client.score});
                    client.room.pulse();
                }
                break;
            case USER_TCP_BROADCAST:
                if (playing) {
                    for (Client other : client.room.clients) {
                        if (other != client) {
                            other.send(USER_TCP_BROADCAST, map("userId", client.userId, "buffer", data.get("buffer")));
                        }
                    }
                }
                break;
            case RECORDING_CONTROL:
                if (playing) {
                    client.room.controlGhost((String) data.get("recordingUserId"), (Integer) data.get("type"), (Number) data.get("delta"));
                }
                break;
            case USER_FINISHED_PLAYING:
                if (playing && !client.done) {
                    client.done = true;
                    client.state = (Integer) data.get("reason");
                    client.room.pulse();
                    client.room.endIfDone();
                }
                break;
            case SYNC_EVENT_REGISTER:
                if (playing) {
                    client.room.registerSyncEvent(client, (String) data.get("eventName"), (Integer) data.get("timeoutMs"));
                }
                break;
            default:
                break;
        }
    }

    private void join(Client client, String userId, Integer tournamentId, Integer matchId) {
        if (client.room != null) {
            return;
        }
        client.userId = userId;
        Room room = null;
        for (Room open : rooms) {
            if (!open.locked && open.tournamentId == tournamentId
                    && (matchId == null ? open.matchId == null : matchId.equals(open.matchId)) && open.clients.size() < roomSize) {
                room = open;
                break;
            }
        }
        if (room == null) {
            room = new Room(tournamentId, matchId);
            rooms.add(room);
        }
        room.add(client);
    }

    private synchronized void left(Client client) {
        clients.remove(client);
        if (client.room != null) {
            client.room.remove(client);
        }
    }

    // ---------------------------------------------------------------- rooms

    final class Room {
        final String id = UUID.randomUUID().toString();
        final int magic = random.nextInt(Integer.MAX_VALUE);
        final int tournamentId;
        final Integer matchId;
        final List<Client> clients = new ArrayList<Client>();
        final List<Ghost> ghosts = new ArrayList<Ghost>();
        final Map<String, Set<Client>> syncEvents = new HashMap<String, Set<Client>>();
        boolean locked, started, finished;
        long startedAt;
        int waitRound;

        Room(int tournamentId, Integer matchId) {
            this.tournamentId = tournamentId;
            this.matchId = matchId;
        }

        float elapsed() {
            return System.currentTimeMillis() - startedAt;
        }

        List<Map<String, Object>> players() {
            List<Map<String, Object>> players = new ArrayList<Map<String, Object>>();
            for (Client client : clients) {
                players.add(player(client.userId, HUMAN));
            }
            for (Ghost ghost : ghosts) {
                players.add(player(ghost.userId, GHOST));
            }
            return players;
        }

        void add(Client client) {
            for (Client other : clients) {
                other.send(ROOM_UPDATE, map("updateType", 0, "player", player(client.userId, HUMAN)));
            }
            clients.add(client);
            client.room = this;
            client.send(ROOM_DETAILS, map("roomGuId", id, "magic", magic, "players", players()));
            if (clients.size() >= roomSize) {
                lock();
            } else if (clients.size() == 1) {
                armWait();
            }
        }

        void armWait() {
            final int round = ++waitRound;
            schedule(new Runnable() {
                @Override
                public void run() {
                    synchronized (TablerServer.this) {
                        if (round == waitRound && !locked && !clients.isEmpty()) {
                            seatGhosts();
                            lock();
                        }
                    }
                }
            }, waitMs);
        }

        void seatGhosts() {
            Map<String, List<float[]>> runs = recordings.get(tournamentId);
            if (runs == null) {
                return;
            }
            for (Map.Entry<String, List<float[]>> run : runs.entrySet()) {
                if (clients.size() + ghosts.size() >= roomSize) {
                    break;
                }
                boolean inRoom = false;
                for (Client client : clients) {
                    inRoom |= client.userId.equals(run.getKey());
                }
                if (!inRoom) {
                    Ghost ghost = new Ghost(run.getKey(), run.getValue());
                    for (Client client : clients) {
                        client.send(ROOM_UPDATE, map("updateType", 0, "player", player(ghost.userId, GHOST)));
                    }
                    ghosts.add(ghost);
                }
            }
        }

        void lock() {
            locked = true;
            for (Client client : clients) {
                client.send(ROOM_LOCKED, map("timeLeftMs", lockMs));
            }
            final int round = waitRound;
            schedule(new Runnable() {
                @Override
                public void run() {
                    synchronized (TablerServer.this) {
                        if (round == waitRound && locked && !started && !clients.isEmpty()) {
                            start();
                        }
                    }
                }
            }, lockMs);
        }

        void start() {
            started = true;
            startedAt = System.currentTimeMillis();
            int seed = random.nextInt(Integer.MAX_VALUE);
            for (Client client : clients) {
                client.state = IN_PLAY;
                client.send(RANDOM_SEED_SET, map("seed", seed));
                client.send(GAME_STARTED, map());
            }
            if (!ghosts.isEmpty()) {
                replay();
            }
        }

        /** Advances the ghosts every 100 ms and pulses when one moved. */
        void replay() {
            schedule(new Runnable() {
                @Override
                public void run() {
                    synchronized (TablerServer.this) {
                        if (finished) {
                            return;
                        }
                        boolean moved = false;
                        for (Ghost ghost : ghosts) {
                            moved |= ghost.advance(100);
                        }
                        if (moved) {
                            pulse();
                        }
                        replay();
                    }
                }
            }, 100);
        }

        void remove(Client client) {
            if (!started) {
                clients.remove(client);
                client.room = null;
                for (Client other : clients) {
                    other.send(ROOM_UPDATE, map("updateType", 1, "player", player(client.userId, HUMAN)));
                }
                if (clients.isEmpty()) {
                    rooms.remove(this);
                } else if (locked && clients.size() < roomSize) {
                    locked = false;
                    for (Client other : clients) {
                        other.send(ROOM_LOCK_CANCELED, map());
                    }
                    armWait();
                }
            } else if (!finished && !client.done) {
                client.done = true;
                client.state = QUIT;
                pulse();
                endIfDone();
            }
        }

        void pulse() {
            List<Map<String, Object>> states = new ArrayList<Map<String, Object>>();
            for (Client client : clients) {
                states.add(map("userId", client.userId, "state", client.state, "score", client.score));
            }
            for (Ghost ghost : ghosts) {
                states.add(map("userId", ghost.userId, "state", ghost.state, "score", ghost.score()));
            }
            for (Client client : clients) {
                client.send(ROOM_PULSE, map("playerState", states));
            }
        }

        void controlGhost(String userId, int command, Number delta) {
            for (Ghost ghost : ghosts) {
                if (ghost.userId.equals(userId) && ghost.state != FINISHED) {
                    switch (command) {
                        case 0: ghost.delta += delta == null ? 0 : delta.floatValue(); break;
                        case 1: ghost.paused = false; break;
                        case 2: ghost.state = FINISHED; break;
                        case 3: ghost.paused = true; break;
                        case 4: ghost.time = 0; break;
                        default: break;
                    }
                    pulse();
                }
            }
        }

        void registerSyncEvent(Client client, final String name, int timeoutMs) {
            Set<Client> reached = syncEvents.get(name);
            if (reached == null) {
                reached = new HashSet<Client>();
                syncEvents.put(name, reached);
                if (timeoutMs > 0) {
                    schedule(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (TablerServer.this) {
                                fireSyncEvent(name, 1);
                            }
                        }
                    }, timeoutMs);
                }
            }
            reached.add(client);
            if (reached.containsAll(clients)) {
                fireSyncEvent(name, 0);
            }
        }

        void fireSyncEvent(String name, int reason) {
            if (syncEvents.remove(name) != null) {
                for (Client client : clients) {
                    client.send(SYNC_EVENT_FIRED, map("eventName", name, "reason", reason));
                }
            }
        }

        void endIfDone() {
            for (Client client : clients) {
                if (!client.done) {
                    return;
                }
            }
            finished = true;
            for (Ghost ghost : ghosts) {
                ghost.state = FINISHED;
            }
            pulse();
            List<Object[]> ranked = new ArrayList<Object[]>();
            Map<String, Float> finalScores = new HashMap<String, Float>();
            for (Client client : clients) {
                ranked.add(new Object[] {client.userId, HUMAN, client.score});
                finalScores.put(client.userId, client.score);
                if (client.state == FINISHED) {
                    Map<String, List<float[]>> runs = recordings.get(tournamentId);
                    if (runs == null) {
                        runs = new HashMap<String, List<float[]>>();
                        recordings.put(tournamentId, runs);
                    }
                    runs.put(client.userId, client.scores);
                }
            }
            for (Ghost ghost : ghosts) {
                ranked.add(new Object[] {ghost.userId, GHOST, ghost.score()});
            }
            Collections.sort(ranked, new Comparator<Object[]>() {
                @Override
                public int compare(Object[] a, Object[] b) {
                    float scoreA = a[2] == null ? -Float.MAX_VALUE : (Float) a[2];
                    float scoreB = b[2] == null ? -Float.MAX_VALUE : (Float) b[2];
                    return Float.compare(scoreB, scoreA);
                }
            });
            List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
            for (Object[] entry : ranked) {
                results.add(player((String) entry[0], (Integer) entry[1]));
            }
            for (Client client : clients) {
                client.send(GAME_FINISHED, map("results", results));
            }
            rooms.remove(this);
            ResultListener listener;
            synchronized (TablerServer.class) {
                listener = resultListener;
            }
            if (listener != null) {
                listener.onRoomFinished(tournamentId, matchId, finalScores);
            }
        }
    }

    /** The Player map the client reads: its name, picture and country from the backend's users. */
    static Map<String, Object> player(String userId, int type) {
        Users known = users;
        Map<String, Object> card = known == null ? null : known.card(userId);
        return map("userId", userId, "type", type, "displayName", text(card, "name"), "imageUrl", text(card, "imageUrl"),
                "countryCode", text(card, "countryCode"), "xp", 0, "level", 0,
                "magic", 0, "publicUdpHost", null, "publicUdpPort", null, "privateUdpHost", null, "privateUdpPort", null);
    }

    private static String text(Map<String, Object> card, String key) {
        return card == null || card.get(key) == null ? "" : card.get(key).toString();
    }

    /** A finished run of an earlier player, replayed: {ms since start, score} samples. */
    static final class Ghost {
        final String userId;
        final List<float[]> run;
        int state = IN_PLAY;
        boolean paused;
        float time, delta;

        Ghost(String userId, List<float[]> run) {
            this.userId = userId;
            this.run = run;
        }

        Float score() {
            Float score = null;
            for (float[] sample : run) {
                if (sample[0] <= time) {
                    score = sample[1];
                }
            }
            if (score == null) {
                return delta == 0 ? null : Float.valueOf(delta);
            }
            return score + delta;
        }

        /** Returns whether the score or state changed. */
        boolean advance(int ms) {
            if (paused || state == FINISHED) {
                return false;
            }
            Float before = score();
            time += ms;
            if (run.isEmpty() || time > run.get(run.size() - 1)[0]) {
                state = FINISHED;
                return true;
            }
            Float after = score();
            return before == null ? after != null : !before.equals(after);
        }
    }

    // ---------------------------------------------------------------- connections

    final class Client {
        final Socket socket;
        int nextSequence = 1;
        String userId;
        Room room;
        int state = NOT_STARTED;
        Float score;
        boolean done;
        List<float[]> scores = new ArrayList<float[]>();

        Client(Socket socket) {
            this.socket = socket;
        }

        void read() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] header = new byte[52];
                while (true) {
                    in.readFully(header);
                    ByteBuffer buffer = ByteBuffer.wrap(header);
                    if (buffer.getInt(0) != MAGIC) {
                        send(ERROR, map("errorCode", 1));
                        break;
                    }
                    byte[] payload = new byte[buffer.getInt(16)];
                    in.readFully(payload);
                    onMessage(this, buffer.getInt(4), unpack(payload));
                }
            } catch (IOException e) {
                // closed
            } finally {
                close();
                left(this);
            }
        }

        /** Header and payload in one write; numbered types take the next sequence. */
        synchronized void send(int type, Map<String, Object> data) {
            try {
                byte[] payload = pack(data);
                ByteBuffer frame = ByteBuffer.allocate(52 + payload.length);
                frame.putInt(MAGIC).putInt(type);
                frame.putInt(type == HEARTBEAT || type == ROOM_DETAILS || type == ERROR ? 0 : nextSequence++);
                frame.putInt(2).putInt(payload.length);
                frame.position(52);
                frame.put(payload);
                OutputStream out = socket.getOutputStream();
                out.write(frame.array());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
    }

    // ---------------------------------------------------------------- MessagePack

    static byte[] pack(Map<String, Object> data) throws IOException {
        MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
        packValue(packer, data);
        packer.close();
        return packer.toByteArray();
    }

    private static void packValue(MessageBufferPacker packer, Object value) throws IOException {
        if (value == null) {
            packer.packNil();
        } else if (value instanceof Integer) {
            packer.packInt((Integer) value);
        } else if (value instanceof Float) {
            packer.packFloat((Float) value);
        } else if (value instanceof String) {
            packer.packString((String) value);
        } else if (value instanceof byte[]) {
            packer.packBinaryHeader(((byte[]) value).length);
            packer.writePayload((byte[]) value);
        } else if (value instanceof List) {
            packer.packArrayHeader(((List<?>) value).size());
            for (Object item : (List<?>) value) {
                packValue(packer, item);
            }
        } else {
            Map<?, ?> map = (Map<?, ?>) value;
            packer.packMapHeader(map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                packValue(packer, entry.getKey());
                packValue(packer, entry.getValue());
            }
        }
    }

    static Map<String, Object> unpack(byte[] payload) throws IOException {
        Map<String, Object> data = new HashMap<String, Object>();
        if (payload.length == 0) {
            return data;
        }
        MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(payload);
        for (Map.Entry<Value, Value> entry : unpacker.unpackValue().asMapValue().entrySet()) {
            data.put(entry.getKey().toString(), toJava(entry.getValue()));
        }
        return data;
    }

    private static Object toJava(Value value) {
        switch (value.getValueType()) {
            case INTEGER:
                return value.asIntegerValue().toInt();
            case FLOAT:
                return value.asFloatValue().toFloat();
            case STRING:
                return value.asStringValue().asString();
            case BINARY:
                return value.asBinaryValue().asByteArray();
            default:
                return null;
        }
    }
}
