/*
 * Shows a scaled preview of the image file chosen in a JFileChooser by listening to the chooser's
 * property changes. propertyChange tracks the selected file and drops the cached ImageIcon.
 * loadPreview reloads the image through ControlRegistry. paintComponent reloads it lazily when the
 * cache is empty, then draws the image centred with a caption below.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

public final class ImagePreviewPanel extends JComponent implements PropertyChangeListener {
   private ImageIcon preview = null;
   private File selectedFile = null;
   
   public ImagePreviewPanel(JFileChooser chooser) {
	   // A 200 by 100 preview area; the image is loaded unscaled and fitted when painted.
	   this.setPreferredSize(new Dimension(200, 100));
       chooser.addPropertyChangeListener(this);
   }
   
   private void loadPreview() {
	   if(this.selectedFile == null) {
		   this.preview = null;
	   } else {
		   Image image;
		   // A null image leaves preview null, so the next paint tries to load again.
		   if((image = ControlRegistry.getInstance().getImage(this.selectedFile.getPath(), -1, -1)) != null) {
			   this.preview = new ImageIcon(image);
	       }
	   }
   }
   
   public final void propertyChange(PropertyChangeEvent event) {
	   boolean changed = false;
	   String propertyName;
	   // A directory change clears the selection.
	   if(JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(propertyName = event.getPropertyName())) {
		   this.selectedFile = null;
		   changed = true;
	   } else if(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(propertyName)) {
		   this.selectedFile = (File)event.getNewValue();
		   changed = true;
	   }
	   
	   if(changed) {
		   this.preview = null;
		   // A hidden panel defers the load to its next paint.
		   if(this.isShowing()) {
			   this.loadPreview();
			   this.repaint();
		   }
	   }
   }
   
   protected final void paintComponent(Graphics graphics) {
	   if(this.preview == null) {
		   this.loadPreview();
	   }
	   
	   int imageWidth = 0;
	   int imageHeight = 0;
	   if(this.preview != null) {
		  imageWidth = this.preview.getIconWidth();
		  imageHeight = this.preview.getIconHeight();
		  // Wider images shrink to 180 pixels and keep their aspect ratio: 360 by 240 becomes 180
		  // by 120.
		  if(imageWidth > 180) {
			  imageHeight = imageHeight * 180 / imageWidth;
			  imageWidth = 180;
		  }
	   }
	   
	   int x = this.getWidth() / 2 - imageWidth / 2;
	   int y;
	   // Tall images start at the top, and narrow panels keep a 5 pixel left margin.
	   if((y = this.getHeight() / 2 - imageHeight / 2) < 0) {
		  y = 0;
	   }
	   
	   if(x < 5) {
		   x = 5;
	   }
	   
	   if(this.preview != null) {
		  ((Graphics2D)graphics).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		  graphics.drawImage(this.preview.getImage(), x, y, x + imageWidth, y + imageHeight, 0, 0, this.preview.getIconWidth(), this.preview.getIconHeight(), this);
	   }
	   
	   String label = "Image Preview";
	   // The caption is centred horizontally with its baseline one ascent below the image, or one
	   // ascent below the centre line when there is no image.
	   graphics.drawString(label, (this.getWidth() - graphics.getFontMetrics().stringWidth(label)) / 2, y + imageHeight + graphics.getFontMetrics().getAscent());
   }
}
