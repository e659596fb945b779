/*
 * A modal utility dialog for choosing the interface language. Each pick in the combo applies the
 * new locale at once and relabels the dialog, so the user previews it live. OK stores the selected
 * code through AppContext, saves the preferences when they exist, hides the dialog and refreshes
 * the main view. Escape or cancel restores the locale the dialog was opened with, first asking for
 * confirmation when the changed flag is set. Callers read the result from the public
 * selectedLocale and cancelled fields after the modal call returns.
 */
package unnamed;

import locale.DialogFocusListener;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class LocaleDialog
extends JDialog
{
	private static final long serialVersionUID = 2689925427179519182L;

	/**
	 * Bound to Escape with WHEN_IN_FOCUSED_WINDOW, so it fires whichever child has focus.
	 */
	ActionListener escapeAction=(e)->
	{
		cancel();
	};
	JFrame ownerFrame;
	Environment context;
	private AppContext prefs;
	private LanguageCombo langBox;
	/**
	 * Stays false until the constructor ends, so combo events raised while the dialog is being
	 * built do not switch the locale.
	 */
	private boolean ready=false;
	private JDialog dialog;
	private JButton okButton;
	boolean changed=false;
	private JCheckBox defaultBox;
	/**
	 * The locale at opening, which cancel restores; selectedLocale follows the combo.
	 */
	private String currentLocale="";
	public String selectedLocale="";
	public boolean cancelled=false;

// Region constructor

	public LocaleDialog(Environment parent,Frame owner,String locale)
	{
		super(owner,ModalityType.APPLICATION_MODAL);
		setType(Type.UTILITY);
		setResizable(false);
		dialog=this;
		setSize(278,175);
		context=parent;
		if(context!=null) ownerFrame=context.getFrame();
		// An explicit owner overrides the context's frame and must be a JFrame for this cast.
		if(owner!=null) ownerFrame=(JFrame)owner;
		currentLocale=locale;
		selectedLocale=currentLocale;
		WindowListener wndListener=new DialogWindowListener(this);
		addWindowListener(wndListener);
		ComponentListener cm1=new DialogResizeListener(this);
		addComponentListener(cm1);
		WindowFocusListener cm2=new DialogFocusListener(this);
		addWindowFocusListener(cm2);
		KeyStroke s=KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE,0);
		rootPane.registerKeyboardAction(escapeAction,s,JComponent.WHEN_IN_FOCUSED_WINDOW);
		// prefs stays null without a context, and accept then skips storing and saving.
		if(context!=null) prefs=context.getAppContext();
		setTitle(Localizer.translate(STRINGS[8]));
		getContentPane().setLayout(new MigLayout("",STRINGS[2],STRINGS[5]));

		langBox=new LanguageCombo();
		langBox.addActionListener((e)->
		{
			if(ready)
			{
				final int c=2;
				// Combo entries are String arrays whose element at index 2 is the locale code.
				String[] l=(String[])langBox.getSelectedItem();
				selectedLocale=l[c];
				Locale loc=new Locale(selectedLocale);
				Localizer.setLocale(loc);
				LocaleManager.applyLocale(loc);
				applyLocaleTexts();
			};
		});
		getContentPane().add(langBox,STRINGS[4]);

		defaultBox=new JCheckBox(Localizer.translate(STRINGS[6]));
		getContentPane().add(defaultBox,STRINGS[13]);
		defaultBox.setSelected(true);
		okButton=new JButton(Localizer.translate(STRINGS[0]));
		getContentPane().add(okButton,STRINGS[12]);
		okButton.addActionListener((e)->
		{
			accept();
		});
		okButton.setIcon(IconLoader.loadIcon(STRINGS[7],STRINGS[11],12));
		okButton.setActionCommand(STRINGS[1]);
		Border b=okButton.getBorder();
		Border m=new EmptyBorder(2,20,2,20);
		okButton.setBorder(m);
		Border mix=new CompoundBorder(b,m);
		// b was taken before any change, so the compound border keeps the button's own border
		// outside 2 px vertical and 20 px horizontal padding.
		okButton.setBorder(mix);
		// Enter anywhere in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);
		ready=true;
	};

// End region constructor

	private void applyLocaleTexts()
	{
		// Translated again after Localizer.setLocale, so the labels appear in the newly picked
		// language.
		String t=Localizer.translate(STRINGS[9]);
		dialog.setTitle(t);
		defaultBox.setText(Localizer.translate(STRINGS[15]));
		okButton.setText(Localizer.translate(STRINGS[3]));
	};

	private void accept()
	{
		flushPending();
		if(prefs!=null)
		{
			// The code goes through the static setter, and then the prefs instance is saved.
			AppContext.setLocaleCode(selectedLocale);
			prefs.save();
		};
		changed=false;
		cancelled=true;
		// Hiding, not disposing, lets the blocked setVisible(true) caller return and read the
		// result fields.
		setVisible(false);
		if(context!=null) context.getMainView().refresh();
	};

	final void cancel()
	{
		// followup starts at 0, the value of OK_OPTION, so with no pending change cancel reverts
		// and hides without asking.
		int followup=0;
		if(changed)
		{
			String msg=Localizer.translate(STRINGS[16]);
			String title=Localizer.translate(STRINGS[14]);
			followup=JOptionPane.showConfirmDialog(dialog,msg,title,JOptionPane.OK_CANCEL_OPTION);
		};
		// Cancel in the confirmation keeps the dialog open and stops the close button from closing
		// it; closing the confirmation box gives CLOSED_OPTION, which matches neither branch, so
		// nothing happens.
		if(followup==JOptionPane.CANCEL_OPTION)
		{
			setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			return;
		};
		if(followup==JOptionPane.OK_OPTION)
		{
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			changed=false;
			selectedLocale=currentLocale;
			Locale l=new Locale(currentLocale);
			Localizer.setLocale(l);
			LocaleManager.revertLocale(l);
			cancelled=false;
			setVisible(false);
			if(context!=null) context.getMainView().refresh();
		};
	};

	private void flushPending()
	{
	};

	final void applyDefaultLocale()
	{
		// An empty starting locale is replaced by a default from STRINGS before the combo is
		// positioned.
		if(currentLocale.equals("")) currentLocale=STRINGS[10];
		langBox.selectLocale(currentLocale);
	};
	private static final String[] STRINGS;
	// Decodes the string table used by this dialog.
	static
	{
		// Seventeen slots; same chunked scheme as before, with key 33 in the first round, 53 in
		// the second, and its own salts chosen by position mod 7.
		String[] decoded=new String[17];
		int count=0;
		String data="";
		int dataLength="".length();
		char chunkLength='"';
		int offset=-1;
		outer:
		while(true)
		{
			int key=33;
			offset++;
			String chunk=data.substring(offset,offset+chunkLength);
			int pass=-1;
			while(true)
			{
				int currentPass=pass;
				char[] chars=chunk.toCharArray();
				int charCount=chars.length;
				int pos=0;
				int limit=charCount;
				char[] buffer=chars;
				int chunkKey=key;
				int checkEnd;
				if(charCount<=1)
				{
					checkEnd=0;
				}
				else
				{
					checkEnd=1;
				};
				while(true)
				{
					if(checkEnd!=0)
					{
						if(limit<=pos)
						{
							String value=new String(buffer).intern();
							switch(currentPass)
							{
								case 0:
									decoded[count++]=value;
									if((offset+=chunkLength)<dataLength)
									{
										chunkLength=data.charAt(offset);
										break;
									};
									STRINGS=decoded;
									break outer;
								default:
									decoded[count++]=value;
									if((offset+=chunkLength)<dataLength)
									{
										chunkLength=data.charAt(offset);
										continue outer;
									};
									data="";
									dataLength="".length();
									chunkLength='1';
									offset=-1;
									break;
							};
							key=53;
							offset++;
							chunk=data.substring(offset,offset+chunkLength);
							pass=0;
							break;
						};
						checkEnd=0;
						continue;
					};
					int decodeKey=chunkKey;
					char[] target=buffer;
					int index=pos;
					while(true)
					{
						char current=target[index];
						int salt;
						switch(pos%7)
						{
							case 0:
								salt=3;
								break;
							case 1:
								salt=27;
								break;
							case 2:
								salt=10;
								break;
							case 3:
								salt=112;
								break;
							case 4:
								salt=126;
								break;
							case 5:
								salt=47;
								break;
							default:
								salt=110;
								break;
						};
						target[index]=(char)(current^(decodeKey^salt));
						pos++;
						if(chunkKey!=0)
						{
							checkEnd=1;
							break;
						};
						decodeKey=chunkKey;
						target=buffer;
						index=chunkKey;
					};
				};
			}
		};
	};
}
