/*
 * Tries each alternative in order and stops at the first that matches, remembering it. Later
 * backtracking is handed only to that remembered alternative. Printing writes only the first
 * alternative, and the length is the largest fixed length among the alternatives.
 */
package unnamed;

 public final class Alternation extends PatternNode{

 	private PatternNode[] alternatives;
 	private PatternNode matched;
 	
 	public Alternation(PatternNode...alternatives){
 		this.alternatives = alternatives;
 	}
 	
 	@Override
 	public final boolean matchWithBacktrack(ParseCursor cursor){
 		// Cleared first so that after a failed match, backtrack returns false instead of resuming
 		// an alternative from an earlier call.
 		this.matched = null;
 		for(PatternNode alt:this.alternatives){
 			if(alt.matchWithBacktrack(cursor)){
 				this.matched = alt;
 				return true;
 			}
 		}
 		return false;
 	}
 	
 	@Override
 	public final boolean matchOnce(ParseCursor cursor){
 		for(PatternNode alt:this.alternatives){
 			if(alt.matchOnce(cursor)){
 				return true;
 			}
 		}
 		return false;
 	}
 	
 	@Override
 	public final void appendTo(ParseCursor cursor){
 		this.alternatives[0].appendTo(cursor);
 	}
 	
	@Override
	public final Integer length(){
		// Example: alternatives of lengths 2 and 3 give 3; any variable-length alternative (null)
		// makes the whole result null.
		Integer max = 0;
		for(PatternNode alt:this.alternatives){
			Integer l;
			if((l = alt.length()) == null){
				return null;
			}
			if(l > max){
				max = l;
			}
		}
		return max;
	}
	
	@Override
	public final boolean backtrack(ParseCursor cursor){
		if(this.matched != null){
			return this.matched.backtrack(cursor);
		}
		return false;
	}

 }
