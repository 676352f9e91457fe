package unnamed;

/**
 * Creates the objects that the peer sends: windows and controls by their type code (getType), report objects by
 * their kind, and event messages by their kind (getKind, e.g. 4 DragEvent, 5 DropEvent). The session's codec
 * asks here for each new object it reads; an unknown code is refused.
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

	/**
	 * Report objects (FrameCodec's 0x44) by kind and state: 1 a page (ScaledPage's arguments, the scales as values, then
	 * its areas, added after their elements), 2 an area (PrintObject's arguments, then its elements), 3 aligned text,
	 * 4 a paragraph, 5 a line, 6 a box, 7 an image (the elements' states), 8 a colour (rgb), 9 a font (name, style,
	 * size in tenths of a point).
	 */
	static Object newPrintObject(int kind, Object[] s) {
		switch (kind) {
		case 1:
			ScaledPage page = new ScaledPage((Integer) s[0], (Integer) s[1], (Integer) s[2], (Integer) s[3],
					(Double) ((NumericValue) s[4]).toReal().getValue(), (Double) ((NumericValue) s[5]).toReal().getValue(),
					(Integer) s[6], (Integer) s[7], (Integer) s[8], (Integer) s[9], (String) s[10]);
			for (Object area : (Object[]) s[11]) {
				page.addArea((PrintObject) area);
			}
			return page;
		case 2:
			PrintObject area = new PrintObject((Integer) s[0], (Integer) s[1], (Integer) s[2], (Integer) s[3], (Integer) s[4],
					(Integer) s[5]);
			area.children.addAll(java.util.Arrays.asList((Object[]) s[6]));
			return area;
		case 3:
			return new AlignedTextElement(s);
		case 4:
			return new ParagraphElement(s);
		case 5:
			return new LineElement(s);
		case 6:
			return new BorderedRectElement(s);
		case 7:
			return new ImageElement(s);
		case 8:
			return new java.awt.Color((Integer) s[0]);
		case 9:
			return new java.awt.Font((String) s[0], (Integer) s[1], (Integer) s[2]);
		}
		throw new IllegalArgumentException("Unknown report object " + kind);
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
