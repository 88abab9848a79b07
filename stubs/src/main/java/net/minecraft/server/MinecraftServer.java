package net.minecraft.server;

import crazypants.enderio.machine.crafter.TileCrafter;
import crazypants.enderio.machine.generator.stirling.TileEntityStirlingGenerator;
import crazypants.enderio.machine.obelisk.attractor.TileAttractor;
import crazypants.enderio.machine.obelisk.aversion.TileAversionObelisk;
import crazypants.enderio.machine.spawner.PoweredSpawnerConfig;
import crazypants.enderio.machine.slicensplice.TileSliceAndSplice;
import crazypants.enderio.machine.soul.TileSoulBinder;
import crazypants.enderio.machine.spawner.TilePoweredSpawner;
import crazypants.enderio.power.Capacitors;
import crazypants.enderio.power.ICapacitor;

/**
 * Stand-in for the game, once the mods are set up: it puts every capacitor type, EnderIO's own and
 * the added ones, into each machine that the mod patches and prints what the machine then has.
 */
public final class MinecraftServer {

    private MinecraftServer() {
    }

    /**
     * Unlike Minecraft's own entry point, which starts a dedicated server, this main only sets the
     * Blaze spawn cost to 1.5, then builds each patched machine for every Capacitors constant and
     * prints its values; args is ignored.
     */
    public static void main(String[] args) {
        PoweredSpawnerConfig.getInstance().setCostMultiplierFor("Blaze", 1.5);
        for (Capacitors type : Capacitors.values()) {
            System.out.println(type + ":");
            System.out.println("  stirling generator: energy x" + TileEntityStirlingGenerator.getEnergyMultiplier(type)
                    + ", burn time x" + TileEntityStirlingGenerator.getBurnTimeMultiplier(type));

            TilePoweredSpawner spawner = new TilePoweredSpawner("Blaze");
            spawner.setCapacitorType(type);
            System.out.println("  powered spawner (Blaze, cost x1.5): capacitor " + describe(spawner.getCapacitor())
                    + ", powerUsePerTick " + spawner.powerUsePerTick + ", forceClientUpdate " + spawner.forceClientUpdate);

            TileAttractor attractor = new TileAttractor();
            attractor.setCapacitorType(type);
            System.out.println("  attractor obelisk: powerPerTick " + attractor.powerPerTick + ", range " + attractor.range
                    + ", rangeSqu " + attractor.rangeSqu + ", bounds " + attractor.attractorBounds + ", capacitor " + describe(attractor.getCapacitor()));

            TileAversionObelisk aversion = new TileAversionObelisk();
            aversion.setCapacitorType(type);
            System.out.println("  aversion obelisk: powerPerTick " + aversion.powerPerTick + ", range " + aversion.range
                    + ", rangeSqu " + aversion.rangeSqu + ", capacitor " + describe(aversion.getCapacitor()));

            System.out.println("  crafter: ticks per craft " + new TileCrafter().getTicksPerCraft(type));

            TileSliceAndSplice sliceAndSplice = new TileSliceAndSplice();
            sliceAndSplice.setCapacitorType(type);
            System.out.println("  slice'n'splice: capacitor " + describe(sliceAndSplice.getCapacitor()));

            TileSoulBinder soulBinder = new TileSoulBinder();
            soulBinder.setCapacitorType(type);
            System.out.println("  soul binder: capacitor " + describe(soulBinder.getCapacitor()));
        }
    }

    private static String describe(ICapacitor capacitor) {
        return "(in " + capacitor.getMaxEnergyReceived() + ", stored " + capacitor.getMaxEnergyStored() + ", out " + capacitor.getMaxEnergyExtracted() + ")";
    }
}
