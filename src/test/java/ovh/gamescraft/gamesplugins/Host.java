package ovh.gamescraft.gamesplugins;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** A host stand-in run in a fresh folder holding plugins/ with the built jar, typed into as a user would. */
class Host implements AutoCloseable {

    final Path jar = Paths.get(System.getProperty("ping.jar"));
    final Path folder = Files.createTempDirectory("ping");
    final Path config = folder.resolve("plugins/Ping/config.yml");
    final StringBuffer output = new StringBuffer();
    private final String mainClass;
    private Process process;
    private Writer console;

    Host(String mainClass) throws Exception {
        this.mainClass = mainClass;
        Files.createDirectories(config.getParent());
        Files.copy(jar, folder.resolve("plugins").resolve(jar.getFileName()));
    }

    /** Writes the jar's config.yml into the data folder, with one piece of its text replaced. */
    Host config(String text, String replacement) throws Exception {
        try (FileSystem files = FileSystems.newFileSystem(jar, (ClassLoader) null)) {
            String bundled = new String(Files.readAllBytes(files.getPath("config.yml")), UTF_8);
            Files.write(config, bundled.replace(text, replacement).getBytes(UTF_8));
        }
        return this;
    }

    Host start() throws Exception {
        output.setLength(0);
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), mainClass)
                .directory(folder.toFile()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        console = new OutputStreamWriter(process.getOutputStream(), UTF_8);
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), UTF_8));
        new Thread(() -> reader.lines().forEach(line -> output.append(line).append('\n'))).start();
        return this;
    }

    Host type(String... lines) throws Exception {
        for (String line : lines) {
            console.write(line + "\n");
        }
        console.flush();
        return this;
    }

    /** Waits up to ten seconds for the text in the output, colour codes left out; returns that output. */
    String await(String text) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(50)) {
            String plain = output.toString().replaceAll("§.", "");
            if (plain.contains(text)) {
                return plain;
            } else if (System.currentTimeMillis() > end) {
                fail("No \"" + text + "\" in:\n" + output);
            }
        }
    }

    /** Types the stop line and waits for the host to exit. */
    void stop(String line) throws Exception {
        type(line);
        process.waitFor();
    }

    @Override
    public void close() {
        process.destroy();
    }
}
