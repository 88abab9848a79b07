/*
 * Holds the settings for one added Capacitors constant. Main fills these fields from the config
 * file, and the instructions injected into EnderIO machines find the entry by that constant and
 * copy the matching fields into the machine.
 */
package ru.quateria.additionalcap;

import crazypants.enderio.power.BasicCapacitor;
import crazypants.enderio.power.Capacitors;

public class AdvancedCapacitor {

    public int crafterTicksPerCraft;
    public float stirlingEnergyMultiplier;
    public final Capacitors capacitor;
    public int aversionPowerPerTick;
    public int aversionRange;
    public int attractorPowerPerTick;
    public float stirlingBurnMultiplier;
    public int tileSpawnerMaxEnergyIO;
    public int attractorRange;
    public BasicCapacitor SASCapacitor;
    public BasicCapacitor soulBinderCapacitor;

    public AdvancedCapacitor(Capacitors capacitor) {
        this.capacitor = capacitor;
    }

}
