package com.enderio.core.client.render;

import com.enderio.core.common.util.BlockCoord;

/**
 * Stand-in for EnderCore's float box.
 */
public class BoundingBox {

    public final float minX;
    public final float minY;
    public final float minZ;
    public final float maxX;
    public final float maxY;
    public final float maxZ;

    /** The block's unit box. */
    public BoundingBox(BlockCoord bc) {
        this(bc.x, bc.y, bc.z, bc.x + 1, bc.y + 1, bc.z + 1);
    }

    private BoundingBox(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    /** This box scaled about its centre. */
    public BoundingBox scale(float x, float y, float z) {
        float halfX = (maxX - minX) / 2 * x;
        float halfY = (maxY - minY) / 2 * y;
        float halfZ = (maxZ - minZ) / 2 * z;
        float centreX = (minX + maxX) / 2;
        float centreY = (minY + maxY) / 2;
        float centreZ = (minZ + maxZ) / 2;
        return new BoundingBox(centreX - halfX, centreY - halfY, centreZ - halfZ, centreX + halfX, centreY + halfY, centreZ + halfZ);
    }
}
