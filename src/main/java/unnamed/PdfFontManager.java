package unnamed;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * PdfFontManager - caches the fonts embedded into a PDF document.
 */
public final class PdfFontManager {

	/**
	 * The document being written.
	 */
	public Document pdfDocument;

	/**
	 * The direct aka 'raw' content of the PDF page.
	 */
	public PdfContentByte contentByte;

	public Map imageCache = new HashMap();

	/**
	 * All the embedded fonts in this file keyed by the requested font name
	 */
	private Map embeddedFonts = new HashMap();

	/**
	 * Construct a PDF aware font manager
	 * 
	 * @param document
	 * @param writer
	 */
	public PdfFontManager(Document document, PdfWriter writer) {
		super();

		this.pdfDocument = document;
		this.contentByte = writer.getDirectContent();
	}

	/**
	 * Return the embedded font for the key, loading and caching it on first use.
	 * 
	 * @param requestedFont
	 *            the key the font is cached under
	 * @param fontFile
	 *            the file name of the font in the font resources
	 */
	public final BaseFont loadFont(String requestedFont, String fontFile) {

		try {

			// If its cached then its ok to use it
			BaseFont font;
			// The cache is keyed by the requested name, not the file name. Two names for the same
			// file each load it.
			if ((font = ((BaseFont) this.embeddedFonts.get(requestedFont))) != null) {
				return font;
			}

			ResourceProvider resp = ResourceProvider.getInstance();

			// The whole font file is read into memory before the font is created.
			DataSource ds = resp.open("resource:/resources/fonts/" + fontFile);
			ByteArrayBuilder baos = new ByteArrayBuilder();

			// read in all the data
			baos.readFrom(new DataSourceInputStream(ds));

			ds.close();

			// close the stream
			baos.close();

			// create a font instance
			font = BaseFont.createFont(fontFile, "Cp1252", true, true,
					baos.toByteArray(), null, true, false);

			// Embed the font
			this.embeddedFonts.put(requestedFont, font);
			System.out.println("EMBEDDING!:" + requestedFont);

			return font;

		} catch (IOException e) {
			// On failure null is returned and nothing is cached, so the next call tries again.
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}

		return null;
	}

}
