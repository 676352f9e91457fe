/*
 * Int-valued NumericValue whose number lives in an IntHolder reached through a ValueHolder, so the
 * cell can be swapped for a per-thread holder by makeUnique and bound to a thread by
 * getValue(Thread). Arithmetic and conversions read the current cell and return new objects, while
 * setValue, clamp and readFrom write it in place, with setValue notifying listeners only on a real
 * change. The format field drives both the byte layout used by readFrom and writeTo and the limits
 * chosen by clamp. Comparisons against text, decimal and double operands are handed to those
 * types.
 */
package unnamed;

import java.math.BigDecimal;

public final class IntValue extends NumericValue {

    /**
     * Format code copied by duplicate and by the thread-bound copy; its bit fields choose byte
     * widths and signedness in readFrom and writeTo, and its whole value picks the clamp limits.
     */
    private int format = 833;
	
    private static IntHolderFactory factory = new IntHolderFactory();

    /**
     * Each instance starts with its own holder; the shared static factory supplies a fresh
     * IntHolder or a copy of one.
     */
    private ValueHolder valueHolder = new EagerHolder(factory);

    public IntValue() {
        this(0);
    }

    /**
     * Writes the cell directly rather than through setValue, so construction never notifies
     * listeners.
     */
    public IntValue(final int value) {
        ((IntHolder)valueHolder.get()).value = value;
    }

    public IntValue(final String text) {
        int value = 0;
        try {
            value = Integer.parseInt(text);
        }catch(NumberFormatException err) {
            // not a number: the value stays 0
        }
        ((IntHolder)valueHolder.get()).value = value;
    }

    @Override
    public final void makeUnique() {
        // Passes the factory so per-thread cells can be made from the current holder; a holder
        // that is already shared is kept, and the super call switches the listener storage the
        // same way.
        if(!valueHolder.isShared()) valueHolder = new PerThreadHolder(factory, valueHolder);
        super.makeUnique();
    }

    @Override
    public final Object getValue(final Thread thread) {
        if(!valueHolder.isShared()) {
            return this;
        }
        // Only a shared holder leads to a new object; it carries the same format and a holder
        // bound to the given thread.
        return new IntValue(this, thread);
    }

    /**
     * The field initializer has already given this copy a fresh holder, so with a null thread it
     * keeps that new cell, and only format, name, parent and a new listener store come from the
     * constructor chain.
     */
    private IntValue(final IntValue original, Thread thread) {
        super(original, thread);
        this.format = original.format;
        if(thread != null) {
            valueHolder = original.valueHolder.forThread(thread);
        }
    }

    @Override
    public final String toString() {
        return String.valueOf(((IntHolder)valueHolder.get()).value);
    }

    public final IntValue duplicate() {
        // Goes through the int constructor, so the copy gets its own holder and listener storage;
        // only the number and the format carry over.
        IntValue value = new IntValue(((IntHolder)valueHolder.get()).value);
        value.format = this.format;
        return value;
    }

    @Override
    public final Object getValue() {
        // Unlike the base class, which returns a copy, this returns the int boxed as an Integer.
        return intValue();
    }

    @Override
    public final NumericValue add(final NumericValue other) {
        // Null-valued operands switch to decimal addition via toBigDecimal; otherwise both sides
        // are added as ints, which wrap, e.g. Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE.
        if(other.isNullValue()) {
            return this.toBigDecimal().add(other);
        }
        return new IntValue(((IntHolder)valueHolder.get()).value + other.intValue());
    }

    @Override
    public final void setValue(final NumericValue value) {
        // A null argument counts as 0, and the cell is written and listeners told only when the
        // number changes, so setting 5 on a value already 5 fires nothing.
        int newValue = value == null?0:value.intValue();
        IntHolder holder = ((IntHolder)valueHolder.get());
        if(newValue != holder.value) {
            holder.value = newValue;
            notifyListeners();
        }
    }

    @Override
    public final int compareTo(final NumericValue other) {
        // Text, decimal and double operands run the comparison themselves and the sign is flipped,
        // so the wider type's rules decide; every other operand is compared by its intValue.
        if(other instanceof PaddedText) {
            return -other.compareTo(this);
        }else if(other instanceof DecimalValue) {
            return -other.compareTo(this);
        }else if(other instanceof DoubleValue) {
            return -other.compareTo(this);
        }else {
            int current = ((IntHolder)valueHolder.get()).value;
            int target = other.intValue();
            if(current < target) {
                return -1;
            }else if(current > target) {
                return 1;
            }else {
                return 0;
            }
        }
    }

    @Override
    public final int intValue() {
        return ((IntHolder)valueHolder.get()).value;
    }

    @Override
    public final IntValue toInt() {
        return this;
    }

    @Override
    public final DoubleValue toReal() {
        return new DoubleValue(((IntHolder)valueHolder.get()).value);
    }

    @Override
    public final PaddedText toStr() {
        return new PaddedText(String.valueOf(((IntHolder)valueHolder.get()).value));
    }

    @Override
    public final boolean isNonZero() {
        if(((IntHolder)valueHolder.get()).value != 0) {
            return true;
        }
        return false;
    }

    @Override
    public final void clamp(int sign) {
        // Zero sets 0; a positive or negative sign picks the largest or smallest value listed for
        // the current format, falling back to the full int range. Each write goes through
        // setObject, so listeners hear of a change.
        if(sign==0) {
            setObject(0);
        }
        if(sign > 0) {
            switch(format) {
                case 528 :{
                    setObject(0xff);
                    break;
                }
                case 1312: {
                    setObject(0xffff);
                    break;
                }
                case 2112 :{
                    setObject(2994626);
                    break;
                }
                case 2368 :{
                    setObject(8640000);
                    break;
                }
                case 1569 :{
                    setObject(0x7fff);
                    break;
                }
                default:{
                    setObject(Integer.MAX_VALUE);
                }
            }
        }else if(sign < 0) {
            switch(format) {
                case 528 :
                case 1312: 
                case 2112 :
                case 2368 :
                case 1088 :
                case 1856 :{
                    setObject(0);
                    break;
                }
                case 1569 :{
                    setObject(-32768);
                    break;
                }
                default:{
                    setObject(Integer.MIN_VALUE);
                }
            }
        }
    }

    @Override
    public final NumericValue negate() {
        // Int negation wraps, so negating Integer.MIN_VALUE gives Integer.MIN_VALUE again.
        return new IntValue(-((IntHolder)valueHolder.get()).value);
    }

    @Override
    public final DecimalValue toBigDecimal() {
        return new DecimalValue(BigDecimal.valueOf(((IntHolder)valueHolder.get()).value));
    }

    // format bits 0x70, 0x60 and 0x40 select the bytes read, bit 0x01 marks a signed value
    @Override
    public final void readFrom(final ValueBuffer buf) {
        // Bytes arrive low byte first. For a format of 0x21 the 0x70 and 0x60 tests both pass, so
        // two bytes are read; bytes 0xFE, 0xFF give 0xFFFE, and since bit 0x8000 is set the 0x20
        // branch extends it to -2.
        int intval = 0;
        if((format & 0x70) != 0) {
            intval = buf.readByte() & 0xff;
        }
        if((format & 0x60) != 0) {
            intval += (buf.readByte() & 0xff) <<8;
        }
        if((format & 0x40) != 0) {
            intval += (buf.readByte() & 0xff) <<16;
            intval += (buf.readByte() & 0xff) <<24;
        }
        if((format & 0x01) != 0) {
            if(((format & 0x20) != 0) && ((intval & 0x8000) != 0)) {
                intval |= 0xffff0000;
            }
            if(((format & 0x10) != 0) && ((intval & 0x80) != 0)) {
                intval |= 0xffffff00;
            }
        }
        // Stored through setObject, so listeners are notified only when the read value differs.
        setObject(intval);
    }

    @Override
    public final void writeTo(final ValueBuffer buf) {
        // Emits bytes under the same format tests and in the same order as readFrom expects,
        // passing the value shifted by 0, 8, 16 and 24 bits.
        int i = ((IntHolder)valueHolder.get()).value;
        if((this.format&0x70) != 0) {
            buf.putByte(i);
        }
        if((this.format&0x60) != 0) {
            buf.putByte(i>>8);
        }
        if((this.format&0x40) != 0) {
            buf.putByte(i>>16);
            buf.putByte(i>>24);
        }
    }

    @Override
    public final NumericValue copyValue() {
        return this.duplicate();
    }
}
