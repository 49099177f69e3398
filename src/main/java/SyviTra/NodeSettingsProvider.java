package SyviTra;

/**
 * What gives the settings (T, such as ItemSettings) the nodes of a plan are resolved under
 * (UnionPlanBuilder); the builders hand it on and call none of its members.
 */
public interface NodeSettingsProvider<T> {
}
