/*
 * Repeats a body greedily between min and max times, where a max of zero or less means unbounded.
 * Before each iteration beyond min it records the cursor state, so the inherited backtrack can
 * give iterations back one at a time, newest first. The single-pass mode runs the same loop using
 * the body's matchOnce. It also prints the quantifier suffix and gives a fixed length when max is
 * bounded.
 */
package unnamed;

 public final class LoopNode extends PatternNode{
 	private PatternNode body;
 	private int max;

 	private int min;

 	/**
 	 * min is the number of iterations required; a max of zero or less removes the upper bound.
 	 */
 	public LoopNode(PatternNode body, int min, int max){
 		this.body = body;
 		this.min = min;
 		this.max = max;
 	}
 	
	@Override
	public final boolean matchWithBacktrack(ParseCursor cursor){		
    	int count = 0;
    	// Dropping earlier checkpoints means backtrack only gives back iterations from this match.
    	this.clearCheckpoints();
    	CursorState start = cursor.saveState();
    	do{
    		// Example: with min 1 and max 3, the loop stops after the third body match without
    		// trying a fourth.
    		if((this.max > 0) && (count == this.max)){
    			return true;
    		}

    		CursorState beforeBody = cursor.saveState();
    		if(!this.body.matchWithBacktrack(cursor)){
    			break;
    		}
    		// an unbounded loop stops once the body consumes nothing
    		if(this.max <= 0){
    			CursorState afterBody = cursor.saveState();
    			if(!afterBody.differsFrom(beforeBody)){
    				break;
    			}
    		}

    		if(count >= this.min){
    			// Only iterations past min are recorded, so backtracking never goes below min;
    			// with min 2, the third and later iterations can be given back.
    			this.pushState(beforeBody);
    		}

    		++count;
    	}
    	while(true);

    	if(count < this.min){
    		// Too few iterations: the cursor returns to where the loop began.
    		cursor.restoreState(start);
    		return false;
    	}
    	
    	return true;
    }
	
	@Override
	public final boolean matchOnce(ParseCursor cursor){	    	
    	int count = 0;
    	CursorState start = cursor.saveState();
    	do{
    		if((this.max > 0) && (count == this.max)){
    			return true;
    		}

    		CursorState beforeBody = cursor.saveState();
    		if(!this.body.matchOnce(cursor)){
    			break;
    		}
    		if(this.max <= 0){
    			CursorState afterBody = cursor.saveState();
    			if(!afterBody.differsFrom(beforeBody)){
    				break;
    			}
    		}

    		if(count >= this.min){
    			// Unlike the backtracking form, this does not clear checkpoints first, so these
    			// states are added after any left from earlier calls.
    			this.pushState(beforeBody);
    		}

    		++count;
    	}
    	while(true);

    	if(count < this.min){
    		cursor.restoreState(start);
    		return false;
    	}
    	
    	return true;
    }
	
	@Override
	public final void appendTo(ParseCursor cursor){
		this.body.appendTo(cursor);
		// With min 0 and max 0 or less, the suffix is '*'.
		if((this.min == 0) && (this.max == 1)){
			cursor.appendChar('?');
		}else if((this.min == 0) && (this.max <= 0)){
			cursor.appendChar('*');
		}else if((this.min > 0) && (this.min == this.max)){
			cursor.appendText("{" + this.min + "}");
		}else if((this.min == 0) && (this.max > 1)){
			cursor.appendText("{," + this.max + "}");
		}else if((this.min > 0) && (this.max <= 0)){
			cursor.appendText("{" + this.min + ",}");
		}else if((this.min > 0) && (this.max > 0)){
			cursor.appendText("{" + this.min + "," + this.max + "}");
		}
	}
	
	@Override
	public final Integer length(){
		// Unbounded loops have no fixed length. Example: a body of length 2 with max 3 gives 6,
		// the longest possible match.
		if(this.max <= 0){
			return null;
		}
		Integer l;
		if((l = this.body.length()) == null){
			return null;
		}
		return l * this.max;
	}
	
 }
