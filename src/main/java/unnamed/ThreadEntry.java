/*
 * Mutable thread-to-value slot in a ThreadValueMap bucket; put rewrites both fields when it reuses
 * a slot, and the tag argument is ignored.
 */
package unnamed;

final class ThreadEntry
{
    Thread thread;
    Object value;

    private ThreadEntry(Thread thread, Object value)
    {
        this.thread = thread;
        this.value = value;
    }

    ThreadEntry(Thread thread, Object value, byte tag)
    {
        this(thread, value);
    }
}
