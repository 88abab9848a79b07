package crazypants.enderio.machine.obelisk.aversion;

import crazypants.enderio.machine.AbstractPoweredMachineEntity;
import crazypants.enderio.power.BasicCapacitor;

/**
 * Stand-in for EnderIO's aversion obelisk: it keeps mobs from spawning within range, at a power
 * cost a tick.
 */
public class TileAversionObelisk extends AbstractPoweredMachineEntity {

    public int powerPerTick;
    public int range;
    public int rangeSqu;

    @Override
    public void onCapacitorTypeChange() {
        switch (getCapacitorType()) {
            case BASIC_CAPACITOR:
                powerPerTick = 10;
                range = 24;
                break;
            case ACTIVATED_CAPACITOR:
                powerPerTick = 20;
                range = 48;
                break;
            case ENDER_CAPACITOR:
                powerPerTick = 40;
                range = 96;
                break;
            default:
                break;
        }
        rangeSqu = range * range;
        setCapacitor(new BasicCapacitor(powerPerTick * 4, getCapacitor().getMaxEnergyStored(), powerPerTick));
    }
}
