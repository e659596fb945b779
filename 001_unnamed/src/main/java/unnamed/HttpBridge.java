package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.http.HttpClient;

/**
 * The Java object the embedded web page's script is given (as a member of its window): the page
 * reaches the network through the program's HTTP client, which it opens when made.
 */
public class HttpBridge {

    private final HttpClient client;

    /** Opens the HTTP client; fails when the client cannot be opened. */
    public HttpBridge() throws IOException {
        try {
            client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
        } catch (UncheckedIOException e) {
            // An UncheckedIOException always wraps an IOException, so its cause is rethrown as the
            // checked exception the constructor declares.
            throw e.getCause();
        }
    }
}
