// Stand-in for WorkManager's Dependency/Preference/WorkTag entities (androidx.work:work-runtime). No app logic; only the members CallbackAdapter's library branches use.
package dao;

public class WorkEntity {
}
