/*
 * Base for character scanners. Subclasses supply lookahead (isEof, peekChar) and raw reads
 * (readChar). consume and skip keep the line and position counts, but only consume records
 * characters in buffer, which takeBuffer hands out and clears.
 */
package unnamed;

public abstract class TextScanner {

    // characters consumed since the buffer was last taken or set
    StringBuilder buffer = new StringBuilder();

    private int line = 1;
    private int position = 0;

    public abstract boolean isEof(int offset);

    public abstract char peekChar(int offset);

    protected abstract char readChar();

    /**
     * Advances without appending to buffer and without checking for end of input.
     */
    public final void skip(int count) {
        while(count > 0) {
            char c = this.readChar();
            this.position++;
            if(c == '\n') line++;
            count--;
        }
    }

    public final void skipUntil(char target) {
        while(!isEof(0) && consume() != target) ;
    }

    public final void skipDigits() {
        while(!isEof(0)) {
            char c = this.peekChar(0);
            if(c < '0' || c > '9') break;
            consume();
        }
    }

    /**
     * Only the input is case-folded, and only A-Z. A match is skipped, so the word is not added to
     * buffer.
     */
    public final boolean consumeWord(String word) {
        String loweredWord = word.toLowerCase();
        for(int i = 0; i < loweredWord.length(); i++) {
            char c = this.peekChar(i);
            if(c >= 'A' && c <= 'Z') c = (char) (c - 'A' + 'a');
            if(c != loweredWord.charAt(i)) return false;
        }
        skip(loweredWord.length());
        return true;
    }

    public final char consumeAnyOf(String word) {
        if(isEof(0)) return '\0';
        char c = this.peekChar(0);

        for(int i = 0; i < word.length(); i++) {
            if(word.charAt(i) == c) return this.consume();
        }

        return '\0';
    }

    public final String takeBuffer() {
        String text = this.buffer.toString();
        this.buffer.setLength(0);
        return text;
    }

    public final void setBuffer(String content) {
        this.buffer.setLength(0);
        this.buffer.append(content);
    }

    public final char consume() {
        char c = this.readChar();
        // '\0' marks the end of input, so it is neither counted nor buffered.
        if(c == '\0') return '\0';
        if(c == '\n') line++;
        this.position++;
        this.buffer.append(c);
        return c;
    }
}
