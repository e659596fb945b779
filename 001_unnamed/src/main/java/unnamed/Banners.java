package unnamed;

import java.text.MessageFormat;

/**
 * How the header lines of the report files are marked, so that readers of the data skip them.
 */
public enum Banners
{
	DEFAULT("# ");

	private final String prefix;

	Banners(String prefix)
	{
		this.prefix = prefix;
	}

	/** The mark that starts a header line. */
	public String prefix()
	{
		return prefix;
	}

	/** The header text with the values put in ({@link MessageFormat} style). */
	public String format(String pattern, Object... values)
	{
		// The prefix is not added here; callers put it in front. A literal quote in the pattern
		// must be doubled.
		return MessageFormat.format(pattern, values);
	}
}
