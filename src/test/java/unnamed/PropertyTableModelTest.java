/*
 * Checks that the inspector's property table clears when its tree selection is removed, and that
 * an edit made through the table model changes the control and is written to win.properties beside
 * what the file already held. Each test starts from a file with one known line and ends with the
 * file as it was before, or deleted if it did not exist.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The inspector's property table: an edit changes the control and is kept in win.properties. */
class PropertyTableModelTest {
	private final File file = new File("win.properties");
	private byte[] saved;

	@BeforeEach
	void keepFile() throws IOException {
		// Keeps the earlier bytes, or null when there was no file, so restoreFile can tell whether
		// to rewrite the file or delete it.
		saved = file.exists() ? Files.readAllBytes(file.toPath()) : null;
		// Seeds one unrelated entry so the test can see that a save adds to the file rather than
		// replacing it.
		Files.writeString(file.toPath(), "Button-31744=Ok\n");
	}

	@AfterEach
	void restoreFile() throws IOException {
		if (saved == null)
			file.delete();
		else
			Files.write(file.toPath(), saved);
	}

	/**
	 * Compares as a set, so line order in the written file does not matter and a repeated line
	 * counts once.
	 */
	private static Set<String> lines(String text) {
		return new HashSet<>(Arrays.asList(text.split("\n")));
	}

	@Test
	void deselectingTheInspectorTreeClearsTheTable() throws Exception {
		WindowControl window = new WindowControl();
		LabelControl label = new LabelControl();
		label.setText("Name:");
		window.add(label);
		WindowEditor editor = new WindowEditor(window);
		try {
			// Selecting the second visible tree row must give the table rows to show before the
			// selection is removed again.
			SwingUtilities.invokeAndWait(() -> editor.tree.setSelectionRow(1));
			assertTrue(editor.model.getRowCount() > 0);
			SwingUtilities.invokeAndWait(() -> editor.tree.removeSelectionRow(1));
			assertEquals(0, editor.model.getRowCount());
		} finally {
			SwingUtilities.invokeAndWait(editor.dialog::dispose);
		}
	}

	@Test
	void editIsAppliedSavedAndReadBack() throws IOException {
		LabelControl label = new LabelControl();
		label.setText("Old");
		PropertyTableModel model = new PropertyTableModel();
		model.setTarget(label);
		// Edits column 1 of the row for property 31744, found by its position in the label's own
		// id list.
		model.setValueAt("New", label.getPropertyIds().indexOf(31744), 1);
		assertEquals("New", label.getProperty(31744).toString().trim());

		Set<String> expected = Set.of("Button-31744=Ok", "LabelControl-31744=New");
		assertEquals(expected, lines(Files.readString(file.toPath())));
		// Reading the file back and writing it out again must give the same two entries.
		PropertyDefaults read = new PropertyDefaults();
		try (Reader in = new FileReader(file)) {
			read.readFrom(in);
		}
		StringWriter out = new StringWriter();
		read.writeTo(out);
		assertEquals(expected, lines(out.toString()));
	}
}
