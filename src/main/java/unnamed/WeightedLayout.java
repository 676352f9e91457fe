/*
 * Places components side by side in one row starting at x 0, taking widths from a weights array
 * matched to components by index. A positive weight is a fixed width in pixels; zero or a negative
 * weight gives its absolute value as a base width plus an equal share of the container width left
 * over. Each component keeps its preferred height, and the minimum and preferred sizes add the
 * absolute weights and use the tallest child.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public final class WeightedLayout implements LayoutManager {
   private int[] weights;

   public WeightedLayout(int[] weights) {
      this.weights = weights;
   }

   @Override
   public final void addLayoutComponent(String s, Component component) {
   }

   @Override
   public final void layoutContainer(Container container) {
      int totalWeight = 0;
      int flexibleCount = 0;

      for (int i = 0; i < this.weights.length; i++) {
         if (this.weights[i] > 0) {
            totalWeight += this.weights[i];
         } else {
            totalWeight -= this.weights[i];
            flexibleCount++;
         }
      }

      int flexibleShare = 0;
      if (flexibleCount > 0) {
         // For weights {100, -20, 0} in a 300-wide container: total 120, share (300 - 120) / 2 =
         // 90, widths 100, 110 and 90. A narrower container makes the share negative.
         flexibleShare = (container.getWidth() - totalWeight) / flexibleCount;
      }

      int xPos = 0;

      for (int j = 0; j < container.getComponentCount(); j++) {
         Component comp = container.getComponent(j);
         Dimension prefSize = comp.getPreferredSize();
         comp.setLocation(xPos, 0);
         // Assumes at least as many weights as components; layout sums every weight, even beyond
         // the component count.
         int compWidth = this.weights[j];
         if (compWidth <= 0) {
            compWidth = -compWidth + flexibleShare;
         }

         comp.setSize(compWidth, prefSize.height);
         xPos += compWidth;
      }
   }

   @Override
   public final Dimension minimumLayoutSize(Container container) {
      int maxHeight = 0;
      int totalWidth = 0;

      for (int i = 0; i < container.getComponentCount(); i++) {
         Component comp = container.getComponent(i);
         Dimension minSize = comp.getMinimumSize();
         if (this.weights[i] > 0) {
            totalWidth += this.weights[i];
         } else {
            totalWidth -= this.weights[i];
         }

         if (minSize.height > maxHeight) {
            maxHeight = minSize.height;
         }
      }

      return new Dimension(totalWidth, maxHeight);
   }

   @Override
   public final Dimension preferredLayoutSize(Container container) {
      int maxHeight = 0;
      int totalWidth = 0;

      for (int i = 0; i < container.getComponentCount(); i++) {
         Component comp = container.getComponent(i);
         Dimension prefSize = comp.getPreferredSize();
         if (this.weights[i] > 0) {
            totalWidth += this.weights[i];
         } else {
            totalWidth -= this.weights[i];
         }

         if (prefSize.height > maxHeight) {
            maxHeight = prefSize.height;
         }
      }

      return new Dimension(totalWidth, maxHeight);
   }

   @Override
   public final void removeLayoutComponent(Component component) {
   }
}
