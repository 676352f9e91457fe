/*
 * Names the token kinds a TypedToken can carry, from labels and whitespace through punctuation and
 * operators to eof.
 */
package unnamed;

public enum TokenType {
    label,
    ws,
    nl,
    string,
    comment,
    decimal,
    integer,
    lparam,
    rparam,
    lbrack,
    rbrack,
    lcurl,
    rcurl,
    dot,
    implicit,
    control,
    comparator,
    assign,
    operator,
    param,
    reference,
    colon,
    semicolon,
    use,
    picture,
    other,
    java,
    eof
}
