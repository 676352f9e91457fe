/*
 * Matches its inner pattern zero or one time and always succeeds. It saves the cursor before
 * trying the inner node, so the inherited backtrack can later restore that state and fall back to
 * skipping it.
 */
package unnamed;

 public final class OptionalNode extends PatternNode{
 	
 	private PatternNode inner;
 	
 	public OptionalNode(PatternNode inner){
 		this.inner = inner;
 	}
 	
	@Override
	public final boolean matchWithBacktrack(ParseCursor cursor){
		this.clearCheckpoints();
		this.pushCheckpoint(cursor);
		// The result is ignored, because the checkpoint already covers the empty choice.
		this.inner.matchWithBacktrack(cursor);
		return true;
	}
	 	
	@Override
	public final boolean matchOnce(ParseCursor cursor){
		this.pushCheckpoint(cursor);
		this.inner.matchOnce(cursor);
		return true;
	}
	
	@Override
	public final void appendTo(ParseCursor cursor){
		this.inner.appendTo(cursor);
		cursor.appendChar('?');
	}
	
	@Override
	public final Integer length(){
		return this.inner.length();
	}
	
 }
