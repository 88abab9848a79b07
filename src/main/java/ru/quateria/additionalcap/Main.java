/*
 * Reads capacitor definitions from a config file at pre-initialization and adds each one as a new
 * constant of EnderIO's Capacitors enum. It then publishes their settings in the static capacitors
 * array, which the instructions injected into EnderIO machines read at run time. preInit builds
 * the file path and calls loadConfig. loadConfig seeds two default capacitors when the file has no
 * Capacitors category, then turns each child category of Capacitors into an AdvancedCapacitor.
 * Until loadConfig assigns the array it stays empty, so the injected loops find no match.
 */
package ru.quateria.additionalcap;

import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;

import crazypants.enderio.power.BasicCapacitor;
import crazypants.enderio.power.Capacitors;
import crazypants.enderio.power.ICapacitor;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraftforge.common.config.ConfigCategory;
import net.minecraftforge.common.config.Configuration;
import net.minecraftforge.common.util.EnumHelper;

import ru.justagod.cutter.invoke.Invoke;

/**
 * The before:EnderIO dependency orders this mod's preInit ahead of EnderIO's, so the new enum
 * constants already exist when EnderIO does its own setup.
 */
@Mod(modid = Main.MODID, name = Main.MODNAME, version = Main.VERSION, dependencies = "before:EnderIO")
public class Main {

    public static final String MODID = "additionalcapacitor";
    public static final String MODNAME = "AdditionalCapacitor";
    public static final String VERSION = "1.0";
    /**
     * Starts as an empty array rather than null, so injected code can take its length at any time.
     * loadConfig replaces the whole array rather than changing it in place.
     */
    public static AdvancedCapacitor[] capacitors = new AdvancedCapacitor[0];

    @Mod.EventHandler
    public void preInit(FMLPreInitializationEvent event) {
        File configFile = new File(new File(Loader.instance().getConfigDir(), "alaplus"), "AdditionalCapacitors.cfg");
        loadConfig(configFile);
    }

    private void loadConfig(File configFile) {
        Configuration configuration = new Configuration(configFile, true);
        configuration.load();
        // Seeding runs only when the file has no Capacitors category. Each getInt or getFloat
        // creates its property with the given default, and save writes the file, so an existing
        // file keeps its values. Crafter, sliceAndSplice and soulBinder settings are not seeded
        // here and fall back to the defaults in the loop below.
        if (!configuration.hasCategory("Capacitors")) {
            configuration.getInt("MaxEnergyIn", "Capacitors.sixteenCapacitor.main", 800, 0, Integer.MAX_VALUE, "");
            configuration.getInt("MaxEnergyStore", "Capacitors.sixteenCapacitor.main", 1000000, 0, Integer.MAX_VALUE, "");
            configuration.getInt("MaxEnergyOut", "Capacitors.sixteenCapacitor.main", 200, 0, Integer.MAX_VALUE, "");

            configuration.getInt("MaxEnergyIn", "Capacitors.thirtytwoCapacitor.main", 1600, 0, Integer.MAX_VALUE, "");
            configuration.getInt("MaxEnergyStore", "Capacitors.thirtytwoCapacitor.main", 2000000, 0, Integer.MAX_VALUE, "");
            configuration.getInt("MaxEnergyOut", "Capacitors.thirtytwoCapacitor.main", 400, 0, Integer.MAX_VALUE, "");

            configuration.getInt("PowerPerTick", "Capacitors.sixteenCapacitor.attractor", 160, 0, Integer.MAX_VALUE, "");
            configuration.getInt("PowerPerTick", "Capacitors.thirtytwoCapacitor.attractor", 320, 0, Integer.MAX_VALUE, "");
            configuration.getInt("Range", "Capacitors.sixteenCapacitor.attractor", 128, 0, Integer.MAX_VALUE, "");
            configuration.getInt("Range", "Capacitors.thirtytwoCapacitor.attractor", 256, 0, Integer.MAX_VALUE, "");

            configuration.getInt("PowerPerTick", "Capacitors.sixteenCapacitor.aversion", 160, 0, Integer.MAX_VALUE, "");
            configuration.getInt("PowerPerTick", "Capacitors.thirtytwoCapacitor.aversion", 320, 0, Integer.MAX_VALUE, "");
            configuration.getInt("Range", "Capacitors.sixteenCapacitor.aversion", 128, 0, Integer.MAX_VALUE, "");
            configuration.getInt("Range", "Capacitors.thirtytwoCapacitor.aversion", 256, 0, Integer.MAX_VALUE, "");

            configuration.getFloat("EnergyMultiplier", "Capacitors.sixteenCapacitor.stirling", 6, 0, Float.MAX_VALUE, "");
            configuration.getFloat("EnergyMultiplier", "Capacitors.thirtytwoCapacitor.stirling", 8, 0, Float.MAX_VALUE, "");
            configuration.getFloat("BurnMultiplier", "Capacitors.sixteenCapacitor.stirling", 0.71428573F, 0, Float.MAX_VALUE, "");
            configuration.getFloat("BurnMultiplier", "Capacitors.thirtytwoCapacitor.stirling", 0.8333333F, 0, Float.MAX_VALUE, "");

            configuration.getInt("MaxEnergyIO", "Capacitors.sixteenCapacitor.spawner", 2000, 0, Integer.MAX_VALUE, "");
            configuration.getInt("MaxEnergyIO", "Capacitors.thirtytwoCapacitor.spawner", 3500, 0, Integer.MAX_VALUE, "");

            Invoke.server(() -> {});
            configuration.save();
        }
        LinkedList<AdvancedCapacitor> capacitors = new LinkedList<>();
        // Each direct child of Capacitors is one capacitor id, so a freshly seeded file yields
        // sixteenCapacitor and thirtytwoCapacitor. Their main, attractor and other subcategories
        // sit one level deeper and are not listed here.
        List<String> categories = configuration.getCategory("Capacitors").getChildren().stream().map(ConfigCategory::getName).collect(Collectors.toList());
        for (String id : categories) {
            // A failure for one id is caught, logged with its name and skipped, so the remaining
            // ids still load. Throwable also covers errors from the enum addition.
            try {
                int energyIn = configuration.getInt("MaxEnergyIn", "Capacitors." + id + ".main", 800, 0, Integer.MAX_VALUE, "");
                int energyStorage = configuration.getInt("MaxEnergyStore", "Capacitors." + id + ".main", 1000000, 0, Integer.MAX_VALUE, "");
                int energyOut = configuration.getInt("MaxEnergyOut", "Capacitors." + id + ".main", 200, 0, Integer.MAX_VALUE, "");

                // Appends an enum constant named by the id, passing a BasicCapacitor built from
                // the main values and the id to the enum's (ICapacitor, String) constructor. With
                // sixteenCapacitor's seeded values this is BasicCapacitor(800, 1000000, 200).
                Capacitors capacitor = EnumHelper.addEnum(Capacitors.class, id, new Class[]{ICapacitor.class, String.class}, new Object[]{new BasicCapacitor(energyIn, energyStorage, energyOut), id});
                AdvancedCapacitor advancedCapacitor = new AdvancedCapacitor(capacitor);

                // The defaults match the sixteenCapacitor seeds, so a category holding only a main
                // block still gets an attractor range of 128 at 160 power per tick.
                advancedCapacitor.attractorPowerPerTick = configuration.getInt("PowerPerTick", "Capacitors." + id + ".attractor", 160, 0, Integer.MAX_VALUE, "");
                advancedCapacitor.attractorRange = configuration.getInt("Range", "Capacitors." + id + ".attractor", 128, 0, Integer.MAX_VALUE, "");

                advancedCapacitor.aversionPowerPerTick = configuration.getInt("PowerPerTick", "Capacitors." + id + ".aversion", 160, 0, Integer.MAX_VALUE, "");
                advancedCapacitor.aversionRange = configuration.getInt("Range", "Capacitors." + id + ".aversion", 128, 0, Integer.MAX_VALUE, "");

                advancedCapacitor.stirlingEnergyMultiplier = configuration.getFloat("EnergyMultiplier", "Capacitors." + id + ".stirling", 6, 0F, Float.MAX_VALUE, "");
                advancedCapacitor.stirlingBurnMultiplier = configuration.getFloat("BurnMultiplier", "Capacitors." + id + ".stirling", 0.71428573F, 0F, Float.MAX_VALUE, "");

                advancedCapacitor.tileSpawnerMaxEnergyIO = configuration.getInt("MaxEnergyIO", "Capacitors." + id + ".spawner", 2000, 0, Integer.MAX_VALUE, "");

                advancedCapacitor.crafterTicksPerCraft = configuration.getInt("TicksPerCraft", "Capacitors." + id + ".crafter", 5, 0, Integer.MAX_VALUE, "");

                advancedCapacitor.SASCapacitor = loadCapacitor(configuration, "Capacitors." + id + ".sliceAndSplice");
                advancedCapacitor.soulBinderCapacitor = loadCapacitor(configuration, "Capacitors." + id + ".soulBinder");

                Invoke.server(() -> {});

                // Only reached after every step above has succeeded, so an id that failed never
                // gets an entry.
                capacitors.add(advancedCapacitor);
            } catch (Throwable e) {
                FMLLog.warning("(AdditionalCapacitors) Cant register capacitor with name '" + id + "'");
                e.printStackTrace();
            }
            // Rebuilt after each id, so when the loop ends the array holds every successfully
            // added capacitor in processing order. With no child categories the loop never runs
            // and the array keeps its previous value.
            Main.capacitors = capacitors.toArray(new AdvancedCapacitor[0]);
        }
    }

    /** A category's MaxEnergyIn, MaxEnergyStore and MaxEnergyOut, with the same defaults as main. */
    private static BasicCapacitor loadCapacitor(Configuration configuration, String category) {
        // Built separately from the main block, so sliceAndSplice and soulBinder fall back to 800,
        // 1000000 and 200 even when main sets other values.
        return new BasicCapacitor(configuration.getInt("MaxEnergyIn", category, 800, 0, Integer.MAX_VALUE, ""), configuration.getInt("MaxEnergyStore", category, 1000000, 0, Integer.MAX_VALUE, ""), configuration.getInt("MaxEnergyOut", category, 200, 0, Integer.MAX_VALUE, ""));
    }

}
