/*
 * Tests the value types directly, without Swing or a session. The tests compare and add values
 * across IntValue, DecimalValue, DoubleValue, PaddedText and BooleanValue, convert them on
 * setObject while counting change notices, and write and read values through a ValueBuffer.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class ValuesTest {

	@Test
	void valuesCompareAndConvertAcrossKinds() {
		IntValue i = new IntValue(2);
		DecimalValue d = new DecimalValue("2.50");
		DoubleValue r = new DoubleValue(2.5);
		PaddedText t = new PaddedText("2.5 ");
		assertEquals(0, d.compareTo(r));
		assertEquals(0, r.compareTo(d));
		// Text compares by its number, so "2.5 " with a trailing space equals 2.5.
		assertEquals(0, t.compareTo(r));
		assertEquals(0, r.compareTo(t));
		assertTrue(i.compareTo(r) < 0);
		assertTrue(r.compareTo(i) > 0);
		assertEquals(0, new BooleanValue(true).compareTo(new DoubleValue(1)));
		assertTrue(new PaddedText("1 ").equals(1));
		assertEquals("4.5", i.add(r).toString());
		assertEquals(2, r.toInt().intValue());
		assertEquals("2.5", r.toStr().toString());
		assertEquals(2.5, (Double) t.toReal().getValue());
		assertEquals(new BigDecimal("2.5"), r.toBigDecimal().getValue());
		// Text that is not a number compares equal to 0.
		assertEquals(0, new DoubleValue("bad").compareTo(new IntValue(0)));
	}

	@Test
	void assignmentConvertsAndNotifiesOnChange() {
		int[] notices = { 0 };
		DoubleValue r = new DoubleValue(0);
		r.addListener(v -> notices[0]++, true);
		r.setObject("3.25");
		r.setObject(new DecimalValue("3.250"));
		assertEquals(3.25, (Double) r.getValue());
		// 3.25 and 3.250 are the same number, so the second assignment sends no notice.
		assertEquals(1, notices[0]);
		IntValue i = new IntValue();
		i.setObject(new DoubleValue(7.9));
		// Assigning 7.9 to an IntValue drops the fraction and gives 7.
		assertEquals(7, i.intValue());
		DecimalValue fixed = new DecimalValue(5, 2);
		fixed.setObject("1.005");
		// With two decimals, 1.005 rounds up to 1.01.
		assertEquals("1.01", fixed.toString());
		fixed.setObject("123456");
		// 123456 does not fit five digits with two decimals, so the value is held at 999.99.
		assertEquals("999.99", fixed.toString());
	}

	@Test
	void realValueKeepsItsBinaryLayout() {
		ValueBuffer buf = ValueBuffer.create();
		new DoubleValue(-1234.5).writeTo(buf);
		// A DoubleValue takes 8 bytes in the buffer, the size of a Java double.
		assertEquals(8, buf.size());
		DoubleValue back = new DoubleValue(0);
		back.readFrom(buf);
		assertEquals(-1234.5, (Double) back.getValue());
	}

	@Test
	void terminatedTextNotifiesOnlyWhenItChanges() {
		PaddedText t = new PaddedText();
		t.justifyMode = 2;
		t.width = 4;
		int[] notices = { 0 };
		t.addListener(v -> notices[0]++, true);
		// The same "abc " is read twice: the trailing space is dropped and only the first read,
		// which changes the value, sends a notice.
		for (int n = 0; n < 2; n++) {
			ValueBuffer buf = ValueBuffer.create();
			for (char c : "abc ".toCharArray())
				buf.putChar(c);
			t.readFrom(buf);
		}
		assertEquals("abc", t.toString());
		assertEquals(1, notices[0]);
	}

	@Test
	void buffersAndUnboundedDecimalsReadBackWhatWasWritten() {
		ValueBuffer buf = ValueBuffer.create();
		buf.putChar('a');
		buf.readChar();
		// After clear, the earlier write and read leave nothing behind, so only 'b' remains.
		buf.clear();
		buf.putChar('b');
		assertEquals(1, buf.remaining());
		assertEquals('b', buf.readChar());
		ValueBuffer text = ValueBuffer.create();
		new DecimalValue("-12.5").writeTo(text);
		DecimalValue back = new DecimalValue();
		back.readFrom(text);
		assertEquals("-12.5", back.toString());
		// Reading the decimal back uses up everything that writeTo put in the buffer.
		assertEquals(0, text.remaining());
	}
}
