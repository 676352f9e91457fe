package unnamed;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

// Default window settings, loaded from win.properties
public class Settings2
{
    // ******************************************************************
    // * Variables
    // ******************************************************************
    
    // The one and only settings instance
    private static Settings2 instance;
    
    // Configuration data for this module
    ConfigStore2 properties;
    
    // *******************************************************************
    // * Construction
    // * *****************************************************************
    
    /*
     * A Double-Checked Lock Singleton
     */
    public static Settings2 getInstance()
    {
	// The second check inside the lock stops two threads that both saw null from each creating an
	// instance.
	if (instance == null)
	{
	    synchronized(Settings2.class)
	    {
		if (instance == null)
	            instance = new Settings2();		
	    }
	}
	return instance;
    }
    
    /**
     * Private so that getInstance is the only way to obtain one.
     */
    private Settings2() { }
    
    // *******************************************************************
    // * Operations
    // * *****************************************************************
    
    final ConfigStore2 getProperties()
    {
        // The map is loaded only on the first call and then kept. A missing file or a read error
        // leaves it empty, and the file is not read again.
        if (this.properties == null)
        {
            this.properties = new ConfigStore2();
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
