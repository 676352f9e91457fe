/*
 * Parses a compact format string into an array of FormatSpec entries, each holding a width, an
 * alignment and a set of flags and sub-values. parse trims the text and hands a FormatCursor to
 * parseList. For each entry, parseList reads either a bracketed nested group or a width via
 * parseWidth, then the trailing modifier letters via parseModifiers. A one-element int array is
 * shared across the recursion as the implicit argument counter. Entries therefore get consecutive
 * argument indices, and flags that consume extra arguments advance it. Any RuntimeException during
 * parsing is rethrown with the original string as its message.
 */
package unnamed;

import java.util.ArrayList;

public final class FormatSpec {
    boolean hasArgIndex;
    boolean hasTypeArgs;
    boolean hasTypeIndex;
    /**
     * Column width from the leading integer, or for a bracketed group the optional number in
     * parentheses after ']'.
     */
    public int width;
    /**
     * One of the Alignment codes; parsing sets ALIGN_LEFT when no letter follows the width, but a
     * bare new instance keeps 0.
     */
    public int alignment;
    public int precision;
    public boolean star;
    public boolean grouping;
    public boolean integerFlag;
    public boolean longFlag;
    /**
     * Set only by a 'Z(n)' modifier; stays 0 when absent.
     */
    public int ordinal = 0;
    public boolean timeFormat;
    int timeField;
    boolean allowsRef;
    boolean allowsLong;
    boolean allowsByte;
    boolean allowsInt;
    /**
     * Text between a pair of '~' modifiers; textAlign and textWidth take the alignment letter and
     * optional '(n)' that follow it.
     */
    public String literalText;
    int textAlign;
    int textWidth;
    public PictureFormat typeRef;
    boolean optional;
    /**
     * 1-based argument number, normally assigned from the running counter in parseList; a '#n#'
     * modifier overwrites it afterwards without changing the counter.
     */
    public int argIndex;
    boolean trailing;
    boolean alternate;
    public boolean mask;
    boolean forced;
    int sizeLimit;
    /**
     * 0 means unset; see setPosition.
     */
    int position;
    boolean flag;
    int minWidth;
    int maxWidth;

    /**
     * Reads the mandatory width integer, then an optional alignment letter and an optional
     * parenthesised precision, e.g. '12R(2)' gives width 12, ALIGN_RIGHT, precision 2.
     */
    private static void parseWidth(FormatSpec spec, FormatCursor cursor) {
        Integer integer;
        if ((integer = cursor.readInteger()) == null) {
            cursor.fail("Invalid format string");
        }
        spec.width = integer;
        spec.alignment = parseAlignment(cursor);
        if (cursor.accept('(')) {
            spec.precision = cursor.readInteger();
            if (!cursor.accept(')')) {
                cursor.fail("Invalid format string");
            }
        }
    }

    /**
     * Consumes modifier tokens in any order and number until it meets a character that no branch
     * accepts. It then returns with the cursor left on that character, so parseList can start the
     * next entry there. A repeated modifier simply overwrites the earlier value.
     */
    private static void parseModifiers(FormatSpec spec, FormatCursor cursor) {
        while (!cursor.atEnd()) {
            if (cursor.accept('*')) {
                spec.star = true;
                continue;
            }
            if (cursor.accept('Y')) {
                spec.grouping = true;
                continue;
            }
            if (cursor.accept('Z')) {
                if (!cursor.accept('(')) {
                    cursor.fail("Invalid format");
                }
                Integer integer;
                if ((integer = cursor.readInteger()) == null) {
                    cursor.fail("Invalid format");
                }
                spec.ordinal = integer;
                if (!cursor.accept(')')) {
                    cursor.fail("Invalid format");
                }
                continue;
            }
            if (cursor.accept('I')) {
                spec.integerFlag = true;
                continue;
            }
            if (cursor.accept('J')) {
                spec.longFlag = true;
                continue;
            }
            // 'T' turns on all four allows flags first, so the optional parenthesised list only
            // works by clearing them: 'T(3RL)' sets timeField 3 and leaves only allowsByte and
            // allowsInt true.
            if (cursor.accept('T')) {
                spec.timeFormat = true;
                spec.allowsRef = true;
                spec.allowsLong = true;
                spec.allowsByte = true;
                spec.allowsInt = true;
                if (cursor.accept('(')) {
                    spec.hasTypeArgs = true;
                    while (!cursor.accept(')')) {
                        if (cursor.atEnd()) {
                            cursor.fail("Invalid format");
                        }
                        Integer integer;
                        if ((integer = cursor.readInteger()) != null) {
                            spec.hasTypeIndex = true;
                            spec.timeField = integer;
                            continue;
                        }
                        if (cursor.accept('R')) {
                            spec.allowsRef = false;
                            continue;
                        }
                        if (cursor.accept('L')) {
                            spec.allowsLong = false;
                            continue;
                        }
                        if (cursor.accept('B')) {
                            spec.allowsByte = false;
                            continue;
                        }
                        if (cursor.accept('I')) {
                            spec.allowsInt = false;
                            continue;
                        }
                        cursor.fail("Invalid format");
                    }
                }
                continue;
            }
            if (cursor.accept('~')) {
                // readUntil stops before the closing '~', which must then be accepted or the
                // format is rejected.
                spec.literalText = cursor.readUntil('~');
                if (!cursor.accept('~')) {
                    cursor.fail("Invalid format string");
                }
                spec.textAlign = parseAlignment(cursor);
                if (cursor.accept('(')) {
                    spec.textWidth = cursor.readInteger();
                    if (!cursor.accept(')')) {
                        cursor.fail("Invalid format string");
                    }
                }
                continue;
            }
            // The '@' is consumed before the next character is checked; if that character is not
            // one of the listed letters, the '@' is dropped and scanning goes on.
            if (cursor.accept('@')) {
                switch (cursor.peek(0)) {
                default:
                    continue;
                case 68: // 'D'
                case 75: // 'K'
                case 78: // 'N'
                case 80: // 'P'
                case 83: // 'S'
                case 84: // 'T'
                case 100: // 'd'
                case 107: // 'k'
                case 110: // 'n'
                case 112: // 'p'
                case 115: // 's'
                case 116: // 't'
                    // The text up to the closing '@' is re-prefixed with the consumed '@', so
                    // PictureFormat.create sees the same '@...' form that appeared in the input.
                    spec.typeRef = PictureFormat.create((new StringBuilder("@")).append(cursor.readUntil('@')).toString());
                    if (!cursor.accept('@')) {
                        cursor.fail("Invalid format string");
                    }
                    continue;
                }
            }
            if (cursor.accept('?')) {
                spec.optional = true;
                continue;
            }
            // '#n#' overrides the argument number and marks hasArgIndex.
            if (cursor.accept('#')) {
                spec.argIndex = cursor.readInteger();
                spec.hasArgIndex = true;
                if (!cursor.accept('#')) {
                    cursor.fail("Invalid format string");
                }
                continue;
            }
            // '_' and 'P' are accepted and ignored, so they end no entry.
            if (cursor.accept('_')) {
                continue;
            }
            if (cursor.accept('/')) {
                spec.trailing = true;
                continue;
            }
            if (cursor.accept('|')) {
                spec.alternate = true;
                continue;
            }
            if (cursor.accept('M')) {
                spec.mask = true;
                continue;
            }
            if (cursor.accept('F')) {
                spec.forced = true;
                continue;
            }
            // 'S' may stand alone or take a '(n)' that becomes sizeLimit.
            if (cursor.accept('S')) {
                if (cursor.accept('(')) {
                    spec.sizeLimit = cursor.readInteger();
                    if (!cursor.accept(')')) {
                        cursor.fail("Invalid format string");
                    }
                }
                continue;
            }
            if (cursor.accept('P')) {
                continue;
            }
            // 'E' carries nothing into the spec; its parenthesised argument, if any, is read and
            // thrown away character by character.
            if (cursor.accept('E')) {
                if (cursor.accept('(')) {
                    // skip everything up to the closing parenthesis
                    while (cursor.nextChar() != ')') {
                        ;
                    }
                }
                continue;
            }
            return;
        }
    }

    /**
     * Returns a one-element array whose spec reads argument 1 with every other field at its Java
     * default, including alignment 0 rather than ALIGN_LEFT.
     */
    public static FormatSpec[] createDefault() {
        FormatSpec specs[];
        (specs = new FormatSpec[1])[0] = new FormatSpec();
        specs[0].argIndex = 1;
        return specs;
    }

    /**
     * Trims the input and starts top-level parsing with the counter at 0. Wrapping errors keeps
     * the whole offending string as the message, with the original exception as cause.
     */
    public static FormatSpec[] parse(String s) {
        FormatCursor cursor = new FormatCursor(s.trim());
        try {
            return parseList(cursor, true, new int[] {
                0
            });
        }
        catch (RuntimeException e) {
            throw new RuntimeException(s, e);
        }
    }

    /**
     * Collects entries until end of input at top level, or until the closing ']' when nested; a
     * nested call that reaches the end before ']' is reported as invalid. argCounter is a one-slot
     * array so the recursion and the caller share and update the same counter.
     */
    private static FormatSpec[] parseList(FormatCursor cursor, boolean topLevel, int argCounter[]) {
        ArrayList specs = new ArrayList();
        do {
            if (topLevel) {
                if (cursor.atEnd()) {
                    break;
                }
            } else {
                if (cursor.accept(']')) {
                    break;
                }
                if (cursor.atEnd()) {
                    cursor.fail("Invalid Format");
                }
            }
            FormatSpec spec = new FormatSpec();
            // A '[' group is parsed recursively with the same counter, so arguments used inside it
            // still advance the numbering of later entries. The group's own entry only takes an
            // optional '(n)' width and keeps argIndex 0 unless '#n#' follows.
            if (cursor.accept('[')) {
                parseList(cursor, false, argCounter);
                if (cursor.accept('(')) {
                    spec.width = cursor.readInteger();
                    if (!cursor.accept(')')) {
                        cursor.fail("Invalid format string");
                    }
                }
            } else {
                parseWidth(spec, cursor);
                // Example: with the counter at 0 the first entry gets argIndex 1, and the counter
                // becomes 1.
                if (spec.argIndex == 0) {
                    spec.argIndex = argCounter[0] + 1;
                }
                argCounter[0] = spec.argIndex;
            }
            parseModifiers(spec, cursor);
            // advance the implicit argument counter past arguments consumed by flags
            if (spec.grouping) {
                argCounter[0]++;
            }
            if (spec.timeFormat) {
                argCounter[0]++;
            }
            if (spec.integerFlag || spec.longFlag) {
                argCounter[0]++;
            }
            // Worked numbers: after an entry with argIndex 2 that carries 'Y' and '*', the counter
            // goes 2, then 3, then 7, so the next plain entry reads argument 8.
            if (spec.star) {
                argCounter[0] += 4;
            }
            specs.add(spec);
        } while (true);
        return (FormatSpec[]) specs.toArray(new FormatSpec[specs.size()]);
    }

    /**
     * Returns the code for an L, R, C or D letter; with none of them nothing is consumed and
     * ALIGN_LEFT is returned, so a missing alignment defaults to left.
     */
    private static int parseAlignment(FormatCursor cursor) {
        if (cursor.accept('L')) {
            return Alignment.ALIGN_LEFT;
        }
        if (cursor.accept('R')) {
            return Alignment.ALIGN_RIGHT;
        }
        if (cursor.accept('C')) {
            return Alignment.ALIGN_CENTER;
        }
        if (cursor.accept('D')) {
            return Alignment.ALIGN_DECIMAL;
        } else {
            return Alignment.ALIGN_LEFT;
        }
    }

    /**
     * Inverse of parseAlignment for display; any code outside the four, such as the 0 of a fresh
     * spec, yields '?'.
     */
    static char alignmentChar(int alignment) {
        if (alignment == Alignment.ALIGN_LEFT) {
            return 'L';
        }
        if (alignment == Alignment.ALIGN_RIGHT) {
            return 'R';
        }
        if (alignment == Alignment.ALIGN_CENTER) {
            return 'C';
        }
        if (alignment == Alignment.ALIGN_DECIMAL) {
            return 'D';
        } else {
            return '?';
        }
    }

    /**
     * Only the first non-zero position is kept and later calls are ignored; calling with 0 leaves
     * the field unset, so a later call can still set it. Locking on the instance makes the check
     * and the write a single step for concurrent callers.
     */
    public final void setPosition(int position) {
        synchronized (this) {
            if (this.position == 0) {
                this.position = position;
            }
        }
    }

    @Override
    public final Object clone() {
        FormatSpec copy;
        (copy = new FormatSpec()).star = this.star;
        copy.forced = this.forced;
        copy.sizeLimit = this.sizeLimit;
        copy.ordinal = this.ordinal;
        copy.width = this.width;
        copy.literalText = this.literalText;
        copy.integerFlag = this.integerFlag;
        copy.textWidth = this.textWidth;
        copy.textAlign = this.textAlign;
        copy.precision = this.precision;
        copy.alignment = this.alignment;
        copy.typeRef = this.typeRef;
        copy.mask = this.mask;
        copy.grouping = this.grouping;
        copy.longFlag = this.longFlag;
        copy.timeFormat = this.timeFormat;
        copy.allowsByte = this.allowsByte;
        copy.allowsLong = this.allowsLong;
        copy.hasTypeArgs = this.hasTypeArgs;
        copy.timeField = this.timeField;
        copy.hasTypeIndex = this.hasTypeIndex;
        copy.alternate = this.alternate;
        copy.argIndex = this.argIndex;
        copy.hasArgIndex = this.hasArgIndex;
        copy.allowsRef = this.allowsRef;
        copy.allowsInt = this.allowsInt;
        copy.optional = this.optional;
        copy.trailing = this.trailing;
        copy.position = this.position;
        return copy;
    }
}
