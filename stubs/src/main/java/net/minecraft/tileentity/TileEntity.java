package net.minecraft.tileentity;

/**
 * Stand-in for Minecraft's tile entity: a block's extra state at its coordinates.
 */
public class TileEntity {

    public int xCoord;
    public int yCoord;
    public int zCoord;
}
