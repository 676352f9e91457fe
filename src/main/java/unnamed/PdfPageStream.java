package unnamed;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfWriter;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Implementation of DataSource for rendering and streaming pages as an actual PDF image.
 * 
 */
public final class PdfPageStream extends DataSource {

	/**
	 * The rendered <b>PDF</b> data
	 */
	private byte[] pdfBytes;

	private int position;

	/**
	 * @param pageKey
	 */
	public PdfPageStream(String pageKey) throws FileNotFoundException {
		// After trimming, pageKey must have more than 7 characters with digits after them. For
		// example, "xxxxxxx42" gives id 42.
		super();

		// the page id follows a 7-character prefix
		int pageId = Integer.parseInt(pageKey.trim().substring(7));

		Object object = ObjectCodec.getObjectById(pageId);

		PageSource source = null;

		if (object instanceof NoOpEventHandler) {
			throw null;
		}

		if (object instanceof PageSource) {
			source = (PageSource) object;
		}

		// A ScaledPage gets a SinglePageSource on first use and keeps it, so the bytes cached on
		// that source serve later streams.
		if (object instanceof ScaledPage) {

			final ScaledPage sp = (ScaledPage) object;

			if (sp.pageSource == null) {
				sp.pageSource = new SinglePageSource(sp);
			}

			source = sp.pageSource;

		}

		this.pdfBytes = source.data;

		// Cached bytes are served as they are, without rendering again.
		if (this.pdfBytes != null) {
			// Reset pointer
			this.position = 0;
			return;
		}

		// A4 dimensions in points (1/72 of an inch)
		Rectangle a4 = PageSize.A4;

		// PageSize.A4 is 595 x 842 points. The rotated 842 x 595 is used when orientation is not
		// 0.
		Rectangle rotatedA4 = a4.rotate();

		// for outputting to and from as a byte array
		ByteArrayBuilder os = new ByteArrayBuilder();

		// zero margins
		Document document = new Document(a4, 0, 0, 0, 0);

		try {
			PdfWriter writer = PdfWriter.getInstance(document, os);

			writer.setFullCompression();

			// stop viewers from scaling the page when printing
			writer.addViewerPreference(PdfName.PRINTSCALING, PdfName.NONE);

			document.open();

			final PdfFontManager fontManager = new PdfFontManager(document, writer);

			// Only page index 0 is rendered.
			for (int p = 0; p <= 0; p++) {
				ScaledPage page = source.getPage(p);

				// Page size and margins take effect at the next newPage(), so they must be set
				// before it.
				if (page.orientation == 0) {
					document.setPageSize(a4);
					document.setMargins(0, 0, 0, 0);
				} else {
					document.setPageSize(rotatedA4);
					document.setMargins(0, 0, 0, 0);
				}

				document.newPage();

				// a page with nothing drawn on it is still written, as a blank page
				writer.setPageEmpty(false);

				PrintGraphics painter = new PdfPrintGraphics(fontManager);

				page.render(painter);
			}

			// close the document
			document.close();
		} catch (DocumentException e) {
			e.printStackTrace();
			// A page that cannot be written is not served or cached: the caller finds no file.
			throw new FileNotFoundException(e.getMessage());
		}

		// the rendered bytes
		this.pdfBytes = os.toByteArray();

		// Reset pointer
		this.position = 0;

		// Cached on the source so the next stream for this page skips rendering.
		source.data = this.pdfBytes;
	}

	@Override
	public final void close() {
		// There is nothing to release, because the data is held in a byte array.
		return;
	}

	@Override
	public final long getSize() {
		return this.pdfBytes.length;
	}

	@Override
	public final int read(byte[] b, int off, int len) {
		// Returns -1 once position reaches the end. A longer request is shortened: 100 bytes at
		// position 90 with len 32 copies 10.
		if (this.position == this.pdfBytes.length) {
			return -1;
		}

		if ((this.position + len) > this.pdfBytes.length) {
			len = this.pdfBytes.length - this.position;
		}

		if (len <= 0) {
			return len;
		}

		System.arraycopy(this.pdfBytes, this.position, b, off, len);

		this.position += len;

		return len;
	}

	@Override
	public final void seek(long pos) {
		this.position = (int) pos;
	}

	@Override
	public final void write(byte[] b, int len) throws IOException {

		throw new IOException("Not supported");
	}

}
