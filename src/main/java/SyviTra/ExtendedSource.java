/*
 * A marker interface that adds nothing to BaseSource except a distinct type.
 */
package SyviTra;

public abstract interface ExtendedSource extends BaseSource
{
}
