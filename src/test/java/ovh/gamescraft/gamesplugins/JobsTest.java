/*
 * Checks each console-driven job of the plug-in against a host process that a subclass names by
 * its main class, stop line and not-online reply. Each test builds its own Host, starts it, and
 * types three kinds of line: join lines (name, ping, permissions), "as" lines that run a command
 * for one player, and bare console commands. It then awaits text in the output with the colour
 * codes stripped. The try blocks close the host, ending its process, even when an await fails.
 */
package ovh.gamescraft.gamesplugins;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The jobs both halves share, each typed into a host's console as a user would; the subclasses name
 * the host.
 */
abstract class JobsTest {

    private final String mainClass;
    private final String stopLine;
    private final String notOnline;

    JobsTest(String mainClass, String stopLine, String notOnline) {
        this.mainClass = mainClass;
        this.stopLine = stopLine;
        this.notOnline = notOnline;
    }

    /**
     * Each call makes a new temporary folder with its own copy of the jar, so no test sees another
     * test's config.
     */
    Host host() throws Exception {
        return new Host(mainClass);
    }

    @Test
    void firstStartCreatesConfigAndNextStartLoadsIt() throws Exception {
        try (Host host = host()) {
            // The created message must come on the line right after the enable line, since await
            // matches the two lines together. Stop waits for the process to exit before the
            // disable message is looked for.
            host.start().await("activado\n[Ping] Config created!");
            host.stop(stopLine);
            host.await("[Ping] Plugin desactivado");
            String edited = new String(Files.readAllBytes(host.config), "UTF-8").replace("Your ping is", "Edited:");
            Files.write(host.config, edited.getBytes("UTF-8"));

            // Start clears the old output, so "Config loaded!" and the edited reply can only come
            // from this second run.
            host.start().type("join Steve 42 ping.ping", "as Steve ping").await("Config loaded!");
            host.await("[Steve] Edited: 42ms");
        }
    }

    @Test
    void pingShowsOwnPing() throws Exception {
        try (Host host = host()) {
            host.start().type("join Steve 42 ping.ping", "as Steve ping").await("[Steve] Your ping is 42ms");
        }
    }

    @Test
    void pingNamesAnotherPlayerForPlayerAndConsole() throws Exception {
        try (Host host = host()) {
            // ALEX and alex check that names are matched in any case. The await with a leading
            // newline finds the console's copy, which is printed without a "[name] " prefix.
            host.start().type("join Alex 80", "join Steve 42 ping.ping ping.pingothers", "as Steve ping ALEX", "ping alex");
            host.await("[Steve] The ping of Alex is 80ms");
            host.await("\nThe ping of Alex is 80ms");
        }
    }

    @Test
    void pinghelpShowsHelpToPlayerAndConsole() throws Exception {
        try (Host host = host()) {
            host.start().type("join Steve 42", "as Steve pinghelp", "pinghelp").await("[Steve] - /ping <player> - View your ping");
            host.await("\n- /ping <player> - View your ping");
        }
    }

    @Test
    void joinMessageNamesKickPingUnlessNoUse() throws Exception {
        try (Host host = host()) {
            host.start().type("join Steve 42").await("[Steve] Players with a ping of 300ms or more are kicked.");
        }
        try (Host host = host().config("Players with", "%no-use% Players with")) {
            // The pinghelp reply is typed after the join, so by the time it shows, any join
            // message would already have been printed.
            String output = host.start().type("join Steve 42", "pinghelp").await("- /ping <player>");
            assertFalse(output.contains("[Steve]"), output);
        }
    }

    @Test
    void checkKicksWarnsAndInformsAtFirstLevelReached() throws Exception {
        // Lowers time-to-check from 10 to 1, so the first check comes sooner.
        try (Host host = host().config("time-to-check: 10", "time-to-check: 1")) {
            host.start().type("join Kicker 350", "join Warned 250", "join Boss 400 pingalert.staff", "join Fine 20");
            host.await("Kicker was kicked: Your ping is too high!\nThe limit is 300ms.");
            host.await("[Warned] Your ping is high: 250ms\n[Warned] Check your connection.");
            host.await("\nWarned has a ping of 250ms");
            host.await("[Boss] Warned has a ping of 250ms");
            String output = host.await("[Boss] Boss has a ping of 400ms");
            // The raw output still holds the §c colour code that await strips.
            assertTrue(host.output.toString().contains("Kicker was kicked: §cYour ping"), host.output.toString());
            // Only the first level reached applies, so Kicker gets no warning. The staff notice
            // goes only to Boss, who holds pingalert.staff.
            assertFalse(output.contains("[Kicker] Your ping is high") || output.contains("[Warned] Warned"), output);
            assertFalse(output.contains("Boss was kicked") || output.contains("Fine has"), output);
        }
    }

    @Test
    void refusesWithoutPermissionsAndUnknownNames() throws Exception {
        try (Host host = host()) {
            host.start().type("join Guest 5", "as Guest ping", "join Solo 5 ping.ping", "as Solo ping Guest",
                    "join Staff 5 ping.ping ping.pingothers", "as Staff ping ghost", "ping", "ping ghost");
            host.await("[Guest] You do not have permission to do this.");
            host.await("[Solo] You do not have permission to do this.");
            host.await("[Staff] ghost " + notOnline);
            host.await("\nUsage: /ping <player>");
            host.await("\nghost Is not online!");
        }
    }
}
