// Stand-in for an unidentified ad-SDK registry (CallbackAdapter kind 15). No app logic; only the members CallbackAdapter's library branches use.
package registry;

public class Registry {
}
