/*
 * Rewrites the powered spawner tile's onCapacitorTypeChange with a prefix that scans
 * Main.capacitors for an AdvancedCapacitor whose capacitor field is the same reference as
 * getCapacitorType(). On the first match it reads that entry's tileSpawnerMaxEnergyIO and the cost
 * multiplier that PoweredSpawnerConfig gives for getEntityName(). It then installs a new
 * BasicCapacitor built from them, sets powerUsePerTick, sets forceClientUpdate to true and
 * returns, so the original body is skipped. With no match, or with an empty array, the loop exits
 * at the end label and the original body runs unchanged.
 */
package ru.quateria.additionalcap.asm;

import ml.luxinfine.helper.asm.ASMTransformer;
import ml.luxinfine.helper.utils.ASMUtils;
import ml.luxinfine.helper.utils.objects.ClassAccessor;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

import static ml.luxinfine.helper.utils.ASMUtils.createList;
import static ml.luxinfine.helper.utils.ASMUtils.createLocalField;

public class TransformerSpawner implements ASMTransformer
{
	@Override
	public void transform(String transformedName, ClassAccessor clazz, ClassNode node, Callback callback)
	{
		// Only this class name is patched; others pass through without reaching markModified.
		if(transformedName.equals("crazypants.enderio.machine.spawner.TilePoweredSpawner"))
		{
			// If the no-argument void onCapacitorTypeChange is absent, ifPresent skips the patch
			// entirely.
			ASMUtils.findMethod(node, "onCapacitorTypeChange", "()V").ifPresent(method ->
			{
				// Read once before the loop and tested by reference with IF_ACMPNE; its capacitor
				// field's getMaxEnergyStored() also becomes the second BasicCapacitor constructor
				// argument.
				ASMUtils.LocalVar capacitorType = createLocalField(method, Type.getObjectType("crazypants/enderio/power/Capacitors"));
				// Copy of the matched entry's tileSpawnerMaxEnergyIO, loaded twice: once for the
				// first constructor argument and once for powerUsePerTick.
				ASMUtils.LocalVar maxEnergyIO = createLocalField(method, Type.INT_TYPE);
				// Multiplier from
				// PoweredSpawnerConfig.getInstance().getCostMultiplierFor(getEntityName()); both
				// derived values are scaled by it.
				ASMUtils.LocalVar costMultiplier = createLocalField(method, Type.DOUBLE_TYPE);
				// skipCheck marks the increment step, loop the bound check, and end the point where
				// the original body resumes.
				LabelNode skipCheck = new LabelNode();
				LabelNode loop = new LabelNode();
				LabelNode end = new LabelNode();
				// Starts at 0, advanced by IINC at skipCheck; the loop stops once it equals
				// capacitorLength.
				ASMUtils.LocalVar i = createLocalField(method, Type.INT_TYPE);
				// Cached once; ARRAYLENGTH throws NullPointerException if Main.capacitors is null
				// when the method runs.
				ASMUtils.LocalVar capacitorLength = createLocalField(method, Type.INT_TYPE);
				// Element at index i; its fields are read only after its capacitor field matches
				// capacitorType.
				ASMUtils.LocalVar advCapacitor = createLocalField(method, Type.getObjectType("ru/quateria/additionalcap/AdvancedCapacitor"));
				// Looks up the advanced capacitor matching the current type, applies its energy IO scaled by the entity cost and returns early
				final InsnList list = createList(
						new InsnNode(Opcodes.ICONST_0),
						i.store(),
						new FieldInsnNode(Opcodes.GETSTATIC, "ru/quateria/additionalcap/Main", "capacitors", "[Lru/quateria/additionalcap/AdvancedCapacitor;"),
						new InsnNode(Opcodes.ARRAYLENGTH),
						capacitorLength.store(),
						new VarInsnNode(Opcodes.ALOAD, 0),
						new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "crazypants/enderio/machine/spawner/TilePoweredSpawner", "getCapacitorType", "()Lcrazypants/enderio/power/Capacitors;", false),
						capacitorType.store(),
						loop,
						
						i.load(),
						capacitorLength.load(),
						new JumpInsnNode(Opcodes.IF_ICMPGE, end),
						new FieldInsnNode(Opcodes.GETSTATIC, "ru/quateria/additionalcap/Main", "capacitors", "[Lru/quateria/additionalcap/AdvancedCapacitor;"),
						i.load(),
						new InsnNode(Opcodes.AALOAD),
						advCapacitor.store(),
						
						advCapacitor.load(),
						new FieldInsnNode(Opcodes.GETFIELD, "ru/quateria/additionalcap/AdvancedCapacitor", "capacitor", "Lcrazypants/enderio/power/Capacitors;"),
						capacitorType.load(),
						new JumpInsnNode(Opcodes.IF_ACMPNE, skipCheck),
						advCapacitor.load(),
						new FieldInsnNode(Opcodes.GETFIELD, "ru/quateria/additionalcap/AdvancedCapacitor", "tileSpawnerMaxEnergyIO", "I"),
						maxEnergyIO.store(),
						new MethodInsnNode(Opcodes.INVOKESTATIC, "crazypants/enderio/machine/spawner/PoweredSpawnerConfig", "getInstance", "()Lcrazypants/enderio/machine/spawner/PoweredSpawnerConfig;", false),
						new VarInsnNode(Opcodes.ALOAD, 0),
						new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "crazypants/enderio/machine/spawner/TilePoweredSpawner", "getEntityName", "()Ljava/lang/String;", false),
						new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "crazypants/enderio/machine/spawner/PoweredSpawnerConfig", "getCostMultiplierFor", "(Ljava/lang/String;)D", false),
						costMultiplier.store(),
						new VarInsnNode(Opcodes.ALOAD, 0),
						new TypeInsnNode(Opcodes.NEW, "crazypants/enderio/power/BasicCapacitor"),
						new InsnNode(Opcodes.DUP),
						maxEnergyIO.load(),
						new InsnNode(Opcodes.I2D),
						new LdcInsnNode(1.25),
						new InsnNode(Opcodes.DMUL),
						costMultiplier.load(),
						new InsnNode(Opcodes.DMUL),
						new InsnNode(Opcodes.D2I),
						capacitorType.load(),
						new FieldInsnNode(Opcodes.GETFIELD, "crazypants/enderio/power/Capacitors", "capacitor", "Lcrazypants/enderio/power/ICapacitor;"),
						new MethodInsnNode(Opcodes.INVOKEINTERFACE, "crazypants/enderio/power/ICapacitor", "getMaxEnergyStored", "()I", true),
						new MethodInsnNode(Opcodes.INVOKESPECIAL, "crazypants/enderio/power/BasicCapacitor", "<init>", "(II)V", false),
						new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "crazypants/enderio/machine/spawner/TilePoweredSpawner", "setCapacitor", "(Lcrazypants/enderio/power/ICapacitor;)V", false),
						new VarInsnNode(Opcodes.ALOAD, 0),
						maxEnergyIO.load(),
						new InsnNode(Opcodes.I2D),
						costMultiplier.load(),
						new InsnNode(Opcodes.DMUL),
						new MethodInsnNode(Opcodes.INVOKESTATIC, "java/lang/Math", "ceil", "(D)D", false),
						new InsnNode(Opcodes.D2I),
						new FieldInsnNode(Opcodes.PUTFIELD, "crazypants/enderio/machine/spawner/TilePoweredSpawner", "powerUsePerTick", "I"),
						new VarInsnNode(Opcodes.ALOAD, 0),
						new InsnNode(Opcodes.ICONST_1),
						new FieldInsnNode(Opcodes.PUTFIELD, "crazypants/enderio/machine/spawner/TilePoweredSpawner", "forceClientUpdate", "Z"),
						new InsnNode(Opcodes.RETURN),
						
						skipCheck,
						new IincInsnNode(i.index, 1),
						new JumpInsnNode(Opcodes.GOTO, loop),
						end
				);
				// The list goes ahead of the method's first instruction. With
				// tileSpawnerMaxEnergyIO 5 and multiplier 1.5, the first constructor argument is 5
				// * 1.25 * 1.5 = 9.375, which D2I truncates to 9. powerUsePerTick is Math.ceil(5 *
				// 1.5 = 7.5) = 8, so the capacitor value is truncated while the per-tick cost is
				// rounded up.
				method.instructions.insert(list);
				callback.markModified();
			});
		}
	}
}
