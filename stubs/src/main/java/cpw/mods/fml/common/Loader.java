package cpw.mods.fml.common;

import java.io.File;

/**
 * Stand-in for FML's mod loader: it only knows the config folder, which the host sets at start.
 */
public final class Loader {

    private static final Loader INSTANCE = new Loader();

    private File configDir = new File("config");

    public static Loader instance() {
        return INSTANCE;
    }

    public File getConfigDir() {
        return configDir;
    }

    public void setConfigDir(File configDir) {
        this.configDir = configDir;
    }
}
