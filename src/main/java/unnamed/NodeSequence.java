/*
 * Matches child nodes one after another. In backtracking mode, when a child fails, earlier
 * children are asked to backtrack, nearest first, and matching resumes after the one that gives
 * way; if none can, the cursor returns to the start. The single-pass mode gives up at the first
 * failure. backtrack re-matches the trailing children after the last child that can yield.
 */
package unnamed;

import java.util.Collection;

public class NodeSequence extends PatternNode{

	private PatternNode[] nodes;
	
	public NodeSequence(PatternNode...nodes){
		this.nodes = nodes;
	}
	
	public NodeSequence(Collection nodes){
		// Every element must be a PatternNode, or toArray throws ArrayStoreException.
		this.nodes = (PatternNode[])nodes.toArray(new PatternNode[nodes.size()]);
	}

	@Override
	public final boolean matchWithBacktrack(ParseCursor cursor){
		CursorState state = cursor.saveState();
		int i = 0;
		while(i < this.nodes.length){
			if(this.nodes[i].matchWithBacktrack(cursor)){
				++i;
			}else{
				do{					
					// Reaching the first child with nothing left to undo means the sequence cannot
					// match here.
					if(i == 0){
						cursor.restoreState(state);
						return false;
					}
					--i;
				}while(!this.nodes[i].backtrack(cursor));
				// Resume at the child after the one that backtracked, matching it afresh from the
				// restored position.
				++i;
			}
		}
		return true;
	}
	
	@Override
	public final boolean matchOnce(ParseCursor cursor){
		CursorState state = cursor.saveState();
		for(PatternNode node:this.nodes){
			if(!node.matchOnce(cursor)){
				cursor.restoreState(state);
				return false;
			}
		}
		return true;
	}

	@Override
	public final void appendTo(ParseCursor cursor){
		for(PatternNode node:this.nodes){
			node.appendTo(cursor);
		}
	}

	@Override
	public final Integer length(){
		// Example: children of lengths 1, 0 and 2 sum to 3; a single variable-length child makes
		// the total null.
		int sum = 0;
		for(PatternNode node:this.nodes){
			Integer l;
			if((l = node.length()) == null){
				return null;
			}
			sum += l;
		}
		return sum;
	}

	@Override
	public boolean backtrack(ParseCursor cursor){
		for(int i = this.nodes.length - 1; i >= 0; --i){
			if(this.nodes[i].backtrack(cursor)){
				// The nodes after it are matched again from its new position; if one fails, the
				// search steps back from the node before that one.
				for(++i; i < this.nodes.length && this.nodes[i].matchWithBacktrack(cursor); ++i);
				if(i == this.nodes.length){
					return true;
				}
			}
		}
		return false;
	}

}
