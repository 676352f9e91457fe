/*
 * Single callback that receives the observable value that has changed.
 */
package unnamed;

public interface ObservableValueListener {
	void onChanged(final ObservableValue value);
}
