/*
 * Base for all pattern nodes. Each node supports a backtracking match, a single-pass match,
 * printing itself to a cursor, and a fixed length, which is null when variable. A shared list of
 * saved cursor states is filled by subclasses and popped newest-first by backtrack.
 */
package unnamed;

import java.util.LinkedList;

public abstract class PatternNode{
	/**
	 * Created lazily; null and empty both mean no choice is left to undo.
	 */
	private LinkedList checkpoints;
	public abstract boolean matchWithBacktrack(ParseCursor cursor);
	public abstract boolean matchOnce(ParseCursor cursor);
	public abstract void appendTo(ParseCursor cursor);
	public abstract Integer length();
	protected final void pushCheckpoint(ParseCursor cursor){
		if(this.checkpoints == null){
			this.checkpoints = new LinkedList();
		}
		this.checkpoints.add(cursor.saveState());
	}
	protected final void clearCheckpoints(){
		this.checkpoints = null;
	}
	protected final void pushState(CursorState state){
		if(this.checkpoints == null){
			this.checkpoints = new LinkedList();
		}
		this.checkpoints.add(state);
	}
	// Restores the most recent checkpoint that differs from the current state.
	public boolean backtrack(ParseCursor cursor){
		if(this.checkpoints == null){
			return false;
		}
		CursorState state = cursor.saveState();
		do{
			if(this.checkpoints.isEmpty()){
				return false;
			}
			CursorState older = (CursorState)this.checkpoints.removeLast();
			// Checkpoints equal to the current state are discarded, because restoring them would
			// change nothing.
			if(older.differsFrom(state)){
				cursor.restoreState(older);
				return true;
			}
		}while(true);			
	}
}
