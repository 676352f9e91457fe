/*
 * Factory that makes empty ValuePairs, or copies the ValuePair passed to apply.
 */
package unnamed;

final class ValuePairFactory extends Factory {
	@Override
	public final Object apply(Object arg) {
		return new ValuePair((ValuePair) arg);
	}

	@Override
	public final Object create() {
		return new ValuePair();
	}
}
