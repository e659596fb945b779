/*
 * Buffers outgoing requests, incoming messages and deferred work until a subclass reports that it
 * is connected and ready, then hands them to a ClientHandler delegate. sendRequest registers a
 * future under keyOf(m), and completeRequest later completes it with the response map. Work queued
 * while the client is not ready is replayed by flushPending, which setDelegate calls.
 * handleResponse logs a response and then either processes it on a new thread through the delegate
 * or dispatches a fixed acknowledgement map. notifyIfChanged caches the last seen ready and
 * connected values, so the delegate hears only about changes unless the call is forced.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

public abstract class AsyncClient {
  /**
   * Deferred calls to sendRequest queued while the client is not ready; flushPending runs and
   * clears them under this list's lock, and only when the client is both connected and ready.
   */
  private final List<Runnable> pendingTasks = new LinkedList<>();

  /**
   * Messages that enqueue keeps for a delegate; flushPending delivers them in arrival order and
   * then clears the list.
   */
  private final List<Map<String, String>> pendingMessages = new LinkedList<>();

  /**
   * Futures keyed by keyOf of their request; completeRequest looks them up but never removes them,
   * so a later request with the same key replaces the earlier future.
   */
  private final Map<String, CompletableFuture<Map<String, String>>> pendingRequests = new HashMap<>();

  protected ClientHandler delegate;

  protected ClientHandler getDelegate() {
    return delegate;
  }

  public AsyncClient() {
    this(ClientHandler.createDefault());
  }

  /**
   * Because setDelegate runs flushPending, the subclass's isConnected and isReady are called here,
   * before the subclass constructor body has run.
   */
  public AsyncClient(final ClientHandler d) {
    setDelegate(d);
  }

  public abstract boolean isConnected();

  public abstract void connect() throws Exception;

  public abstract void setTimeout(int timeout) throws Exception;

  public abstract void dispatch(String key, Map<String, String> res);

  public abstract boolean isReady();

  protected abstract boolean isBusy();

  public abstract boolean canSend(Map<String, String> x);

  public abstract String keyOf(Map<String, String> m);

  /**
   * When the client is not ready, this queues a task that calls the method again later with a
   * callback that completes cf, so the caller's future finishes once the replayed request is
   * answered. When DiagnosticsRegistry.getAll() returns null, the early return skips registration;
   * otherwise cf is also registered under its key right away. The returned future completes after
   * onSend has consumed the response.
   */
  public CompletableFuture<Void> sendRequest(final Map<String, String> m,
                                             final Consumer<Map<String, String>> onSend) {
    final Diagnostics[] cis = DiagnosticsRegistry.getAll();

    final CompletableFuture<Map<String, String>> cf = new CompletableFuture<>();

    if (!isReady()) {
      pendingTasks.add(() -> sendRequest(m, map -> cf.complete(map)));
      if (cis == null) {
        return cf.thenAccept(onSend);
      }
    }

    synchronized (pendingRequests) {
      final String key = keyOf(m);

      pendingRequests.put(key, cf);
    }

    return cf.thenAccept(onSend);
  }

  private boolean lastReady = false;

  private boolean lastConnected = false;

  /**
   * Example: with lastReady false and isReady() now true, ready is set, true is stored, and
   * onStateChanged(true, isConnected()) is called. With force set, the delegate is called even
   * when nothing changed.
   */
  protected void notifyIfChanged(final boolean force) {
    boolean ready = false;
    boolean conn = false;

    if (isReady() != lastReady) {
      lastReady = isReady();
      ready = true;
    }

    if (isConnected() != lastConnected) {
      lastConnected = isConnected();
      conn = true;
    }

    if ((delegate != null)
        && ((force || ready) || conn)) {
      delegate.onStateChanged(isReady(), isConnected());
    }
  }

  /**
   * Tasks run before buffered messages. The final forced notifyIfChanged runs even when the client
   * is not connected, so a non-null delegate receives the current state on every call.
   */
  protected void flushPending() {
    if (isConnected()) {
      synchronized (pendingTasks) {
        if (isReady()) {
          // Each task re-enters sendRequest, which now finds the client ready and registers its
          // future.
          pendingTasks.forEach(Runnable::run);
          pendingTasks.clear();
        }
      }

      synchronized (pendingMessages) {
        if ((delegate != null)) {
          pendingMessages.forEach(delegate::onMessage);
          pendingMessages.clear();
        }
      }

      if (delegate != null) {
        delegate.onFlushed();
      }
    }

    notifyIfChanged(true);
  }

  /**
   * A future that is already done is left alone, so only the first response for a key counts. A
   * response holding the STRINGS[0] key fails the future with a TimeoutException whose message is
   * the STRINGS[3] value. When diagnostics are present, the following complete call returns false
   * because the future has already failed.
   */
  public void completeRequest(final String key,
                              final Map<String, String> res) {
    final Diagnostics[] cis = DiagnosticsRegistry.getAll();

    CompletableFuture<Map<String, String>> cf;

    synchronized (pendingRequests) {
      cf = pendingRequests.get(key);
    }

    if (cf != null && !cf.isDone()) {
      if (res.containsKey(STRINGS[0])) {
        cf.completeExceptionally(
            new TimeoutException(res.get(STRINGS[3])));
        if (cis == null) {
          return;
        }
      }

      cf.complete(res);
    }
  }

  /**
   * The async path hands res, which may be null, and an empty PropertyMap to delegate.process on a
   * new thread. It dispatches the filled map only if the client is still ready, and any Throwable
   * there is logged rather than propagated. With no async delegate, or when
   * DiagnosticsRegistry.getAll() is non-null, the method also dispatches a one-entry map built
   * from STRINGS[4] and STRINGS[5].
   */
  public void handleResponse(final String key,
                             final Map<String, String> res) {
    final Diagnostics[] cis = DiagnosticsRegistry.getAll();
    Log2.debug(STRINGS[2], key);
    if (res == null) {
      Log2.info(STRINGS[1]);
    } else {
      final Iterator<Map.Entry<String, String>> it = res.entrySet().iterator();
      // the first entry is read without a hasNext check when cis is not null
      boolean checkNext = cis == null;
      while (!checkNext || it.hasNext()) {
        final Map.Entry<String, String> e = it.next();
        Log2.debug(STRINGS[7], key, e.getKey(), e.getValue());
        checkNext = true;
      }
      if (cis != null) {
        Log2.info(STRINGS[1]);
      }
    }
    if ((delegate != null) && delegate.isAsync()) {

      new Thread(() -> {
        try {
          final PropertyMap pm = new PropertyMap();

          delegate.process(res, pm);

          final Map<String, String> m = pm.toMap();

          if (isReady()) {
            dispatch(key, m);
          }
        } catch (final Throwable e) {
          Log2.error(Log2.stackTrace(e));
        }
      }).start();

      if (cis == null) {
        return;
      }
    }

    Log2.info(STRINGS[6], key);

    if (!isReady()) {
      return;
    }

    final Map<String, String> h = new HashMap<>();

    h.put(STRINGS[4], STRINGS[5]);

    dispatch(key, h);
  }

  /**
   * A present delegate gets the message at once. The message is buffered when no delegate is set,
   * and also when DiagnosticsRegistry.getAll() is non-null, in which case flushPending delivers it
   * a second time.
   */
  public void enqueue(final Map<String, String> m) {
    final Diagnostics[] cis = DiagnosticsRegistry.getAll();

    if (delegate != null) {
      delegate.onMessage(m);
      if (cis == null) {
        return;
      }
    }

    Log2.info(STRINGS[8]);
    synchronized (pendingMessages) {
      pendingMessages.add(m);
    }
  }

  /**
   * Flushing right after the assignment lets messages buffered while no delegate was set reach the
   * new one.
   */
  public void setDelegate(final ClientHandler d) {
    delegate = d;
    flushPending();
  }

  private static final String[] STRINGS;

  static {
    // decodes the messages from two encoded parts; each chunk after the first is prefixed by its length
    final String[] strings = new String[9];
    int count = 0;
    String encoded = "";
    int encodedLength = ""
        .length();
    char chunkLength = '\f';
    int xor = 32;
    boolean secondPart = false;
    int pos = -1;
    while (true) {
      pos++;
      final char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
      int k = 0;
      do {
        final int mask;
        switch (k % 7) {
          case 0:
            mask = 114;
            break;
          case 1:
            mask = 53;
            break;
          case 2:
            mask = 4;
            break;
          case 3:
            mask = 42;
            break;
          case 4:
            mask = 106;
            break;
          case 5:
            mask = 2;
            break;
          default:
            mask = 67;
            break;
        }
        // Each character is XORed with the part's key combined with a mask picked by its index
        // modulo 7.
        chars[k] = (char) (chars[k] ^ (xor ^ mask));
        k++;
      } while (k < chars.length);
      strings[count++] = new String(chars).intern();
      // Steps past the current chunk; the character found there gives the next chunk's length, and
      // the loop restarts with pos moved past that character.
      if ((pos += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(pos);
        continue;
      }
      if (secondPart) {
        break;
      }
      // After the first part, switches to the second encoded part with its own first chunk length
      // and key, and keeps filling the same array.
      secondPart = true;
      encoded = "";
      encodedLength = ""
          .length();
      chunkLength = '\u0017';
      xor = 49;
      pos = -1;
    }
    STRINGS = strings;
  }
}
