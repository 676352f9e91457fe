/*
 * Holds two NumericValue references; copying copies the references, not the values.
 */
package unnamed;

public final  class ValuePair {

	NumericValue left;
	NumericValue right;

	public ValuePair(ValuePair other) {
		this.left = other.left;
		this.right = other.right;
	}

	public ValuePair() {
	}
	
}
