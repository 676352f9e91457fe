/*
 * Feeds PictureFormat.create pictures of each kind (text, numeric, pattern, date, time and list)
 * and checks format, parse, width and mask results. The overflowed flag is set by bad or too-wide
 * values and by strict mode. The tests also check rejected pictures and FormatSpec columns that
 * carry a picture.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PictureFormatTest {

	@Test
	void textPicturePadsOrCutsToItsWidth() {
		PictureFormat p = PictureFormat.create("@s40");
		assertEquals(40, p.getWidth());
		assertEquals("login" + " ".repeat(35), p.format("login"));
		assertEquals("x".repeat(40), p.format("x".repeat(45)));
		assertEquals("login", p.parse("login   "));
		// With strict set, a value too long is shown as '$' fill instead of being cut, and
		// overflowed is set.
		p.strict = true;
		assertEquals("$".repeat(40), p.format("x".repeat(45)));
		assertTrue(p.overflowed);
	}

	@Test
	void numericPictureShowsReadsBackAndRejects() {
		PictureFormat p = PictureFormat.create("@n10.2");
		assertEquals("  1,234.50", p.format("1234.5"));
		assertEquals("1234.5", p.parse("1,234.5"));
		assertFalse(p.overflowed);
		p.parse("12a");
		assertTrue(p.overflowed);
	}

	@Test
	void patternPictureLaysDigitsOut() {
		PictureFormat p = PictureFormat.create("@p###-##p");
		assertEquals("123-45", p.format("12345"));
		assertEquals("12345", p.parse("123-45"));
		assertEquals(6, p.getWidth());
	}

	@Test
	void datePictureShowsAndReadsDayNumbers() {
		PictureFormat p = PictureFormat.create("@d2");
		// Day 0 is 12/28/1800, as the empty value shows, and 81517 days later is 03/05/2024: 4
		// days to 1801, 81449 to 2024 (223 years with 54 leap days) and 64 more to March 5.
		assertEquals("03/05/2024", p.format("81517"));
		assertEquals("81517", p.parse("3/5/2024"));
		assertEquals("05.03.2024", PictureFormat.create("@d6.").format("81517"));
		assertEquals("81517", PictureFormat.create("@D4").parse("march 5, 2024"));
		assertEquals(" ".repeat(10), PictureFormat.create("@d2b").format("0"));
		assertEquals("12/28/1800", p.format(""));
		p.parse("13/40/2024");
		assertTrue(p.overflowed);
		assertEquals("#".repeat(10), p.format("2994627"));
	}

	@Test
	void timePictureShowsAndReadsHundredths() {
		PictureFormat p = PictureFormat.create("@t3");
		// Times are hundredths of a second since midnight plus one: 5:30PM is 63000 s, or 6300000
		// hundredths, plus 1 gives 6300001; 7:05:09 likewise gives 2550901.
		assertEquals(" 5:30PM", p.format("6300001"));
		assertEquals("6300001", p.parse("5:30pm"));
		assertEquals("2550901", PictureFormat.create("@t4").parse("7:05:09"));
		assertEquals("07.05", PictureFormat.create("@t1.").format("2550901"));
		assertEquals("12:00AM", p.format(" "));
		p.parse("25:00");
		assertTrue(p.overflowed);
	}

	@Test
	void listPictureMasksAndParses() {
		PictureFormat p = PictureFormat.create("@lb(l(/n,3,3),pad,l(/n,4,4))");
		// pad shows as a space between the two masks, so the width is 3 + 1 + 4 = 8, and a
		// non-digit fills all 8 with '#'.
		assertEquals("#{3} #{4}", p.getMask());
		assertEquals("123 4567", p.format("1234567"));
		assertEquals("1234567", p.parse("123 4567"));
		assertEquals("########", p.format("12a4567"));
		assertTrue(p.overflowed);
	}

	@Test
	void numericPictureVariants() {
		// v2 reads the last two digits as decimals, and an apostrophe swaps the separators to
		// period grouping with comma decimals.
		assertEquals("123.45", PictureFormat.create("@n7v2").parse("12345"));
		assertEquals("  1.234,50", PictureFormat.create("@n10'2").format("1234.5"));
		// whole numbers with period grouping keep their zeros; v0 reads and shows whole numbers
		assertEquals("1000", PictureFormat.create("@n10'2").parse("1.000"));
		assertEquals("1000.5", PictureFormat.create("@n10'2").parse("1.000,50"));
		assertEquals("1000", PictureFormat.create("@n10.").parse("1.000"));
		assertEquals("123", PictureFormat.create("@n7v0").parse("123"));
		assertEquals("      0", PictureFormat.create("@n7v0").format(""));
		assertEquals("(12.50)", PictureFormat.create("@n(7.2)").format("-12.5"));
		assertEquals(" 12.50-", PictureFormat.create("@n7.2-").format("-12.5"));
		assertEquals("1.01", PictureFormat.create("@n4.2").format("1.005"));
		assertEquals("     ", PictureFormat.create("@n5b").format("0"));
		assertEquals("###", PictureFormat.create("@n3").format("12345"));
		// In strict mode, a negative value in a picture without a sign and a value with more
		// decimals than the picture holds both fill the field with '#'.
		PictureFormat strict = PictureFormat.create("@n10.2");
		strict.strict = true;
		assertEquals("#".repeat(10), strict.format("-5"));
		assertEquals("#".repeat(10), strict.format("1.005"));
	}

	@Test
	void badPicturesAreRejected() {
		for (String bad : new String[] { "s40", "@x1", "@s", "@n10.2z", "@d99", "@t2q", "@p##" })
			assertThrows(IllegalArgumentException.class, () -> PictureFormat.create(bad), bad);
	}

	@Test
	void listFormatColumnsTakeTheirPictures() {
		// '|' splits the text into two columns. The first takes @n10.2 as its picture, @S(5) as
		// size limit 5, #3# as argument index 3 and R as right alignment; "10#3", lacking its
		// closing '#', throws.
		FormatSpec[] specs = FormatSpec.parse("10R(2)@n10.2@S(5)#3#|20L");
		assertEquals(2, specs.length);
		assertEquals("  1,234.50", specs[0].typeRef.format("1234.5"));
		assertEquals(5, specs[0].sizeLimit);
		assertEquals(3, specs[0].argIndex);
		assertEquals(Alignment.ALIGN_RIGHT, specs[0].alignment);
		assertThrows(RuntimeException.class, () -> FormatSpec.parse("10#3"));
	}
}
