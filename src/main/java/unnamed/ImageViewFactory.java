/*
 * Creates HtmlImageView for img elements and the standard HTML views for all other elements.
 */
package unnamed;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.HTMLEditorKit;

final class ImageViewFactory extends HTMLEditorKit.HTMLFactory {
        @Override
        public final View create(Element e) {
            if (e.getName().equals("img")) return new HtmlImageView(e);
            else return super.create(e);
        }
    }
