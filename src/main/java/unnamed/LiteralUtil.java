/*
 * Converts number literals between radix spellings and turns marked-up text into string content.
 * convertNumber reads a trailing h, o or b as the radix, and otherwise just trims leading zeros
 * from a decimal. formatString walks the text with a CharCursor and expands escapes as it goes:
 * doubled quotes, <<, {{, <n,n,...> byte lists through parseCharCodes, and {n} repeats of the last
 * output. Every other character, and every decoded character, passes through appendChar, which
 * adds backslash escapes only when the result is quoted.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.regex.Pattern;

public final class LiteralUtil {

    /**
     * Matches one number: plain decimal digits, or hex, octal or binary digits followed by their
     * h, o or b suffix.
     */
    private static String numberPattern = "(?:[0-9]+|(?:[0-9a-fA-F]+[hH])|(?:[0-7]+[oO])|(?:[01]+[bB]))";
    private static char[] hexDigits = "0123456789abcdef".toCharArray();
    /**
     * Matches from the '<' a comma-separated list of one or more such numbers ending in '>', with
     * no spaces allowed.
     */
    private static Pattern genericArgsPattern = Pattern.compile(new StringBuilder("^<").append(numberPattern).append("(?:,").append(numberPattern).append(")*>").toString());

    private static Charset defaultCharset = Charset.defaultCharset();
    /**
     * Used only to test whether a character can be written in the default charset.
     */
    private static CharsetEncoder encoder = Charset.defaultCharset().newEncoder();

    public static String convertNumber(String number, boolean isHex) {
        long value;
        char lastChar = 0;
        if(number.length() > 0) lastChar = number.charAt(number.length() - 1);

        // a trailing h, b or o selects the radix
        int base = 10;
        // A final 'b' always means binary, so "1b" is read as one in binary, not as a hex number.
        switch(lastChar) {
        case 'h':
        case 'H':
            base = 16;
            break;
        case 'b':
        case 'B':
            base = 2;
            break;
        case 'o':
        case 'O':
            base = 8;
            break;
        default:
            break;
        }
        if(base != 10) {
            value = Long.parseLong(number.substring(0, number.length() - 1), base);
            // isHex affects only suffixed input. For example, "1Fh" parses to 31 and gives "0x1f",
            // or "31" without isHex.
            if(isHex) return new StringBuilder("0x").append(Long.toHexString(value)).toString();
            return Long.toString(value);
        }
        else {
            int start = 0;
            int end = number.length();
            while(start < end && number.charAt(start) == '0') start++;
            boolean leadingDot = false;
            if(start < end && number.charAt(start) == '.') {
                if(start != 0 && number.charAt(start - 1) == '0') start--;
                else leadingDot = true;
            }
            if(start == end) return "0";
            if(leadingDot) return new StringBuilder("0").append(number.substring(start, end)).toString();
            // Input with nothing to strip, such as "12" or "0.50", is returned as the same string;
            // trailing zeros are kept.
            if(start == 0 && end == number.length()) return number;
            return number.substring(start, end);
        }
    }

    public static String formatString(String text, boolean addQuotes) {
        CharCursor cursor = new CharCursor(text);
        if(addQuotes) cursor.append('"');

        String lastAppended = "";

        int count;
        while(cursor.remaining() > 0) {
            char c = cursor.next();
            // A doubled quote writes one quote, and the second quote is consumed.
            if(c == '\'' && cursor.remaining() > 0 && cursor.peek(0) == '\'') {
                cursor.append(cursor.next());
                lastAppended = "'";
            }
            else if(c == '<') {
                if(cursor.remaining() > 0 && cursor.peek(0) == '<') {
                    cursor.append('<');
                    lastAppended = "<";
                    cursor.next();
                }
                else {
                    // The pattern is tested from the '<' just read to the end of the text, so only
                    // a well-formed code list there is expanded.
                    if(!genericArgsPattern.matcher(cursor.text.subSequence(cursor.pos - 1, cursor.text.length())).find()) {
                        cursor.append(c);
                        lastAppended = "<";
                    }
                    else lastAppended = parseCharCodes(cursor, addQuotes);
                }
            }
            else if(c == '{') {
                if(cursor.remaining() > 0 && cursor.peek(0) == '{') {
                    cursor.append('{');
                    lastAppended = "{";
                    cursor.next();
                }
                else {
                    // "{n}" repeats the previous output n - 1 more times
                    // -1 means no digit yet, so "{}" is not a repeat. "ab{3}" gives "abbb". {0}
                    // and {1} add nothing. Without a closing brace, the cursor returns to the mark
                    // and a literal '{' is written.
                    count = -1;
                    cursor.mark();
                    Integer repeat = null;

                    while(true) {
                        if(cursor.remaining() > 0) {
                            char digit;
                            if((digit = cursor.next()) == '}') {
                                if(count != -1) {
                                    repeat = count;
                                    break;
                                }
                            }
                            else if(digit >= '0' && digit <= '9') {
                                if(count == -1) count = 0;

                                count = count * 10 + digit - '0';
                                continue;
                            }
                        }

                        cursor.reset();
                        break;
                    }

                    if(repeat == null) {
                        cursor.append('{');
                        lastAppended = "{";
                    }
                    else for(count = repeat; count > 1; --count) cursor.out.append(lastAppended);
                }
            }
            else {
                cursor.mark();
                // lastAppended is the plain character, or the text recorded since the mark when
                // appendChar escaped it.
                if(appendChar(cursor.out, c, addQuotes, false)) lastAppended = String.valueOf(c);
                else lastAppended = cursor.sinceMark();
            }
        }

        if(addQuotes) cursor.append('"');
        return cursor.out.toString();
    }

    private static String parseCharCodes(CharCursor cursor, boolean isEnclosed) {
        cursor.mark();
        int count = 1;

        char charAtCur;
        // The first pass counts commas up to '>' to size the array; "<1,2,3>" gives 3. The '>' is
        // guaranteed by the pattern match in formatString.
        while((charAtCur = cursor.next()) != '>') {
            if(charAtCur == ',') count++;
        }
        cursor.reset();
        byte[] codes = new byte[count];
        int codeCount = 0;
        cursor.mark();
        boolean done = false;
        int start = cursor.pos;

        try {
            while(!done) {
                if((charAtCur = cursor.next()) == '>') done = true;
                if(charAtCur != ',' && charAtCur != '>') continue;
                byte base;
                // After a separator is read, peek(-2) is the character before it, which is the
                // radix suffix if there is one.
                switch(cursor.peek(-2)) {
                case 'b':
                case 'B':
                    base = 2;
                    break;
                case 'h':
                case 'H':
                    base = 16;
                    break;
                case 'o':
                case 'O':
                    base = 8;
                    break;
                default:
                    base = 10;
                }
                int code;
                // Decimal codes end just before the separator; suffixed codes also drop the
                // suffix. "41h," parses "41" in base 16, giving 65.
                if(base == 10) code = Integer.parseInt(cursor.toString().substring(start, cursor.pos - 1));
                else code = Integer.parseInt(cursor.toString().substring(start, cursor.pos - 2), base);

                // Each code is cut to a byte, so 255 is stored as -1.
                codes[codeCount++] = (byte) code;
                start = cursor.pos;
            }
        } catch(NumberFormatException e) {
            // A code that does not fit an int, for example, sends the cursor back to the mark just
            // after '<' and returns the recorded text.
            cursor.reset();
            return cursor.sinceMark();
        }

        // A list of exactly four codes shaped like this is written byte by byte as characters, and
        // keepUnknown escapes those above '~'. Every other list is decoded with the default
        // charset.
        if(codeCount == 4 && codes[0] == -1 && (codes[1] == 1 || codes[1] == 2) && (codes[3] == 0 || codes[3] == 127)) {
            for(int i = 0; i < codeCount; ++i) {
                appendChar(cursor.out, (char) (codes[i] & 0xff), isEnclosed, true);
            }

            return cursor.sinceMark();
        }
        else {
            CharBuffer decoded = defaultCharset.decode(ByteBuffer.wrap(codes, 0, codeCount));

            while(decoded.hasRemaining()) {
                appendChar(cursor.out, decoded.get(), isEnclosed, false);
            }

            return cursor.sinceMark();
        }
    }

    /**
     * Returns true only when src was written as itself. formatString uses that to choose what a
     * later {n} repeats.
     */
    private static boolean appendChar(StringBuilder target, char src, boolean isEnclosed, boolean keepUnknown) {
        if(!isEnclosed) {
            target.append(src);
            return true;
        }
        else if(src == '\\') {
            target.append("\\\\");
            return false;
        }
        else if(src == '\r') {
            target.append("\\r");
            return false;
        }
        else if(src == '"') {
            target.append("\\\"");
            return false;
        }
        else if(src == '\n') {
            target.append("\\n");
            return false;
        }
        else if(src < ' ' || keepUnknown && src > '~' || !encoder.canEncode(src)) {
            target.append("\\u");
            target.append(hexDigits[src >> 12 & 15]);
            target.append(hexDigits[src >> 8 & 15]);
            target.append(hexDigits[src >> 4 & 15]);
            target.append(hexDigits[src & 15]);
            return false;
        }
        else {
            target.append(src);
            return true;
        }
    }
}
