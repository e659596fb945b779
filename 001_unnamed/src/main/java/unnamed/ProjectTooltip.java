package unnamed;

import java.text.DateFormat;

/**
 * The tooltip that tells which project a dialog points at: its name in bold, then where it
 * lies, who wrote it, its revision and when it was changed, as far as the project knows them.
 */
public class ProjectTooltip
{
	public static String describe(ProjectFile project)
	{
		if (project == null)
		{
			// No project gives null rather than an empty tooltip.
			return null;
		}
		// The html tag makes Swing render the text as HTML, so every value is escaped.
		StringBuilder text = new StringBuilder("<html><b>").append(escape(project.getDisplayName())).append("</b>");
		addLine(text, null, project.getCurrentPath());
		addLine(text, "Author", project.getAuthor());
		addLine(text, "Revision", project.getRevision());
		if (project.getModifiedDate() != null)
		{
			addLine(text, "Modified", DateFormat.getDateTimeInstance().format(project.getModifiedDate()));
		}
		return text.append("</html>").toString();
	}

	private static void addLine(StringBuilder text, String labelKey, Object value)
	{
		// Null or blank values add no line, so unknown fields leave no empty label.
		if (value == null || value.toString().isBlank())
		{
			return;
		}
		text.append("<br>");
		if (labelKey != null)
		{
			text.append(escape(Messages.get(labelKey))).append(": ");
		}
		text.append(escape(value.toString()));
	}

	private static String escape(String value)
	{
		// & goes first; done later it would turn the & of "&lt;" into "&amp;lt;". "a<b" gives
		// "a&lt;b".
		return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
