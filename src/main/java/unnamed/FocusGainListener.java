package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

/**
 * Activates the window, applies or drops a refocus redirect, and records current focus. It then
 * replays a deferred right click and scrolls the component into view.
 */
final class FocusGainListener implements FocusListener {
   private AbstractControl owner;
   private JComponent component;
   
   FocusGainListener(AbstractControl owner, JComponent component) {
      this.owner = owner;
      this.component = component;
   }
   
   public final void focusGained(FocusEvent e) {
      ClarionWindow window = owner.getWindow();
      ControlRegistry registry = ControlRegistry.getInstance();
      // Runs only when focus moves between windows. An internal frame is raised and selected, and
      // message 15 goes to the registry with the window.
      if(registry.activeWindow != window) {
         registry.activeWindow = window;
         Container parent = window.window;
         if(parent instanceof JInternalFrame) {
            // Make sure frame is foreground and selected.
            JInternalFrame frame = (JInternalFrame)parent;
            frame.toFront();
            try {
               frame.setSelected(true);
            }
            catch(PropertyVetoException ex) {
               ex.printStackTrace();
            }
         }
         // Notify window handler!
         ControlRegistry.dispatch(registry, 15, new Object[]{window});
      }
      // Check for a fixed refocus component.
      Component refocus = window.refocus;
      /*
       * React if there's a refocus component registered.
       * If inside this window, visible and enabled
       * then focus on it.
       */
      if(refocus != null) {
         /*
          * Make sure the refocus component is still in the component hierarchy.
          */
         Container windowContainer = window.window;
         // Walk up the parents. Reaching null before the window container means the component is
         // no longer inside this window.
         Component temp = refocus;
         while(temp != null && temp != windowContainer)
            temp = temp.getParent();
         // If refocus component not inside this window then reject it.
         if(temp == null) {
            owner.getWindow().setRefocus(null);
            refocus = null;
         }
      }
      /*
       * If the refocus component is not visible or enabled then reject it.
       */
      if(refocus != null && (!refocus.isEnabled() || !refocus.isVisible() || 
            !refocus.isDisplayable())) {
         owner.getWindow().setRefocus(null);
         refocus = null;
      }
      FocusTraversalPolicy focusTraversalPolicy;
      // The target must sit under a focus cycle root whose policy is a DefaultComponentFocusPolicy,
      // and be eligible for focus; otherwise it is dropped.
      if(refocus != null && (refocus.getFocusCycleRootAncestor() == null || 
            (focusTraversalPolicy = refocus.getFocusCycleRootAncestor().getFocusTraversalPolicy()) == null ||
            !(focusTraversalPolicy instanceof DefaultComponentFocusPolicy) || !DefaultComponentFocusPolicy.isEligible(refocus, null, true))) {
         owner.getWindow().setRefocus(null);
         refocus = null;
      }
      /*
       * Refocus appears to be in order?
       */
      if(refocus != null) {
         // Yes.  Refocus is the same as current component?
         if(refocus != component) {
            // No.  Shift focus to refocus component.
            refocus.requestFocusInWindow();
            // Returning skips recording current focus and scrolling for this component.
            return;
         }
         else
            // Yes.  Simply clear the refocus.
            owner.getWindow().setRefocus(null);
      }
      // Terminate the process here if not enabled.
      if(!component.isEnabled())
         return;
      // Set the target for current focus, if appropriate.
      if(owner.getWindow().currentFocus != AbstractControl.resolveTarget(owner)) {

         // Store as current focus.
         owner.getWindow().setCurrentFocus(AbstractControl.resolveTarget(owner));

         // Resolve "focus received on mouse click" opportunity, if relevant.
         /*
          * If a pending transfer is first being received then it may be a
          * "focus on click" event - take the saved mouse event.
          * If there is one then handle the right click on receiving
          * the focus.
          */
         ClarionWindow focusWindow = owner.getWindow();
         AbstractControl target = AbstractControl.resolveTarget(owner);
         MouseEvent event;
         // A saved right click is replayed only for the target it was saved for. Both fields are
         // cleared so it runs once.
         if(target == focusWindow.pendingTarget) {
            event = focusWindow.lastMouseEvent;
            focusWindow.lastMouseEvent = null;
            focusWindow.pendingTarget = null;
         }
         else
            event = null;
         if(event != null) {
            owner.handleRightClick(event);
         }
         // Send focus event.
         owner.postEvent(257);
      }
      // Scroll to show the component.
      Rectangle bounds = component.getBounds();
      // scrollRectToVisible takes the component's own coordinates, but getBounds is
      // parent-relative, so the origin is reset.
      bounds.y = 0;
      bounds.x = 0;
      component.scrollRectToVisible(bounds);
   }
   
   public final void focusLost(FocusEvent e) {
      // Nothing here.
   }
}
