/*
 * Single-method interface that supplies an object on demand.
 */
package unnamed;

public interface ValueSupplier {

  Object get();
}
