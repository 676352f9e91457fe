/*
 * A numeric value that forwards every read and arithmetic call to a target held in the left slot
 * of a ValuePair, with an optional right slot that takes assignments in its place. The pair lives
 * in a ValueHolder. makeUnique swaps in a per-thread holder, and getValue then gives each thread
 * its own view through forThread. Assignments and decoded references call notifyListeners.
 * onChanged passes on only those notifications whose source is the current left value.
 */
package unnamed;

public final class AddressWrapper extends NumericValue implements ObservableValueListener {
	private static ValuePairFactory factory = new ValuePairFactory();

	ValueHolder state = new EagerHolder(factory);

	@Override
	public final void makeUnique() {
		if (!state.isShared())
			state = new PerThreadHolder(factory, state);
		super.makeUnique();
	}

	@Override
	public final Object getValue(Thread thread) {
		// With an unshared holder every thread sees this same wrapper; otherwise each call builds
		// a new wrapper bound to the given thread.
		if (!state.isShared())
			return this;
		return new AddressWrapper(this, thread);
	}

	public AddressWrapper() {
		// Starts around an empty PaddedText, stored through assign so it is copied like any later
		// value.
		this(new PaddedText(""));
	}

	private AddressWrapper(NumericValue container) {
		assign(container);
	}

	private AddressWrapper(AddressWrapper wrapper, Thread thread) {
		super(wrapper, thread);
		// A null thread keeps the fresh EagerHolder from the field initializer, since field
		// initializers run after the super(...) call.
		if (thread != null)
			state = wrapper.state.forThread(thread);
	}

	/**
	 * With right, both references are kept as given; without it, left holds a copy of the given
	 * left. copyValue relies on this.
	 */
	private AddressWrapper(NumericValue left, NumericValue right) {
		ValuePair state = (ValuePair) this.state.get();
		if (right != null) {
			state.left = left;
			state.right = right;
		} else {
			state.left = left.copyValue();
		}
	}

	@Override
	public final String toString() {
		return ((ValuePair) state.get()).left.toString();
	}

	@Override
	public final NumericValue add(NumericValue value) {
		return ((ValuePair) state.get()).left.add(value);
	}

	@Override
	public final boolean isNonZero() {
		return ((ValuePair) state.get()).left.isNonZero();
	}

	@Override
	public final void clamp(int digits) {
		((ValuePair) state.get()).left.clamp(digits);
	}

	@Override
	public final int compareTo(NumericValue value) {
		return ((ValuePair) state.get()).left.compareTo(value);
	}

	@Override
	public final NumericValue copyValue() {
		ValuePair state = (ValuePair) this.state.get();
		return new AddressWrapper(state.left, state.right);
	}

	@Override
	public final DecimalValue toBigDecimal() {
		return ((ValuePair) state.get()).left.toBigDecimal();
	}

	@Override
	public final IntValue toInt() {
		return ((ValuePair) state.get()).left.toInt();
	}

	@Override
	public final DoubleValue toReal() {
		return ((ValuePair) state.get()).left.toReal();
	}

	@Override
	public final PaddedText toStr() {
		return ((ValuePair) state.get()).left.toStr();
	}

	@Override
	public final int intValue() {
		return ((ValuePair) state.get()).left.intValue();
	}

	@Override
	public final NumericValue negate() {
		return ((ValuePair) state.get()).left.negate();
	}

	@Override
	public final void setValue(NumericValue value) {
		assign(value);
	}

	private void assign(NumericValue value) {
		ValuePair state = (ValuePair) this.state.get();
		// self() reduces a value to the one it stands for; this class answers with left.self(), so
		// nested wrappers are unwrapped before copying.
		NumericValue simple = value.self();
		// When a right target is set, the assignment is written through to it and left stays as it
		// is.
		if (state.right != null) {
			state.right.setValue(simple);
			return;
		}
		NumericValue copy;
		// If copyValue hands back the very object already held, nothing has changed and listeners
		// are not told.
		if ((copy = simple.copyValue()) == state.left)
			return;
		state.left = copy;
		notifyListeners();
	}

	@Override
	public final void readFrom(ValueBuffer buffer) {
		ValuePair state = (ValuePair) this.state.get();

		NumericValue left;
		// References arrive as object ids in the order writeTo puts them: left first, which must
		// resolve, then right, which may resolve to null.
		if ((left = (NumericValue) ObjectCodec.getObjectById(buffer.readInt())) == null)
			throw new RuntimeException("Address invalid");

		NumericValue right = (NumericValue) ObjectCodec.getObjectById(buffer.readInt());
		// Listeners fire only when either reference actually changed.
		if (left == state.left && right == state.right)
			return;

		state.left = left;
		state.right = right;

		notifyListeners();
	}

	@Override
	public final void writeTo(ValueBuffer buffer) {
		ValuePair state = (ValuePair) this.state.get();
		buffer.putHash(state.left);
		buffer.putHash(state.right);
	}

	@Override
	public final void onChanged(ObservableValue source) {
		// Notifications from right or from a previous left are ignored.
		if (source != ((ValuePair) state.get()).left)
			return;
		notifyListeners();
	}

	@Override
	public final NumericValue self() {
		return ((ValuePair) state.get()).left.self();
	}
}
