package unnamed;

/**
 * Tokens are cached in a chain of TokenCells, so resetting head replays them without reading the
 * source again.
 */
public final class TokenStream
{
	private Bounds source;
	TokenCell head;

	public TokenStream(Bounds source)
	{
		this.head = new TokenCell();
		this.source = source;
	}

	public final TypedToken peek()
	{
		if (head.token == null)
		{
			head.token = readToken();
			head.position = source.getCount();
		}

		return head.token;
	}

	public final TypedToken next()
	{
		peek();
		TypedToken token = head.token;
		// Moves the source to where this token ended, which keeps it in step when cached cells are
		// replayed.
		source.setCount(head.position);

		if (head.next == null)
		{
			head.next = new TokenCell();
		}
		head = head.next;
		return token;
	}

	private TypedToken readToken()
	{
		while (source.getMin() != -1)
		{
			char c;
			if ((c = (char) source.getMin()) == ' ' || c == '\n' || c == '\t')
			{
				source.getMax();
			}
			else if (c == '{' || c == '[' || c == '(')
			{
				source.getMax();
				return new TypedToken(TokenType.lparam, String.valueOf(c));
			}
			else if (c == '}' || c == ']' || c == ')')
			{
				source.getMax();
				return new TypedToken(TokenType.rparam, String.valueOf(c));
			}
			else if (c == ',')
			{
				source.getMax();
				return new TypedToken(TokenType.param, ",");
			}
			else if (c == '\'')
			{
				// A quote yields null and is not consumed, so every later peek returns null too.
				return null;
			}
			else
			{
				StringBuilder builder = new StringBuilder();
				TokenType type = TokenType.label;
				// A token starting with a digit or '-' must be all digits. Any other character
				// returns null after part of it is consumed.
				if (c >= '0' && c <= '9')
				{
					type = TokenType.integer;
				}
				if (c == '-')
				{
					type = TokenType.integer;
				}

				builder.append(c);
				source.getMax();

				while (source.getMin() != -1)
				{
					char nextChar = (char) source.getMin();
					if (nextChar == '{' || nextChar == '[' || nextChar == '(')
					{
						break;
					}
					else if (nextChar == '}' || nextChar == ')' || nextChar == ']')
					{
						break;
					}
					else if (nextChar == ',' || nextChar == ' ' || nextChar == '\n' || nextChar == '\t' || nextChar == ' ')
					{
						break;
					}
					else if (type == TokenType.integer && (nextChar < '0' || nextChar > '9'))
					{
						return null;
					}
					else
					{
						builder.append(nextChar);
						source.getMax();
					}
				}

				return new TypedToken(type, builder.toString());
			}
		}

		return new TypedToken(TokenType.eof, "");
	}
}
