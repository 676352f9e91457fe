/*
 * Adapts the lexer's scanner to the CharInput interface for a parser. readPos is the position the
 * parser sees, and skipCount is how many characters have actually been consumed from the scanner,
 * so reads peek at offset readPos - skipCount. setPosition consumes forward until skipCount
 * reaches the requested value and never moves back.
 */
package unnamed;

final class LexerInput extends CharInput
{
    private int skipCount;
    private int readPos;
    private Lexer lexer;

    LexerInput(Lexer lexer)
    {
        this.skipCount = 0;
        this.readPos = 0;

        this.lexer = lexer;
    }

    @Override
    public final int next()
    {
        // Advances the position by one and returns the character at the new position.
        ++this.readPos;
        return this.lexer.cursor.peekChar(this.readPos - this.skipCount);
    }

    @Override
    public final int peek()
    {
        // peek reports end of input as -1.
        if (this.lexer.cursor.isEof(this.readPos - this.skipCount))
        {
            return -1;
        }

        return this.lexer.cursor.peekChar(this.readPos - this.skipCount);
    }

    @Override
    public final int getPosition()
    {
        return this.readPos;
    }

    @Override
    public final void setPosition(int value)
    {
        while (this.skipCount < value)
        {
            ++this.skipCount;
            this.lexer.cursor.consume();
        }
    }
}
