package unnamed;

import java.util.Locale;

import javax.swing.JComboBox;

/**
 * A box listing the languages the program's texts come in, each shown in its own language;
 * answers the language code of the chosen one.
 */
public class LanguageBox extends JComboBox<Locale>
{
	/**
	 * The order sets the list shown; the first entry is the fallback of getSelectedLanguage().
	 */
	static final Locale[] languages = { Locale.ENGLISH, Locale.FRENCH };

	public LanguageBox()
	{
		super(languages);
		setRenderer(new javax.swing.DefaultListCellRenderer()
		{
			@Override
			public java.awt.Component getListCellRendererComponent(javax.swing.JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				Locale locale = (Locale) value;
				// Each language is named in itself, so FRENCH shows "français".
				String name = locale == null ? "" : locale.getDisplayLanguage(locale);
				return super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
			}
		});
	}

	/** Chooses the language of the code when the program has it; else the choice stays. */
	public void setDefaultLanguage(String language)
	{
		selectLanguage(language);
	}

	/** Chooses the language of the code, when the program has it. */
	public void selectLanguage(String language)
	{
		for (Locale locale : languages)
		{
			// Codes match exactly: "fr" matches, "FR" and "fr_CA" do not.
			if (locale.getLanguage().equals(language))
			{
				setSelectedItem(locale);
				return;
			}
		}
	}

	/** The code of the chosen language. */
	public String getSelectedLanguage()
	{
		Locale locale = (Locale) getSelectedItem();
		// With nothing chosen, the first language's code, "en", is returned.
		return locale == null ? languages[0].getLanguage() : locale.getLanguage();
	}
}
