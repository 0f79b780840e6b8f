/*
 * Picks a single accessor when the class loads, using the legacy one while o.a is below 9 and the
 * modern one otherwise.
 */
package app.reflect;

import d.c.b.b.o;

import java.lang.reflect.AccessibleObject;

public abstract class ReflectionAccessor {
    public static final ReflectionAccessor accessor = o.a < 9
            ? new LegacyReflectionAccessor()
            : new ModernReflectionAccessor();

    public abstract void makeAccessible(AccessibleObject accessibleObject);
}
