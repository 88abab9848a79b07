package ru.justagod.cutter.invoke;

/**
 * Stand-in for the cutter build plug-in's side marker. The plug-in strips a block from the build
 * of the other side; the stand-in host is the server side, so the block runs.
 */
public final class Invoke {

    private Invoke() {
    }

    public static void server(Runnable block) {
        block.run();
    }
}
