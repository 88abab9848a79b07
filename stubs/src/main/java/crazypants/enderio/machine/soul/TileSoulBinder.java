package crazypants.enderio.machine.soul;

import crazypants.enderio.machine.AbstractPoweredMachineEntity;
import crazypants.enderio.power.BasicCapacitor;

/**
 * Stand-in for EnderIO's soul binder.
 */
public class TileSoulBinder extends AbstractPoweredMachineEntity {

    @Override
    public void onCapacitorTypeChange() {
        switch (getCapacitorType()) {
            case BASIC_CAPACITOR:
                setCapacitor(new BasicCapacitor(100, 100000, 100));
                break;
            case ACTIVATED_CAPACITOR:
                setCapacitor(new BasicCapacitor(250, 200000, 250));
                break;
            case ENDER_CAPACITOR:
                setCapacitor(new BasicCapacitor(500, 500000, 500));
                break;
            default:
                break;
        }
    }
}
