// Stand-in for kotlinx.serialization's ClassSerialDescriptorBuilder (kotlinx-serialization-core): attributes = annotations,
// addElement = element(name, descriptor).
package app.descriptors;

import java.util.ArrayList;
import java.util.List;

public class DescriptorBuilder {
    public final String serialName;
    public List<?> attributes = new ArrayList<>();
    public final List<String> elementNames = new ArrayList<>();
    public final List<Descriptor> elementDescriptors = new ArrayList<>();

    public DescriptorBuilder(String serialName) {
        this.serialName = serialName;
    }

    /**
     * Duplicate names are simply added here, whereas kotlinx.serialization's element() throws on
     * them.
     */
    public static void addElement(DescriptorBuilder builder, String name, Descriptor descriptor) {
        builder.elementNames.add(name);
        builder.elementDescriptors.add(descriptor);
    }
}
