package unnamed;

import java.security.AccessControlException;

import com.swabunga.spell.engine.Configuration;
import com.swabunga.spell.engine.PropertyConfiguration;

/**
 * The spell checker's default options and costs, from the spell library's bundled properties.
 */
public class DefaultSettings extends PropertyConfiguration
{
    @Override
    public void save()
    {
        // A changed option holds for this settings object only; the bundled file is not rewritten.
    }

    /**
     * The configuration class comes from the jazzy.config property; a denied property read falls
     * back to defaults.
     */
    public static final Configuration getInstance()
    {
        try
        {
            String className = System.getProperty("jazzy.config");
            if (className != null && className.length() > 0)
            {
                return create(className);
            }
        } catch (AccessControlException e)
        {
            e.printStackTrace();
        }
        return create(null);
    }

    // Instantiates the named class, falling back to the default settings
    private static Configuration create(String className)
    {
        Configuration settings;
        if (className != null && className.length() > 0)
        {
            try
            {
                // A loaded class that is not a Configuration throws ClassCastException.
                settings = (Configuration) Class.forName(className).newInstance();
            } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e)
            {
                settings = new DefaultSettings();
            }
        } else
        {
            settings = new DefaultSettings();
        }
        return settings;
    }
}
