package com.enderio.core.common.util;

import net.minecraft.tileentity.TileEntity;

/**
 * Stand-in for EnderCore's block position.
 */
public class BlockCoord {

    public final int x;
    public final int y;
    public final int z;

    public BlockCoord(TileEntity tile) {
        x = tile.xCoord;
        y = tile.yCoord;
        z = tile.zCoord;
    }
}
