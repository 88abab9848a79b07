package ru.quateria.additionalcap;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import crazypants.enderio.power.Capacitors;
import crazypants.enderio.power.ICapacitor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Main.preInit reads the capacitor config. Each test uses its own ids, as every id becomes
 * a Capacitors constant for the rest of the run.
 */
public class CapacitorConfigTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File preInit(String config) throws Exception {
        File file = new File(folder.getRoot(), "alaplus/AdditionalCapacitors.cfg");
        if (config != null) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
        }
        Loader.instance().setConfigDir(folder.getRoot());
        new Main().preInit(new FMLPreInitializationEvent());
        return file;
    }

    private static int[] values(ICapacitor capacitor) {
        return new int[]{capacitor.getMaxEnergyReceived(), capacitor.getMaxEnergyStored(), capacitor.getMaxEnergyExtracted()};
    }

    @Test
    public void firstRunWritesTheSamplesAndAddsThem() throws Exception {
        File file = preInit(null);

        assertTrue(file.isFile());
        assertEquals(2, Main.capacitors.length);
        assertEquals(Capacitors.valueOf("sixteenCapacitor"), Main.capacitors[0].capacitor);
        assertArrayEquals(new int[]{1600, 2000000, 400}, values(Capacitors.valueOf("thirtytwoCapacitor").capacitor));
        AdvancedCapacitor thirtytwo = Main.capacitors[1];
        assertEquals(320, thirtytwo.attractorPowerPerTick);
        assertEquals(256, thirtytwo.aversionRange);
        assertEquals(0.8333333F, thirtytwo.stirlingBurnMultiplier, 0);
        assertEquals(3500, thirtytwo.tileSpawnerMaxEnergyIO);
        assertEquals(5, thirtytwo.crafterTicksPerCraft);
    }

    @Test
    public void anEditedFileIsReadBackAndNotRewrittenAndABadIdIsSkipped() throws Exception {
        String config = "Capacitors {\n"
                + "    fourCapacitor {\n"
                + "        main {\n"
                + "            I:MaxEnergyIn=50\n"
                + "            I:MaxEnergyStore=60\n"
                + "            I:MaxEnergyOut=-5\n"
                + "        }\n"
                + "        stirling {\n"
                + "            D:EnergyMultiplier=lots\n"
                + "            D:BurnMultiplier=0.5\n"
                + "        }\n"
                + "        crafter {\n"
                + "            I:TicksPerCraft=3\n"
                + "        }\n"
                + "    }\n"
                + "    ENDER_CAPACITOR {\n"
                + "    }\n"
                + "    eightCapacitor {\n"
                + "    }\n"
                + "}\n";
        File file = preInit(config);

        assertEquals(config, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals(2, Main.capacitors.length);
        AdvancedCapacitor four = Main.capacitors[0];
        assertEquals(Capacitors.valueOf("fourCapacitor"), four.capacitor);
        assertArrayEquals(new int[]{50, 60, 200}, values(four.capacitor.capacitor));
        assertEquals(6, four.stirlingEnergyMultiplier, 0);
        assertEquals(0.5F, four.stirlingBurnMultiplier, 0);
        assertEquals(3, four.crafterTicksPerCraft);
        assertArrayEquals(new int[]{800, 1000000, 200}, values(Main.capacitors[1].capacitor.capacitor));
    }
}
