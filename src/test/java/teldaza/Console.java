package teldaza;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import launcher.boot.Main;

/** Drives the launcher as a person at its console would: one session, a line an action, the printed lines back. */
public final class Console {
    private Console() { }

    public static List<String> run(String... lines) {
        try {
            Files.deleteIfExists(Path.of("config", "teldaza.json"));
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            Main.run(new StringReader(String.join("\n", lines)), new PrintStream(printed, true, StandardCharsets.UTF_8));
            return printed.toString(StandardCharsets.UTF_8).lines().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
