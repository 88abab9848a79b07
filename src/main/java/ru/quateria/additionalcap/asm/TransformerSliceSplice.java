/*
 * Rewrites the slice-and-splice tile's onCapacitorTypeChange so that, before its own body runs, it
 * scans Main.capacitors for an AdvancedCapacitor whose capacitor field is the same reference that
 * getCapacitorType() returns. On the first match it passes that entry's SASCapacitor to
 * setCapacitor and returns, so the original body is skipped for that call. When nothing matches,
 * or the array is empty, control reaches the end label and the original body runs unchanged.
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
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

import static ml.luxinfine.helper.utils.ASMUtils.createList;
import static ml.luxinfine.helper.utils.ASMUtils.createLocalField;

public class TransformerSliceSplice implements ASMTransformer
{
	@Override
	public void transform(String transformedName, ClassAccessor clazz, ClassNode node, Callback callback)
	{
		// Any other class name is left alone, and markModified is never reached for it.
		if(transformedName.equals("crazypants.enderio.machine.slicensplice.TileSliceAndSplice"))
		{
			// When no no-argument void method of this name exists, ifPresent does nothing and the
			// class stays unmodified.
			ASMUtils.findMethod(node, "onCapacitorTypeChange", "()V").ifPresent(method ->
			{
				// Set once from getCapacitorType() before the loop; each element's capacitor field
				// is tested against it by reference with IF_ACMPNE.
				ASMUtils.LocalVar capacitorType = createLocalField(method, Type.getObjectType("crazypants/enderio/power/Capacitors"));
				// skipCheck marks the increment step, loop the bound check, and end the point where
				// the original body resumes.
				LabelNode skipCheck = new LabelNode();
				LabelNode loop = new LabelNode();
				LabelNode end = new LabelNode();
				// Begins at 0 and advances by one at skipCheck; the bound check jumps to end when
				// it equals capacitorLength.
				ASMUtils.LocalVar i = createLocalField(method, Type.INT_TYPE);
				// Cached array length; a null Main.capacitors at run time makes ARRAYLENGTH throw
				// NullPointerException.
				ASMUtils.LocalVar capacitorLength = createLocalField(method, Type.INT_TYPE);
				// Holds the element at index i; its SASCapacitor is only read after the identity
				// test succeeds.
				ASMUtils.LocalVar advCapacitor = createLocalField(method, Type.getObjectType("ru/quateria/additionalcap/AdvancedCapacitor"));
				// Looks up the advanced capacitor matching the current type, installs its capacitor and returns early
				final InsnList list = createList(
						new InsnNode(Opcodes.ICONST_0),
						i.store(),
						new FieldInsnNode(Opcodes.GETSTATIC, "ru/quateria/additionalcap/Main", "capacitors", "[Lru/quateria/additionalcap/AdvancedCapacitor;"),
						new InsnNode(Opcodes.ARRAYLENGTH),
						capacitorLength.store(),
						new VarInsnNode(Opcodes.ALOAD, 0),
						new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "crazypants/enderio/machine/slicensplice/TileSliceAndSplice", "getCapacitorType", "()Lcrazypants/enderio/power/Capacitors;", false),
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
						
						new VarInsnNode(Opcodes.ALOAD, 0),
						advCapacitor.load(),
						new FieldInsnNode(Opcodes.GETFIELD, "ru/quateria/additionalcap/AdvancedCapacitor", "SASCapacitor", "Lcrazypants/enderio/power/BasicCapacitor;"),
						new MethodInsnNode(Opcodes.INVOKEVIRTUAL, "crazypants/enderio/machine/slicensplice/TileSliceAndSplice", "setCapacitor", "(Lcrazypants/enderio/power/ICapacitor;)V", false),
						new InsnNode(Opcodes.RETURN),
						
						skipCheck,
						new IincInsnNode(i.index, 1),
						new JumpInsnNode(Opcodes.GOTO, loop),
						end
				);
				// The list goes in front of the first original instruction. With three entries and
				// a match at index 1, two comparisons run, setCapacitor is called and RETURN ends
				// the method before the old body.
				method.instructions.insert(list);
				callback.markModified();
			});
		}
	}
}
