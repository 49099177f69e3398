package SyviTra;

/**
 * What an Interceptor acts on.
 */
public class InterceptContext {
}
