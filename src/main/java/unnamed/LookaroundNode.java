/*
 * Tests whether the inner pattern matches at the current position without consuming input. It
 * prints nothing, has length zero, and never records checkpoints, so the inherited backtrack
 * always returns false.
 */
package unnamed;

 public final class LookaroundNode extends PatternNode{
	 
	private PatternNode inner;
	
	public LookaroundNode(PatternNode inner){
		this.inner = inner;
	}
	
	@Override
	public final boolean matchWithBacktrack(ParseCursor cursor){
		CursorState state = cursor.saveState();
		if(this.inner.matchWithBacktrack(cursor)){
			// Restoring on success makes the check zero-width; on failure the cursor stays
			// wherever the inner node left it.
			cursor.restoreState(state);
			return true;
		}
		return false;
	}
	
	@Override
	public final boolean matchOnce(ParseCursor cursor){
		CursorState state = cursor.saveState();
		if(this.inner.matchOnce(cursor)){
			cursor.restoreState(state);
			return true;
		}
		return false;
	}
	
	@Override
	public final void appendTo(ParseCursor cursor){}
	
	@Override
	public final Integer length(){
		return 0;
	}
}
