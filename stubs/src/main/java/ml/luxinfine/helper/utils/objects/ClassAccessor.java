package ml.luxinfine.helper.utils.objects;

/**
 * Stand-in for the ASM helper library's view of the class being transformed. The helper hands one
 * to each transformer; the mod's transformers use none of its members.
 */
public final class ClassAccessor {
}
