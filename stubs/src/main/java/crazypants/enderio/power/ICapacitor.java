package crazypants.enderio.power;

/**
 * Stand-in for EnderIO's capacitor: how much energy a machine takes in, stores and gives out.
 */
public interface ICapacitor {

    int getMaxEnergyReceived();

    int getMaxEnergyStored();

    int getMaxEnergyExtracted();
}
