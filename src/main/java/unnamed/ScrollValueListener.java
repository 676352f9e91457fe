package unnamed;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class ScrollValueListener
	implements AdjustmentListener
{
	// === Instance fields ===
	private TableView owner;

	// === Constructor / initialization ===
	ScrollValueListener(TableView owner)
	{
		this.owner = owner;
	}

	// === Event handling ===
	@Override
	public final void adjustmentValueChanged(AdjustmentEvent evt)
	{
		int val = evt.getValue();
		// -1 means no value seen yet; it is then taken as 10000 / 2 + 1 = 5001.
		if (owner.lastValue == -1)
		{
			owner.lastValue = 10000 / 2 + 1;
		}
		if (val == owner.lastValue)
		{
			return;
		}
		int notif = 0;
		// Steps of 1 and 10 map to the Up/Down and Page Up/Page Down codes; reaching 0 or 10003
		// maps to Home/End.
		if (!owner.syncing & !owner.scrollDragging)
		{
			if (val == owner.lastValue - 1)
			{
				notif = 3;
			}
			if (val == owner.lastValue + 1)
			{
				notif = 4;
			}
			if (val == owner.lastValue - 10)
			{
				notif = 5;
			}
			if (val == owner.lastValue + 10)
			{
				notif = 6;
			}
			if (notif == 0)
			{
				if (val == 0)
				{
					notif = 7;
				}
				if (val == 10003)
				{
					notif = 8;
				}
			}
			// Any other jump is treated as a thumb drag
			if (notif == 0)
			{
				owner.scrollDragging = true;
				notif = 29;
			}
		}
		owner.lastValue = val;
		// Values at the ends are pulled back to 1 or 10001, leaving room for another step. syncing
		// is set meanwhile, so the correction's own event sends no notification.
		if (val == 0 && !owner.scrollDragging)
		{
			boolean prev_sync = owner.syncing;
			try
			{
				owner.syncing = true;
				// finally restores the previous flag even if setValue throws.
				owner.scrollBar.setValue(1);
			}
			finally
			{
				owner.syncing = prev_sync;
			}
		}
		if (val > 10001 && !owner.scrollDragging)
		{
			boolean prev_sync = owner.syncing;
			try
			{
				owner.syncing = true;
				owner.scrollBar.setValue(10001);
			}
			finally
			{
				owner.syncing = prev_sync;
			}
		}
		if (notif != 0)
		{
			owner.scroll(notif);
		}
	}
}
