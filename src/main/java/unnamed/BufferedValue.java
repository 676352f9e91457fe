package unnamed;

/**
 * A record or group value: the fixed layouts of its members, written in order by writeTo, make one
 * memory image of length chars (0 while not yet known). NumericValue.parent points to the group a
 * member belongs to.
 */
public abstract class BufferedValue extends ObservableValue {

    public int length;
}
