package unnamed;

/**
 * Binary tree of Nodes with a linked chain of weight groups. With useIndex, nodes[] finds the node
 * for each column 0..1023.
 */
public final class NodeTree
{
    // The next unique value for incremental nodes
    private int nextId;

    // Upper limit for the weight of a group
    private static int MAX_WEIGHT = 512;
    
    // The groups map
    private NodeGroup groups;
    
    // Node tree stuff
    Node head;
    Node tail;
    Node root;
    
    // Nodes indexed by column, only used when useIndex is set
    private Node[] nodes;
    boolean dirty;
    BitHistory history;
    int depth, groupCount;
    private boolean useIndex;
    
    // ************************************************************
    // * NodeTree
    // ************************************************************
    
    public NodeTree(boolean useIndex)
    {
        // Ids count down from 2049, so newer nodes have lower values. Each split consumes two ids.
        this.nextId = 2049;
        this.groupCount = 0;
        this.useIndex = useIndex;
        this.head = this.newNode();
        this.tail = this.head;
        if (useIndex)
        {
            // Columns run 0..1023. The starting head gets an empty history, which ends every
            // getHistory walk up the tree.
            this.nodes = new Node[1024];
            this.head.history = new BitHistory();
        }
    }
    
    // ************************************************************
    // * Operations
    // * **********************************************************    
    
    // Access a node in the tree by its column
    // Can only be used when the tree is intitialized with useIndex = true as
    // a constructor parameter, otherwise an exception is generated
    // A column without a node is added by splitting the tree
    //
    public final void access(int column)
    {
        Node node;
        if (!this.useIndex)
            throw new RuntimeException("Illegal State");
        // A known column gets a clean access (dirty false) with its path history; an unknown
        // column is added by split.
        if ((node=this.nodes[column]) == null)
        {
            // Expand the tree, preserve history
            this.split(column);
        }
        else
        {
            this.dirty = false;
            this.history = node.getHistory();
            this.rebalance(node);
        }
    }
    
    // Split the existing HEAD, adding a node for the given column
    public final void split(int column)
    {
        Node columnNode, node;
        this.groupCount++;
        // Dirty marks that this access created a new column.
        this.dirty = true;
        // Determine which nodes have been visited to access this (non-existent) column
        if (this.useIndex)
            this.history = this.head.getHistory();
        (this.head.right = columnNode = this.newNode()).parent = this.head;
        columnNode.index = column;
        if (this.useIndex)
            this.nodes[column] = columnNode;
        (this.head.left = node = this.newNode()).parent = this.head;
        // Add the new column node and HEAD to the groups
        this.attachToGroup(columnNode);
        this.attachToGroup(this.head);
        // Move HEAD down to its new left child and fix balance from the old HEAD's parent
        node = this.head;
        this.head = node.left;
        this.rebalance(node.parent);
    }
    
    // Walk up from the given node, swapping each node with the highest-valued
    // node of its group and attaching it to the weight groups
    final void rebalance(Node node)
    {
        while(node != null)
        {
            Node max;
            // No swap at the root, or when the group maximum is the node itself or its parent.
            if (node.parent != null && (max=node.group.maxNode()) != node && max != node.parent)
            {
                // Swap node with the max node in the group
                max.swapWith(node);
                // The children moved, so their cached bit histories are
                // cleared and the nodes[] index is re-synced
                if (this.useIndex)
                {
                    // The subtrees changed places, so their cached paths are stale. getHistory
                    // rebuilds them lazily from the parent.
                    this.clearHistory(node.left);
                    this.clearHistory(node.right);
                    this.clearHistory(max.left);
                    this.clearHistory(max.right);
                    // Sync these changes into the nodes[] array
                    if (node.index >= 0)
                        this.nodes[node.index] = node;
                    if (max.index >= 0)
                        this.nodes[max.index] = max;
                }
                // Continues upward from max's position.
                node = max;
            }
            this.attachToGroup(node);
            node = node.parent;
        }
    }
    
    // Clear the cached bit history from a node and its descendants,
    // stopping at nodes whose history is already cleared
    private void clearHistory(Node node)
    {
        while(node != null)
        {
            // Histories are built from the parent, so a node without one has no cached descendants
            // either.
            if (node.history == null)
                // Node already updated
                break;
            node.history = null;
            // Recursion on left and iteration on right keep the stack shallow on long right
            // chains.
            this.clearHistory(node.left);
            // Continue with the right child
            node = node.right;
        }
    }

    // Create new node with incremental ID
    private Node newNode()
    {
        final Node newNode = new Node();
        newNode.value = this.nextId--;
        return newNode;
    }
    
    // Add a node to the weight groups, creating a new group or moving the
    // node into the previous group as needed and adjusting the weights
    //
    private void attachToGroup(Node node)
    {
        NodeGroup group;
        if ((group=node.group) == null)
        {
            // No current weight group
            if (this.groups == null || this.groups.weight != 1L)
            {
                // Make this a new weight group
                final NodeGroup newGroup = new NodeGroup();
                newGroup.add(node);
                this.linkGroup(newGroup, null, this.groups);
            }
            else
                // Add to the current head group
                this.groups.add(node);
        }
        else if (group.size == 1 )
        {
            // Currently in weight group with this as the only member
            if (group.prevGroup != null && group.prevGroup.weight <= 1L)
            {
                // Move to previous weight group
                group.remove(node);
                // The group is now empty, unlink it from the chain
                if (group.nextGroup == null)
                    this.groups = group.prevGroup;
                else
                    group.nextGroup.prevGroup = group.prevGroup;
                group.prevGroup.nextGroup = group.nextGroup;
                group.prevGroup.add(node);
                // Raise the weight of the previous group up to the limit
                if (group.prevGroup.weight < MAX_WEIGHT )
                    group.prevGroup.weight++;
            }
            else
            {
                // Increase the weight up to the limit
                if (group.weight < MAX_WEIGHT)
                {
                    group.weight++;
                    // Subtract from the previous group
                    if (group.prevGroup != null)
                        group.prevGroup.weight--;
                }
            }
        }
        else if (group.prevGroup != null && group.prevGroup.weight == 1L)
            // Move the current node to the previous group, dont update group size/weights
        {
            // Move to previous weight group
            group.remove(node);
            group.prevGroup.add(node);
        }
        else
        {
            // Adjust the weight chain to include a new group
            group.remove(node);
            final NodeGroup newGroup = new NodeGroup();
            newGroup.add(node);
            this.linkGroup(newGroup, group, group.prevGroup);
        }
    }

    // Link a new weight-group between two existing ones
    private void linkGroup(NodeGroup group, NodeGroup prev, NodeGroup next)
    {
        // New groups always start at weight 1, taken from next if present. The new group sits with
        // prev as its nextGroup and next as its prevGroup.
        group.weight = 1;
        if (prev == null)
            this.groups = group;
        else
            prev.prevGroup = group;
        group.prevGroup = next;
        group.nextGroup = prev;
        if (next != null)
        {
            next.weight--;
            next.nextGroup = group;
        }
    }
    
    // ************************************************************
    // * Modifiers
    // ************************************************************
    
    public final boolean isEmpty()
    {
        // Head has no parent only before the first split.
        if (this.head.parent == null)
            return true;
        else
            return false;
    }
    
    // ************************************************************
    // * Object operations
    // ************************************************************
    
    public final String toString()
    {
        // Tail is the first node made and is never moved, so it is the tree root.
        return this.tail.toString();
    }
}
