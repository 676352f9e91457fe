/*
 * Tests reading and rewriting an INI-style file. Keys before any section keep their bare name and
 * keys in a section get "section." in front. On rewrite, spaces around '=' and lines starting with
 * ';' are dropped, and a new key goes to the end of its section.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigFileTest {
	@TempDir
	Path dir;

	@Test
	void readsAndWritesSectionsAndKeys() throws Exception {
		Path file = dir.resolve("test.ini");
		Files.writeString(file, "top=1\n[net]\nport = 1800\n; note\n[ui]\ncolor=red\n");
		ConfigFile config = new ConfigFile(file.toString());
		assertEquals(Map.of("top", "1", "net.port", "1800", "ui.color", "red"), config.getProperties());

		config.setProperty("net", "host", "example");
		// A null section addresses the keys that come before the first section header.
		config.setProperty(null, "top", "2");
		Map read = new ConfigFile(file.toString()).getProperties();
		assertEquals(Map.of("top", "2", "net.port", "1800", "net.host", "example", "ui.color", "red"), read);
		assertEquals("top=2\n[net]\nport=1800\nhost=example\n[ui]\ncolor=red\n", Files.readString(file));
	}

	@Test
	void systemPropertiesTakeTheFileEntries() throws Exception {
		Path file = dir.resolve("java-syscfg.properties");
		Files.writeString(file, "[dispatchtest]\nport=1800\n");
		// Building SystemProperties copies each entry into the JVM's system properties as
		// section.key; its setProperty then updates both the system property and the file.
		SystemProperties props = new SystemProperties(file.toString());
		assertEquals("1800", System.getProperty("dispatchtest.port"));
		props.setProperty("dispatchtest", "host", "h");
		assertEquals("h", System.getProperty("dispatchtest.host"));
		assertEquals("h", new ConfigFile(file.toString()).getProperties().get("dispatchtest.host"));
	}
}
