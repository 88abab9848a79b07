package crazypants.enderio.power;

/**
 * Stand-in for EnderIO's capacitor types; the mod adds its own constants at run time.
 */
public enum Capacitors {
    ;

    public final ICapacitor capacitor;
    public final String unlocalisedName;

    Capacitors(ICapacitor capacitor, String unlocalisedName) {
        this.capacitor = capacitor;
        this.unlocalisedName = unlocalisedName;
    }
}
