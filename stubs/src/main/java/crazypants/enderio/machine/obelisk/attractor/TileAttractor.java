package crazypants.enderio.machine.obelisk.attractor;

import com.enderio.core.client.render.BoundingBox;
import com.enderio.core.common.util.BlockCoord;

import crazypants.enderio.machine.AbstractPoweredMachineEntity;
import crazypants.enderio.power.BasicCapacitor;

import net.minecraft.util.AxisAlignedBB;

/**
 * Stand-in for EnderIO's attractor obelisk: it draws mobs within range, at a power cost a tick.
 */
public class TileAttractor extends AbstractPoweredMachineEntity {

    public int powerPerTick;
    public int range;
    public int rangeSqu;
    public AxisAlignedBB attractorBounds;

    @Override
    public void onCapacitorTypeChange() {
        switch (getCapacitorType()) {
            case BASIC_CAPACITOR:
                powerPerTick = 20;
                range = 16;
                break;
            case ACTIVATED_CAPACITOR:
                powerPerTick = 40;
                range = 32;
                break;
            case ENDER_CAPACITOR:
                powerPerTick = 80;
                range = 64;
                break;
            default:
                break;
        }
        rangeSqu = range * range;
        BoundingBox bb = new BoundingBox(new BlockCoord(this)).scale(range, range, range);
        attractorBounds = AxisAlignedBB.func_72330_a(bb.minX, bb.minY, bb.minZ, bb.maxX, bb.maxY, bb.maxZ);
        setCapacitor(new BasicCapacitor(powerPerTick * 8, getCapacitor().getMaxEnergyStored(), powerPerTick));
    }
}
