package ml.luxinfine.helper.asm;

import ml.luxinfine.helper.utils.objects.ClassAccessor;

import org.objectweb.asm.tree.ClassNode;

/**
 * Stand-in for the ASM helper library's transformer: given each class that the game loads, by its
 * dotted name, it edits the ClassNode and calls markModified when it changed it.
 */
public interface ASMTransformer {

    void transform(String name, ClassAccessor classAccessor, ClassNode classNode, Callback callback);

    interface Callback {

        void markModified();
    }
}
