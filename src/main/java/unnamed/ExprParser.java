/*
 * Turns a token stream into a tree of PatternNode objects. parse reads either a bracketed list,
 * which becomes a NodeSequence, or a label with an optional bracketed argument list. buildNode
 * then maps the label and its arguments to a node, using keywords or a short quantifier form.
 * Arguments are nodes, raw integer or label tokens, or null for an empty slot. The strict flag
 * decides whether a label that buildNode rejects throws or becomes an EmptyNode, while bracket and
 * list errors throw in both modes.
 */
package unnamed;

import java.util.LinkedList;

public final class ExprParser
{
	/**
	 * False from the no-argument constructor, true from the byte one, whose value is ignored.
	 */
	private boolean strict;

	public ExprParser()
	{
		this.strict = false;
	}

	public ExprParser(byte b)
	{
		this.strict = true;
	}

	public final PatternNode parse(TokenStream tokens)
		throws ParseException
	{
		TypedToken token;
		// These null returns consume nothing, so the caller can read the same token next, as the
		// argument loop below does with commas and integers.
		if ((token = tokens.peek()) == null)
		{
			return null;
		}
		else if (token.type == TokenType.eof)
		{
			return null;
		}
		else if (token.type == TokenType.lparam)
		{
			TypedToken opener = tokens.next();
			// An empty pair such as () gives an empty NodeSequence, and a mismatched one such as
			// (] throws.
			if (tokens.peek().type == TokenType.rparam)
			{
				if (matchesBrackets(opener, tokens.next()))
				{
					return new NodeSequence();
				}
				else
				{
					throw new ParseException("Bad rparam");
				}
			}
			else
			{
				LinkedList items = new LinkedList();
				TypedToken closer;
				// Each entry must parse to a node and be followed by a comma or the closer; any
				// other token, such as a label right after an entry, ends the loop with "unknown".
				do
				{
					PatternNode node;
					if ((node = parse(tokens)) == null)
					{
						throw new ParseException("missing entry");
					}
					items.add(node);
					if ((closer = tokens.next()) == null)
					{
						throw new ParseException("missing rparam");
					}
					else if (closer.type == TokenType.eof)
					{
						throw new ParseException("missing rparam");
					}
					else if (closer.type == TokenType.rparam)
					{
						if (matchesBrackets(opener, closer))
						{
							return new NodeSequence(items);
						}
						else
						{
							throw new ParseException("Bad rparam");
						}
					}
				}
				while (closer.type == TokenType.param);
				throw new ParseException("unknown");
			}
		}
		else if (token.type == TokenType.label)
		{
			String text = tokens.next().text;
			LinkedList items = new LinkedList();
			arguments:
			if (tokens.peek().type == TokenType.lparam)
			{
				TypedToken opener = tokens.next();
				TypedToken closer;
				do
				{
					tokens.peek();
					// remember the position so a failed sub-parse can be rewound
					TokenCell savedHead = tokens.head;
					PatternNode node;
					if ((node = parse(tokens)) != null)
					{
						items.add(node);
					}
					else
					{
						// Only a strict-mode label that buildNode rejects returns null after
						// consuming tokens; rewinding lets that label be stored below as a raw
						// token argument.
						tokens.head = savedHead;
					}
					if ((closer = tokens.next()) == null)
					{
						throw new ParseException("missing rparam");
					}
					else
					{
						// A comma with no entry before it stores null, so l(x,,5) gives [x, null,
						// token 5]. A comma right before the closer adds nothing, so f(x,) has one
						// argument.
						if (node == null)
						{
							if (closer.type == TokenType.param)
							{
								items.add(null);
							}
							if (closer.type == TokenType.label || closer.type == TokenType.integer)
							{
								items.add(closer);
								closer = tokens.next();
							}
						}
						if (closer.type == TokenType.eof)
						{
							throw new ParseException("missing rparam");
						}
						else if (closer.type == TokenType.rparam)
						{
							if (matchesBrackets(opener, closer))
							{
								break arguments;
							}
							else
							{
								throw new ParseException("Bad rparam");
							}
						}
					}
				}
				while (closer.type == TokenType.param);
				throw new ParseException("unknown");
			}

			if (strict)
			{
				// Strict mode returns null for an unknown label and lets buildNode's exceptions
				// propagate.
				return buildNode(text, items.toArray(new Object[items.size()]));
			}
			else
			{
				PatternNode node;
				// A ParseException, a NumberFormatException from an integer argument or a null
				// result all give EmptyNode. Bracket errors in the arguments above still throw in
				// both modes.
				try
				{
					if ((node = buildNode(text, items.toArray(new Object[items.size()]))) != null)
					{
						return node;
					}
				}
				catch (ParseException | NumberFormatException e)
				{
				}
				return new EmptyNode();
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * Keywords match ignoring case and need their argument counts. A keyword with the wrong count
	 * falls through to null, but "l", "la" and "o" throw when the node argument is not a node.
	 */
	private static PatternNode buildNode(String text, Object[] objects)
		throws ParseException
	{
		PatternNode node, wordLoop;
		PatternNode[] nodes;
		int from, to;

		if (text.startsWith("/!") && objects.length == 0)
		{
			return new CharTypeNode(text.substring(2)).negate();
		}
		else if (text.startsWith("/") && objects.length == 0)
		{
			return new CharTypeNode(text.substring(1));
		}
		else if (text.equalsIgnoreCase("noop") && objects.length == 0)
		{
			return new EmptyNode();
		}
		else if (text.equalsIgnoreCase("e") && objects.length == 0)
		{
			return new EndAnchorNode();
		}
		else if (text.equalsIgnoreCase("c") && (nodes = toNodes(objects)) != null)
		{
			return new Alternation(nodes);
		}
		else if (text.equalsIgnoreCase("b") && (nodes = toNodes(objects)) != null)
		{
			return new NodeSequence(nodes);
		}
		else if (text.equalsIgnoreCase("+") && (nodes = toNodes(objects)) != null)
		{
			return new AtomicSequence(nodes);
		}
		else if (text.equalsIgnoreCase("l") && objects.length > 0 && objects.length <= 3 && (node = asNode(objects[0])) != null)
		{
			// A null slot counts as 0, so l(x,4) is LoopNode(x, 4, 4) and l(x,,5) is LoopNode(x,
			// 0, 5).
			if (objects.length == 1)
			{
				return new LoopNode(node, 0, 0);
			}
			else if (objects.length == 2)
			{
				int both = asInt(objects[1], 0);
				return new LoopNode(node, both, both);
			}
			else
			{
				return new LoopNode(node, asInt(objects[1], 0), asInt(objects[2], 0));
			}
		}
		else if (text.equalsIgnoreCase("la") && objects.length == 1)
		{
			return new LookaroundNode(asNode(objects[0]));
		}
		else if (text.equalsIgnoreCase("o") && objects.length == 1)
		{
			return new OptionalNode(asNode(objects[0]));
		}
		else if (text.equalsIgnoreCase("pad") && objects.length == 0)
		{
			return new SeparatorRule();
		}
		else if (text.length() == 0)
		{
			return null;
		}
		else if ((text.charAt(0) != '#' && text.charAt(0) != '.' && text.charAt(0) != '<') || text.length() <= 1)
		{
			return null;
		}

		// shorthand of the form <mode><digit>[:<digit>][-][*|?]
		char quant = ' ';
		char sep = ' ';
		char mode = text.charAt(0);
		char digit = text.charAt(1);
		if (digit < '0')
		{
			return null;
		}
		else if (digit > '9')
		{
			return null;
		}
		// "#3" gives 3..3 and "<3" gives 0..3; "<2:5" keeps 2 because the colon form sets both
		// bounds.
		to = from = digit - '0';
		int p = 2;
		// The colon needs a digit after it, so for "#2:" p stays 2, no suffix matches ':' and the
		// trailing check returns null.
		if (3 < text.length() && text.charAt(2) == ':')
		{
			digit = text.charAt(3);
			if (digit < '0')
			{
				return null;
			}
			else if (digit > '9')
			{
				return null;
			}
			to = digit - '0';
			p += 2;
		}
		else if (mode == '<')
		{
			from = 0;
		}

		if (p < text.length())
		{
			if (text.charAt(p) == '-')
			{
				sep = '-';
				p++;
			}
		}

		if (p < text.length())
		{
			if (text.charAt(p) == '*')
			{
				quant = '*';
				p++;
			}
			else if (p < text.length())
			{
				if (text.charAt(p) == '?')
				{
					quant = '?';
					p++;
				}
			}
		}

		if (p < text.length())
		{
			return null;
		}

		// The '-' suffix only affects '#' and '<', e.g. "#2:4-" gives
		// NodeSequence(Alternation(EndAnchorNode, NOT_WORD, SeparatorRule('-')), LoopNode(WORD, 2,
		// 4)).
		if (mode == '.')
		{
			node = new LoopNode(CharTypeNode.ANY, from, to);
		}
		else
		{
			wordLoop = new LoopNode(CharTypeNode.WORD, from, to);
			node = new NodeSequence(new Alternation(new EndAnchorNode(), CharTypeNode.NOT_WORD, new SeparatorRule(sep)), wordLoop);
		}
		// '*' wraps the node the same way as a one-argument "l", and '?' wraps it in an OptionalNode.
		// Only one of them can apply.
		if (quant == '*')
		{
			node = new LoopNode(node, 0, 0);
		}
		if (quant == '?')
		{
			node = new OptionalNode(node);
		}
		return node;
	}

	private static PatternNode[] toNodes(Object[] objects)
	{
		PatternNode[] n = new PatternNode[objects.length];
		for (int i = 0; i < objects.length; i++)
		{
			if (objects[i] == null)
			{
				return null;
			}
			else if (!(objects[i] instanceof PatternNode))
			{
				return null;
			}
			n[i] = ((PatternNode) objects[i]);
		}
		return n;
	}

	private static PatternNode asNode(Object value) throws ParseException
	{
		if (value != null && value instanceof PatternNode)
		{
			return (PatternNode) value;
		}
		else
		{
			throw new ParseException("Expected node");
		}
	}

	/**
	 * parseInt can still throw NumberFormatException for a lone "-" or a value beyond int range,
	 * both tokenized as integers.
	 */
	private static int asInt(Object value, Integer intIfNull) throws ParseException
	{
		if (value == null)
		{
			if (intIfNull == null)
			{
				throw new ParseException("Expected int");
			}
			else
			{
				return intIfNull;
			}
		}
		else if (value instanceof TypedToken)
		{
			TypedToken tt;
			if ((tt = (TypedToken) value).type != TokenType.integer)
			{
				throw new ParseException("Expected int");
			}
			else
			{
				return Integer.parseInt(tt.text);
			}
		}
		else
		{
			throw new ParseException("Expected int");
		}
	}

	private static boolean matchesBrackets(TypedToken begin, TypedToken end)
	{
		if (begin.text.equals("{") && end.text.equals("}"))
		{
			return true;
		}
		else if (begin.text.equals("[") && end.text.equals("]"))
		{
			return true;
		}
		else if (begin.text.equals("(") && end.text.equals(")"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
