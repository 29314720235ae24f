package com.jetbrains.python;

import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

// Links the flag call sites: (long,long)boolean and (long,long)int read a static field,
// (boolean,long,long)void and (int,long,long)void write it; the two long keys are dropped.
public final class o {
    public static int count;

    private o() {
    }

    public static CallSite bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) throws ReflectiveOperationException {
        boolean read = type.parameterCount() == 2;
        Class<?> fieldType = read ? type.returnType() : type.parameterType(0);
        boolean own = fieldType == boolean.class;
        Class<?> owner = own ? lookup.lookupClass() : o.class;
        String field = own ? "b" : "count";
        MethodHandle handle = read ? lookup.findStaticGetter(owner, field, fieldType) : lookup.findStaticSetter(owner, field, fieldType);
        return new ConstantCallSite(MethodHandles.dropArguments(handle, read ? 0 : 1, long.class, long.class));
    }
}
