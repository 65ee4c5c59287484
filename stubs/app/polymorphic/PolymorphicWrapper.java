// Stand-in for kotlinx.serialization's PolymorphicSerializer (kotlinx-serialization-core): baseClass is a KClass.
package app.polymorphic;

public class PolymorphicWrapper {
    public final Object baseClass;

    public PolymorphicWrapper(Object baseClass) {
        this.baseClass = baseClass;
    }
}
