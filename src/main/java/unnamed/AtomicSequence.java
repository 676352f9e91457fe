/*
 * Matches exactly like a plain sequence but refuses every backtrack request, so its internal
 * choices are never revisited once it has matched.
 */
package unnamed;

public final class AtomicSequence extends NodeSequence{

	public AtomicSequence(PatternNode...nodes){
		super(nodes);
	}
	
	@Override
	public final boolean backtrack(ParseCursor cursor){
		return false;
	}

}
