/*
 * Acts as a Gson TypeAdapterFactory that replaces the adapters of excluded classes, and offers
 * excludeField and excludeClass for per-field and per-class checks. create asks excludeClass about
 * both directions and returns null for types kept in both, so Gson uses its next factory for them.
 * Otherwise it returns an adapter that writes null or skips the value in each excluded direction.
 * In any direction that is not excluded, that adapter hands the work to the adapter Gson would
 * have picked without this factory. Both checks read the same plain settings fields.
 */
package unnamed;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;
import com.google.gson.annotations.Until;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;

/**
 * Decides which fields and classes are skipped during serialization and deserialization:
 * by version annotations, by {@link Modifier field modifiers}, synthetic fields, anonymous,
 * local and inner classes, the {@link Expose} annotation when it is required, and
 * the configured {@link ExclusionStrategy}s.
 */
public final class FieldExclusionFilter implements TypeAdapterFactory, Cloneable {

    /**
     * This shared default has version checks off, excludes transient and static fields, allows
     * inner classes, does not require Expose and has no strategies.
     */
    public static final FieldExclusionFilter INSTANCE = new FieldExclusionFilter();

    /**
     * -1 turns off the Since and Until checks.
     */
    private double version = -1d;
    /**
     * A field is excluded when any of its modifier bits overlaps this mask, so a field that is
     * transient or static is excluded.
     */
    private int modifiers = Modifier.TRANSIENT | Modifier.STATIC;
    private boolean serializeInnerClasses = true;
    private boolean requireExpose;
    private List<ExclusionStrategy> serializationStrategies = Collections.emptyList();
    private List<ExclusionStrategy> deserializationStrategies = Collections.emptyList();

    @Override
    protected Object clone() {
        // Object.clone makes a shallow copy, so the copy shares the strategy lists with the
        // original.
        return copy();
    }

    protected FieldExclusionFilter copy() {
        try {
            return (FieldExclusionFilter) super.clone();
        } catch (CloneNotSupportedException e) {
            // This is unreachable in practice, because the class implements Cloneable and
            // super.clone therefore does not throw.
            throw new AssertionError();
        }
    }

    @Override
    public <T> TypeAdapter<T> create(final Gson registry, final TypeToken<T> typeToken) {
        Class<?> rawType = typeToken.getRawType();
        final boolean skipSerialize = excludeClass(rawType, true);
        final boolean skipDeserialize = excludeClass(rawType, false);
        // Returning null tells Gson that this factory does not handle the type, so classes kept in
        // both directions go straight to other factories.
        return (skipSerialize || skipDeserialize) ? new TypeAdapter<T>() {


            /** Created lazily on first use. */
            private TypeAdapter<T> delegate;

            @Override
            public T read(JsonReader reader) throws IOException {
                // skipValue consumes the whole JSON value, including any nested object or array,
                // which leaves the reader at the next token.
                if (skipDeserialize) {
                    reader.skipValue();
                    return null;
                }
                return delegate().read(reader);
            }

            @Override
            public void write(JsonWriter writer, T value) throws IOException {
                if (skipSerialize) {
                    writer.nullValue();
                    return;
                }

                delegate().write(writer, value);
            }

            private TypeAdapter<T> delegate() {
                TypeAdapter<T> d = delegate;
                // getDelegateAdapter skips this factory when it searches, so the lookup cannot
                // return this wrapper again.
                return d != null
                        ? d
                        : (delegate = registry.getDelegateAdapter(FieldExclusionFilter.this, typeToken));
            }
        } : null;
    }

    /**
     * <p>Returns <code>true</code> if the specified field is excluded from serialization or
     * deserialization.
     *
     * @param serialization <code>true</code> to check against the list of {@link ExclusionStrategy}s
     *                      for serialization; otherwise <code>false</code> to check against the list of
     *                      {@link ExclusionStrategy}s for deserialization
     */
    public boolean excludeField(Field f, boolean serialization) {

        // This test comes first, so with the default mask a transient or static field is excluded
        // before any other test runs.
        if ((modifiers & f.getModifiers()) != 0) {
            return true;
        }

        // Example with version 1.0: @Since(1.1) fails because 1.1 > 1.0, and @Until(1.0) fails
        // because 1.0 <= 1.0. Since is therefore an inclusive lower bound and Until an exclusive
        // upper bound.
        if (version != -1d && !isVersionValid(f.getAnnotation(Since.class),
                f.getAnnotation(Until.class))) {
            return true;
        }

        if (f.isSynthetic()) {
            return true;
        }

        if (requireExpose) {
            Expose annotation = f.getAnnotation(Expose.class);
            // With requireExpose, a field without Expose is excluded in both directions. An
            // annotated field follows its serialize or deserialize flag.
            if (annotation == null || (serialization ? !annotation.serialize() : !annotation.deserialize())) {
                return true;
            }
        }

        // Inner means a non-static member class; static nested classes stay included.
        if (!serializeInnerClasses && isInnerClass(f.getType())) {
            return true;
        }

        if (isAnonymousOrLocal(f.getType())) {
            return true;
        }

        List<ExclusionStrategy> list = serialization ? serializationStrategies
                : deserializationStrategies;

        // FieldAttributes is built only when a strategy exists, and the first strategy that skips
        // the field decides.
        if (!list.isEmpty()) {
            FieldAttributes attributes = new FieldAttributes(f);
            for (ExclusionStrategy exclusionStrategy : list) {
                if (exclusionStrategy.shouldSkipField(attributes)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Unlike excludeField, this ignores modifiers, synthetic status and Expose.
     */
    public boolean excludeClass(Class<?> clazz, boolean serialization) {
        if (version != -1d && !isVersionValid(clazz.getAnnotation(Since.class),
                clazz.getAnnotation(Until.class))) {
            return true;
        }

        if (!serializeInnerClasses && isInnerClass(clazz)) {
            return true;
        }

        if (isAnonymousOrLocal(clazz)) {
            return true;
        }

        List<ExclusionStrategy> list = serialization ? serializationStrategies
                : deserializationStrategies;

        for (ExclusionStrategy exclusionStrategy : list) {
            if (exclusionStrategy.shouldSkipClass(clazz)) {
                return true;
            }
        }

        return false;
    }

    private boolean isAnonymousOrLocal(Class<?> clazz) {
        // Enums are left out because an enum constant with a class body is an anonymous class, and
        // without this test such constants' enum would be excluded.
        return !Enum.class.isAssignableFrom(clazz)
                && (clazz.isAnonymousClass() || clazz.isLocalClass());
    }

    private boolean isInnerClass(Class<?> clazz) {
        return clazz.isMemberClass() && !isStaticClass(clazz);
    }

    private boolean isStaticClass(Class<?> clazz) {
        return (clazz.getModifiers() & Modifier.STATIC) != 0;
    }

    private boolean isVersionValid(Since since, Until until) {
        return isSinceValid(since) && isUntilValid(until);
    }

    private boolean isSinceValid(Since annotation) {
        // Because the test is written as a negation, a NaN annotation value counts as valid.
        return annotation == null || !(annotation.value() > version);
    }

    private boolean isUntilValid(Until annotation) {
        // Example: with version 2.0, @Until(2.5) stays valid because 2.5 <= 2.0 is false.
        return annotation == null || !(annotation.value() <= version);
    }

}
