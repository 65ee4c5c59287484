// Stand-in for kotlinx.serialization's String serializer (kotlinx-serialization-core): its descriptor.
package app.serializers;

import app.descriptors.ClassDescriptor;
import app.descriptors.Descriptor;

public final class TextSerializer {
    public static final Descriptor descriptor = new ClassDescriptor("kotlin.String", new String[0], new Descriptor[0]);
}
