package ml.luxinfine.helper.asm;

import java.util.LinkedHashMap;
import java.util.Map;

import ml.luxinfine.helper.utils.objects.ClassAccessor;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.ClassNode;

/**
 * Stand-in for the ASM helper library: keeps the registered transformers and passes each class
 * that the host's class loader loads through them.
 */
public final class LuxinfineHelperASM {

    private static final Map<String, ASMTransformer> TRANSFORMERS = new LinkedHashMap<>();

    private LuxinfineHelperASM() {
    }

    /** Makes and keeps the transformer of this class name; a name with no such class fails. */
    public static void registerTransformer(String className) {
        try {
            TRANSFORMERS.put(className, (ASMTransformer) Class.forName(className).newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot make transformer " + className, e);
        }
    }

    /** Called by the host's class loader: the bytes to define, rewritten with frames computed where a transformer changed them. */
    public static byte[] transform(String name, byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, ClassReader.SKIP_FRAMES);
        boolean[] modified = {false};
        for (ASMTransformer transformer : TRANSFORMERS.values()) {
            transformer.transform(name, new ClassAccessor(), node, () -> modified[0] = true);
        }
        if (!modified[0]) {
            return bytes;
        }
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
        node.accept(writer);
        return writer.toByteArray();
    }
}
