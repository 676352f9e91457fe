package unnamed;

/**
 * Tree node with a unique value, an optional column index, group links and a cached path history.
 */
final public class Node
{
    // Unique ID of this node
    int value;
    
    // The column index of this node, or -1 if none
    int index = -1;
    
    // Parent/Left/Right in balanced tree
    Node parent;
    Node left;
    Node right;
    
    // The group of sibling nodes in this nodes prev/next linked list
    NodeGroup group;
    
    // Link information for this node within the group
    // Used so that the remove will not require a
    //  sequential search in the group
    Node prevInGroup;
    Node nextInGroup;
    
    // Cached bit history of the path from the root to this node
    BitHistory history;
    
    // *****************************************
    // * Object overrides
    // *****************************************
    
    public final String toString()
    {
        StringBuilder builder = new StringBuilder();
        this.dump(builder, 0);
        return builder.toString();
    }
    
    private void dump(StringBuilder b, int indent)
    {
        Node node = this;
        // Left children recurse and right children loop, so the stack grows only with left depth.
        // Each line reads "value W:weight", plus " C:col B:bits" for column nodes.
        do
        {
            b.append(node.value);
            b.append(" W:").append(node.group == null ? "?" : node.group.totalWeight());
            if (node.index >= 0)
            {
                b.append(" C:").append(node.index);
                b.append(" B:").append(node.history != null ? node.history.toString() : "?");
            }
            b.append("\n");
            if (node.left != null)
            {
                for(int i=0;i<indent;i++) b.append(' ');
                b.append(" L=>");
                node.left.dump(b, indent + 4);
            }
            if (node.right != null)
            {
                for(int i=0;i<indent;i++) b.append(' ');
                b.append(" R=>");
                node = node.right;
                indent += 4;
            }
            else break;
        }
        while(node != null);
    }
    
    // ******************************************************************
    // * Object operations
    // ******************************************************************
    
    public final boolean equals(Object obj)
    {
        // Identity equality matches Object's identity hashCode.
        if (obj == this)
            return true;
        else
            return false;
    }

    // Swap state between two nodes, ensuring that parents are fixed
    public final void swapWith(Node that)
    {
        Node child;
        // Only children and column index are exchanged. Value, group, parent and history stay, so
        // the two subtrees and columns trade places.
        child=that.left; that.left = this.left; this.left = child;
        child=that.right; that.right = this.right; this.right = child;
        int index=that.index; that.index = this.index; this.index = index;
        // Children now point back to their new parent.
        this.relink();
        that.relink();
    }
    
    // Re-link my present child nodes to the current node
    private void relink()
    {
        if (this.left != null)
            this.left.parent = this;
        if (this.right != null)
            this.right.parent = this;
    }
    
    public final BitHistory getHistory()
    {
        if (this.history == null)
        {
            // Built from the parent's path plus one bit: true for a right child. For example, a
            // right child of "01" gets "011". Some ancestor must already hold a history.
            this.history = new BitHistory(this.parent.getHistory());
            this.history.push(this.parent.right == this);
        }
        return this.history;
    }
}
