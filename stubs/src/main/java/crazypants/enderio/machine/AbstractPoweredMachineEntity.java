package crazypants.enderio.machine;

import crazypants.enderio.power.Capacitors;
import crazypants.enderio.power.ICapacitor;

import net.minecraft.tileentity.TileEntity;

/**
 * Stand-in for EnderIO's powered machine: a tile with a capacitor type, from the capacitor in its
 * slot, and the capacitor that the type gives it.
 */
public abstract class AbstractPoweredMachineEntity extends TileEntity {

    private Capacitors capacitorType = Capacitors.BASIC_CAPACITOR;
    private ICapacitor capacitor = capacitorType.capacitor;
    public boolean forceClientUpdate;

    public Capacitors getCapacitorType() {
        return capacitorType;
    }

    public ICapacitor getCapacitor() {
        return capacitor;
    }

    public void setCapacitor(ICapacitor capacitor) {
        this.capacitor = capacitor;
    }

    /** A capacitor of this type is put into the machine. */
    public void setCapacitorType(Capacitors capacitorType) {
        this.capacitorType = capacitorType;
        onCapacitorTypeChange();
    }

    public abstract void onCapacitorTypeChange();
}
