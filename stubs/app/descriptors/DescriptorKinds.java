// Stand-in for kotlinx.serialization's SerialKind (kotlinx-serialization-core); VALUE_KIND = SerialKind.CONTEXTUAL.
package app.descriptors;

public final class DescriptorKinds {
    public static final Object VALUE_KIND = new Object();
}
