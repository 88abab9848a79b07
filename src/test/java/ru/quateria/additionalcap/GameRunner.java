package ru.quateria.additionalcap;

import cpw.mods.fml.relauncher.Start;

import org.junit.runners.BlockJUnit4ClassRunner;

/**
 * Runs a test class as the start runs the game: after the coremods are loaded, through the game's
 * class loader, so that the classes it uses are transformed.
 */
public class GameRunner extends BlockJUnit4ClassRunner {

    public GameRunner(Class<?> testClass) throws Exception {
        super(load(testClass));
    }

    private static Class<?> load(Class<?> testClass) throws Exception {
        Start.loadCoremods();
        return new Start.GameClassLoader(GameRunner.class.getClassLoader()).loadClass(testClass.getName());
    }
}
