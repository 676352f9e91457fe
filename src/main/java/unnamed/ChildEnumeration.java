package unnamed;

import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.tree.TreeNode;

/**
 * Unmodifiable Enumeration of children of a parent tree node based on a parent
 * node and an Iterator.
 * @see javax.swing.tree.TreeNode
 */
final class ChildEnumeration implements Enumeration
{
    /**
     * Consumed once; the enumeration cannot be restarted.
     */
    private Iterator iterator;          // Provider of children
    private TreeNode parent;            // Parent tree node
    
    // ***************************************************************
    // * Constructors
    // ***************************************************************
    
    /**
     * Constructor
     * @param iterator Iterator of the entries
     * @param parent Tree node these will be children of
     */
    ChildEnumeration(Iterator iterator, TreeNode parent)
    {
        this.iterator = iterator;           // Iterator over the child entries
        this.parent = parent;               // Parent tree node
    }
    
    // ***************************************************************
    // * Operations
    // ***************************************************************
    
    /**
     * Returns true if this enumeration contains more elements;
     * returns false otherwise.
     * @return boolean True if more entries, false otherwise
     */
    public final boolean hasMoreElements()
    {
        return this.iterator.hasNext();
    }
    
    /*
     * Retrieves a child from the provider enumeration
     * @return BeanTreeNode tree node
     */
    public final Object nextElement()
    {
        // Each element is a new BeanTreeNode around the next component. An element that is not a
        // AbstractControl throws ClassCastException, and reading past the end throws the
        // iterator's NoSuchElementException.
        return new BeanTreeNode(this.parent, (AbstractControl)this.iterator.next());
    }
}
