package crazypants.enderio.machine.slicensplice;

import crazypants.enderio.machine.AbstractPoweredMachineEntity;
import crazypants.enderio.power.BasicCapacitor;

/**
 * Stand-in for EnderIO's slice'n'splice.
 */
public class TileSliceAndSplice extends AbstractPoweredMachineEntity {

    @Override
    public void onCapacitorTypeChange() {
        switch (getCapacitorType()) {
            case BASIC_CAPACITOR:
                setCapacitor(new BasicCapacitor(40, 100000, 20));
                break;
            case ACTIVATED_CAPACITOR:
                setCapacitor(new BasicCapacitor(80, 200000, 40));
                break;
            case ENDER_CAPACITOR:
                setCapacitor(new BasicCapacitor(160, 500000, 80));
                break;
            default:
                break;
        }
    }
}
