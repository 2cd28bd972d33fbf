// Stand-in for NeoForge 21.1's net.neoforged.fml.loading.FMLPaths: only the members this mod calls.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    /** The directory of -Dstandin.config (default "config"), created if absent. */
    public Path get() {
        Path p = Path.of(System.getProperty("standin.config", "config")).toAbsolutePath();
        try {
            return Files.createDirectories(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
