package unnamed;

/**
 * A text shown as it is given, not looked up in the message bundle: for texts that come
 * from elsewhere (a policy file, a server, the user) where a translated {@link Messages} goes.
 */
public class Text extends Messages
{
	private final String text;

	public Text(String text)
	{
		// The text also goes to Messages, but toString here always returns it unchanged.
		super(text);
		this.text = text;
	}

	@Override
	public String toString()
	{
		return text;
	}
}
