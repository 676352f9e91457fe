/*
 * Flows visible components left to right, starting a new row when the next would pass the
 * container width, and widens items so a full row fills that width exactly. The last row is
 * widened only when stretchToFill is set. Sizes come from preferred sizes with 2 pixels less
 * height; totalHeight records the sum of row heights after each layout, as preferredLayoutSize
 * reports a fixed 20 by 20.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;

public final class WrapRowLayout implements LayoutManager2 {
   private boolean stretchToFill;
   int totalHeight;

   public WrapRowLayout(boolean stretchToFill) {
      this.stretchToFill = stretchToFill;
   }

   @Override
   public final void addLayoutComponent(String s, Component component) {
   }

   /**
    * Spreads extraSpace over count visible items by cumulative rounding: 10 over 3 items gives 3,
    * 3, and 4 for the item at endIdx. Does nothing for an empty row.
    */
   private static void layoutRow(Component[] items, int startIdx, int endIdx, int count, int extraSpace, int rowY) {
      if (count != 0 && startIdx != -1) {
         int spaceGiven = 0;
         int x = 0;

         int placed;
         for (placed = 0; startIdx <= endIdx; startIdx++) {
            if (items[startIdx].isVisible()) {
               placed++;
               int gap;
               if (startIdx < endIdx) {
                  gap = extraSpace * placed / count - spaceGiven;
               } else {
                  gap = extraSpace - spaceGiven;
               }

               Dimension size = items[startIdx].getPreferredSize();
               size.height -= 2;
               size.width += gap;
               items[startIdx].setSize(size);
               items[startIdx].setLocation(x, rowY);
               x += size.width;
               spaceGiven += gap;
            }
         }
      }
   }

   @Override
   public final void layoutContainer(Container container) {
      int width = container.getWidth();
      Component[] items = container.getComponents();
      int rowWidth = 0;
      int yOffset = 0;
      int rowHeight = 0;
      int startIdx = -1;
      int itemCount = 0;
      int endIdx = 0;

      for (int i = 0; i < items.length; i++) {
         if (items[i].isVisible()) {
            if (startIdx == -1) {
               startIdx = i;
            }

            endIdx = i;
            Dimension size = items[i].getPreferredSize();
            size.height -= 2;
            // The first item of a row never wraps; the item that overflows starts the next row
            // once the filled row is laid out.
            if (itemCount > 0 && rowWidth + size.width > width) {
               // A row whose single item is wider than the container gets negative extra space, so
               // that item is cut to the container width.
               layoutRow(items, startIdx, i - 1, itemCount, width - rowWidth, yOffset);
               yOffset += rowHeight;
               rowHeight = 0;
               rowWidth = 0;
               itemCount = 0;
               startIdx = i;
            }

            itemCount++;
            rowWidth += size.width;
            if (rowHeight < size.height) {
               rowHeight = size.height;
            }
         }
      }

      if (itemCount > 0) {
         layoutRow(items, startIdx, endIdx, itemCount, this.stretchToFill ? width - rowWidth : 0, yOffset);
         yOffset += rowHeight;
      }

      this.totalHeight = yOffset;
   }

   @Override
   public final Dimension minimumLayoutSize(Container container) {
      return new Dimension(20, 20);
   }

   @Override
   public final Dimension preferredLayoutSize(Container container) {
      return new Dimension(20, 20);
   }

   @Override
   public final void removeLayoutComponent(Component component) {
   }

   @Override
   public final void addLayoutComponent(Component component, Object o) {
   }

   @Override
   public final float getLayoutAlignmentX(Container container) {
      return 0.0F;
   }

   @Override
   public final float getLayoutAlignmentY(Container container) {
      return 0.0F;
   }

   @Override
   public final void invalidateLayout(Container container) {
      container.validate();
   }

   @Override
   public final Dimension maximumLayoutSize(Container container) {
      return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
   }
}
