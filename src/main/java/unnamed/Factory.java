/*
 * Supplies values two ways: create takes no input, and apply derives a value from a context
 * object.
 */
package unnamed;

public abstract class Factory
{
    abstract public Object create();
    abstract public Object apply(Object context);
}
