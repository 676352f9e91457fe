package unnamed;

public interface ChangeListener2 {
	void onChanged(final ObservableValue value);
}
