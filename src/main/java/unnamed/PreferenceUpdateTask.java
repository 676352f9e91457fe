/*
 * Runnable that asks an HtmlImageView for a new layout on both axes from the event dispatch
 * thread, holding the document's read lock when the document is an AbstractDocument. If it runs on
 * any other thread, it posts a fresh task with invokeLater instead.
 */
package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

final class PreferenceUpdateTask implements Runnable
{
    private HtmlImageView view;
    
    PreferenceUpdateTask(final HtmlImageView view) {
        this.view = view;
    }
    
    @Override
    public final void run() {
        if (SwingUtilities.isEventDispatchThread()) {
            final Document document;
            if ((document = this.view.getDocument()) instanceof AbstractDocument) {
                ((AbstractDocument)document).readLock();
            }
            this.view.preferenceChanged(null, true, true);
            if (document instanceof AbstractDocument) {
                ((AbstractDocument)document).readUnlock();
            }
        }
        else {
            SwingUtilities.invokeLater(new PreferenceUpdateTask(this.view));
        }
    }
}
