/*
 * Keeps a two-level map from a string key and an integer key to a value with an optional secondary
 * key, and reads and writes that map as text lines. put creates the maps lazily. For an existing
 * entry, put replaces the value but keeps the old secondary key when the new one is null. writeTo
 * emits one line per entry in hash-map order.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final public class PropertyDefaults
{
	private Map entries;
	
	public PropertyDefaults()
	{
	}
	
	private void ensureEntries()
	{
		if(this.entries==null)
		{
			this.entries=new HashMap();
		}
	}
	
	final public void writeTo(Writer output) throws IOException
	{
		BufferedWriter writer;
		Map.Entry outerEntry;
		Map.Entry innerEntry;
		// When nothing was ever put, nothing is written.
		if(this.entries==null)
		{
			return;
		}
		writer=new BufferedWriter(output);
		Iterator outerIterator=this.entries.entrySet().iterator();
		while(outerIterator.hasNext())
		{
			Iterator innerIterator=((Map)(outerEntry=(Map.Entry)outerIterator.next()).getValue()).entrySet().iterator();
			while(innerIterator.hasNext())
			{
				innerEntry=(Map.Entry)innerIterator.next();
				writer.write((String)outerEntry.getKey());
				writer.write('-');
				writer.write(String.valueOf(innerEntry.getKey()));
				if(((KeyValuePair)innerEntry.getValue()).key!=null)
				{
					writer.write('(');
					writer.write(((KeyValuePair)innerEntry.getValue()).key);
					writer.write(')');
				}
				writer.write('=');
				writer.write(((KeyValuePair)innerEntry.getValue()).value);
				writer.write('\n');
			}
			// The writer is flushed after each outer group, and the underlying writer is not
			// closed here.
			writer.flush();
		}
	}
	
	final public void readFrom(Reader input) throws IOException
	{
		BufferedReader reader=new BufferedReader(input);
		String lineText;
		// each line reads outer-inner(secondary)=value, the bracketed part being optional
		while((lineText=reader.readLine())!=null)
		{
			String secondaryKey=null;
			int cut;
			if((cut=lineText.indexOf('-'))>=0)
			{
				int openParen=lineText.indexOf('(',cut+1);
				int equalsPos;
				if((equalsPos=lineText.indexOf('=',cut+1))>=0)
				{
					if((openParen>0)&&(openParen<equalsPos))
					{
						// The secondary key ends one character before the equals sign, which drops
						// the closing parenthesis; for "win-3(abc)=x" this gives "abc", with the
						// integer key "3".
						secondaryKey=lineText.substring(openParen+1,equalsPos-1);
					}
					else
					{
						// Without a bracket, the integer key runs up to the equals sign, so
						// "win-3=x" gives outer key "win", inner key 3 and value "x".
						openParen=equalsPos;
					}
					String outerKey=lineText.substring(0,cut);
					// A non-numeric inner key throws NumberFormatException and stops the read.
					// Lines with no hyphen, or no equals sign after it, are skipped, and the outer
					// key ends at the first hyphen.
					int innerKey=Integer.parseInt(lineText.substring(cut+1,openParen));
					String value=lineText.substring(equalsPos+1);
					this.put(outerKey,innerKey,secondaryKey,value);
				}
			}
		}
	}
	
	final public void put(String outerKey,int innerKey,String secondaryKey,String value)
	{
		this.ensureEntries();
		Map innerMap;
		if((innerMap=(Map)this.entries.get(outerKey))==null)
		{
			innerMap=new HashMap();
			this.entries.put(outerKey,innerMap);
		}
		KeyValuePair pair;
		if((pair=(KeyValuePair)innerMap.get(innerKey))==null)
		{
			innerMap.put(innerKey,new KeyValuePair(secondaryKey,value));
		}
		else
		{
			pair.value=value;
			if(secondaryKey!=null)
			{
				pair.key=secondaryKey;
			}
		}
	}
}
