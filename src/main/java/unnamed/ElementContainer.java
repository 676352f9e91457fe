/*
 * Holds the top-level controls of a tree, an id map over controls and the factors for converting
 * between two unit scales on each axis. addChild links a control into the list, while ids go into
 * the map only through the two register methods, so a control can be in one without the other.
 * getArrayProperty answers three numeric queries from the list position, the id map or a node walk
 * and passes other codes up. layout walks the whole tree depth-first and marks the container laid
 * out until invalidateLayout or onDetach clears the flag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ElementContainer extends PropertyHolder {
    /**
     * Top-level controls in insertion order; the index and position queries count this list from
     * 1.
     */
    public List children = new ArrayList();
    private Map childrenById = new HashMap();
    /**
     * Last id handed out or forced; the automatic search always starts one above it.
     */
    private int lastId;
    /**
     * When this is 0, every X conversion returns its input unchanged.
     */
    public int horizontalUnits;
    public int verticalUnits;
    public int horizontalTarget = 4;
    public int verticalTarget = 8;
    public boolean laidOut;

    public final int scaleX(int units) {
        // With horizontalUnits 8 and horizontalTarget 4, 10 units become 40 / 8 = 5, truncated
        // toward zero.
        return this.horizontalUnits == 0 ? units : units * this.horizontalTarget / this.horizontalUnits;
    }

    public final int scaleXCeil(int units, boolean ceil) {
        // Adding units minus one before dividing rounds up: 3 units with 8 and 4 give (12 + 7) / 8
        // = 2 instead of 1.
        return this.horizontalUnits == 0 ? units : (units * this.horizontalTarget + (ceil ? this.horizontalUnits - 1 : 0)) / this.horizontalUnits;
    }

    public final int unscaleX(int units) {
        // Inverse of scaleX: with 8 and 4, 5 becomes 5 * 8 / 4 = 10.
        return this.horizontalUnits == 0 ? units : units * this.horizontalUnits / this.horizontalTarget;
    }

    public final int scaleY(int units) {
        return this.verticalUnits == 0 ? units : units * this.verticalTarget / this.verticalUnits;
    }

    public final int scaleYCeil(int units, boolean ceil) {
        return this.verticalUnits == 0 ? units : (units * this.verticalTarget + (ceil ? this.verticalUnits - 1 : 0)) / this.verticalUnits;
    }

    public final int unscaleY(int units) {
        return this.verticalUnits == 0 ? units : units * this.verticalUnits / this.verticalTarget;
    }

    /**
     * Sets only the back reference and list entry; the control gets no id here.
     */
    public AbstractControl addChild(AbstractControl child) {
        this.children.add(child);
        child.container = this;
        return child;
    }

    @Override
    public final List getChildren() {
        return this.children;
    }

    /**
     * Skips ids already in the map: with lastId 3 and ids 4 and 5 taken, the child gets 6.
     */
    public final int registerChildAutoId(AbstractControl child) {
        do {
            this.lastId++;
        } while (this.childrenById.containsKey(this.lastId));

        child.id = this.lastId;
        this.childrenById.put(this.lastId, child);
        return this.lastId;
    }

    public final AbstractControl getChildById(int id) {
        return (AbstractControl) this.childrenById.get(id);
    }

    /**
     * Any control already under this id is replaced in the map, and later automatic ids continue
     * above this id.
     */
    public final int registerChildWithId(AbstractControl child, int id) {
        this.lastId = id;
        child.id = this.lastId;
        this.childrenById.put(this.lastId, child);
        return this.lastId;
    }

    @Override
    protected void appendDetails(StringBuilder builder) {
    }

    @Override
    public final PropertyHolder getParent() {
        return null;
    }

    @Override
    public NumericValue getArrayProperty(NumericValue property, NumericValue argument) {
        int arg;
        // The argument is a 1-based index into children; index 2 returns the id of the second
        // control.
        if ((arg = property.intValue()) == 0x7D0A) {
            if ((arg = argument.intValue()) > 0 && arg <= this.children.size()) {
                return new IntValue(((AbstractControl) this.children.get(arg - 1)).getId());
            } else {
                // An out-of-range index gives the text "0" rather than an IntValue.
                return new PaddedText("0");
            }
        } else if (arg == 0x7A18) {
            AbstractControl child;
            if ((child = this.getChildById(argument.intValue())) == null) {
                return new IntValue(0);
            } else if (child.parent != null) {
                return new IntValue(0);
            } else {
                int i = 0;
                for (AbstractControl c : (List<AbstractControl>) this.children) {
                    i++;
                    if (c == child) {
                        return new IntValue(i);
                    }
                }
                return new IntValue(0);
            }
        } else if (arg == 0x7D0B) {
            int childId;
            NodeIterator it;
            // Argument 0 starts the walk at the container itself rather than at a child.
            if ((childId = argument.intValue()) == 0) {
                it = new NodeIterator(this);
            } else {
                // The lookup is repeated after calling getId on every node of the walk, so the
                // second lookup runs against the state that walk leaves.
                if (this.getChildById(childId) == null) {
                    (it = new NodeIterator(this)).wrapAround = false;
                    it.includeDisabled = true;
                    it.includeHidden = true;
                    it.includeUnselectedTabs = true;
                    while (it.hasNext()) {
                        it.nextNode().getId();
                    }
                }
                AbstractControl child;
                if ((child = this.getChildById(childId)) == null) {
                    return new IntValue(0);
                }
                it = new NodeIterator(child, false);
            }
            // The walk includes disabled, hidden and unselected-tab nodes and stops instead of
            // wrapping around.
            it.wrapAround = false;
            it.includeDisabled = true;
            it.includeHidden = true;
            it.includeUnselectedTabs = true;
            int i = 0;
            // Result is the id of the first node the walk yields, or 0 when it yields none.
            if (it.hasNext())
                i = it.nextNode().getId();

            return new IntValue(i);
        } else {
            return super.getArrayProperty(property, argument);
        }
    }

    /**
     * Each top-level control is laid out before its own descendants; the flag is set only after
     * the whole tree is done.
     */
    public final void layout() {
        for (AbstractControl child : (List<AbstractControl>) this.children) {
            this.layoutChild(child);
        }
        this.laidOut = true;
    }

    public void invalidateLayout() {
        this.laidOut = false;
    }

    /**
     * Recursion goes through getChildren, so the depth of the tree bounds the stack depth.
     */
    private void layoutChild(AbstractControl child) {
        child.layout();
        for (AbstractControl c : (List<AbstractControl>) child.getChildren()) {
            this.layoutChild(c);
        }
    }

    @Override
    public void onDetach() {
        // Cleared first so the container reads as not laid out while the superclass detaches.
        this.laidOut = false;
        super.onDetach();
    }
}
