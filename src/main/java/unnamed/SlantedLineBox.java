/*
 * A transparent box that draws one antialiased diagonal line across itself, in a colour and width
 * read from its model's properties. It rereads those properties whenever the model reports a
 * change through StyleRefreshListener. Negative values for two size properties flip the line
 * horizontally or vertically, so it runs between the other pair of corners.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.Box;
import javax.swing.BoxLayout;

final public class SlantedLineBox extends Box implements Decorated
{
	private InsetBlock model;
	private ControlRegistry defaults;
	private Color lineColor;
	private int lineWidth;
	private boolean flipX;
	private boolean flipY;
	
	public SlantedLineBox(InsetBlock model)
	{
		super(BoxLayout.X_AXIS);
		this.model=model;
		this.defaults=ControlRegistry.getInstance();
		this.refreshStyle();
		model.addListener(new StyleRefreshListener(this));
	}
	
	final public void refreshStyle()
	{
		// Black is used when the model has no colour for this property.
		this.lineColor=ControlRegistry.getColor(this.model,31994);
		if(this.lineColor==null)
		{
			this.lineColor=Color.BLACK;
		}
		this.setOpaque(false);
		this.lineWidth=this.model.getProperty(Integer.valueOf(31975)).intValue();
		// The width goes through the container's unscaleX, and a result of zero is raised to one
		// so a line is still drawn.
		this.lineWidth=this.model.getContainer().unscaleX(this.lineWidth);
		if(this.lineWidth==0)
		{
			this.lineWidth=1;
		}
		NumericValue size=this.model.findProperty(31748,false);
		this.flipX=size!=null&&size.intValue()<0;
		size=this.model.findProperty(31749,false);
		this.flipY=size!=null&&size.intValue()<0;
	}
	
	@Override
	final protected void paintComponent(Graphics g)
	{
		g.setColor(this.lineColor);
		Graphics2D java2d=(Graphics2D)g;
		Stroke stroke=java2d.getStroke();
		java2d.setStroke(new BasicStroke(this.lineWidth));
		int x=this.lineWidth;
		int y=this.lineWidth;
		// The line is inset by the stroke width on each side. In a 100 by 40 box with width 2 it
		// runs from (2,2) to (98,38), or from (98,2) to (2,38) when flipX is set.
		int dx=this.getWidth()-this.lineWidth-this.lineWidth;
		int dy=this.getHeight()-this.lineWidth-this.lineWidth;
		if(this.flipX)
		{
			x+=dx;
			dx=-dx;
		}
		if(this.flipY)
		{
			y+=dy;
			dy=-dy;
		}
		Object antialias=java2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		try
		{
			java2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
			g.drawLine(x,y,x+dx,y+dy);
		}
		finally
		{
			// The previous antialiasing hint and stroke are put back because this Graphics object
			// continues to be used by the rest of the paint pass.
			java2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,antialias);
		}
		java2d.setStroke(stroke);
	}
}
