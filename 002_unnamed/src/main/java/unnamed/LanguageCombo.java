package unnamed;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A box listing the languages the program's texts come in (those of {@link LanguageBox}); each
 * item holds the language's name in its own language, its name in English and its code, and
 * shows the first.
 */
public class LanguageCombo extends JComboBox<String[]>
{
	public LanguageCombo()
	{
		for (Locale locale : LanguageBox.languages)
		{
			// Index 0 is shown in the box, index 1 is the English name, and index 2 is the code
			// that selectLanguage and getSelectedLanguage match on.
			addItem(new String[] { locale.getDisplayLanguage(locale), locale.getDisplayLanguage(Locale.ENGLISH), locale.getLanguage() });
		}
		setRenderer(new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				// A null value, such as the box with nothing chosen, renders as a blank cell.
				String name = value == null ? "" : ((String[]) value)[0];
				return super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
			}
		});
	}

	/** Chooses the language of the code, when the program has it; else the choice stays. */
	public void selectLanguage(String language)
	{
		for (int i = 0; i < getItemCount(); i++)
		{
			// This is an exact, case-sensitive match on the code; an unknown code leaves the
			// current choice in place.
			if (getItemAt(i)[2].equals(language))
			{
				setSelectedIndex(i);
				return;
			}
		}
	}

	/**
	 * Same as selectLanguage, as are select and setLanguage below.
	 */
	public void selectLocale(String language)
	{
		selectLanguage(language);
	}

	public void select(String language)
	{
		selectLanguage(language);
	}

	public void setLanguage(String language)
	{
		selectLanguage(language);
	}

	/** The code of the chosen language; the first one's when none is chosen. */
	public String getSelectedLanguage()
	{
		String[] item = (String[]) getSelectedItem();
		// With nothing chosen this falls back to the first language in LanguageBox's order.
		return item == null ? getItemAt(0)[2] : item[2];
	}

	public String getSelected()
	{
		return getSelectedLanguage();
	}

	public String getLanguage()
	{
		return getSelectedLanguage();
	}
}
