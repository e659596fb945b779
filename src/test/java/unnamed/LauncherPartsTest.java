/*
 * Checks four launcher pieces on their own. A RemoteClient publishes a handler, and a second
 * client forwards option maps to it over a local port. The other tests cover project access
 * limited to given users, a language box's selection, and text passed through unchanged.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LauncherPartsTest {

    @Test
    void laterStartHandsItsOptionsToTheRunningCopy() throws Exception {
        // Binding to port 0 lets the system pick a free port. Closing the socket at once frees
        // that port again, so the static registryPort that both clients share points at an unused
        // port.
        try (ServerSocket free = new ServerSocket(0)) {
            RemoteClient.registryPort = free.getLocalPort();
        }
        List<Map<String, String>> received = new ArrayList<>();
        RemoteClient running = new RemoteClient();
        RemoteClient later = new RemoteClient();
        // Nothing has published yet, so nothing listens on the port and the later copy must not
        // see a running instance.
        assertFalse(later.isRemoteRunning());
        running.publish(options -> received.add(options));
        try {
            assertTrue(later.isRemoteRunning());
            assertTrue(later.call(Map.of("project", "a.prj")));
            assertEquals(List.of(Map.of("project", "a.prj")), received);
        } finally {
            running.close();
        }
        // Closing the publishing client releases the port, so the same check that was true inside
        // the try must now be false.
        assertFalse(later.isRemoteRunning());
    }

    @Test
    void projectIsOpenOnlyToTheUsersItIsGivenTo() {
        ProjectSecurity security = new ProjectSecurity(List.of("u1"), List.of("edit"));
        assertTrue(security.allows("u1"));
        assertFalse(security.allows("u2"));
        assertFalse(security.allows(null));
        assertEquals(List.of("edit"), security.permissions());
    }

    @Test
    void languageBoxKeepsItsChoiceForALanguageItLacks() {
        LanguageBox box = new LanguageBox();
        box.selectLanguage("fr");
        assertEquals("fr", box.getSelectedLanguage());
        box.setDefaultLanguage("xx");
        assertEquals("fr", box.getSelectedLanguage());
    }

    @Test
    void textIsShownAsGivenWhereMessagesAreLookedUp() {
        Messages text = new Text("Policy: {0}");
        assertEquals("Policy: {0}", text.toString());
        assertEquals("a 1", Banners.DEFAULT.format("a {0}", 1));
    }
}
