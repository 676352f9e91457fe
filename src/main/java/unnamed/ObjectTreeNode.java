/*
 * Presents a window's controls as one level of a Swing tree. Each member of the window's children
 * collection appears as a BeanTreeNode child, and a new one is built on every children() or
 * getChildAt() call. This node reports no parent and is never a leaf. getValue hands the window
 * itself to callers, and equality depends on which window is wrapped. Child positions come from
 * walking the collection's iterator in order, so counts and indexes agree only while that order
 * stays fixed.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.tree.TreeNode;

/**
 * Tree node listing the components of a window.
 *
 */
public final class ObjectTreeNode extends ValueTreeNode
{
    // **********************************************************
    // * Variables
    // **********************************************************
    private ClarionWindow group;
    
    // **********************************************************
    // * Construction
    // **********************************************************

    /**
     * Constructor for ObjectTreeNode.
     */
    public ObjectTreeNode(ClarionWindow group)
    {
        this.group = group;
    }
    
    // ********************************************************
    // * TreeNode operations
    // ********************************************************
    
    // Implementation of javax.swing.tree.TreeNode
    
    /*
     ** @see javax.swing.tree.TreeNode#children()
     */
    public final Enumeration children()
    {
        // Children are wrapped lazily by ChildEnumeration, which creates one new BeanTreeNode for
        // each nextElement call.
        return new ChildEnumeration(group.children.iterator(), this);
    }
    
    /*
     ** @see javax.swing.tree.TreeNode#getAllowsChildren()
     */
    public final boolean getAllowsChildren()
    {
        return true;
    }
    
    /*
     ** @see javax.swing.tree.TreeNode#getChildAt(int)
     */
    public final TreeNode getChildAt(int childIndex)
    {
        // Finds the child by a linear walk, so each lookup takes time in proportion to the child
        // count; a negative or too-large index falls through to null. Because each call builds a
        // new BeanTreeNode, two lookups of the same position give distinct objects.
        int i = 0;
        for(Iterator children = this.group.children.iterator();
            children.hasNext();)
        {
            AbstractControl child = (AbstractControl)children.next();
            if (i == childIndex)
                return new BeanTreeNode(this, child);
            else i++;
        }
        return null;
    }
    
    /*
     ** @see javax.swing.tree.TreeNode#getChildCount()
     */
    public final int getChildCount()
    {
        return group.children.size();
    }
    
    /*
     ** @see javax.swing.tree.TreeNode#getIndex(javax.swing.tree.TreeNode)
     */
    public final int getIndex(TreeNode node)
    {
        // Only BeanTreeNode arguments are accepted; any other TreeNode throws ClassCastException.
        // The match is by identity of the wrapped control, not by node equality.
        final AbstractControl field = ((BeanTreeNode)node).component;
        int index = 0;
        for(Iterator children = this.group.children.iterator(); 
            children.hasNext();)
            if (children.next() == field) return index;
        else index++;
        return -1;
    }
    
    /*
     ** @see javax.swing.tree.TreeNode#getParent()
     */
    public final TreeNode getParent()
    {
        // Returning null makes this node the root of any tree it is placed in.
        return null;
    }
    
    /*
     ** @see javax.swing.tree.TreeNode#isLeaf()
     */
    public final boolean isLeaf()
    {
        return false;
    }
    
    // *********************************************************
    // * ValueTreeNode operations
    // *********************************************************
    
    /*
     ** @see ValueTreeNode#getValue()
     */
    @Override
    public final PropertyHolder getValue()
    {
        return this.group;
    }
    
    /*
     ** @see Object#hashCode()
     */
    public final int hashCode()
    {
        // A constant hash stays consistent with equals, which compares the wrapped window, so
        // every instance lands in the same hash bucket.
        return 0;
    }
    
    /*
     ** @see Object#equals(Object)
     */
    public final boolean equals(Object obj)
    {
        return obj == null ? false :
        (obj instanceof ObjectTreeNode) ? ((ObjectTreeNode)obj).group == this.group : false;
    }
}
