package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

public abstract class AbstractClient {


    protected ClientHandler client;

    protected ClientHandler getClient() { return client; }

    private final List<Runnable> pending = new LinkedList();
    private final List<Map<String,String>> queuedMessages = new LinkedList();
    private final Map<String,CompletableFuture<Map<String,String>>> futures = new HashMap();

    private boolean connected, ready;

    private static final String[] keys;

    // Decodes the packed strings.
    static {
        final String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 65;
        int pos = -1;
        int key = 14;
        boolean secondPart = false;
        while (true) {
            pos++;
            final char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                final int mask;
                switch (j % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = 35;
            pos = -1;
            key = 79;
            secondPart = true;
        }
        keys = decoded;
    }

    /**
     * Constructs a <tt>AbstractClient</tt> instance.
     */
    public AbstractClient() {
        this(ClientHandler.createDefault());
    }

    /**
     * Constructs a <tt>AbstractClient</tt> instance.
     * 
     * @param client  base connection client instance.
     */
    public AbstractClient(ClientHandler client) {
        setClient(client);
    }


    /**
     * Sets the active connection client and flushes pending work.
     * 
     * @param client  given client instance.
     */
    public void setClient(ClientHandler client) {
        this.client = client;
        flush();
    }

    /**
     * Updates state from active client.
     * 
     * @param force  whether update is forced.
     */
    protected void updateState(boolean force) {
        boolean connUpdated = false;
        boolean readyUpdated = false;
        if (isConnected() != connected) {
            connected = isConnected();
            connUpdated = true;
        }
        if (isActive() != ready) {
            ready = isActive();
            readyUpdated = true;
        }
        if (client != null && (
            force || connUpdated || readyUpdated
        )) {
            client.setStatus(isConnected(), isActive());
        }
    }

    /**
     * Dispatches any enqueued operations.
     */
    protected void flush() {
        if (isActive()) {
            synchronized (pending) {
                if (isConnected()) {
                    pending.forEach(Runnable::run);
                    pending.clear();
                }
            }
            synchronized (queuedMessages) {
                if (client != null) {
                    queuedMessages.forEach(client::send);
                    queuedMessages.clear();
                }
            }
            if (client != null) {
                client.commit();
            }
        }
        updateState(true);
    }

    /**
     * Completes the specified request with the provided response.
     * 
     * @param key  key associated with the request.
     * @param map  map associated with the request.
     */
    public void completeRequest(String key, Map<String,String> map) {
        final int[] flags = ConnectionState.getFlags();
        final CompletableFuture<Map<String,String>> future;
        synchronized (futures) {
            future = futures.get(key);
        }
        if (future != null && !future.isDone()) {
            if (map.containsKey(keys[8])) {
                future.completeExceptionally(
                    new TimeoutException(map.get(keys[1])));
                if (flags == null) {
                    return;
                }
            }
            future.complete(map);
        }
    }

    /**
     * Dispatches the specified data map.
     * 
     * @param map  given data map to send.
     */
    public void dispatch(Map<String,String> map) {
        final int[] flags = ConnectionState.getFlags();
        if (client != null) {
            client.send(map);
            if (flags == null) {
                return;
            }
        }
        Log.debug(keys[6]);
        synchronized (queuedMessages) {
            queuedMessages.add(map);
        }
    }

    /**
     * Handles the given event key and associated data.
     * 
     * @param key  key associated with the event to handle.
     * @param map  data map associated with the event.
     */
    public void handleEvent(String key, Map<String,String> map) {
        final int[] flags = ConnectionState.getFlags();
        Log.trace(keys[3], key);
        if (map != null) {
            final Iterator<Map.Entry<String,String>> iterator = map.entrySet().iterator();
            // With flags present, the first entry is read before checking for more.
            boolean checkNext = (flags == null);
            while (!checkNext || iterator.hasNext()) {
                final Map.Entry<String,String> entry = iterator.next();
                Log.trace(keys[4],
                    key, entry.getKey(), entry.getValue()
                );
                checkNext = true;
            }
            if (flags != null) {
                Log.debug(keys[7]);
            }
        } else {
            Log.debug(keys[7]);
        }
        if (client != null && client.isOpen()) {
            new Thread(() -> {
                try {
                    final PropertyMap data = new PropertyMap();
                    client.send(map, data);
                    final Map<String,String> result = data.toMap();
                    if (isConnected()) {
                        emit(key, result);
                    }
                } catch (Throwable ex) {
                    Log.error(Log.describe(ex));
                }
            }).start();
            if (flags == null) {
                return;
            }
        }
        Log.debug(keys[0], key);
        if (!isConnected()) {
            return;
        }
        final Map<String,String> data = new HashMap();
        data.put(keys[2], keys[5]);
        emit(key, data);
    }

    /**
     * Registers a pending request for the given data map.
     * 
     * @param map  given data map request.
     */
    public CompletableFuture<Void> request(
        Map<String,String> map, final Consumer<Map<String,String>> consumer
    ) {
        final int[] flags = ConnectionState.getFlags();
        final CompletableFuture<Map<String,String>> future
            = new CompletableFuture();

        if (!isConnected()) {
            synchronized (pending) {
                pending.add(() -> request(map, future::complete));
            }
            if (flags == null) {
                return future.thenAccept(consumer);
            }
        }
        synchronized (futures) {
            String key = keyOf(map);
            futures.put(key, future);
        }
        return future.thenAccept(consumer);
    }

    /**
     * Assesses the active state of this client.
     * 
     * @return  whether the client is active.
     */
    public abstract boolean isActive();

    /**
     * Connects this client.
     */
    public abstract void connect() throws Exception;

    /**
     * Emits the given event to the active client binding.
     * 
     * @param key  key for the given event.
     * @param map  data map associated with the given event.
     */
    public abstract void emit(String key, Map<String,String> map);

    /**
     * Assesses whether the given data map is accepted.
     * 
     * @param map  given data map to be verified.
     * @return  whether the data map is accepted as valid.
     */
    public abstract boolean accepts(Map<String,String> map);

    /**
     * Creates the new identity key for the given data map.
     * 
     * @param map  given data map to use for keying.
     * @return  unique identity key.
     */
    public abstract String keyOf(Map<String,String> map);

    /**
     * Assesses the connection state of the client.
     * 
     * @return  active connected state.
     */
    public abstract boolean isConnected();

    /**
     * Queries whether the client is paused.
     * 
     * @return  paused state of the client.
     */
    protected abstract boolean isPaused();

    /**
     * Retries the connection to the client source.
     */
    public abstract void retry(final int retries) throws Exception;

}
