// Stand-in for kotlinx.serialization's buildSerialDescriptor (kotlinx-serialization-core).
package app.serialization;

import app.descriptors.ClassDescriptor;
import app.descriptors.Descriptor;

public final class DescriptorFactory {
    /**
     * Ignores kind and typeParameters and always builds a descriptor with no elements.
     */
    public static Descriptor build(String serialName, Object kind, Descriptor[] typeParameters) {
        return new ClassDescriptor(serialName, new String[0], new Descriptor[0]);
    }
}
