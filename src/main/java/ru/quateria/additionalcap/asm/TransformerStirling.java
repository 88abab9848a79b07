/*
 * Rewrites the Stirling generator tile entity class at load time so that its two capacitor
 * multiplier lookups first check the mod's own capacitor array. For each of the two target
 * methods, it builds a bytecode loop over Main.capacitors and inserts it ahead of the existing
 * body. A match returns that entry's float field, and no match falls through to the unchanged
 * code. Each patch that is applied reports itself through the callback.
 */
package ru.quateria.additionalcap.asm;

import ml.luxinfine.helper.asm.ASMTransformer;
import ml.luxinfine.helper.utils.ASMUtils;
import ml.luxinfine.helper.utils.objects.ClassAccessor;

import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.VarInsnNode;

import static org.objectweb.asm.Opcodes.*;

/**
 * Implements the helper library's transformer hook, which receives the class name, its parsed
 * ClassNode and a callback for reporting edits.
 */
public class TransformerStirling implements ASMTransformer {

    @Override
    public void transform(String name, ClassAccessor classAccessor, ClassNode classNode, ASMTransformer.Callback callback) {
        // Only this one class name is touched; every other class passes through with no edits and
        // no markModified call.
        if(name.equals("crazypants.enderio.machine.generator.stirling.TileEntityStirlingGenerator")) {
            // findMethod matches both name and descriptor, so if no such method exists, this patch
            // leaves the class as it is.
            ASMUtils.findMethod(classNode, "getEnergyMultiplier", "(Lcrazypants/enderio/power/Capacitors;)F").ifPresent(method -> {

                // Labels are created per method because an ASM instruction node can sit in only
                // one instruction list. loopStart marks the bound test, skipCheck the increment,
                // and loopEnd the exit into the original code.
                LabelNode loopStart = new LabelNode();
                LabelNode skipCheck = new LabelNode();
                LabelNode loopEnd = new LabelNode();

                // Three fresh locals hold the loop counter, the array length read once before the
                // loop, and the current element, so the method's existing locals are not
                // overwritten.
                ASMUtils.LocalVar index = ASMUtils.createLocalField(method, Type.INT_TYPE);
                ASMUtils.LocalVar length = ASMUtils.createLocalField(method, Type.INT_TYPE);
                // The element's capacitor field is compared with local slot 0 by reference
                // (IF_ACMPNE), not with equals. With three entries where index 1 matches, index 0
                // jumps to skipCheck and increments to 1, and then that entry's multiplier is
                // returned. An empty array gives length 0, so 0 >= 0 exits to the original body at
                // once.
                ASMUtils.LocalVar capacitor = ASMUtils.createLocalField(method, Type.getObjectType("ru/quateria/additionalcap/AdvancedCapacitor"));

                // Prepends a loop over Main.capacitors that returns the matching capacitor's multiplier
                method.instructions.insert(ASMUtils.createList(

                        new InsnNode(ICONST_0),
                        index.store(),
                        new FieldInsnNode(GETSTATIC, "ru/quateria/additionalcap/Main", "capacitors", "[Lru/quateria/additionalcap/AdvancedCapacitor;"),
                        new InsnNode(ARRAYLENGTH),
                        length.store(),

                        loopStart,

                        index.load(),
                        length.load(),
                        new JumpInsnNode(IF_ICMPGE, loopEnd),

                        new FieldInsnNode(GETSTATIC, "ru/quateria/additionalcap/Main", "capacitors", "[Lru/quateria/additionalcap/AdvancedCapacitor;"),
                        index.load(),
                        new InsnNode(AALOAD),
                        capacitor.store(),

                        capacitor.load(),
                        new FieldInsnNode(GETFIELD, "ru/quateria/additionalcap/AdvancedCapacitor", "capacitor", "Lcrazypants/enderio/power/Capacitors;"),
                        new VarInsnNode(ALOAD, 0),
                        new JumpInsnNode(IF_ACMPNE, skipCheck),


                        capacitor.load(),
                        new FieldInsnNode(GETFIELD, "ru/quateria/additionalcap/AdvancedCapacitor", "stirlingEnergyMultiplier", "F"),
                        new InsnNode(FRETURN),

                        skipCheck,
                        new IincInsnNode(index.index, 1),
                        new JumpInsnNode(GOTO, loopStart),

                        loopEnd

                ));


                // Called inside the lambda, so the class is marked changed only when this method
                // was found and patched.
                callback.markModified();
            });

            // Same loop as above, but a match returns stirlingBurnMultiplier instead of
            // stirlingEnergyMultiplier.
            ASMUtils.findMethod(classNode, "getBurnTimeMultiplier", "(Lcrazypants/enderio/power/Capacitors;)F").ifPresent(method -> {

                LabelNode loopStart = new LabelNode();
                LabelNode skipCheck = new LabelNode();
                LabelNode loopEnd = new LabelNode();

                // New locals again, since the earlier ones were allocated in a different method.
                ASMUtils.LocalVar index = ASMUtils.createLocalField(method, Type.INT_TYPE);
                ASMUtils.LocalVar length = ASMUtils.createLocalField(method, Type.INT_TYPE);
                ASMUtils.LocalVar capacitor = ASMUtils.createLocalField(method, Type.getObjectType("ru/quateria/additionalcap/AdvancedCapacitor"));

                // Prepends a loop over Main.capacitors that returns the matching capacitor's multiplier
                method.instructions.insert(ASMUtils.createList(

                        new InsnNode(ICONST_0),
                        index.store(),
                        new FieldInsnNode(GETSTATIC, "ru/quateria/additionalcap/Main", "capacitors", "[Lru/quateria/additionalcap/AdvancedCapacitor;"),
                        new InsnNode(ARRAYLENGTH),
                        length.store(),

                        loopStart,

                        index.load(),
                        length.load(),
                        new JumpInsnNode(IF_ICMPGE, loopEnd),

                        new FieldInsnNode(GETSTATIC, "ru/quateria/additionalcap/Main", "capacitors", "[Lru/quateria/additionalcap/AdvancedCapacitor;"),
                        index.load(),
                        new InsnNode(AALOAD),
                        capacitor.store(),

                        capacitor.load(),
                        new FieldInsnNode(GETFIELD, "ru/quateria/additionalcap/AdvancedCapacitor", "capacitor", "Lcrazypants/enderio/power/Capacitors;"),
                        new VarInsnNode(ALOAD, 0),
                        new JumpInsnNode(IF_ACMPNE, skipCheck),


                        capacitor.load(),
                        new FieldInsnNode(GETFIELD, "ru/quateria/additionalcap/AdvancedCapacitor", "stirlingBurnMultiplier", "F"),
                        new InsnNode(FRETURN),

                        skipCheck,
                        new IincInsnNode(index.index, 1),
                        new JumpInsnNode(GOTO, loopStart),

                        loopEnd

                ));


                // Runs only when getBurnTimeMultiplier was found, so either patch on its own is
                // enough to mark the class changed.
                callback.markModified();
            });
        }
    }
}
