package ru.quateria.additionalcap;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import crazypants.enderio.machine.crafter.TileCrafter;
import crazypants.enderio.machine.generator.stirling.TileEntityStirlingGenerator;
import crazypants.enderio.machine.obelisk.attractor.TileAttractor;
import crazypants.enderio.machine.obelisk.aversion.TileAversionObelisk;
import crazypants.enderio.machine.slicensplice.TileSliceAndSplice;
import crazypants.enderio.machine.soul.TileSoulBinder;
import crazypants.enderio.machine.spawner.PoweredSpawnerConfig;
import crazypants.enderio.machine.spawner.TilePoweredSpawner;
import crazypants.enderio.power.Capacitors;
import crazypants.enderio.power.ICapacitor;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ml.luxinfine.helper.asm.LuxinfineHelperASM;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * The patched machines, loaded as the start loads them, with testCapacitor
 * added by Main.preInit.
 */
@RunWith(GameRunner.class)
public class MachinesTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static Capacitors testCapacitor;

    @BeforeClass
    public static void preInit() throws Exception {
        File file = new File(folder.getRoot(), "alaplus/AdditionalCapacitors.cfg");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), ("Capacitors {\n"
                + "    testCapacitor {\n"
                + "        main {\n"
                + "            I:MaxEnergyStore=5000\n"
                + "        }\n"
                + "        attractor {\n"
                + "            I:PowerPerTick=12\n"
                + "            I:Range=10\n"
                + "        }\n"
                + "        aversion {\n"
                + "            I:PowerPerTick=14\n"
                + "            I:Range=20\n"
                + "        }\n"
                + "        stirling {\n"
                + "            D:EnergyMultiplier=7.5\n"
                + "            D:BurnMultiplier=0.6\n"
                + "        }\n"
                + "        spawner {\n"
                + "            I:MaxEnergyIO=101\n"
                + "        }\n"
                + "        crafter {\n"
                + "            I:TicksPerCraft=3\n"
                + "        }\n"
                + "        sliceAndSplice {\n"
                + "            I:MaxEnergyIn=30\n"
                + "            I:MaxEnergyStore=3000\n"
                + "            I:MaxEnergyOut=10\n"
                + "        }\n"
                + "        soulBinder {\n"
                + "            I:MaxEnergyIn=60\n"
                + "            I:MaxEnergyStore=6000\n"
                + "            I:MaxEnergyOut=20\n"
                + "        }\n"
                + "    }\n"
                + "}\n").getBytes(StandardCharsets.UTF_8));
        Loader.instance().setConfigDir(folder.getRoot());
        new Main().preInit(new FMLPreInitializationEvent());
        testCapacitor = Capacitors.valueOf("testCapacitor");
    }

    private static int[] values(ICapacitor capacitor) {
        return new int[]{capacitor.getMaxEnergyReceived(), capacitor.getMaxEnergyStored(), capacitor.getMaxEnergyExtracted()};
    }

    @Test
    public void theCoremodPatchesEveryMachine() throws Exception {
        for (String machine : new String[]{
                "crazypants.enderio.machine.generator.stirling.TileEntityStirlingGenerator",
                "crazypants.enderio.machine.spawner.TilePoweredSpawner",
                "crazypants.enderio.machine.obelisk.attractor.TileAttractor",
                "crazypants.enderio.machine.obelisk.aversion.TileAversionObelisk",
                "crazypants.enderio.machine.crafter.TileCrafter",
                "crazypants.enderio.machine.slicensplice.TileSliceAndSplice",
                "crazypants.enderio.machine.soul.TileSoulBinder"}) {
            try (InputStream in = ClassLoader.getSystemResourceAsStream(machine.replace('.', '/') + ".class")) {
                byte[] bytes = in.readAllBytes();
                assertNotSame(machine, bytes, LuxinfineHelperASM.transform(machine, bytes));
            }
        }
    }

    @Test
    public void stirlingGenerator() {
        assertEquals(7.5F, TileEntityStirlingGenerator.getEnergyMultiplier(testCapacitor), 0);
        assertEquals(0.6F, TileEntityStirlingGenerator.getBurnTimeMultiplier(testCapacitor), 0);
    }

    @Test
    public void poweredSpawner() {
        PoweredSpawnerConfig.getInstance().setCostMultiplierFor("Ghast", 1.5);
        TilePoweredSpawner spawner = new TilePoweredSpawner("Ghast");
        spawner.setCapacitorType(testCapacitor);

        assertArrayEquals(new int[]{189, 5000, 189}, values(spawner.getCapacitor()));
        assertEquals(152, spawner.powerUsePerTick);
        assertTrue(spawner.forceClientUpdate);
    }

    @Test
    public void attractorObelisk() {
        TileAttractor attractor = new TileAttractor();
        attractor.xCoord = 100;
        attractor.setCapacitorType(testCapacitor);

        assertEquals(12, attractor.powerPerTick);
        assertEquals(10, attractor.range);
        assertEquals(100, attractor.rangeSqu);
        assertEquals(95.5, attractor.attractorBounds.minX, 0);
        assertEquals(105.5, attractor.attractorBounds.maxX, 0);
        assertEquals(-4.5, attractor.attractorBounds.minZ, 0);
        assertArrayEquals(new int[]{96, Capacitors.BASIC_CAPACITOR.capacitor.getMaxEnergyStored(), 12}, values(attractor.getCapacitor()));
    }

    @Test
    public void aversionObeliskKeepsItsOwnDerivation() {
        TileAversionObelisk aversion = new TileAversionObelisk();
        aversion.setCapacitorType(testCapacitor);

        assertEquals(14, aversion.powerPerTick);
        assertEquals(20, aversion.range);
        assertEquals(400, aversion.rangeSqu);
    }

    @Test
    public void crafter() {
        assertEquals(3, new TileCrafter().getTicksPerCraft(testCapacitor));
    }

    @Test
    public void sliceAndSplice() {
        TileSliceAndSplice sliceAndSplice = new TileSliceAndSplice();
        sliceAndSplice.setCapacitorType(testCapacitor);

        assertArrayEquals(new int[]{30, 3000, 10}, values(sliceAndSplice.getCapacitor()));
    }

    @Test
    public void soulBinder() {
        TileSoulBinder soulBinder = new TileSoulBinder();
        soulBinder.setCapacitorType(testCapacitor);

        assertArrayEquals(new int[]{60, 6000, 20}, values(soulBinder.getCapacitor()));
    }

    @Test
    public void enderIOsOwnCapacitorsRunTheOriginalCode() {
        assertEquals(4, TileEntityStirlingGenerator.getEnergyMultiplier(Capacitors.ENDER_CAPACITOR), 0);
        TilePoweredSpawner spawner = new TilePoweredSpawner("Zombie");
        spawner.setCapacitorType(Capacitors.ENDER_CAPACITOR);
        assertEquals(1000, spawner.powerUsePerTick);
        TileAttractor attractor = new TileAttractor();
        attractor.setCapacitorType(Capacitors.ENDER_CAPACITOR);
        assertEquals(64, attractor.range);
        TileAversionObelisk aversion = new TileAversionObelisk();
        aversion.setCapacitorType(Capacitors.ENDER_CAPACITOR);
        assertEquals(96, aversion.range);
        assertEquals(2, new TileCrafter().getTicksPerCraft(Capacitors.ENDER_CAPACITOR));
        TileSoulBinder soulBinder = new TileSoulBinder();
        soulBinder.setCapacitorType(Capacitors.ENDER_CAPACITOR);
        assertEquals(500, soulBinder.getCapacitor().getMaxEnergyReceived());
    }
}
