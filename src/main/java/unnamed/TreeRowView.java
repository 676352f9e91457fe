/*
 * Presents a CellGrid as a tree outline by hiding rows under collapsed nodes, reading each row's
 * level from one source column, where a negative value marks a collapsed node. rowIndices maps
 * 1-based view rows to 1-based source rows and is rebuilt lazily whenever dirty is set. Each
 * source event marks the view dirty and is passed on to weakly held listeners: toggles unchanged,
 * anything else as a SORT event. Most row accessors rebuild if needed, range-check the view row
 * and delegate to the matching source row.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TreeRowView implements QueueListener, CellGrid {
  private CellGrid source;

  private int column;

  /**
   * Held through WeakReferences, so a listener disappears once it is collected; the caller must
   * keep its own strong reference.
   */
  private List listeners = new ArrayList();

  /**
   * Entry i holds the 1-based source row shown at view row i + 1.
   */
  private ArrayList rowIndices = new ArrayList();

  /**
   * Indexed by 0-based source row; the absolute value is the 0-based view index of the first
   * visible row at or after it. For example, visible source rows 1, 2 and 5 give [0, 1, 2, -2,
   * -2].
   */
  private ArrayList displayIndices = new ArrayList();

  /**
   * Starts true so the first access builds the index; onEvent sets it again after each source
   * change.
   */
  private boolean dirty = true;

  /**
   * Guards dirty and the rebuild. onEvent takes only this lock, not the view's own monitor held by
   * the accessors.
   */
  private Object lock = new Object();

  public TreeRowView(CellGrid table, int sourceColumn) {
    this.source = table;

    column = sourceColumn;

    // From here on, every source change reaches this view through onEvent.
    table.addListener(this);
  }

  public final void addListener(QueueListener listener) {
    synchronized (listeners) {
      listeners.add(new WeakReference(listener));
    }
  }

  public final NumericValue[] getRow(int row) {
    synchronized (this) {
      rebuildIndex();

      // View rows are 1-based; zero, negative rows and rows past the end give null.
      if (row <= 0 || row > rowIndices.size()) {
        return null;
      }

      return source.getRow(((Integer) rowIndices.get(row - 1)).intValue());
    }
  }

  public final boolean[] getRowFlags(int row, int flagsMode) {
    synchronized (this) {
      rebuildIndex();

      if (row <= 0 || row > rowIndices.size()) {
        return null;
      }

      return source.getRowFlags(((Integer) rowIndices.get(row - 1)).intValue(), flagsMode);
    }
  }

  public final boolean hasChildren(int row, int column) {
    synchronized (this) {
      rebuildIndex();

      if (row <= 0 || row > rowIndices.size()) {
        return false;
      }

      return source.hasChildren(((Integer) rowIndices.get(row - 1)).intValue(), column);
    }
  }

  public final int getRowCount() {
    synchronized (this) {
      rebuildIndex();

      return rowIndices.size();
    }
  }

  public final void toggleNode(int row, int column) {
    synchronized (this) {
      rebuildIndex();

      // Expects row in 1..getRowCount; other values make rowIndices.get throw
      // IndexOutOfBoundsException.
      source.toggleNode(((Integer) rowIndices.get(row - 1)).intValue(), column);
    }
  }

  public final int mapIndex(int index) {
    return index;
  }

  public final int getSourceIndex(int row) {
    synchronized (this) {
      rebuildIndex();

      // Maps a 1-based view row to its 1-based source row, with the same precondition as
      // toggleNode.
      return ((Integer) rowIndices.get(row - 1)).intValue();
    }
  }

  public final NumericValue getItem(int row, int column) {
    synchronized (this) {
      rebuildIndex();

      if (row <= 0 || row > rowIndices.size()) {
        return null;
      }

      return source.getItem(((Integer) rowIndices.get(row - 1)).intValue(), column);
    }
  }

  private void rebuildIndex() {
    synchronized (lock) {
      if (!dirty) {
        return;
      }

      rowIndices.clear();

      // Level of the collapsed node whose descendants are being skipped, or 0 when nothing is
      // being skipped.
      int collapsedLevel = 0;

      synchronized (source) {
        for (int row = 1; row <= source.getRowCount(); row++) {
          int item = source.getItem(row, column).intValue();

          int level = Math.abs(item);

          // Rows deeper than a collapsed node are skipped until a row at its level or shallower
          // appears. For example, levels 1, -2, 3, 3, 2 keep rows 1, 2 and 5.
          if (collapsedLevel > 0) {
            if (level > collapsedLevel) {
              continue;
            } else {
              collapsedLevel = 0;
            }
          }

          // The collapsed node itself stays visible. A collapsed node inside a skipped range has
          // no effect, because skipped rows never reach this test.
          if (item < 0) {
            collapsedLevel = level;
          }

          rowIndices.add(Integer.valueOf(row));
        }
      }

      displayIndices.clear();

      for (int i = 0; i < rowIndices.size(); i++) {
        int row = ((Integer) rowIndices.get(i)).intValue() - 1;

        displayIndices.add(Integer.valueOf(i));

        // Fills the gap up to this visible row's position; each gap slot gets -i, or 0 before the
        // first visible row.
        while (displayIndices.size() <= row) {
          int filler;

          if (i > 0) {
            filler = -i;
          } else {
            filler = 0;
          }

          displayIndices.add(Integer.valueOf(filler));
        }
      }

      dirty = false;
    }
  }

  private void fireEvent(ModelEvent event) {
    // Gathers live listeners under the lock, dropping cleared references, then calls them with the
    // lock released; a listener added during delivery first hears the next event.
    List activeListeners = new ArrayList();

    synchronized (listeners) {
      for (Iterator iter = listeners.iterator(); iter.hasNext();) {
        WeakReference ref = (WeakReference) iter.next();

        QueueListener listener = (QueueListener) ref.get();

        if (listener == null) {
          iter.remove();
        } else {
          activeListeners.add(listener);
        }
      }
    }

    for (Iterator iter = activeListeners.iterator(); iter.hasNext();) {
      QueueListener listener = (QueueListener) iter.next();

      listener.onEvent(event);
    }
  }

  public final void onEvent(ModelEvent event) {
    synchronized (this.lock) {
      dirty = true;
    }

    // Toggles pass through unchanged; any other source event reaches listeners as a new SORT event
    // built with 0.
    if (event.type == EventType.TOGGLE) {
      fireEvent(event);
    } else {
      fireEvent(new ModelEvent(EventType.SORT, 0));
    }
  }

  public final int getDisplayIndex(int sourceIndex) {
    synchronized (this) {
      rebuildIndex();

      // Source indices past the last visible row, such as trailing hidden rows, are returned
      // unchanged.
      if (sourceIndex >= displayIndices.size()) {
        return sourceIndex;
      }

      return Math.abs(((Integer) displayIndices.get(sourceIndex)).intValue());
    }
  }

  public final int getSourceRow(int displayIndex) {
    synchronized (this) {
      rebuildIndex();

      // Takes a 0-based view index and returns a 0-based source row, with out-of-range indices
      // returned unchanged. For example, with visible rows 1, 2 and 5, index 2 gives 4.
      if (displayIndex < 0 || displayIndex >= rowIndices.size()) {
        return displayIndex;
      }

      return ((Integer) rowIndices.get(displayIndex)).intValue() - 1;
    }
  }

}
