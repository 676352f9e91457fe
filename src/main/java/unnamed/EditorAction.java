package unnamed;

/**
 * The commands of the rich-text editor (APPLY_STYLE and LINK_MODIFIER). The constant's name is the
 * action string the server sends; type groups the character styles, the paragraph alignments and
 * the commands that fire the editor kit's action named actionName.
 */
public enum EditorAction {
	BOLD(EditorAction.TYPE_CHARACTER),
	ITALIC(EditorAction.TYPE_CHARACTER),
	UNDERLINE(EditorAction.TYPE_CHARACTER),
	STRIKEOUT(EditorAction.TYPE_CHARACTER),
	SUBSCRIPT(EditorAction.TYPE_CHARACTER),
	SUPERSCRIPT(EditorAction.TYPE_CHARACTER),
	LEFT(EditorAction.TYPE_PARAGRAPH),
	CENTER(EditorAction.TYPE_PARAGRAPH),
	RIGHT(EditorAction.TYPE_PARAGRAPH),
	INDENT_INCREASE(EditorAction.TYPE_OTHER),
	INDENT_DECREASE(EditorAction.TYPE_OTHER),
	COLOR(EditorAction.TYPE_OTHER),
	FONT(EditorAction.TYPE_OTHER),
	FONT_SIZE(EditorAction.TYPE_OTHER),
	COPY(EditorAction.TYPE_OTHER),
	CUT(EditorAction.TYPE_OTHER),
	PASTE(EditorAction.TYPE_OTHER),
	SELECT_ALL(EditorAction.TYPE_OTHER),
	UNDO(EditorAction.TYPE_OTHER),
	DOCUMENT(EditorAction.TYPE_OTHER),
	INSERT(EditorAction.TYPE_OTHER);

	public static final int TYPE_OTHER = 0;
	public static final int TYPE_CHARACTER = 1;
	public static final int TYPE_PARAGRAPH = 2;
	public static final int TYPE_ACTION = 3;

	public final int type;

	/** The editor kit action fired for TYPE_ACTION commands, else null. */
	public final String actionName;

	EditorAction(int type) {
		this(type, null);
	}

	EditorAction(int type, String actionName) {
		this.type = type;
		this.actionName = actionName;
	}

	/** The command of an action string (case and surrounding blanks ignored), or null. */
	public static EditorAction fromName(String name) {
		for (EditorAction action : values()) {
			if (action.name().equalsIgnoreCase(name.trim()))
				return action;
		}
		return null;
	}
}
