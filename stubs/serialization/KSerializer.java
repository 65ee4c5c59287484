// Stand-in for kotlinx.serialization's KSerializer (kotlinx-serialization-core). No app logic.
package serialization;

public interface KSerializer {
}
