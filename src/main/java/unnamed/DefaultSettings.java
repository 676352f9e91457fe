package unnamed;

import com.swabunga.spell.engine.PropertyConfiguration;

/**
 * The spell checker's default options and costs, from the spell library's bundled properties.
 */
public class DefaultSettings extends Settings
{
    private final PropertyConfiguration defaults = new PropertyConfiguration()
    {
        @Override
        public void save()
        {
            // A changed option holds for this settings object only; the bundled file is not rewritten.
        }
    };

    @Override
    public int getInteger(String key)
    {
        return defaults.getInteger(key);
    }

    @Override
    public boolean getBoolean(String key)
    {
        return defaults.getBoolean(key);
    }

    @Override
    public void setBoolean(String key, boolean value)
    {
        defaults.setBoolean(key, value);
    }
}
