/*
 * Opens a dialog for inspecting a window, with its control tree on the left and a property table
 * on the right. The tree's selection handler drives the table model. Each control's component gets
 * a hover listener carrying that control's tree path. A close task is registered under event 513
 * with id -1 in the window's handler map. close disposes the dialog and its frame and removes only
 * that entry. A TreeShowThread is started at the end of construction.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public final class WindowEditor {

  ClarionWindow window;

  JDialog dialog;

  Frame frame;

  PropertyTableModel model;

  JTree tree;

  public WindowEditor(final ClarionWindow window) {
    this.window = window;
    model = new PropertyTableModel();

    // This Frame is never shown; it owns the dialog and is disposed together with it in close.
    frame = new Frame();

    dialog = new JDialog(frame, "Window Edit tool");
    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    dialog.addWindowListener(new WindowCloseListener(this));
    // A server's window takes its events on the server, so its close is seen here when it is disposed.
    if (window.window instanceof Window) ((Window) window.window).addWindowListener(new WindowCloseListener(this));
    final Container content = dialog.getContentPane();
    final JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    content.add(split);
    tree = new JTree(new ObjectTreeNode(this.window));
    tree.addTreeSelectionListener(new TreeSelectionHandler(this));
    {
      // Holds the path of nodes from the window down to the control being visited; populateTree
      // pushes and pops entries as it descends.
      final LinkedList<TreeNode> list = new LinkedList<TreeNode>();
      list.add(new ObjectTreeNode(this.window));
      populateTree(this.window.children, list);
    }
    final JPanel leftPanel = new JPanel();
    leftPanel.setLayout(new BorderLayout());
    final JTable table = new JTable(model);

    leftPanel.add(new JScrollPane(table), BorderLayout.CENTER);
    final GraphicsConfiguration graphicsConfig = dialog.getGraphicsConfiguration();
    // The dialog is half the screen's width and height, offset by one eighth. On a 1920x1080
    // screen at the origin, that is 960x540 at (240,135).
    final Rectangle bound = graphicsConfig.getBounds();
    dialog.setSize(bound.width / 2, bound.height / 2);
    dialog.setLocation(bound.width / 8 + bound.x, bound.height / 8 + bound.y);
    dialog.validate();
    split.add(new JScrollPane(tree));
    split.add(leftPanel);
    // Puts the divider at a quarter of the screen width, for example 480 on a 1920-wide screen.
    split.setDividerLocation(bound.width / 4);
    // register the close task for event 513 under id -1
    final EditorCloseTask closeTask = new EditorCloseTask(this);
    // handlers maps event codes to maps of id to task, and both levels are created only when
    // needed.
    if (this.window.handlers == null) {
      this.window.handlers = new HashMap<>();
    }
    Map handlers;
    if ((handlers = (Map) this.window.handlers.get(513)) == null) {
      handlers = new HashMap<>();
      this.window.handlers.put(513, handlers);
    }
    handlers.put(-1, closeTask);
    new TreeShowThread(this).start();
  }

  /**
   * Depth first. Each control's node gets list.getLast() as its parent. The path is copied into an
   * array so that later changes to the list leave the stored TreePath unchanged. removeLast
   * restores the list once a control's children are done.
   */
  private void populateTree(final Collection<AbstractControl> collection, final LinkedList<TreeNode> list) {
    for (final AbstractControl component : collection) {
      list.add(new BeanTreeNode(list.getLast(), component));
      if (component.getComponent() != null) {
        final TreeNode[] path = new TreeNode[list.size()];
        list.toArray(path);
        final TreePath treePath = new TreePath(path);
        component.getComponent().addMouseListener(new TreePathHoverListener(this, treePath));
      }
      populateTree(component.getChildren(), list);
      list.removeLast();
    }
  }

  // Disposes the editor windows and unregisters the close task from the window.
  static void close(final WindowEditor editor) {
    // Clears the table model's target before the windows are disposed.
    editor.model.setTarget(null);
    editor.dialog.dispose();
    editor.frame.dispose();
    final ClarionWindow window = editor.window;
    Map handlers;
    if (window.handlers != null
        && (handlers = (Map) window.handlers.get(513)) != null) {
      // Removes only this editor's -1 entry, then drops emptied maps down to a null handlers.
      handlers.remove(Integer.valueOf(-1));
      if (handlers.isEmpty()) {
        window.handlers.remove(Integer.valueOf(513));
        if (window.handlers.isEmpty()) {
          window.handlers = null;
        }
      }
    }
  }
}
