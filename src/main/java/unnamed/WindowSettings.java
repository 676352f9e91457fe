/*
 * Holds one shared settings object. Its PropertyDefaults are read, on first request, from a
 * win.properties file in the working directory. getInstance creates the object lazily under a
 * class lock, and getProperties then creates the defaults and fills them from the file if it
 * exists.
 */
package unnamed;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

// Default window settings, loaded from win.properties
public class WindowSettings
{
    // ******************************************************************
    // * Variables
    // ******************************************************************
    
    // The one and only settings instance
    private static WindowSettings instance;
    
    // Configuration data for this module
    PropertyDefaults properties;
    
    // *******************************************************************
    // * Construction
    // * *****************************************************************
    
    /*
     * A Double-Checked Lock Singleton
     */
    public static WindowSettings getInstance()
    {
	if (instance == null)
	{
	    synchronized(WindowSettings.class)
	    {
		// The second check inside the lock means that two threads which both saw null create only
		// one instance.
		if (instance == null)
	            instance = new WindowSettings();		
	    }
	}
	return instance;
    }
    
    private WindowSettings() { }
    
    // *******************************************************************
    // * Operations
    // * *****************************************************************
    
    final PropertyDefaults getProperties()
    {
        // The file is loaded only once; later calls return the same object without rereading the
        // file.
        if (this.properties == null)
        {
            // The field is assigned before the file is read, so it stays non-null from here on
            // even if reading fails.
            this.properties = new PropertyDefaults();
            File propfile;
            FileReader in;
            if ((propfile = new File("win.properties")).exists())
            {
                try
                {
                    in = new FileReader(propfile);
                    this.properties.readFrom(in);
                    in.close();
                }
                catch(IOException ex) { }
            }
        }
        return this.properties;
    }
}
