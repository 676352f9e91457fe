/*
 * Pairs a token kind with its text. toString prints the kind, a colon, then the text.
 */
package unnamed;

public final class TypedToken {

    public TokenType type;
    public String text;

    public TypedToken(TokenType type, String text) {
        this.type = type;
        this.text = text;
    }

    @Override
    public final String toString() { return this.type + ":" + this.text; }
}
