package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * Reader-backed scanner with a fixed 128-character lookahead.
 */
public final class ReaderCharSource extends TextScanner {

    private Reader reader;
    // lookahead characters read from the Reader but not yet consumed
    private char[] lookahead;
    // start and end pointers into lookahead
    private int start;
    private int end;

    public ReaderCharSource(Reader reader) {
        this.reader = reader;
        this.lookahead = new char[128];
        this.start = 0;
        this.end = 0;
    }

    // fills the lookahead buffer up to offset; end of stream, ESC and Ctrl-Z close the reader
    @Override
    public final boolean isEof(int offset) {
        // A full lookahead moves its unread part to the front, so offset must stay below 128.
        while(start + offset >= end) {
            try {
                if(reader == null) return true;

                if(end == lookahead.length) {
                    System.arraycopy(lookahead, start, lookahead, 0, end - start);
                    end -= start;
                    start = 0;
                }

                int read = reader.read();
                if(read == -1 || read == 0x1B || read == 0x1A) {
                    reader.close();
                    reader = null;
                    return true;
                }
                lookahead[end++] = (char) read;
            } catch(IOException e) { return true; }
        }

        return false;
    }

    // looks ahead offset characters without consuming them
    @Override
    public final char peekChar(int offset) { return isEof(offset) ? 0 : lookahead[start + offset]; }

    @Override
    protected final char readChar() {
        if(start < end) {
            char c = lookahead[start++];
            // A drained lookahead restarts at the front of the array.
            if(start == end) {
                start = 0;
                end = 0;
            }
            return c;
        }

        int read;
        try {
            if(reader == null) return '\0';

            // With no lookahead, reads directly. End of stream or an IOException returns '\0',
            // which consume treats as end.
            if((read = reader.read()) == -1) {
                reader.close();
                reader = null;
                return '\0';
            }
        } catch(IOException e) { return '\0'; }

        return (char) read;
    }
}
