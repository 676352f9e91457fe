package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Key entries grouped by the source control's id, plus the set of every key code registered.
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
	
	final public void addEntry(AbstractControl source,int keyCode,int mode,int count)
	{
		this.addSingle(source,keyCode,mode,count);
		// letters and digits are registered a second time with a 1024 offset
		if((keyCode>=65&&keyCode<=90)||(keyCode>=48&&keyCode<=57))
		{
			this.addSingle(source,keyCode+1024,mode,count);
		}
	}
	
	private void addSingle(AbstractControl source,int keyCode,int mode,int count)
	{
		KeyEntry entry=new KeyEntry(keyCode,mode,count);
		List list;
		// Duplicate registrations are appended, not merged.
		if((list=(List)this.entriesByKey.get(source.getId()))==null)
		{
			list=new ArrayList();
			this.entriesByKey.put(source.getId(),list);
		}
		list.add(entry);
		this.keys.add(Integer.valueOf(keyCode));
	}
}
