/*
 * Rewrites EnderIO's TileAttractor.onCapacitorTypeChange so that, for an added capacitor, the
 * tile's power, range, bounds and internal capacitor come from the matching AdvancedCapacitor. The
 * new instructions go before the original body. They scan Main.capacitors at run time and compare
 * each entry's capacitor with getCapacitorType(). On a match they apply the settings and return;
 * otherwise execution falls through to the unchanged original body. Every other class and method
 * passes through untouched.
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
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public class TransformerAttractor implements ASMTransformer {

    @Override
    public void transform(String className, ClassAccessor classAccessor, ClassNode classNode, Callback callback) {
        // Any other class is returned as it was handed in, without being marked as modified.
        if (className.equals("crazypants.enderio.machine.obelisk.attractor.TileAttractor")) {
            // The method is matched by both name and descriptor. If it is absent, ifPresent skips
            // the rewrite and the class is left unmarked.
            ASMUtils.findMethod(classNode, "onCapacitorTypeChange", "()V").ifPresent(methodNode -> {
                // capacitorsL caches getCapacitorType() once, before the loop starts. boundingBoxL
                // holds the box while it is built, scaled and copied into attractorBounds.
                ASMUtils.LocalVar capacitorsL = ASMUtils.createLocalField(methodNode, Type.getObjectType("crazypants/enderio/power/Capacitors"));
                // On a match, the box starts from the tile's own block coordinates. Its six float
                // bounds are then widened to double to build the AxisAlignedBB stored in
                // attractorBounds.
                ASMUtils.LocalVar boundingBoxL = ASMUtils.createLocalField(methodNode, Type.getObjectType("com/enderio/core/client/render/BoundingBox"));

                // loopEnd ends the search and falls into the original body; skipCheck moves on to
                // the next entry.
                LabelNode loopStart = new LabelNode();
                LabelNode loopEnd = new LabelNode();
                // After a match, the injected RETURN ends the method, so the original body runs
                // only when no entry matched.
                LabelNode skipCheck = new LabelNode();
                // indexL and lengthL drive the loop. The length is read once per call, while the
                // capacitors field is read again for each element.
                ASMUtils.LocalVar indexL = ASMUtils.createLocalField(methodNode, Type.INT_TYPE);
                // Worked example: the seeded thirtytwoCapacitor has range 256 and power 320. A
                // match sets rangeSqu to 65536 and installs BasicCapacitor(2560, the current max
                // stored, 320). IMUL keeps only the low 32 bits, so rangeSqu is exact only up to a
                // range of 46340, and powerPerTick * 8 only up to 268435455.
                ASMUtils.LocalVar lengthL = ASMUtils.createLocalField(methodNode, Type.INT_TYPE);
                // advancedCapacitorL keeps the current entry, because a match reads several of its
                // fields in turn.
                ASMUtils.LocalVar advancedCapacitorL = ASMUtils.createLocalField(methodNode, Type.getObjectType("ru/quateria/additionalcap/AdvancedCapacitor"));

                // InsnList.insert with no anchor places this block ahead of the first original
                // instruction, so the lookup runs first on every call. IF_ACMPNE compares each
                // entry with the tile's type by reference, which is exact because each enum
                // constant is a single instance. With an empty Main.capacitors the length is 0, so
                // the first check jumps straight to loopEnd and the original body. The new
                // capacitor keeps the previous capacitor's max stored energy, so stored capacity
                // is not changed by this path.
                methodNode.instructions.insert(ASMUtils.createList(new AbstractInsnNode[]{
                // int i = 0;
                new InsnNode(ICONST_0),
                indexL.store(),
                // int l = Main.capacitors.length;
                new FieldInsnNode(GETSTATIC, "ru/quateria/additionalcap/Main", "capacitors", "[Lru/quateria/additionalcap/AdvancedCapacitor;"),
                new InsnNode(ARRAYLENGTH),
                lengthL.store(),
                // crazypants.enderio.power.Capacitors capacitors = this.getCapacitorType();
                new VarInsnNode(ALOAD, 0),
                new MethodInsnNode(INVOKEVIRTUAL, "crazypants/enderio/machine/obelisk/attractor/TileAttractor", "getCapacitorType", "()Lcrazypants/enderio/power/Capacitors;", false),
                capacitorsL.store(),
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
                capacitorsL.load(),
                new JumpInsnNode(IF_ACMPNE, skipCheck),
                // this.powerPerTick = advancedCapacitor.attractorPowerPerTick;
                new VarInsnNode(ALOAD, 0),
                advancedCapacitorL.load(),
                new FieldInsnNode(GETFIELD, "ru/quateria/additionalcap/AdvancedCapacitor", "attractorPowerPerTick", "I"),
                new FieldInsnNode(PUTFIELD, "crazypants/enderio/machine/obelisk/attractor/TileAttractor", "powerPerTick", "I"),
                // this.range = advancedCapacitor.attractorRange;
                new VarInsnNode(ALOAD, 0),
                advancedCapacitorL.load(),
                new FieldInsnNode(GETFIELD, "ru/quateria/additionalcap/AdvancedCapacitor", "attractorRange", "I"),
                new FieldInsnNode(PUTFIELD, "crazypants/enderio/machine/obelisk/attractor/TileAttractor", "range", "I"),
                // this.rangeSqu = this.range * this.range;
                new VarInsnNode(ALOAD, 0),
                new VarInsnNode(ALOAD, 0),
                new FieldInsnNode(GETFIELD, "crazypants/enderio/machine/obelisk/attractor/TileAttractor", "range", "I"),
                new VarInsnNode(ALOAD, 0),
                new FieldInsnNode(GETFIELD, "crazypants/enderio/machine/obelisk/attractor/TileAttractor", "range", "I"),
                new InsnNode(IMUL),
                new FieldInsnNode(PUTFIELD, "crazypants/enderio/machine/obelisk/attractor/TileAttractor", "rangeSqu", "I"),
                // com.enderio.core.client.render.BoundingBox bb = (new com.enderio.core.client.render.BoundingBox((new com.enderio.core.common.util.BlockCoord(this))));
                new TypeInsnNode(NEW, "com/enderio/core/client/render/BoundingBox"),
                new InsnNode(DUP),
                new TypeInsnNode(NEW, "com/enderio/core/common/util/BlockCoord"),
                new InsnNode(DUP),
                new VarInsnNode(ALOAD, 0),
                new MethodInsnNode(INVOKESPECIAL, "com/enderio/core/common/util/BlockCoord", "<init>", "(Lnet/minecraft/tileentity/TileEntity;)V", false),
                new MethodInsnNode(INVOKESPECIAL, "com/enderio/core/client/render/BoundingBox", "<init>", "(Lcom/enderio/core/common/util/BlockCoord;)V", false),
                boundingBoxL.store(),
                // bb = bb.scale((float)this.range, (float)this.range, (float)this.range);
                boundingBoxL.load(),
                new VarInsnNode(ALOAD, 0),
                new FieldInsnNode(GETFIELD, "crazypants/enderio/machine/obelisk/attractor/TileAttractor", "range", "I"),
                new InsnNode(I2F),
                new VarInsnNode(ALOAD, 0),
                new FieldInsnNode(GETFIELD, "crazypants/enderio/machine/obelisk/attractor/TileAttractor", "range", "I"),
                new InsnNode(I2F),
                new VarInsnNode(ALOAD, 0),
                new FieldInsnNode(GETFIELD, "crazypants/enderio/machine/obelisk/attractor/TileAttractor", "range", "I"),
                new InsnNode(I2F),
                new MethodInsnNode(INVOKEVIRTUAL, "com/enderio/core/client/render/BoundingBox", "scale", "(FFF)Lcom/enderio/core/client/render/BoundingBox;", false),
                boundingBoxL.store(),
                // this.attractorBounds = AxisAlignedBB.func_72330_a((double)bb.minX, (double)bb.minY, (double)bb.minZ, (double)bb.maxX, (double)bb.maxY, (double)bb.maxZ);
                new VarInsnNode(ALOAD, 0),
                boundingBoxL.load(),
                new FieldInsnNode(GETFIELD, "com/enderio/core/client/render/BoundingBox", "minX", "F"),
                new InsnNode(F2D),
                boundingBoxL.load(),
                new FieldInsnNode(GETFIELD, "com/enderio/core/client/render/BoundingBox", "minY", "F"),
                new InsnNode(F2D),
                boundingBoxL.load(),
                new FieldInsnNode(GETFIELD, "com/enderio/core/client/render/BoundingBox", "minZ", "F"),
                new InsnNode(F2D),
                boundingBoxL.load(),
                new FieldInsnNode(GETFIELD, "com/enderio/core/client/render/BoundingBox", "maxX", "F"),
                new InsnNode(F2D),
                boundingBoxL.load(),
                new FieldInsnNode(GETFIELD, "com/enderio/core/client/render/BoundingBox", "maxY", "F"),
                new InsnNode(F2D),
                boundingBoxL.load(),
                new FieldInsnNode(GETFIELD, "com/enderio/core/client/render/BoundingBox", "maxZ", "F"),
                new InsnNode(F2D),
                new MethodInsnNode(INVOKESTATIC, "net/minecraft/util/AxisAlignedBB", "func_72330_a", "(DDDDDD)Lnet/minecraft/util/AxisAlignedBB;", false),
                new FieldInsnNode(PUTFIELD, "crazypants/enderio/machine/obelisk/attractor/TileAttractor", "attractorBounds", "Lnet/minecraft/util/AxisAlignedBB;"),
                // this.setCapacitor(new crazypants.enderio.power.BasicCapacitor(this.powerPerTick * 8, this.getCapacitor().getMaxEnergyStored(), this.powerPerTick));
                new VarInsnNode(ALOAD, 0),
                new TypeInsnNode(NEW, "crazypants/enderio/power/BasicCapacitor"),
                new InsnNode(DUP),
                new VarInsnNode(ALOAD, 0),
                new FieldInsnNode(GETFIELD, "crazypants/enderio/machine/obelisk/attractor/TileAttractor", "powerPerTick", "I"),
                new IntInsnNode(BIPUSH, 8),
                new InsnNode(IMUL),
                new VarInsnNode(ALOAD, 0),
                new MethodInsnNode(INVOKEVIRTUAL, "crazypants/enderio/machine/obelisk/attractor/TileAttractor", "getCapacitor", "()Lcrazypants/enderio/power/ICapacitor;", false),
                new MethodInsnNode(INVOKEINTERFACE, "crazypants/enderio/power/ICapacitor", "getMaxEnergyStored", "()I", true),
                new VarInsnNode(ALOAD, 0),
                new FieldInsnNode(GETFIELD, "crazypants/enderio/machine/obelisk/attractor/TileAttractor", "powerPerTick", "I"),
                new MethodInsnNode(INVOKESPECIAL, "crazypants/enderio/power/BasicCapacitor", "<init>", "(III)V", false),
                new MethodInsnNode(INVOKEVIRTUAL, "crazypants/enderio/machine/obelisk/attractor/TileAttractor", "setCapacitor", "(Lcrazypants/enderio/power/ICapacitor;)V", false),
                // return;
                new InsnNode(RETURN),
                // continue
                skipCheck,
                // for
                new IincInsnNode(indexL.index, 1),
                new JumpInsnNode(GOTO, loopStart),
                // end of loop
                loopEnd
            }));
                // Reached only when the method was found, so the class is reported as changed only
                // when the rewrite actually happened.
                callback.markModified();
            });
        }
    }

}
