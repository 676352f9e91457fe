/*
 * Base for button-like controls that are never containers and must implement addToMenu for a given
 * JMenu.
 */
package unnamed;

import javax.swing.JMenu;

public abstract class MenuContributor extends MnemonicButtonBase implements
IntProvider , Editable {

	
	
	@Override
	public final boolean isContainer()
	{
		return false;
	}
	
	
	
	public abstract void addToMenu(JMenu menu);

	
	
}
