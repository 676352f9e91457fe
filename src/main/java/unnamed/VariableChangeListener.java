/*
 * Refreshes its CheckBoxWidget's display from the variable on each change, except while message 9
 * is storing into it.
 */
package unnamed;

final class VariableChangeListener implements ObservableValueListener {
    private CheckBoxWidget owner;

    VariableChangeListener(CheckBoxWidget owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(ObservableValue oval) {
        if (owner.ignoreVariableUpdate) return;
        owner.setDisplayValue(owner.value);
    }
}
