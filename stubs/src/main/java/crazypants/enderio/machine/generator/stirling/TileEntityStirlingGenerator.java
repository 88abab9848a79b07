package crazypants.enderio.machine.generator.stirling;

import crazypants.enderio.power.Capacitors;

/**
 * Stand-in for EnderIO's Stirling generator: how a capacitor type scales the energy and the burn
 * time of its fuel.
 */
public class TileEntityStirlingGenerator {

    public static float getEnergyMultiplier(Capacitors type) {
        switch (type) {
            case ACTIVATED_CAPACITOR:
                return 2;
            case ENDER_CAPACITOR:
                return 4;
            default:
                return 1;
        }
    }

    public static float getBurnTimeMultiplier(Capacitors type) {
        switch (type) {
            case ACTIVATED_CAPACITOR:
                return 0.5F;
            case ENDER_CAPACITOR:
                return 0.25F;
            default:
                return 1;
        }
    }
}
