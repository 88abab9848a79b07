package crazypants.enderio.machine.spawner;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for EnderIO's powered spawner settings: the power cost multiplier of each entity.
 */
public final class PoweredSpawnerConfig {

    private static final PoweredSpawnerConfig INSTANCE = new PoweredSpawnerConfig();

    private final Map<String, Double> costMultipliers = new HashMap<>();

    public static PoweredSpawnerConfig getInstance() {
        return INSTANCE;
    }

    /** 1 for an entity that was given none. */
    public double getCostMultiplierFor(String entity) {
        Double multiplier = costMultipliers.get(entity);
        return multiplier == null ? 1 : multiplier;
    }

    public void setCostMultiplierFor(String entity, double multiplier) {
        costMultipliers.put(entity, multiplier);
    }
}
