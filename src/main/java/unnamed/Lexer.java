/*
 * Splits text read from a Reader into TypedTokens through a TextScanner. scanToken looks at the
 * next character and consumes one token's worth into the scanner's buffer. fetch keeps scanned
 * tokens in a growing array, so peek can look ahead without losing them. next and peek share that
 * array through tokenStart (first unconsumed slot) and tokenCount (end of the filled slots), and
 * only next moves tokenStart. When skipWhitespace is set, whitespace tokens are passed over but
 * stay buffered. Numbers go through LiteralUtil.convertNumber and strings through
 * LiteralUtil.formatString, with unescape passed along.
 */
package unnamed;

import java.io.Reader;
import java.util.Stack;

public final class Lexer
{
    TextScanner cursor;
    public boolean skipWhitespace;
    private boolean parseNumbers = true;
    /**
     * Lookahead queue whose live entries are tokens[tokenStart..tokenCount); an eof token is never
     * stored in it.
     */
    private TypedToken[] tokens;
    private int tokenStart = 0;
    private int tokenCount = 0;
    /**
     * While this stack holds anything, ensureCapacity and resetIfEmpty leave consumed tokens in
     * place instead of compacting or rewinding the array.
     */
    private Stack marks;
    public boolean unescape;

    /**
     * Starts with room for one token, which ensureCapacity doubles or compacts on demand. unescape
     * starts on, so literals are unescaped by default.
     */
    private Lexer(Reader reader)
    {
        this.marks = new Stack();
        this.unescape = true;
        this.cursor = new ReaderCharSource(reader);
        this.tokens = new TypedToken[1];
    }

    /**
     * The tag argument is ignored; this only delegates to the private constructor.
     */
    public Lexer(Reader reader, byte tag)
    {
        this(reader);
    }

    public TypedToken next()
    {
        return this.fetch(true);
    }

    public TypedToken peek()
    {
        return this.fetch(false);
    }

    /**
     * end counts the tokens examined from tokenStart, so with advance set, tokenStart moves past
     * every skipped whitespace token plus the returned one. Example with skipWhitespace on and
     * queue [ws, label]: end reaches 2, the label is returned, and next() leaves tokenStart two
     * slots further on. A new token is scanned only when the queued ones are used up.
     */
    private TypedToken fetch(boolean advance)
    {
        int end = 0;
        TypedToken token;

        do
        {
            if (end + this.tokenStart == this.tokenCount)
            {
                this.ensureCapacity();
                TypedToken parsed = this.scanToken();
                // At end of input a fresh eof token is scanned and returned on each call but never
                // queued; with advance, any whitespace just skipped is dropped along with it.
                if (parsed.type == TokenType.eof)
                {
                    if (advance)
                    {
                        this.tokenStart += end;
                        this.resetIfEmpty();
                    }
                    return parsed;
                }
                this.tokens[this.tokenCount++] = parsed;
            }
            token = this.tokens[end + this.tokenStart];
            ++end;
        }
        while (this.skipWhitespace && token.type == TokenType.ws);

        if (advance)
        {
            this.tokenStart += end;
            this.resetIfEmpty();
        }

        return token;
    }

    private TypedToken scanToken()
    {
        // Each branch below consumes the token's characters and ends with takeBuffer, whose text
        // becomes the token value.
        if (this.cursor.isEof(0))
        {
            return new TypedToken(TokenType.eof, "");
        }

        char ch = this.cursor.peekChar(0);

        // Label
        if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch == '_')
        {
            this.cursor.consume();

            // A label continues with letters, digits, underscores and colons, so 'a:b1' is one
            // label token.
            while ((ch = this.cursor.peekChar(0)) >= 'a' && ch <= 'z'
                || ch >= 'A' && ch <= 'Z'
                || ch >= '0' && ch <= '9'
                || ch == '_'
                || ch == ':')
            {
                this.cursor.consume();
            }

            return new TypedToken(TokenType.label, this.cursor.takeBuffer());
        }

        // Everything except whitespace
        if (ch != ' ' && ch != '\t' && ch != '|')
        {
            // NL
            if (ch == '\r' && this.cursor.peekChar(1) == '\n')
            {
                // A CR not followed by LF is not treated as a newline and falls through to the
                // default case as an other token.
                this.cursor.consume();
                this.cursor.consume();
                return new TypedToken(TokenType.nl, this.cursor.takeBuffer());
            }

            // :=:
            if (ch == ':' && this.cursor.peekChar(1) == '=' && this.cursor.peekChar(2) == ':')
            {
                // Tested before the ':' case, so the three-character assignment wins over a single
                // colon token.
                this.cursor.consume();
                this.cursor.consume();
                this.cursor.consume();
                return new TypedToken(TokenType.assign, this.cursor.takeBuffer());
            }

            // @@@...@@@
            if (ch == '@' && this.cursor.peekChar(1) == '@' && this.cursor.peekChar(2) == '@')
            {
                // The @@@ delimiters are skipped rather than kept, and this takeBuffer discards
                // what was buffered so the token holds only the body. An unterminated block runs
                // to the end of input.
                this.cursor.skip(3);
                this.cursor.takeBuffer();

                while (true)
                {
                    if (this.cursor.isEof(0))
                    {
                        break;
                    }

                    if (this.cursor.peekChar(0) == '@'
                        && this.cursor.peekChar(1) == '@'
                        && this.cursor.peekChar(2) == '@')
                    {
                        this.cursor.skip(3);
                        break;
                    }

                    char next = this.cursor.consume();
                    // A single quote is buffered twice, which matches the doubled quote the '...'
                    // branch keeps, before the text goes through formatString.
                    if (next == '\'')
                    {
                        this.cursor.buffer.append(next);
                    }
                }

                return new TypedToken(
                    TokenType.string, LiteralUtil.formatString(this.cursor.takeBuffer(), this.unescape)
                );
            }

            // Numbers + hexadecimal/octal integer suffixes (1F5h / 317o).
            if (ch >= '0' && ch <= '9')
            {
                // Digits and hex letters are accepted in any order. A dot is taken only when a
                // digit follows it, and an h, H, o or O suffix ends the number and stays in the
                // text. Examples: '2Ah' is an integer token, '3.25' is a decimal, and '12.x' gives
                // the integer '12' followed by a dot token.
                this.cursor.consume();
                boolean dotted = false;

                while (true)
                {
                    ch = this.cursor.peekChar(0);
                    if (ch >= '0' && ch <= '9')
                    {
                        this.cursor.consume();
                        continue;
                    }

                    if (ch >= 'a' && ch <= 'f')
                    {
                        this.cursor.consume();
                        continue;
                    }

                    if (ch >= 'A' && ch <= 'F')
                    {
                        this.cursor.consume();
                        continue;
                    }

                    if (ch == '.' && this.cursor.peekChar(1) >= '0' && this.cursor.peekChar(1) <= '9')
                    {
                        dotted = true;
                        this.cursor.consume();
                        continue;
                    }

                    if (ch == 'h' || ch == 'H' || ch == 'o' || ch == 'O')
                    {
                        this.cursor.consume();
                        break;
                    }

                    break;
                }

                String value = this.cursor.takeBuffer();

                // If convertNumber throws NumberFormatException, the same text becomes an other
                // token instead of aborting the scan.
                try
                {
                    return new TypedToken(
                        dotted ? TokenType.decimal : TokenType.integer,
                        this.parseNumbers ? LiteralUtil.convertNumber(value, this.unescape) : value
                    );
                }
                catch (NumberFormatException ex)
                {
                    return new TypedToken(TokenType.other, value);
                }
            }

            switch (ch)
            {
                // Comment
                case '!':
                    // The comment keeps its '!' and stops before CRLF or LF, so the line break
                    // becomes its own nl token.
                    this.cursor.consume();
                    while (!this.cursor.isEof(0)
                        && (this.cursor.peekChar(0) != '\r' || this.cursor.peekChar(1) != '\n')
                        && this.cursor.peekChar(0) != '\n')
                    {
                        this.cursor.consume();
                    }
                    return new TypedToken(TokenType.comment, this.cursor.takeBuffer());

                // NL
                case '\n':
                    this.cursor.consume();
                    return new TypedToken(TokenType.nl, this.cursor.takeBuffer());

                // String ('text' with escaping)
                case '\'':
                    // The opening quote is skipped. A doubled quote is buffered as two quotes and
                    // scanning goes on, while a single quote ends the string and is skipped. A
                    // line break or end of input ends it unterminated, with the break left in the
                    // input.
                    this.cursor.skip(1);

                    while (true)
                    {
                        if (this.cursor.isEof(0))
                        {
                            break;
                        }

                        if ((this.cursor.peekChar(0) == '\r' && this.cursor.peekChar(1) == '\n')
                            || this.cursor.peekChar(0) == '\n')
                        {
                            break;
                        }

                        if (this.cursor.peekChar(0) == '\'')
                        {
                            if (this.cursor.peekChar(1) != '\'')
                            {
                                this.cursor.skip(1);
                                break;
                            }

                            this.cursor.consume();
                        }

                        this.cursor.consume();
                    }
                    return new TypedToken(
                        TokenType.string, LiteralUtil.formatString(this.cursor.takeBuffer(), this.unescape)
                    );

                // `{` LBRACE.
                case '{':
                    this.cursor.consume();
                    return new TypedToken(TokenType.lcurl, this.cursor.takeBuffer());

                // `}` RBRACE.
                case '}':
                    this.cursor.consume();
                    return new TypedToken(TokenType.rcurl, this.cursor.takeBuffer());

                // `[` LBRACK.
                case '[':
                    this.cursor.consume();
                    return new TypedToken(TokenType.lbrack, this.cursor.takeBuffer());

                // `]` RBRACK.
                case ']':
                    this.cursor.consume();
                    return new TypedToken(TokenType.rbrack, this.cursor.takeBuffer());

                // `(` LPAREN.
                case '(':
                    this.cursor.consume();
                    return new TypedToken(TokenType.lparam, this.cursor.takeBuffer());

                // `)` RPAREN.
                case ')':
                    this.cursor.consume();
                    return new TypedToken(TokenType.rparam, this.cursor.takeBuffer());

                // `<`, `<=`, `<>`
                case '<':
                {
                    // Blanks may sit between the two characters: peekNonBlank looks past them, and
                    // consumeBlanks takes the second character while dropping the blanks, so '<
                    // =' yields the text '<='. Without a matching second character the token is
                    // just '<'.
                    this.cursor.consume();
                    char next = peekNonBlank(this.cursor);
                    switch (next)
                    {
                        case '>':
                        case '=':
                            consumeBlanks(this.cursor, "<");
                            break;
                    }
                    return new TypedToken(TokenType.comparator, this.cursor.takeBuffer());
                }

                // `>`, `>=`
                case '>':
                {
                    this.cursor.consume();
                    char next = peekNonBlank(this.cursor);
                    switch (next)
                    {
                        case '=':
                            consumeBlanks(this.cursor, ">");
                            break;
                    }
                    return new TypedToken(TokenType.comparator, this.cursor.takeBuffer());
                }

                // `=`, `=<`, `=>`.
                case '=':
                {
                    this.cursor.consume();
                    char next = peekNonBlank(this.cursor);
                    switch (next)
                    {
                        case '<':
                        case '>':
                            consumeBlanks(this.cursor, "=");
                            break;
                    }
                    return new TypedToken(TokenType.comparator, this.cursor.takeBuffer());
                }

                // `+`, `-`, `*`, `/`, `^`, `%` and their compound assignments (`+=`, `-=`, ...).
                case '+':
                case '-':
                case '*':
                case '/':
                case '^':
                case '%':
                {
                    // A following '=', even after blanks, makes a compound assignment such as '+='
                    // typed assign; otherwise the single character is an operator token.
                    char op = this.cursor.consume();
                    char next = peekNonBlank(this.cursor);
                    if (next == '=')
                    {
                        consumeBlanks(this.cursor, String.valueOf(op));
                        return new TypedToken(TokenType.assign, this.cursor.takeBuffer());
                    }
                    return new TypedToken(TokenType.operator, this.cursor.takeBuffer());
                }

                // `&` (reference) / `&=` comparator.
                case '&':
                {
                    // '&=' is a comparator, while a lone '&' is a reference token.
                    this.cursor.consume();
                    char next = peekNonBlank(this.cursor);
                    if (next == '=')
                    {
                        consumeBlanks(this.cursor, "&");
                        return new TypedToken(TokenType.comparator, this.cursor.takeBuffer());
                    }
                    return new TypedToken(TokenType.reference, this.cursor.takeBuffer());
                }

                // `~`, `~=`, `~<`, `~>`
                case '~':
                {
                    // A lone '~' is a comparator token as well.
                    this.cursor.consume();
                    char next = peekNonBlank(this.cursor);
                    switch (next)
                    {
                        case '=':
                        case '<':
                        case '>':
                            consumeBlanks(this.cursor, "~");
                            break;
                    }
                    return new TypedToken(TokenType.comparator, this.cursor.takeBuffer());
                }

                // `?`
                case '?':
                    this.cursor.consume();
                    return new TypedToken(TokenType.use, this.cursor.takeBuffer());

                // `;`
                case ';':
                    this.cursor.consume();
                    return new TypedToken(TokenType.semicolon, this.cursor.takeBuffer());

                // `,`
                case ',':
                    this.cursor.consume();
                    return new TypedToken(TokenType.param, this.cursor.takeBuffer());

                // `.`
                case '.':
                    // A dot followed by digits forms a decimal such as '.25'; a dot on its own
                    // becomes a dot token.
                    this.cursor.consume();

                    while (!this.cursor.isEof(0))
                    {
                        ch = this.cursor.peekChar(0);
                        if (ch >= '0' && ch <= '9')
                        {
                            this.cursor.consume();
                            continue;
                        }
                        break;
                    }

                    String content = this.cursor.takeBuffer();
                    if (content.length() == 1)
                    {
                        return new TypedToken(TokenType.dot, content);
                    }

                    try
                    {
                        // no decimal check - .6 is a decimal
                        return new TypedToken(
                            TokenType.decimal, LiteralUtil.convertNumber(content, this.unescape)
                        );
                    }
                    catch (NumberFormatException ex)
                    {
                        return new TypedToken(TokenType.other, content);
                    }

                // `:`
                case ':':
                    this.cursor.consume();
                    return new TypedToken(TokenType.colon, this.cursor.takeBuffer());

                // `$`, `#`, `"`
                case '$':
                case '#':
                case '"':
                    // Each of these characters alone forms an implicit token.
                    this.cursor.consume();
                    return new TypedToken(TokenType.implicit, this.cursor.takeBuffer());

                // `@java`, `@l`, `@n`, `@s`, `@k`, `@p`, `@d`, `@t`
                case '@':
                    this.cursor.consume();

                    // @java
                    if (this.cursor.consumeWord("java"))
                    {
                        this.cursor.buffer.append("java");

                        // The java token runs up to a blank, tab, CR or LF, which are left in the
                        // input, or to the end of input.
                        while (!this.cursor.isEof(0))
                        {
                            ch = this.cursor.peekChar(0);

                            if (ch == ' ')
                            {
                                break;
                            }
                            else if (ch == '\t')
                            {
                                break;
                            }
                            else if (ch == '\r')
                            {
                                break;
                            }
                            else if (ch == '\n')
                            {
                                break;
                            }
                            else
                            {
                                this.cursor.consume();
                            }
                        }
                        return new TypedToken(TokenType.java, this.cursor.takeBuffer());
                    }
                    // @l
                    else
                    {
                        // The letter after '@' selects a picture format. Each branch below
                        // consumes an optional run of format characters, and everything consumed
                        // becomes one picture token. consumeAnyOf takes one character from its set
                        // and returns '\0' when the next character is not in it.
                        char next = this.cursor.consume();

                        if (next == 'l' || next == 'L')
                        {
                            try
                            {
                                // For '@l', an expression parser reads straight from this lexer's
                                // scanner through LexerInput, whose setPosition consumes the
                                // characters the parser moves past. A ParseException is swallowed,
                                // and the picture token keeps whatever was consumed.
                                ExprParser parser = new ExprParser();
                                parser.parse(new TokenStream(new LexerInput(this)));
                            }
                            catch (ParseException ex)
                            {
                            }
                        }

                        // @n
                        if (next == 'n' || next == 'N')
                        {
                            // '@n' takes these parts, each optional and in order: a '$' or a
                            // '~'-delimited run, a sign, one of '0*_', one of '_.-', and digits.
                            // Next comes one of '_-', or failing that a '.' not followed by a
                            // digit. After that: a fraction introduced by one of . ' ` v, another
                            // sign, another '$' or '~' run, and a b/B.
                            char endMark = this.cursor.consumeAnyOf("$~");
                            if (endMark == '~')
                            {
                                this.cursor.skipUntil('~');
                            }

                            this.cursor.consumeAnyOf("-+");
                            this.cursor.consumeAnyOf("0*_");
                            this.cursor.consumeAnyOf("_.-");
                            this.cursor.skipDigits();

                            if (this.cursor.consumeAnyOf("_-") == '\0'
                                && this.cursor.peekChar(0) == '.'
                                && (this.cursor.peekChar(1) < '0' || this.cursor.peekChar(1) > '9'))
                            {
                                this.cursor.consume();
                            }

                            if (this.cursor.consumeAnyOf(".'`v") != '\0')
                            {
                                this.cursor.skipDigits();
                            }

                            this.cursor.consumeAnyOf("-+");

                            endMark = this.cursor.consumeAnyOf("$~");
                            if (endMark == '~')
                            {
                                this.cursor.skipUntil('~');
                            }

                            this.cursor.consumeAnyOf("bB");
                        }

                        // @s
                        if (next == 's' || next == 'S')
                        {
                            this.cursor.skipDigits();
                        }

                        // @k
                        if (next == 'K' || next == 'k')
                        {
                            // For '@k' and '@p' the cursor skips ahead to the same letter as
                            // typed, then takes an optional b/B.
                            this.cursor.skipUntil(next);
                            this.cursor.consumeAnyOf("bB");
                        }

                        // @p
                        if (next == 'P' || next == 'p')
                        {
                            this.cursor.skipUntil(next);
                            this.cursor.consumeAnyOf("bB");
                        }

                        // @d
                        if (next == 'd' || next == 'D')
                        {
                            // '@d' takes digits, then one of . ' = _ -. It takes more digits only
                            // if a '<' or '>' follows, then an optional b/B.
                            this.cursor.skipDigits();
                            this.cursor.consumeAnyOf(".'=_-");

                            char after = this.cursor.consumeAnyOf("<>");
                            if (after != '\0')
                            {
                                this.cursor.skipDigits();
                            }

                            this.cursor.consumeAnyOf("bB");
                        }

                        // @t
                        if (next == 't' || next == 'T')
                        {
                            // '@t' takes digits, then one of . ' = _ -, then optional b, i and b
                            // characters in that order.
                            this.cursor.skipDigits();
                            this.cursor.consumeAnyOf(".'=_-");

                            this.cursor.consumeAnyOf("bB");
                            this.cursor.consumeAnyOf("iI");
                            this.cursor.consumeAnyOf("bB");
                        }

                        return new TypedToken(TokenType.picture, this.cursor.takeBuffer());
                    }

                // Everything else
                default:
                    // Any other character becomes a one-character other token.
                    this.cursor.consume();
                    return new TypedToken(TokenType.other, this.cursor.takeBuffer());
            }
        }

        // Whitespace (blanks and '|' comments)
        do
        {
            // Blanks, tabs and '|' comments merge into one whitespace token. A '|' comment is
            // consumed through its LF, so that line break belongs to this token rather than to an
            // nl token. 'continue' jumps to the loop test, which peeks the next character again.
            switch (ch)
            {
                case ' ':
                case '\t':
                    break;
                case '|':
                    // this is a freeflow comment. Wind forward until end of line
                    while(!this.cursor.isEof(0) &&
                            this.cursor.consume() != '\n')
                    {}
                    ch = this.cursor.peekChar(0);
                    continue;
                default:
                    return new TypedToken(TokenType.ws, this.cursor.takeBuffer());
            }

            this.cursor.consume();
        }
        while ((ch = this.cursor.peekChar(0)) != 0);

        // The loop also ends when peekChar(0) yields 0, and the run gathered so far is returned.
        return new TypedToken(TokenType.ws, this.cursor.takeBuffer());
    }

    /**
     * Returns the first character at or after the current position that is not a blank or tab,
     * without consuming anything.
     */
    private static char peekNonBlank(TextScanner scanner)
    {
        int offset = 0;
        while (true)
        {
            char ch = scanner.peekChar(offset);
            if (ch == ' ' || ch == '\t')
            {
                ++offset;
                continue;
            }
            return ch;
        }
    }

    /**
     * Consumes blanks and tabs plus the first other character. Once a blank has been consumed, the
     * buffer is reset to initial before each later consume, so blanks never reach the token text.
     * Trace for '<' followed by ' =': the blank is consumed, the buffer becomes '<', then '=' is
     * consumed, giving '<='. Callers invoke it only after peekNonBlank found the wanted character,
     * so the loop stops there.
     */
    private static void consumeBlanks(TextScanner scanner, String initial)
    {
        boolean blanks = false;

        while (true)
        {
            if (blanks)
            {
                scanner.setBuffer(initial);
            }

            char ch = scanner.consume();
            if (ch != ' ' && ch != '\t')
            {
                return;
            }

            blanks = true;
        }
    }

    /**
     * Runs before each new token is queued. If the array is full and no mark is held, consumed
     * tokens are discarded by sliding the live ones to index 0; the array doubles only when
     * nothing can be discarded. Example: length 4, tokenStart 3 and tokenCount 4 move one token to
     * slot 0, leaving tokenStart 0 and tokenCount 1.
     */
    private void ensureCapacity()
    {
        if (this.tokenCount + 1 <= this.tokens.length)
        {
            return;
        }

        if (this.marks.isEmpty() && this.tokenStart > 0)
        {
            int shifted = this.tokenStart;

            if (this.tokenCount > this.tokenStart)
            {
                System.arraycopy(this.tokens, shifted, this.tokens, 0,
                    this.tokenCount - this.tokenStart
                );
            }

            this.tokenStart -= shifted;
            this.tokenCount -= shifted;
            return;
        }

        int newLength;
        // Doubles from the current length until one more token fits; since tokens arrive one at a
        // time, each call doubles once, e.g. 1 to 2, then 2 to 4.
        for (newLength = this.tokens.length; newLength < this.tokenCount + 1; newLength <<= 1)
        {
        }

        TypedToken[] grown = new TypedToken[newLength];
        System.arraycopy(this.tokens, 0, grown, 0, this.tokenCount);
        this.tokens = grown;
    }

    private void resetIfEmpty()
    {
        // Once every queued token is consumed and no mark is held, the queue rewinds to slot 0, so
        // the array is reused instead of grown.
        if (this.tokenStart == this.tokenCount && this.marks.isEmpty())
        {
            this.tokenStart = 0;
            this.tokenCount = 0;
        }
    }
}
