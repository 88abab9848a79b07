package crazypants.enderio.power;

/**
 * Stand-in for EnderIO's capacitor types; the mod adds its own constants at run time.
 */
public enum Capacitors {
    BASIC_CAPACITOR(new BasicCapacitor(100, 100000, 20), "enderio.capacitor.basic"),
    ACTIVATED_CAPACITOR(new BasicCapacitor(400, 200000, 80), "enderio.capacitor.activated"),
    ENDER_CAPACITOR(new BasicCapacitor(1000, 500000, 200), "enderio.capacitor.ender");

    public final ICapacitor capacitor;
    public final String unlocalisedName;

    Capacitors(ICapacitor capacitor, String unlocalisedName) {
        this.capacitor = capacitor;
        this.unlocalisedName = unlocalisedName;
    }
}
