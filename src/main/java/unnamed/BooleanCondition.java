/*
 * Base type for a test that subclasses answer through check.
 */
package unnamed;

public abstract class BooleanCondition {
	abstract public boolean check();
}
