package unnamed;

import java.util.Iterator;

/**
 * Iterates the controls of a container, starting from a given control:
 * first a control's children, then its following siblings and those of its
 * ancestors, and, if {@link #wrapAround} is set, wrapping around to the
 * container's top-level controls. Iteration ends when the first control
 * found comes up again. Controls rejected by
 * {@link #isPresentable(AbstractControl)} are skipped.
 */
public final class NodeIterator implements Iterator {
    
    /**
     * When false, includeHidden rejects a control or ancestor with a nonzero 31845 and
     * includeDisabled one with a nonzero 31839; includeUnselectedTabs true drops the ToggleItem test.
     */
    public boolean includeHidden = false;
    public boolean includeDisabled = false;
    public boolean wrapAround = true;
    public boolean includeUnselectedTabs = false;

    private AbstractControl firstFound = null;
    private AbstractControl pending;
    private AbstractControl cursor;
    private boolean started;
    
    public NodeIterator(AbstractControl startFrom) {
        this(startFrom, false);
    }
    
    public NodeIterator(AbstractControl startFrom, boolean includeStart) {
        cursor = startFrom;
        // includeStart lets the first hasNext return the start control.
        started = includeStart;
    }

    /**
     * Starts at the scope's first top-level control and returns it too if presentable; an empty
     * scope yields nothing.
     */
    public NodeIterator(ElementContainer scope) {
        Iterator iter = scope.children.iterator();
        if (iter.hasNext()) cursor = (AbstractControl) iter.next();
        started = true;
    }

    @Override
    public final boolean hasNext() {
        // pending keeps hasNext repeatable until nextNode takes the control.
        if (pending != null) return true;
        if (started) {
            started = false;
            if (cursor != null) {
                if (isPresentable(cursor, true)) {
                    firstFound = cursor;
                    pending = cursor;
                    return true;
                }
            }
        }
        while (cursor != null) {
            // Look for direct descendants
            AbstractControl selected = null;
            Iterator iter = cursor.getChildren().iterator();
            while (iter.hasNext() && selected == null) {
                AbstractControl dir = (AbstractControl) iter.next();
                if (isPresentable(dir, true)) {
                    selected = dir;
                }
            }
            
            // Look for following siblings, moving up through the parents until one is found
            while (selected == null) {
                AbstractControl par = cursor.parent;
                if (par == null) {
                    iter = cursor.getContainer().children.iterator();
                } else {
                    iter = par.getChildren().iterator();
                }
                while (iter.hasNext()) {
                    // Skips up to and including the cursor; if the cursor is not in the list,
                    // there are no siblings.
                    if (iter.next() == cursor) break;
                }
                while (iter.hasNext() && selected == null) {
                    AbstractControl sib = (AbstractControl) iter.next();
                    if (isPresentable(sib, true)) {
                        selected = sib;
                    }
                }
                if (selected != null) break;
                if (pending != null) break;
                if (par == null) break;
                // Climb, so the next round tries the parent's following siblings.
                cursor = par;
            }
            
            // Wrap around to the top-level controls of the container
            if (selected == null & wrapAround) {
                iter = cursor.getContainer().children.iterator();
                while (iter.hasNext() && selected == null) {
                    AbstractControl chi = (AbstractControl) iter.next();
                    if (isPresentable(chi, true)) {
                        selected = chi;
                    }
                }
            }

            // The first control found marks the cycle end. With top-level A and B and no children,
            // starting at A gives B, then A, then stops at B.
            if (firstFound == null) {
                firstFound = selected;
            } else {
                if (selected == firstFound) selected = null;
            }

            if (selected != null) {
                cursor = selected;
                pending = selected;
                return true;
            } else {
                // A null cursor makes every later hasNext return false.
                cursor = null;
                break;
            }
        }

        return false;
    }

    public final boolean isPresentable(AbstractControl ctl) {
        return isPresentable(ctl, true);
    }
    
    /**
     * A control is presentable only if it and every ancestor pass isAccessible.
     */
    public final boolean isPresentable(AbstractControl ctl, boolean testParentTab) {
        while (ctl != null) {
            if (!isAccessible(ctl, testParentTab)) return false;
            ctl = ctl.parent;
        }
        return true;
    }
    
    private boolean isAccessible(AbstractControl ctl, boolean testParentTab) {
        if (ctl == null) return false;
        NumericValue prop;
        if (!this.includeDisabled) {
            if ((prop = ctl.findProperty(31839, true)) != null) {
                if (prop.isNonZero()) {
                    return false;
                }
            }
        }
        if (!this.includeHidden) {
            if ((prop = ctl.findProperty(31845, true)) != null) {
                if (prop.isNonZero()) {
                    return false;
                }
            }
        }
        if (!this.includeUnselectedTabs) {
            // With testParentTab the ToggleItem test looks at the parent, not the control itself.
            if (testParentTab) ctl = ctl.parent;
            if (ctl != null) {
                // a ToggleItem only counts if it is the selected child of its parent
                if (ctl instanceof ToggleItem) {
                    AbstractControl parent = ctl.parent;
                    // A ToggleItem counts only when the parent's 31887 is its 1-based index: 2
                    // accepts getChild(1); missing or not positive rejects it.
                    if ((prop = parent.findProperty(31887, true)) != null) {
                        int index = prop.intValue();
                        if (index > 0) {
                            if (parent.getChild(index - 1) != ctl) {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public final AbstractControl nextNode() {
        // Returns null when exhausted; next() does the same instead of throwing.
        if (!hasNext()) return null;
        AbstractControl next = pending;
        pending = null;
        return next;
    }
    
    @Override
    public final void remove() {
    }

    @Override
    public final Object next() {
        return nextNode();
    }
}
