/*
 * Abstract callback that receives a boolean and returns a boolean.
 */
package unnamed;

public abstract class BooleanHandler {
   public abstract boolean handle(boolean value);
}
