/*
 * Makes EnderIO's TileCrafter.getTicksPerCraft return the configured crafterTicksPerCraft for an
 * added capacitor. Instructions inserted before the original body loop over Main.capacitors at run
 * time and compare each entry's capacitor with the method's argument by reference. The first
 * match's value is returned. With no match, including an empty array, control reaches loopEnd and
 * the unchanged original body decides.
 */
package ru.quateria.additionalcap.asm;

import static org.objectweb.asm.Opcodes.*;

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

public class TransformerCrafter implements ASMTransformer {
    @Override
    public void transform(String className, ClassAccessor classAccessor, ClassNode classNode, Callback callback) {
        if (className.equals("crazypants.enderio.machine.crafter.TileCrafter")) {
            // Slot 1 is read as the Capacitors argument, with slot 0 as this. The matched
            // descriptor takes one Capacitors and returns int, which the injected IRETURN relies
            // on.
            ASMUtils.findMethod(classNode, "getTicksPerCraft", "(Lcrazypants/enderio/power/Capacitors;)I").ifPresent(method -> {
                LabelNode loopStart = new LabelNode();
                LabelNode loopEnd = new LabelNode();
                LabelNode skipCheck = new LabelNode();
                // Locals for the loop index, the cached array length and the current entry, used
                // only by the inserted loop.
                ASMUtils.LocalVar indexL = ASMUtils.createLocalField(method, Type.INT_TYPE);
                ASMUtils.LocalVar lengthL = ASMUtils.createLocalField(method, Type.INT_TYPE);
                ASMUtils.LocalVar advancedCapacitorL = ASMUtils.createLocalField(method, Type.getObjectType("ru/quateria/additionalcap/AdvancedCapacitor"));

                // Example: a capacitor without a crafter category gets the default of 5 from Main.
                // The method then returns 5 for that capacitor and never reaches the original
                // code.
                method.instructions.insert(ASMUtils.createList(new AbstractInsnNode[]{
                // int i = 0;
                new InsnNode(ICONST_0),
                indexL.store(),
                // int l = Main.capacitors.length;
                new FieldInsnNode(GETSTATIC, "ru/quateria/additionalcap/Main", "capacitors", "[Lru/quateria/additionalcap/AdvancedCapacitor;"),
                new InsnNode(ARRAYLENGTH),
                lengthL.store(),
                loopStart,
                // if (i >= l) break;
                indexL.load(),
                lengthL.load(),
                new JumpInsnNode(IF_ICMPGE, loopEnd),
                // Main.capacitors[i]
                new FieldInsnNode(GETSTATIC, "ru/quateria/additionalcap/Main", "capacitors", "[Lru/quateria/additionalcap/AdvancedCapacitor;"),
                indexL.load(),
                new InsnNode(AALOAD),
                // advancedCapacitor.capacitor
                advancedCapacitorL.store(),
                advancedCapacitorL.load(),
                new FieldInsnNode(GETFIELD, "ru/quateria/additionalcap/AdvancedCapacitor", "capacitor", "Lcrazypants/enderio/power/Capacitors;"),
                // if (advancedCapacitor.capacitor != capacitors) continue;
                new VarInsnNode(ALOAD, 1),
                new JumpInsnNode(IF_ACMPNE, skipCheck),
                // return advancedCapacitor.crafterTicksPerCraft;
                advancedCapacitorL.load(),
                new FieldInsnNode(GETFIELD, "ru/quateria/additionalcap/AdvancedCapacitor", "crafterTicksPerCraft", "I"),
                new InsnNode(IRETURN),
                // continue
                skipCheck,
                // for
                new IincInsnNode(indexL.index, 1),
                new JumpInsnNode(GOTO, loopStart),
                // end of loop
                loopEnd
            }));
                // Marked only inside ifPresent, so when the method is missing the class is
                // reported as unchanged.
                callback.markModified();
            });
        }
    }
}
