// Stand-in for kotlinx.serialization's SerialDescriptor (kotlinx-serialization-core); displayName() = serialName.
package app.descriptors;

public interface Descriptor {
    String displayName();
}
