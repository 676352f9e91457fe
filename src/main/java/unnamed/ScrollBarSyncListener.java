/*
 * Copies the leader scroll bar's value onto the follower on every adjustment event it is
 * registered for, keeping the two bars in step.
 */
package unnamed;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;

final class ScrollBarSyncListener
	implements AdjustmentListener
{
	// === Instance fields ===
	private JScrollBar follower;
	private JScrollBar leader;

	// === Constructor / initialization ===
	ScrollBarSyncListener(JScrollBar follower, JScrollBar leader)
	{
		this.follower = follower;
		this.leader = leader;
	}

	// === Event handling ===
	@Override
	public final void adjustmentValueChanged(AdjustmentEvent e)
	{
		follower.setValue(leader.getValue());
	}
}
