package unnamed;

/**
 * On any change, schedules the owner's refreshTask under the owner's control id.
 */
final class RefreshListener2 implements ChangeListener2 {

    private LabelWidget owner;

    private RefreshListener2(LabelWidget owner) { this.owner = owner; }

    @Override
    public final void onChanged(ObservableValue value) {
        owner.getWindow().addRunnable(owner.getId(), owner.refreshTask);
    }

    /**
     * The marker argument is ignored.
     */
    RefreshListener2(LabelWidget owner, byte marker) { this(owner); }
}
