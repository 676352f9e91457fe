/*
 * Succeeds only when the cursor has no input left and consumes nothing. It prints as '$' and adds
 * zero to any fixed length.
 */
package unnamed;

 public final class EndAnchorNode extends PatternNode{
 	@Override
 	public final boolean matchWithBacktrack(ParseCursor cursor){
 		return cursor.atEnd();
 	}
 	
 	@Override
 	public final boolean matchOnce(ParseCursor cursor){
 		return cursor.atEnd();
 	}
 	
 	@Override
 	public final void appendTo(ParseCursor cursor){
 		cursor.appendChar('$');
 	}
 	
 	@Override
 	public final Integer length(){
 		return 0;
 	}
 }
