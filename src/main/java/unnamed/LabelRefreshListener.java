/*
 * When the observed value changes, this listener queues the owner's refresh task on the owner's
 * window under the owner's id.
 */
package unnamed;

final class LabelRefreshListener implements ObservableValueListener {

    private LabelWidget owner;

    private LabelRefreshListener(LabelWidget owner) { this.owner = owner; }

    @Override
    public final void onChanged(ObservableValue value) {
        owner.getWindow().addRunnable(owner.getId(), owner.refreshTask);
    }

    /**
     * This constructor only delegates to the private one, and the marker byte is ignored.
     */
    LabelRefreshListener(LabelWidget owner, byte marker) { this(owner); }
}
