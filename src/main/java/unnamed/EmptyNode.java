/*
 * Matches the empty string everywhere without consuming input, prints nothing and has length zero,
 * so it changes nothing when placed in a sequence or alternation.
 */
package unnamed;

 public final class EmptyNode extends PatternNode{
 	@Override
 	public final boolean matchWithBacktrack(ParseCursor cursor){
 		return true;
 	}
 	
 	@Override
 	public final boolean matchOnce(ParseCursor cursor){
 		return true;
 	}
 	
 	@Override
 	public final void appendTo(ParseCursor cursor){}
 	
 	@Override
 	public final Integer length(){
 		return 0;
 	}
 }
