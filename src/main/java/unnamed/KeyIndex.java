package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Key entries grouped by the source control's key, plus the set of every key code registered.
 */
final public class KeyIndex
{
	public Map entriesByKey;
	public Set keys;
	
	public KeyIndex()
	{
		this.entriesByKey=new HashMap();
		this.keys=new HashSet();
	}
	
	final public void addEntry(AbstractControl source,int keyCode,int shift,int modifiers)
	{
		this.addSingle(source,keyCode,shift,modifiers);
		// letters and digits are registered a second time with a 1024 offset
		if((keyCode>=65&&keyCode<=90)||(keyCode>=48&&keyCode<=57))
		{
			this.addSingle(source,keyCode+1024,shift,modifiers);
		}
	}
	
	private void addSingle(AbstractControl source,int keyCode,int shift,int modifiers)
	{
		KeyEntry w=new KeyEntry(keyCode,shift,modifiers);
		List list;
		// Duplicate registrations are appended, not merged.
		if((list=(List)this.entriesByKey.get(source.getId()))==null)
		{
			list=new ArrayList();
			this.entriesByKey.put(source.getId(),list);
		}
		list.add(w);
		this.keys.add(Integer.valueOf(keyCode));
	}
}
