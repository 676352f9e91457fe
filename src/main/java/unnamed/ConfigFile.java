package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An INI-style file of "[section]" headers and "key=value" lines. Entries are held as
 * "section.key" (just "key" before the first header), the names under which SystemProperties
 * mirrors them.
 */
public final class ConfigFile extends ConfigStore {
	private final File file;

	/** The entries read, the bytes read and the file's time stamp. */
	final TransferStats stats = new TransferStats((byte) 0);

	/** Loads the file on a LoaderThread and waits for it, so the entries are there on return. */
	public ConfigFile(String fileName) {
		this.file = new File(fileName);
		final LoaderThread loader = new LoaderThread(this, "Load " + fileName);
		loader.start();
		try {
			loader.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Reads the file; a missing or unreadable file leaves the store empty. */
	synchronized void load() {
		stats.properties.clear();
		if (!file.exists())
			return;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new CountingInputStream(new FileInputStream(file), stats)))) {
			String section = null;
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				final int eq = line.indexOf('=');
				if (line.startsWith("[") && line.endsWith("]"))
					section = line.substring(1, line.length() - 1).trim();
				else if (eq > 0 && !line.startsWith(";") && !line.startsWith("#"))
					stats.properties.put(nameOf(section, line.substring(0, eq).trim()), line.substring(eq + 1).trim());
			}
		} catch (IOException e) {
		}
		stats.entryCount = stats.properties.size();
		stats.lastModified = file.lastModified();
	}

	private static String nameOf(String section, String key) {
		return section == null || section.length() == 0 ? key : section + "." + key;
	}

	/** Sets the entry and writes the whole file again. */
	@Override
	public synchronized void setProperty(String section, String key, String value) {
		stats.properties.put(nameOf(section, key), value);
		try (Writer out = new FileWriter(file)) {
			// Entries without a section come first; the others are grouped under the part of
			// their name before the last '.', which reads back as the same name.
			final Map<String, StringBuilder> sections = new LinkedHashMap<String, StringBuilder>();
			sections.put("", new StringBuilder());
			for (final Iterator i = stats.properties.entrySet().iterator(); i.hasNext();) {
				final Map.Entry e = (Map.Entry) i.next();
				final String name = (String) e.getKey();
				final int dot = name.lastIndexOf('.');
				final String s = dot < 0 ? "" : name.substring(0, dot);
				if (!sections.containsKey(s))
					sections.put(s, new StringBuilder("[").append(s).append("]\n"));
				sections.get(s).append(name.substring(dot + 1)).append('=').append(e.getValue()).append('\n');
			}
			for (final StringBuilder s : sections.values())
				out.write(s.toString());
		} catch (IOException e) {
		}
		stats.lastModified = file.lastModified();
	}

	@Override
	public synchronized Map getProperties() {
		return new LinkedHashMap(stats.properties);
	}
}
