/*
 * Wraps the adapter chosen for a declared type and, on write, may swap it for the adapter of the
 * value's runtime class. Reading always uses the wrapped delegate, because no value exists yet
 * whose class could be inspected.
 */
package com.google.gson.internal.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class RuntimeTypeAdapterWrapper<T> extends TypeAdapter<T> {
    private final Gson gson;
    private final TypeAdapter<T> delegate;
    private final Type declaredType;

    RuntimeTypeAdapterWrapper(Gson context, TypeAdapter<T> delegate, Type declaredType) {
        this.gson = context;
        this.delegate = delegate;
        this.declaredType = declaredType;
    }

    public T read(JsonReader in) throws IOException {
        return this.delegate.read(in);
    }

    public void write(JsonWriter out, T value) throws IOException {
        TypeAdapter chosen = this.delegate;
        Type runtimeType = resolveType(this.declaredType, value);
        // Identity comparison. For a declared Animal.class and a Dog value, resolveType returns
        // Dog.class, so the adapter for Dog is fetched.
        if (runtimeType != this.declaredType) {
            chosen = this.gson.getAdapter(com.google.gson.reflect.TypeToken.get(runtimeType));
            // A runtime adapter of kind ReflectiveTypeAdapterFactory.Adapter never replaces a delegate that is not one.
            if ((chosen instanceof ReflectiveTypeAdapterFactory.Adapter) && !(this.delegate instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                chosen = this.delegate;
            }
        }
        chosen.write(out, value);
    }

    private Type resolveType(Type typeToken, Object value) {
        // Object.class is itself a Class, so the real test is Class or TypeVariable. For a
        // non-null value the runtime class replaces the declared type. A null value, or a
        // ParameterizedType such as List<String>, keeps the declared type.
        return (value == null || !(typeToken == Object.class || (typeToken instanceof TypeVariable) || (typeToken instanceof Class))) ? typeToken : value.getClass();
    }
}
