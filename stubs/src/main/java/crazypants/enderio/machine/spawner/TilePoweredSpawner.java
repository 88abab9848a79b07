package crazypants.enderio.machine.spawner;

import crazypants.enderio.machine.AbstractPoweredMachineEntity;
import crazypants.enderio.power.BasicCapacitor;

/**
 * Stand-in for EnderIO's powered spawner of one entity.
 */
public class TilePoweredSpawner extends AbstractPoweredMachineEntity {

    private final String entityName;
    public int powerUsePerTick;

    public TilePoweredSpawner(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    @Override
    public void onCapacitorTypeChange() {
        int energyIO;
        switch (getCapacitorType()) {
            case BASIC_CAPACITOR:
                energyIO = 160;
                break;
            case ACTIVATED_CAPACITOR:
                energyIO = 500;
                break;
            case ENDER_CAPACITOR:
                energyIO = 1000;
                break;
            default:
                return;
        }
        double cost = PoweredSpawnerConfig.getInstance().getCostMultiplierFor(getEntityName());
        setCapacitor(new BasicCapacitor((int) (energyIO * 1.25 * cost), getCapacitorType().capacitor.getMaxEnergyStored()));
        powerUsePerTick = (int) Math.ceil(energyIO * cost);
        forceClientUpdate = true;
    }
}
