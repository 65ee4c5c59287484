// Stand-in for kotlinx.serialization's JsonElement (kotlinx-serialization-json).
package app.json;

public class JsonNode {
}
