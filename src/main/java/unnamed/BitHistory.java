package unnamed;

/**
 * Growable bit string. Bit i is in bits[i >> 5] at mask 1 << (i & 31), and the hash is updated on
 * each push.
 */
final public class BitHistory
{
    // The actual bit history data
    int[] bits;
    
    // The current mask used for the set/get operations
    private int index, mask;
    
    // Number of bits currently recorded
    int length;
    
    // Hashcode result from the bitmap
    private int hash;
    
    // ***************************************************
    // * Constructor
    // ***************************************************
    
    public BitHistory()
    {
        this.bits = new int[1];     // Start with a single word
        this.mask = 1;              // Start with the unit bit
        // Every fresh history starts from 7, so equal push sequences give equal hashes.
        this.hash = 7;              // Always starts at 7
    }
    
    /**
     * The copy has its own array, so later pushes do not touch the source.
     */
    public BitHistory(BitHistory history)
    {
        this.bits = new int[history.bits.length];
        System.arraycopy(history.bits, 0, this.bits, 0, this.bits.length);
        this.length = history.length;
        this.hash = history.hash;
        this.index = history.index;
        this.mask = history.mask;
    }
    
    // ***************************************************
    // * Operations
    // ***************************************************    
    
    // Add a bit to the visited stack binary history
    public final void push(boolean bit)
    {
        // Update the bit corresponding to this node
        if (bit) this.bits[this.index] += this.mask;
        this.length++;
        this.mask <<= 1;
        // After 32 pushes the mask shifts out to 0. A new word is then added at once, so
        // bits.length is always length / 32 + 1.
        if (this.mask == 0)
        {
            this.mask = 1;
            // Reallocate and copy the existing history
            int[] grown = new int[this.bits.length+1];
            System.arraycopy(this.bits, 0, grown, 0, this.bits.length);
            this.bits = grown;
            this.index++;
        }
        // Compute a 32-bit hash-code for comparing bitmaps
        final int sign = (this.hash >> 31) & 1;
        // Rotates the hash left by one bit, then XORs in the new bit. From 7, pushing true gives
        // (14 + 0) ^ 1 = 15.
        this.hash = ((this.hash << 1) + sign) ^ (bit ? 1 : 0);
    }
    
    // **************************************************
    // * Map operations
    // **************************************************
    
    public final int hashCode()
    {
        // Return the history based hashcode
        return this.hash;
    }
    
    /**
     * obj must be a BitHistory. Equal lengths imply equal array sizes, so the loop stays in
     * bounds.
     */
    public final boolean equals(Object obj)
    {
        final BitHistory other = (BitHistory)obj;
        if (this.length != other.length)
            return false;
        else for(int i=0;i < this.bits.length;i++)
            if (other.bits[i] != this.bits[i])
                return false;
        return true; // They must be equal
    }
    
    public final String toString()
    {
        // Bit 0 is printed first.
        char[] s = new char[this.length];
        for(int i=0;i < this.length;i++)
            s[i] = (this.bits[i >> 5] & (1 << (i & 31))) == 0 ? '0' : '1';
        return new String(s);
    }
}
