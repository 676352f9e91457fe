package unnamed;

/**
 * Told of each word that a spell check reports.
 */
interface MisspellingListener extends java.util.EventListener
{
    void onMisspelling(Misspelling misspelling);
}
