/*
 * HTML editor kit whose views come from ImageViewFactory, so img elements use HtmlImageView.
 */
package unnamed;

import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;

final class HtmlKit extends HTMLEditorKit {
        @Override
        public final ViewFactory getViewFactory() {
            return new ImageViewFactory();
        }
    }
