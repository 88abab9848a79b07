package cpw.mods.fml.common;

/**
 * Stand-in for FML's log: a warning goes to standard error.
 */
public final class FMLLog {

    private FMLLog() {
    }

    public static void warning(String format, Object... data) {
        System.err.println("[FML] [WARN] " + String.format(format, data));
    }
}
