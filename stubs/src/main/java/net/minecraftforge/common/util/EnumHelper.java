package net.minecraftforge.common.util;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.util.Arrays;

import sun.misc.Unsafe;

/**
 * Stand-in for Forge's enum helper: adds a constant to an enum at run time through the enum's own
 * constructor, with the next ordinal, so that values(), valueOf and a switch over the enum see it.
 */
public final class EnumHelper {

    private EnumHelper() {
    }

    public static <T extends Enum<?>> T addEnum(Class<T> enumType, String enumName, Class<?>[] paramTypes, Object[] paramValues) {
        try {
            Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Unsafe unsafe = (Unsafe) theUnsafe.get(null);
            enumType.getEnumConstants(); // initialises the enum
            Field valuesField = enumType.getDeclaredField("$VALUES");
            Object base = unsafe.staticFieldBase(valuesField);
            long offset = unsafe.staticFieldOffset(valuesField);
            Object[] values = (Object[]) unsafe.getObject(base, offset);
            for (Object value : values) {
                if (((Enum<?>) value).name().equals(enumName)) {
                    throw new IllegalArgumentException(enumType.getName() + " already has a constant " + enumName);
                }
            }

            Class<?>[] types = new Class<?>[paramTypes.length + 2];
            types[0] = String.class;
            types[1] = int.class;
            System.arraycopy(paramTypes, 0, types, 2, paramTypes.length);
            MethodHandle constructor = MethodHandles.privateLookupIn(enumType, MethodHandles.lookup()).findConstructor(enumType, MethodType.methodType(void.class, types));
            Object[] arguments = new Object[paramValues.length + 2];
            arguments[0] = enumName;
            arguments[1] = values.length;
            System.arraycopy(paramValues, 0, arguments, 2, paramValues.length);
            T constant = enumType.cast(constructor.invokeWithArguments(arguments));

            Object[] grown = Arrays.copyOf(values, values.length + 1);
            grown[values.length] = constant;
            unsafe.putObject(base, offset, grown);
            // Class keeps the constants and the name lookup once asked; both are rebuilt on the next use.
            unsafe.putObject(enumType, unsafe.objectFieldOffset(Class.class.getDeclaredField("enumConstants")), null);
            unsafe.putObject(enumType, unsafe.objectFieldOffset(Class.class.getDeclaredField("enumConstantDirectory")), null);
            return constant;
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable e) {
            throw new RuntimeException("Cannot add " + enumName + " to " + enumType.getName(), e);
        }
    }
}
