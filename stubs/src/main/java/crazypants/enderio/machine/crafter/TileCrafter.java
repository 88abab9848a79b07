package crazypants.enderio.machine.crafter;

import crazypants.enderio.power.Capacitors;

/**
 * Stand-in for EnderIO's crafter: how many ticks one craft takes with a capacitor type.
 */
public class TileCrafter {

    public int getTicksPerCraft(Capacitors type) {
        switch (type) {
            case ACTIVATED_CAPACITOR:
                return 10;
            case ENDER_CAPACITOR:
                return 2;
            default:
                return 20;
        }
    }
}
