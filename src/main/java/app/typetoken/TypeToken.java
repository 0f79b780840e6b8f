/*
 * Captures a generic type at runtime in canonical form, together with its raw class and a cached
 * hash. Equality compares the canonical types through $Gson$Types, so tokens for the same type
 * built in different ways are equal.
 */
package app.typetoken;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    public final Class<? super T> rawType;
    public final int typeHash;
    public final Type type;

    @Override
    public final boolean equals(Object object) {
        return object instanceof TypeToken && $Gson$Types.equals(this.type, ((TypeToken) object).type);
    }

    @Override
    public final int hashCode() {
        return this.typeHash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }

    public TypeToken(Type type) {
        if (type == null) {
            // A null type is rejected with the NullPointerException that throw null raises.
            throw null;
        }
        Type canonicalType = $Gson$Types.canonicalize(type);
        this.type = canonicalType;
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(canonicalType);
        this.typeHash = this.type.hashCode();
    }

    public TypeToken() {
        // The type argument is read from the anonymous subclass's generic superclass
        Type genericSuperclass = getClass().getGenericSuperclass();
        // A direct new TypeToken() has a plain Class as its superclass and no type argument, so it
        // fails with "Missing type parameter". Only a subclass such as new
        // TypeToken<List<String>>() {} reaches this branch.
        if (!(genericSuperclass instanceof Class)) {
            Type actualTypeArgument = ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
            Type canonicalType = $Gson$Types.canonicalize(actualTypeArgument);
            this.type = canonicalType;
            this.rawType = (Class<? super T>) $Gson$Types.getRawType(canonicalType);
            this.typeHash = this.type.hashCode();
            return;
        }
        throw new RuntimeException("Missing type parameter.");
    }
}
