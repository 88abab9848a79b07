package cpw.mods.fml.relauncher;

import java.util.Map;

/**
 * Stand-in for FML's coremod interface: the class named by a mod jar's FMLCorePlugin manifest
 * attribute. FML creates it and calls injectData before the game's classes load.
 */
public interface IFMLLoadingPlugin {

    String[] getASMTransformerClass();

    String getModContainerClass();

    String getSetupClass();

    void injectData(Map<String, Object> data);

    String getAccessTransformerClass();
}
