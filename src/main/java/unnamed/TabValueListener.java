/*
 * Applies a change of the group's bound value as a forced tab switch. Out-of-range or unchanged
 * indexes are ignored. Otherwise the selection state is updated and CHANGE_TAB is sent without
 * notification and with forcedUpdate true, so focus does not move. forcedUpdate is cleared again
 * in finally.
 */
package unnamed;

final class TabValueListener implements ObservableValueListener
{
    private TabGroup group;

    TabValueListener(TabGroup group)
    {
        this.group = group;
    }

    @Override
    public final void onChanged(ObservableValue subject)
    {
        int index = group.value.intValue();

        // With 4 tabs and tab 2 shown, the values 0, 5 and 2 are ignored, and 3 switches tabs.
        if ((index <= 0) || (index > group.getTabs().size()) ||
                (index == group.selectedIndex))
        {
            return;
        }

        group.selectedIndex = index;
        group.pendingIndex = -1;

        try
        {
            group.forcedUpdate = true;
            group.selectedIndex = index;
            group.pendingIndex = -1;

            if (group.value != null)
            {
                group.value.setObject(Integer.valueOf(index));
            }

            // CHANGE_TAB
            ControlRegistry.invokeWithCallback(
                group, null, 100,
                Integer.valueOf(index), Boolean.valueOf(false),
                Boolean.valueOf(group.forcedUpdate));
            group.forcedUpdate = false;
        } finally
        {
            group.forcedUpdate = false;
        }
    }
}
