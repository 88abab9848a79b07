/*
 * Acts as an FML loading plugin whose bytecode transformers go to the LuxinfineHelper ASM registry
 * instead of FML's own list. getASMTransformerClass returns an empty array, and injectData
 * registers each transformer by its fully qualified class name. The remaining hooks return null,
 * so no mod container, setup class or access transformer is declared.
 */
package ru.quateria.additionalcap;

import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

import java.util.Map;

import ml.luxinfine.helper.asm.LuxinfineHelperASM;

import ru.justagod.cutter.invoke.Invoke;

public class HookLoader implements IFMLLoadingPlugin {

    @Override
    public String[] getASMTransformerClass() {
        return new String[0];
    }

    @Override
    public String getModContainerClass() {
        return null;
    }

    @Override
    public String getSetupClass() {
        return null;
    }

    @Override
    public void injectData(Map data) {
        Invoke.server(() -> {
        });
        // The names are plain strings, so moving or renaming a transformer class means changing
        // the matching line here as well.
        LuxinfineHelperASM.registerTransformer("ru.quateria.additionalcap.asm.TransformerStirling");
        LuxinfineHelperASM.registerTransformer("ru.quateria.additionalcap.asm.TransformerSpawner");
        LuxinfineHelperASM.registerTransformer("ru.quateria.additionalcap.asm.TransformerAttractor");
        LuxinfineHelperASM.registerTransformer("ru.quateria.additionalcap.asm.TransformerObelisk");
        LuxinfineHelperASM.registerTransformer("ru.quateria.additionalcap.asm.TransformerCrafter");
        LuxinfineHelperASM.registerTransformer("ru.quateria.additionalcap.asm.TransformerSliceSplice");
        LuxinfineHelperASM.registerTransformer("ru.quateria.additionalcap.asm.TransformerSoul");
    }

    @Override
    public String getAccessTransformerClass() {
        return null;
    }

}
