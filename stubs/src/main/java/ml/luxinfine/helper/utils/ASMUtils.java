package ml.luxinfine.helper.utils;

import java.util.Optional;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Stand-in for the ASM helper library's bytecode utilities.
 */
public final class ASMUtils {

    private ASMUtils() {
    }

    public static Optional<MethodNode> findMethod(ClassNode node, String name, String desc) {
        for (Object method : node.methods) {
            if (((MethodNode) method).name.equals(name) && ((MethodNode) method).desc.equals(desc)) {
                return Optional.of((MethodNode) method);
            }
        }
        return Optional.empty();
    }

    /** A new local of this type in the method's next free slot(s). */
    public static LocalVar createLocalField(MethodNode method, Type type) {
        LocalVar local = new LocalVar(method.maxLocals, type);
        method.maxLocals += type.getSize();
        return local;
    }

    public static InsnList createList(AbstractInsnNode... nodes) {
        InsnList list = new InsnList();
        for (AbstractInsnNode node : nodes) {
            list.add(node);
        }
        return list;
    }

    public static final class LocalVar {

        public final int index;
        private final Type type;

        LocalVar(int index, Type type) {
            this.index = index;
            this.type = type;
        }

        public VarInsnNode load() {
            return new VarInsnNode(type.getOpcode(Opcodes.ILOAD), index);
        }

        public VarInsnNode store() {
            return new VarInsnNode(type.getOpcode(Opcodes.ISTORE), index);
        }
    }
}
