/*
 * Splits CharInput characters into bracket, comma, label, integer and end tokens, caching each in
 * a chain of TokenCells. peek fills the head cell once and next advances head. A caller that saves
 * head and restores it reads the same cached tokens again.
 */
package unnamed;

public final class TokenStream
{
	private CharInput source;
	TokenCell head;

	public TokenStream(CharInput source)
	{
		this.head = new TokenCell();
		this.source = source;
	}

	public final TypedToken peek()
	{
		if (head.token == null)
		{
			head.token = readToken();
			head.position = source.getPosition();
		}

		return head.token;
	}

	public final TypedToken next()
	{
		peek();
		TypedToken token = head.token;
		// After a rewind the source may be ahead, so it is moved back to just after this token
		// before a new cell reads.
		source.setPosition(head.position);

		if (head.next == null)
		{
			head.next = new TokenCell();
		}
		head = head.next;
		return token;
	}

	private TypedToken readToken()
	{
		while (source.peek() != -1)
		{
			char c;
			if ((c = (char) source.peek()) == ' ' || c == '\n' || c == '\t')
			{
				source.next();
			}
			else if (c == '{' || c == '[' || c == '(')
			{
				source.next();
				return new TypedToken(TokenType.lparam, String.valueOf(c));
			}
			else if (c == '}' || c == ']' || c == ')')
			{
				source.next();
				return new TypedToken(TokenType.rparam, String.valueOf(c));
			}
			else if (c == ',')
			{
				source.next();
				return new TypedToken(TokenType.param, ",");
			}
			else if (c == '\'')
			{
				// The apostrophe is not consumed, so every later peek returns null again.
				return null;
			}
			else
			{
				StringBuilder builder = new StringBuilder();
				TokenType type = TokenType.label;
				if (c >= '0' && c <= '9')
				{
					type = TokenType.integer;
				}
				// A leading '-' also starts an integer: "-3" is an integer and "-x" returns null.
				if (c == '-')
				{
					type = TokenType.integer;
				}

				builder.append(c);
				source.next();

				while (source.peek() != -1)
				{
					char nextChar = (char) source.peek();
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
						source.next();
					}
				}

				return new TypedToken(type, builder.toString());
			}
		}

		return new TypedToken(TokenType.eof, "");
	}
}
