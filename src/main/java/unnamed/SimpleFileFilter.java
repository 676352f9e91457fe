/*
 * File chooser filter that accepts every file and directory and only supplies the description text
 * shown for it.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class SimpleFileFilter extends FileFilter
{
    private String description;

    SimpleFileFilter( final String desc )
    {
        super();

        this.description = desc;
    }

    /*
     * (non-Javadoc)
     *
     * @see FileFilter#accept(java.io.File)
     */
    @Override
    public final boolean accept( final File pathname )
    {
        // No extension or type test is made, so selecting this filter hides nothing.
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see FileFilter#getDescription()
     */
    @Override
    public final String getDescription()
    {
        return this.description;
    }
}
