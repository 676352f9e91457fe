package unnamed;

final public class MnemonicText
{
	public String text;
	public int mnemonicIndex;
	public char mnemonic;
	
	/**
	 * The character after a single & becomes the upper-cased mnemonic, and its position in the
	 * stripped text is recorded. Example: "Save &As" gives "Save As", index 5, 'A'. If several
	 * appear, the last wins.
	 */
	public MnemonicText(String rawText)
	{
		this.mnemonicIndex=-1;
		// trimmed first, so the index counts in the text as shown
		rawText=rawText.trim();
		StringBuilder builder=new StringBuilder(rawText.length());
		boolean afterAmpersand=false;
		for(int i=0;i<rawText.length();++i)
		{
			char c=rawText.charAt(i);
			if(c=='&')
			{
				// a doubled ampersand stands for a literal one
				if(afterAmpersand)
				{
					afterAmpersand=false;
				}
				else
				{
					afterAmpersand=true;
					continue;
				}
			}
			if(afterAmpersand)
			{
				this.mnemonicIndex=builder.length();
				this.mnemonic=Character.toUpperCase(c);
				afterAmpersand=false;
			}
			builder.append(c);
		}
		this.text=builder.toString().trim();
	}
}
