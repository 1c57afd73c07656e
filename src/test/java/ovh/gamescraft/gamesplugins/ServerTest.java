/*
 * Runs every shared job against the Spigot host, which ends on "stop", plus two jobs only that
 * host covers.
 */
package ovh.gamescraft.gamesplugins;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The Spigot half, run by the server stand-in. */
class ServerTest extends JobsTest {

    ServerTest() {
        super("org.bukkit.Server", "stop", "Is not online!");
    }

    @Test
    void keyDeletedFromConfigComesBackFromDefaults() throws Exception {
        // The test renames No-Permissions. The refusal still shows, and after the host stops, the
        // saved file holds the key again.
        try (Host host = host().config("  No-Permissions:", "  Gone:")) {
            host.start().type("join Guest 5", "as Guest ping").await("[Guest] You do not have permission to do this.");
            host.stop("stop");
            assertTrue(new String(Files.readAllBytes(host.config), "UTF-8").contains("No-Permissions:"));
        }
    }

    @Test
    void pingNamingOneselfShowsOwnPing() throws Exception {
        try (Host host = host()) {
            // "ste" matches Steve by prefix, so naming oneself needs only ping.pingothers and
            // shows the player's own ping.
            host.start().type("join Steve 42 ping.pingothers", "as Steve ping ste").await("[Steve] Your ping is 42ms");
        }
    }
}
