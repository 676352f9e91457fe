package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** An object to store data about a file transfer. */
final class TransferStats {

    /** List of properties read. */
    Map properties;

    int entryCount;

    /** Number of bytes read. */
    long bytesRead;

    long lastModified;

    /** Constructor. */
    private TransferStats() {
        super();
        // Insertion order is kept, so properties are iterated in the order they were added.
        this.properties = new LinkedHashMap();
    }

    /** Lets other classes of the package create an instance. */
    TransferStats(final byte unused) {
        // The byte argument is ignored; it only separates this constructor from the private one.
        this();
    }

}
