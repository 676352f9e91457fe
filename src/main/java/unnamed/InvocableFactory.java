package unnamed;

/**
 * Creates the objects that the peer sends: Invocables by their type code (getType) and event messages by their kind
 * (getKind).
 * The type-code switch of the session lives here and only here: other helpers add the cases of their controls to
 * newObject (and of their messages to newMessage, e.g. 4 DropMoveUndo, 5 DropMoveRedo) as their classes come into the
 * build.
 */
final class InvocableFactory {
	static Invocable newObject(int type) {
		switch (type) {
		case 2:
			return new LabelWidget();
		case 3:
			return new ImageBlock();
		case 4:
			return new Button();
		case 5:
			return new InsetBlock();
		case 6:
			return new RepaintPanel();
		case 8:
			return new TextFieldControl();
		case 10:
			return new LabelControl();
		case 11:
			return new RadioGroupPanel();
		case 12:
			return new CheckBoxWidget();
		case 14:
			return new TableView();
		case 15:
			return new PlaceholderWidget();
		case 16:
			return new NumericFieldOption();
		case 17:
			return new RichTextEditor();
		case 19:
			return new SubMenuNode();
		case 21:
			return new ToggleButtonControl();
		case 22:
			return new MenuBarNode();
		case 31:
			return new PlaceholderControl();
		case 35:
			return new ProgressBarControl();
		case 37:
			return new TabGroup();
		case 38:
			return new ToggleItem();
		case 39:
			return new ColoredPanel();
		case 128:
			return new ToolBarGroup();
		case 129:
			return new MenuGroup();
		case 514:
			return new WindowControl();
		case 515:
			return new DesktopPaneElement();
		}
		throw new IllegalArgumentException("Unknown object type " + type);
	}

	static EventMessage newMessage(int kind) {
		switch (kind) {
		case 1:
			return new BlockingTask();
		case 2:
			return new PrioritizedTask();
		case 3:
			return new IntTripleItem();
		}
		throw new IllegalArgumentException("Unknown message kind " + kind);
	}
}
