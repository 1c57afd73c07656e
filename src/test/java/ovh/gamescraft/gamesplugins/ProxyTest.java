package ovh.gamescraft.gamesplugins;

/** The proxy half, run by the BungeeCord stand-in. */
class ProxyTest extends JobsTest {

    ProxyTest() {
        super("net.md_5.bungee.BungeeCord", "end", "is not online!");
    }
}
