/*
 * A property listener whose onChange ignores every change type and value.
 */
package unnamed;

final class NoOpValueListener implements PropertyListener {
   public final void onChange(int type, NumericValue value) {
	   ;
   }
}
