package crazypants.enderio.power;

/**
 * Stand-in for EnderIO's plain capacitor.
 */
public class BasicCapacitor implements ICapacitor {

    private final int maxEnergyReceived;
    private final int maxEnergyStored;
    private final int maxEnergyExtracted;

    public BasicCapacitor(int maxEnergyReceived, int maxEnergyStored, int maxEnergyExtracted) {
        this.maxEnergyReceived = maxEnergyReceived;
        this.maxEnergyStored = maxEnergyStored;
        this.maxEnergyExtracted = maxEnergyExtracted;
    }

    /** Gives out as much as it takes in. */
    public BasicCapacitor(int maxEnergyIO, int maxEnergyStored) {
        this(maxEnergyIO, maxEnergyStored, maxEnergyIO);
    }

    @Override
    public int getMaxEnergyReceived() {
        return maxEnergyReceived;
    }

    @Override
    public int getMaxEnergyStored() {
        return maxEnergyStored;
    }

    @Override
    public int getMaxEnergyExtracted() {
        return maxEnergyExtracted;
    }
}
