package unnamed;

/** A thread that loads a config file in the background. */
final class LoaderThread extends Thread {

    /** the config file to load */
    private ConfigFile config;

    /** Creates a new thread to load a config file.
     * 
     *  @param configFile The config file to load
     *  @param threadName Name of this thread */
    LoaderThread(
        final ConfigFile     configFile,
        final String           threadName
    ) {
        // The config is only loaded once the caller starts the thread.
        super(threadName); this.config = configFile;
    }

    /** Loads the config file. */
    @Override
    public final void run() {
        // Runs on this thread only when started with start(); calling run() directly loads on the
        // caller's thread.
        this.config.load();
    }

}
