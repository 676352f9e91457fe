/*
 * Defines five character classes, each with a distinct bit, a mask symbol, a one-letter code and a
 * label, and adds every instance to a static list as it is built. classify maps a character to
 * numeric, alpha, special or ignorable, and fromCode looks a class up by its code.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;

final public class CharClass
{
	/**
	 * This is declared before the constants so the list exists when each constructor adds to it;
	 * placed below them, the list would still be null and the first constructor would throw
	 * NullPointerException.
	 */
	private static final LinkedList registry=new LinkedList();
	public static final CharClass NUMERIC=new CharClass(1,'#','n',"NUMERIC");
	public static final CharClass ALPHA=new CharClass(2,'?','a',"ALPHA");
	public static final CharClass SPECIAL=new CharClass(4,'%','s',"SPECIAL");
	public static final CharClass IGNORABLE=new CharClass(8,'-','-',"IGNORABLE");
	public static final CharClass PAD=new CharClass(16,'_','_',"PAD");
	public final int bit;
	public final char symbol;
	private String label;
	private char code;
	
	private CharClass(int bit,char symbol,char code,String label)
	{
		this.bit=bit;
		this.symbol=symbol;
		this.code=code;
		this.label=label;
		registry.add(this);
	}
	
	final public static CharClass classify(char c)
	{
		if(c>='0'&&c<='9')
		{
			return NUMERIC;
		}
		if(c>='a'&&c<='z')
		{
			return ALPHA;
		}
		if(c>='A'&&c<='Z')
		{
			return ALPHA;
		}
		// Only ASCII letters count as alpha, so an accented letter is special; space and hyphen
		// are ignorable, and PAD is never returned.
		if(c!=' '&&c!='-')
		{
			return SPECIAL;
		}
		return IGNORABLE;
	}
	
	final public static CharClass fromCode(char code)
	{
		CharClass candidate;
		Iterator iterator=registry.iterator();
		while(iterator.hasNext())
		{
			if((candidate=(CharClass)iterator.next()).code==code)
			{
				return(candidate);
			}
		}
		// Returns null for an unknown code.
		return null;
	}
	
	@Override
	final public String toString()
	{
		return this.label;
	}
}
