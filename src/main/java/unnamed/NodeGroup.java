package unnamed;

/**
 * Set of Nodes in one weight group, held in a doubly linked list with O(1) add and remove.
 */
final class NodeGroup
{
    // Weight of this group; totalWeight() sums it along the following groups
    int weight;
    
    // Previous, next linked-list nodes of the node groups
    NodeGroup prevGroup, nextGroup;
    
    // First node of the doubly-linked-list of nodes in this group
    private Node first;

    // Size of the linked list of nodes
    int size;
    
    // Current best known for the max child in this group
    private Node best;
    
    // no-arg constructor
    public NodeGroup()
    {
    }

    // Add a node to the current node group
    public final void add(Node newNode)
    {
        // Adding to its own group does nothing. A node leaves its old group first, so it is in at
        // most one group.
        if (newNode.group == this)
            return;
        else if (newNode.group != null)
            newNode.group.remove(newNode);
        newNode.group = this;
        // Pushed at the front of the list.
        newNode.nextInGroup = this.first;
        if (this.first != null)
            this.first.prevInGroup = newNode;
        this.first = newNode;
        newNode.prevInGroup = null;
        this.size++;
        // Remember the highest-value in the group
        if (this.best == null || this.best.value < newNode.value)
            this.best = newNode;
    }

    // Remove a node from the current node group
    public final void remove(Node node)
    {
        // Nodes of other groups are ignored. The removed node's own links are left as they were.
        if (node.group != this)
            return;
        node.group = null;
        this.size--;
        if (node.prevInGroup == null)
            this.first = node.nextInGroup;
        else
            node.prevInGroup.nextInGroup = node.nextInGroup;
        if (node.nextInGroup != null)
            node.nextInGroup.prevInGroup = node.prevInGroup;
    }

    // Fetch the maximum node - O(n) in the worst-case
    public final Node maxNode()
    {
        Node node;
        // The cached best may have left the group since; membership is checked before trusting it.
        if (this.best != null && this.best.group == this)
            return this.best;
        else if (this.size == 0)
            return null;
        // Full rescan, O(size), picking the highest value.
        for(node=this.first, this.best=null;node != null;node = node.nextInGroup)
            if (this.best == null)
                this.best = node;
            else if (node.value > this.best.value)
                this.best = node;
        return this.best;
    }

    // Compute the total weight of all classes up to end of list
    final long totalWeight()
    {
        // Recursion depth equals the number of groups after this one along nextGroup.
        return this.nextGroup == null ? this.weight :
            this.nextGroup.totalWeight() + this.weight;
    }
}
