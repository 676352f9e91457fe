package unnamed;

/** Applies the loaded icon of an {@link IconLoader}, run on the event dispatch thread. */
final class IconUpdateTask implements Runnable {

    /** The underlying loader */
    private IconLoader loader;

    /** Creates the new icon update task with the given loader reference. */
    IconUpdateTask(final IconLoader loader) {
        this.loader       = loader;
    }

    /** Applies the loader's current icon. */
    @Override
    public final void run() {
        // Reads the icon at run time, not when the task was queued.
        this.loader.applyIcon(this.loader.icon);
    }

}
