package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

import sun.swing.SwingUtilities2;

/**
 * Renders list items and table cells, including tree lines, icons, style
 * group colours and fonts, and cell borders.
 */
public final class ItemCellRenderer extends JComponent implements ListCellRenderer, TableCellRenderer {
	/**
	 * Used to look up fonts for style groups.
	 */
	private ControlRegistry styles;
	
	/**
	 * When set, a selected item is drawn unselected until the config reports
	 * that its model is ready.
	 */
	private boolean highlightSelected;
	
	/**
	 * The config element that describes how items are rendered.
	 */
	 ComboFieldBase config;
	
	/**
	 * The text to paint for the current item.
	 */
	private String text;
	
	/**
	 * The format of the current item; holds the alignment and its indent.
	 */
	private FormatSpec cellStyle;
	
	/**
	 * The level array describes which vertical parent lines to draw for a Tree item.
	 */
	private boolean[] levelLines;
	
	/**
	 * The level depth describes the number of levels to indent; its sign
	 * decides how the expander box is drawn.
	 */
	private int levelDepth;
	/**
	 * Index of the tree level field; its flags give the parent lines and the expander.
	 */
	private int levelIndex;
	/**
	 * Levels drawn before the tree is cut off; a configured zero means 100.
	 */
	private int maxLevels;
	private boolean showExpander;
	
	/**
	 * The name of the icon to draw before the text, if any.
	 */
	private String iconKey;
	
	/**
	 * The border flags specify which sides of the item get a border line.
	 */
	private int borderFlags = 0;
	private ClarionWindow window;
	
	/**
	 * The component currently being rendered on.
	 */
	private JComponent owner;
	
	public ItemCellRenderer(ComboFieldBase config) {
		this.styles = ControlRegistry.getInstance();
		this.config = config;
		this.highlightSelected = config.hasProperty(31860);
		this.window = config.getWindow();
		this.setBorder(null);
	}

	/**
	 * A public interface used by Java to generate a cell component
	 * for list-based rendering.
	 * 
	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		return configureCell(list, value, isSelected, list.getSelectionForeground(), list.getSelectionBackground());
	}

	/**
	 * A public interface used by Java to generate a cell component
	 * for table-based rendering.
	 * 
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return configureCell(table, value, isSelected, table.getSelectionForeground(), table.getSelectionBackground());
	}
	
	/**
	 * Configure this pseudo-component to present any value that might conceivably
	 * be shown in a combo's item list or table.
	 * 
	 * @param component The component we're rendering.
	 * @param value The value to be rendered.
	 * @param selected If the item is selected.
	 * @param selectedForeground The selected item foreground color.
	 * @param selectedBackground The selected item background color.
	 */
	private Component configureCell(JComponent component,Object value, boolean selected, Color selectedForeground, Color selectedBackground) {
		
		this.owner = component;
		
		if(this.highlightSelected) {
		    if(selected && !this.config.isModelReady()) {
		    	selected = false;
		    }
		}
		
		maxLevels = config.getProperty(Integer.valueOf(32291)).intValue();
		if(maxLevels == 0) {
			maxLevels = 100;
		}
		
		// Start from the component's own colours and font.
		
		Color foreground = selected ? selectedForeground : component.getForeground();
		Color background = selected ? selectedBackground : component.getBackground();
		Font font = component.getFont();
		
		String text = "";
		// Tree and icon state is cleared per cell, since one instance renders every row.
		levelDepth = 0;
		iconKey = null;
		levelLines = null;
		borderFlags = 0;
		RowCursor cursor = (RowCursor) value;
		
		// Read the optional styling fields of the row, in order.
		
		if(cursor != null) {
			text = cursor.toString();
			int field = 0;
			
			// Four colour fields: foreground and background, normal and selected.
			
			if(cursor.context.star) {
				Color localColor;
				// Set the foreground then the background.
				if((localColor=ControlRegistry.toColor(cursor.cellAt(field+1+(selected?2:0)).intValue())) != null) {
					foreground = localColor;
				}
				if((localColor=ControlRegistry.toColor(cursor.cellAt(field+2+(selected?2:0)).intValue())) != null) {
					background = localColor;
				}
				field += 4;
			}
			
			// An icon field.
			
			if(cursor.context.integerFlag||cursor.context.longFlag) {
				// Each optional field takes the next cell; with colours and an icon, the icon is
				// cell 5, the level 6 and the style group 7.
				iconKey = this.config.getIconName(cursor.cellAt(++field).intValue());
			}
			
			// The tree level field. Its sign decides how the expander box is drawn.
			
			if(cursor.context.timeFormat) {
				levelDepth = cursor.cellAt(++field).intValue();
				levelIndex = field;
				levelLines = cursor.flagsAt(levelIndex);
				showExpander = cursor.isFlagged(levelIndex);
			}
			
			// A style group field overrides the format's default style group.
			
			int styleGroup = cursor.context.ordinal;
			if(cursor.context.grouping) {
				styleGroup = cursor.cellAt(++field).intValue();
			}
			
			// Apply the font, colours and borders of the style group.
			
			if(styleGroup > 0) {
				ElementWrapper group = this.config.getStyleGroup(styleGroup);
				
			    Font componentFont = font;
			    font = styles.fontFor(component, group);
			    if(font == null) font = componentFont;
			    // Unless the group sets property 31761, the group's font keeps the component's
			    // font size.
			    if(group.findProperty(31761,false) == null) {
			        if(componentFont != null) {
			    	    font = font.deriveFont(componentFont.getSize2D());
			        }
			    }
				
			    Color localColor;
				if((localColor=ControlRegistry.getColor(group, selected ? 31995 : 31762)) != null) {
				    foreground = localColor;
				}
				if((localColor=ControlRegistry.getColor(group, selected ? 31996 : 31994)) != null) {
					background = localColor;
				}
				
				// Bits 1, 2, 4 and 8 select the top, right, bottom and left border.
				borderFlags = group.getProperty(Integer.valueOf(35860)).intValue();
			}
			
			cellStyle = cursor.context;
		}
		
		this.setForeground(foreground);
		this.setBackground(background);
		this.setFont(font);
		this.text = text;
		
		// The same instance is returned for every cell, so it must be painted before the next
		// call.
		return this;
		
	}
	
	/**
	 * Ignored; this component is only used as a rendering stamp.
	 */
	@Override
	public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		;
	}
	
	/**
	 * Ignored; this component is only used as a rendering stamp.
	 */
	@Override
	public void repaint() {
		;
	}

	/**
	 * Ignored; this component is only used as a rendering stamp.
	 */
	@Override
	public void repaint(Rectangle r) {
		;
	}

	/**
	 * Ignored; this component is only used as a rendering stamp.
	 */
	@Override
	public void repaint(long tm, int x, int y, int width, int height) {
		;
	}

	/**
	 * Ignored; this component is only used as a rendering stamp.
	 */
	@Override
	public void revalidate() {
		;
	}

	/**
	 * Ignored; this component is only used as a rendering stamp.
	 */
	@Override
	public void validate() {
		;
	}

	/**
	 * Ignored; this component is only used as a rendering stamp.
	 */
	@Override
	public void invalidate() {
		;
	}

	/**
	 * Always return true, from Java's perspective, this is an opaque Component.
	 */
	@Override
	public boolean isOpaque() {
		return true;
	}

	/**
	 * Paint the tree lines, icon, borders and text of the configured item.
	 */
	@Override
	protected void paintComponent(Graphics graphics) {
		int width = getWidth(), height = getHeight();
		
		// Fill the background.
		
		graphics.setColor(getBackground());
		graphics.fillRect(0,0,width,height);

		// Draw the level lines, as required.
		
		int leftSide = 0;
		if(levelDepth != 0 && (levelLines != null)) {
			int absDepth = Math.abs(levelDepth);
			
			// Without a flag for every level no tree is drawn; levelLines[absDepth-1] would be out
			// of range.
			if(levelLines != null && levelLines.length >= absDepth) {
				graphics.setColor(getForeground());
				
				// Draw relevant truncated vertical parent lines.
				for(int i=0;i<absDepth&&i<maxLevels;++i) {
					// Each level is 10 pixels wide with its line at the centre: depth 3 gives
					// lines at 5, 15 and 25.
					if(levelLines[i])
						graphics.drawLine(i*10+5, 0, i*10+5, height);
				}
				
				// For the last item of a level, draw only the upper half of the line.
				if(levelLines[absDepth-1]==false&&absDepth<=maxLevels) {
					graphics.drawLine(absDepth*10-5, 0, absDepth*10-5, height/2);
				}
				
				// If required, draw the expander box.
				if(showExpander) {
					// For depth 3 the 8 pixel box spans x 32 to 40 and its minus x 34 to 38.
					graphics.drawRect(absDepth*10+2, height/2-4, 8, 8);
					graphics.drawLine(absDepth*10+4, height/2, absDepth*10+4+4, height/2);
					
					// A negative depth turns the minus into a plus.
					if(levelDepth < 0) {
						int plusBarX = absDepth*10+2+4;
					    graphics.drawLine(plusBarX, height/2-2, plusBarX, height/2+2);
					}
					
					// A positive depth draws the line down to the children.
					if(levelDepth > 0) {
					    graphics.drawLine(absDepth*10+5, height/2+4, absDepth*10+5, height);
					}
				}
				
				// If needed, draw the terminal branch, otherwise force alignment.
				if(absDepth<=maxLevels) {
				    // The branch joins the level line at 25 to the box at 32 for depth 3; text
				    // then starts at 40.
				    graphics.drawLine(absDepth*10-5, height/2, absDepth*10+2, height/2);
				    leftSide = Math.abs(levelDepth)*10+10;
				} else {
					// Beyond maxLevels the indent is fixed, e.g. 100 levels give 1013 pixels.
					leftSide = maxLevels*10+13;
				}
			}
		}
		
		// Draw the icon, if any.
		
		if(iconKey != null) {
			ImageIcon icon;
			LazyIcon callback = new LazyIcon(this);
			// Requests the icon at 16 by 16; the callback reports whether it is loaded yet.
			ControlRegistry.getInstance().loadImage(iconKey, 16, 16, true, callback);
			
			boolean ready;
			synchronized(callback) {
			   ready = callback.isLoaded();
			   icon = callback.getIcon();
			}
			
			if(icon != null) {
				int iconHeight = icon.getIconHeight();
				int iconWidth = icon.getIconWidth();
				
				// ImageIcon reports -1 while its size is unknown; the icon is skipped but 20
				// pixels are still reserved.
				if(iconHeight==-1||iconWidth==-1) {
					leftSide += 20;
				} else {
				    // Four pixels separate the icon from the tree lines, and four more follow it.
				    if(leftSide > 0) leftSide += 4;
				    graphics.drawImage(icon.getImage(), leftSide, (height-iconHeight)/2, this.getBackground(), this.owner);
				    leftSide += (iconWidth+4);
				}
			}
			
			// If the icon was not loaded yet, mark the callback ready; if an
			// image has arrived meanwhile, repaint the container.
			
			if(ready==false) {
				boolean repaint = false;
				synchronized(callback) {
					if(callback.loaded && callback.appliedIcon != null) {
						repaint = true;
					}
					callback.ready = true;
				}
				
				if(repaint) {
					Component container;
					if((container = callback.owner.config.getComponent())!=null) {
						container.repaint();
					}
				}
			}
		}
		
		// Draw the borders around the item.
		
		graphics.setColor(Color.BLACK);
		// Borders are always black, whatever the item colours.
		if((borderFlags&1)==1) graphics.drawLine(0, 0, width-1, 0);
		if((borderFlags&2)==2) graphics.drawLine(width-1, 0, width-1, height-1);
		if((borderFlags&4)==4) graphics.drawLine(0, height-1, width-1, height-1);
		if((borderFlags&8)==8) graphics.drawLine(0, 0, 0, height-1);
		
		// Position the text according to the cell's alignment; without a
		// cell style it starts at the left side.
	
		if(text != null) {
		   graphics.setColor(getForeground());
		   graphics.setFont(getFont());
		
		   FontMetrics metrics = graphics.getFontMetrics();
		   // dy centres the text line: height 16, font height 14 and ascent 11 give a baseline at
		   // 12.
		   int dx = 0, dy = (height-metrics.getHeight())/2+metrics.getAscent();
		   // Alignment is measured in the space right of the tree and icon; leftSide is added back
		   // when drawing.
		   width = width - leftSide;
		   
		   if(cellStyle != null) {
		      if(cellStyle.alignment==Alignment.ALIGN_LEFT) dx = this.window.unscaleX(cellStyle.precision);
		      if(cellStyle.alignment==Alignment.ALIGN_CENTER) dx = (width-metrics.stringWidth(text))/2+this.window.unscaleX(cellStyle.precision);
		      if(cellStyle.alignment==Alignment.ALIGN_RIGHT) dx = width-metrics.stringWidth(text)-this.window.unscaleX(cellStyle.precision);
		      if(cellStyle.alignment==Alignment.ALIGN_DECIMAL) {
		    	  // Aligns the last '.' at the right edge less the indent, so "12.50" places "12."
		    	  // there and "50" extends past it; without '.' the text is right aligned.
		    	  int decimal = text.lastIndexOf('.');
		    	  if(decimal == -1) dx = width-metrics.stringWidth(text)-this.window.unscaleX(cellStyle.precision);
		    	  else dx = width-metrics.stringWidth(text.substring(0, decimal+1))-this.window.unscaleX(cellStyle.precision);
		      }
		   }
		
		   SwingUtilities2.drawString(this.owner, graphics, this.text, dx+leftSide, dy);
		}
	}

	/**
	 * Return the preferred size of the pattern we desire to draw.
	 */
	@Override
	public Dimension getPreferredSize() {
		// Fixed at 100 by 16 whatever text or font the cell holds.
		return new Dimension(100,16);
	}
}
