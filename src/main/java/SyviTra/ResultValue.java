package SyviTra;

/** The value a service call returns. */
public interface ResultValue
{
}
