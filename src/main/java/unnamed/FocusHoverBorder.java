/*
 * Wraps a button's existing border so that it paints only while the button is hovered or focused.
 * It keeps the wrapped border's insets, so the layout does not shift when the border appears.
 * install builds the wrapper and registers the focus and mouse trackers that flip its two flags.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.border.Border;

final public class FocusHoverBorder implements Border
{
	private Border delegate;
	boolean focused;
	boolean hovered;
	
	public static void install(AbstractButton button)
	{
		button.setBorder(new FocusHoverBorder(button,button.getBorder()));
	}
	
	private FocusHoverBorder(AbstractButton button,Border delegate)
	{
		this.delegate=delegate;
		button.addFocusListener(new BorderFocusTracker(this));
		button.addMouseListener(new HoverTracker(this));
	}
	
	@Override
	final public Insets getBorderInsets(Component c)
	{
		return(this.delegate.getBorderInsets(c));
	}
	
	@Override
	final public boolean isBorderOpaque()
	{
		return(false);
	}
	
	@Override
	final public void paintBorder(Component c,Graphics g,int x,int y,int width,int height)
	{
		if(this.hovered||this.focused)
		{
			this.delegate.paintBorder(c,g,x,y,width,height);
		}
	}
}
