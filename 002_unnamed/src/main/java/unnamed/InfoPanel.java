/*
 * Shows the name, type, properties and check results of one selected AbstractShape as a grid of
 * bordered Swing labels inside an inner MigLayout panel. The constructor registers the panel with
 * the EventBus and the PanelOwner, loads the status icons and builds once; after that, setItem,
 * refresh and document events all lead into rebuild. rebuild clears the inner panel and picks the
 * icon fields from the item's state. It then adds the rows for the item's shape type and the
 * header and profile rows allowed by Settings2. It may also add a pair row and status rows for a
 * related QuadShape. Every label text and layout constraint comes from the static strings table by
 * index, so the table's order must match every index used.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.miginfocom.swing.MigLayout;
import model.ModelListener;
import view.PanelOwner;

/**
 * Receives model events through onDocumentEvent; the constructor subscribes it to the EventBus, so
 * one instance stays registered there for as long as the bus holds it.
 */
public class InfoPanel extends JPanel implements ModelListener {
	
	/**
	 * Filled from the decoded table once the static block has set strings.
	 */
	private static final String key;
	/**
	 * Decoded text table that is filled once per class load; every label, layout constraint,
	 * property name and message key below is looked up here by position.
	 */
	private static final String[] strings;
	
	/**
	 * The six status icons are assigned only in the constructor, so each stays null if its load,
	 * or any earlier load, throws.
	 */
	private ImageIcon iconNeutral;
	private ImageIcon iconOk;
	private ImageIcon iconWarning;
	private ImageIcon iconError;
	private ImageIcon iconOn;
	private ImageIcon iconOff;
	/**
	 * Stays null, so state codes other than 0 and 1 map to null, and callers test for it to leave
	 * a cell without an icon.
	 */
	private ImageIcon iconNone = null;
	
	/**
	 * Inner grid that every row method adds to; rebuild empties it and gives it a new layout
	 * before each pass.
	 */
	private JPanel panel = new JPanel();
	/**
	 * Shape being shown; null means only the empty layout and title are set and no rows are added.
	 */
	private AbstractShape item = null;
	/**
	 * Only applyStyles uses it.
	 */
	private HTMLEditorKit editorKit = new HTMLEditorKit();
	
	/**
	 * rebuild returns at once when this is null, so a panel built with a null owner never shows
	 * any rows.
	 */
	private PanelOwner owner = null;
	/**
	 * Instance initializers run before the constructor body loads the icons, so these five fields
	 * start as null and keep that value until rebuild assigns them.
	 */
	private ImageIcon flagIcon = iconError;
	private ImageIcon modeIcon = iconError;
	private ImageIcon stateIcon = iconNeutral;
	private ImageIcon levelIcon = iconNeutral;
	private ImageIcon mergeIcon = iconNeutral;
	/**
	 * Set by rebuild from the owner's display mode and shown by addDescriptionSection, which runs
	 * after it is set.
	 */
	private String title;
	
	// Decodes the string table: two blobs of length-prefixed chunks, each XOR-ed with its own key.
	static {
		// Sized for 172 entries, and indexes up to 171 are read, so the two blobs together must
		// produce that many chunks or later lookups return null.
		String[] decoded = new String[172];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		// The first chunk's length is given here; each later length is read from the character
		// just after the previous chunk.
		char chunkLength = '\u001c';
		// Starts one before the blob so that the increment at the top of the loop lands on the
		// first chunk character.
		int offset = -1;
		// Each character is XOR-ed with this key combined with a position mask, and XOR undoes
		// itself, so the same step both encodes and decodes.
		int cipherKey = 122;
		boolean firstBlob = true;
		while (true) {
			// Skips the length character that comes before every chunk after the first.
			offset++;
			char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles with the character's position inside its chunk, so it repeats
				// every seven characters and restarts at each chunk.
				switch (index % 7) {
					case 0:
						mask = 9;
						break;
					case 1:
						mask = 68;
						break;
					case 2:
						mask = 126;
						break;
					case 3:
						mask = 112;
						break;
					case 4:
						mask = 20;
						break;
					case 5:
						mask = 52;
						break;
					default:
						mask = 33;
						break;
				}
				chars[index] = (char) (chars[index] ^ (cipherKey ^ mask));
				index++;
			} while (index < chars.length);
			// Interning lets identical decoded texts share one instance.
			decoded[count++] = new String(chars).intern();
			// After the offset moves past the chunk, a value still inside the blob means the
			// character there gives the next chunk's length.
			if ((offset += chunkLength) < blobLength) {
				chunkLength = blob.charAt(offset);
				continue;
			}
			// Only two blobs are read: the first one's end switches to the second, and the second
			// one's end ends the loop.
			if (!firstBlob) {
				break;
			}
			// The second blob starts over with its own starting length and key, and the table
			// index keeps counting on from the first blob.
			firstBlob = false;
			blob = "";
			blobLength = "".length();
			chunkLength = '\u0010';
			offset = -1;
			cipherKey = 86;
		}
		// key is read from the table only after the table is assigned, so it depends on index 131
		// having been produced.
		strings = decoded;
		key = strings[131];
	}
	
	/**
	 * The owner argument is not stored; only po is kept, and it controls both registration and
	 * whether rebuild does anything.
	 */
	public InfoPanel(String name, MainWindow3 owner, PanelOwner po) {
		super();
		this.owner = po;
		// Subscribes before the icons and layout exist, so an event that arrives during
		// construction can reach rebuild early.
		EventBus.getBus().addModelListener(this);
		if (this.owner != null) {
			this.owner.register(this);
		}
		// Every icon is loaded from the same root at size 16.
		String root = strings[104];
		// All six loads share one try, so an exception stops the loads that follow it; for
		// example, if the third load throws, iconOk, iconWarning, iconError and iconOff all stay
		// null.
		try {
			iconOn = IconLoader.load(root, strings[11], 16);
			iconNeutral = IconLoader.load(root, strings[67], 16);
			iconOk = IconLoader.load(root, strings[102], 16);
			iconWarning = IconLoader.load(root, strings[75], 16);
			iconError = IconLoader.load(root, strings[146], 16);
			iconOff = IconLoader.load(root, strings[24], 16);
		} catch (Exception e) {
			Log.logger.error(strings[5] + e.getMessage());
		}
		// The outer layout holds only the inner panel; the inner panel's own layout is replaced on
		// every rebuild.
		this.setLayout(new MigLayout(strings[66]));
		this.add(panel, strings[149]);
		item = null;
		// Size changes are passed to a listener that receives this panel; its reaction is defined
		// elsewhere.
		addComponentListener(new InfoPanelComponentListener(this) );
		// With an owner and no item, this first build only clears the grid, sets the layout and
		// sets title.
		try {
			rebuild();
		}catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
	}
	
	/**
	 * Rebuilds at once on the calling thread, unlike setItem, which defers the rebuild.
	 */
	public void refresh() {
		rebuild();
	}
	
	/**
	 * The field changes at once, but the rebuild runs later on the Swing event thread, so any
	 * rebuild started before then already sees the new item.
	 */
	public void setItem(AbstractShape item) {
		this.item = item;
		SwingUtilities.invokeLater(() -> {
			rebuild();
		} );
	}
	
	/**
	 * Row set for the first shape type in rebuild; it reads the icon fields that rebuild set just
	 * before calling it.
	 */
	private void addSummarySection() {
		try {
			// The inner catches only rethrow, so any failure reaches the outer catch, which logs
			// it and leaves the rows added so far in the grid.
			try {
				addPlainRow(strings[126], item.getName());
				addPlainRow(strings[138], item.getType());
				if (item.getProperty(strings[23]) != null) {
					addPlainRow(Messages.get(strings[122]), (item.getProperty(strings[23])).toString());
				}
			} catch (Exception e) {
				throw e;
			}
			try {
				if (item.getProperty(strings[16]) != null) {
					addTextRow(Messages.get(strings[106]), (item.getProperty(strings[16])).toString(), 2, true);
				}
			} catch (Exception e) {
				throw e;
			}
			// The first three icon rows get neither span nor bold; the last row passes span 2 and
			// bold to its value cell.
			addIconOnlyRow(Messages.get(strings[81]), flagIcon);
			addIconOnlyRow(Messages.get(strings[21]), modeIcon);
			addIconOnlyRow(Messages.get(strings[101]), stateIcon);
			addIconRow(Messages.get(strings[74]), levelIcon, 2, true);
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
	}
	
	/**
	 * Has no catch of its own, so an exception here passes out of rebuild to whoever called it.
	 */
	private void addDetailSection() {
		addPlainRow(strings[156], item.getName());
		addPlainRow(strings[77], item.getType());
		// Whether a row is added depends on one property key, but the shown text is read from
		// another key; calling toString on a null result throws.
		if (item.getProperty(strings[140]) != null) {
			addPlainRow(Messages.get(strings[68]), (item.getProperty(strings[23])).toString());
		}
		if (item.getProperty(strings[153]) != null) {
			addTextRow(Messages.get(strings[85]), (item.getProperty(strings[16])).toString(), 2, true);
		}
		// The level row goes through addFlagIconRow, so its value cell is bold but has no span.
		addIconOnlyRow(Messages.get(strings[111]), flagIcon);
		addFlagIconRow(Messages.get(strings[103]), levelIcon, true);
	}
	
	/**
	 * Same rows as the status section except the text key of the final icon row; both final rows
	 * show mergeIcon.
	 */
	private void addOverviewSection() {
		addPlainRow(strings[126], item.getName());
		addPlainRow(strings[138], item.getType());
		if (item.getProperty(strings[23]) != null) {
			addPlainRow(Messages.get(strings[122]), (item.getProperty(strings[23])).toString());
		}
		if (item.getProperty(strings[16]) != null) {
			addTextRow(Messages.get(strings[106]), (item.getProperty(strings[16])).toString(), 2, true);
		}
		addIconOnlyRow(Messages.get(strings[81]), flagIcon);
		// Both level and merge rows add bold to the value cell with location 0, so no span is
		// added.
		addFlagIconRow(Messages.get(strings[74]), levelIcon, true);
		addFlagIconRow(Messages.get(strings[113]), mergeIcon, true);
	}
	
	/**
	 * Also exceptions here are not caught, so they pass out of rebuild.
	 */
	private void addStatusSection() {
		addPlainRow(strings[126], item.getName());
		addPlainRow(strings[138], item.getType());
		if (item.getProperty(strings[23]) != null) {
			addPlainRow(Messages.get(strings[122]), (item.getProperty(strings[23])).toString());
		}
		if (item.getProperty(strings[16]) != null) {
			addTextRow(Messages.get(strings[106]), (item.getProperty(strings[16])).toString(), 2, true);
		}
		addIconOnlyRow(Messages.get(strings[81]), flagIcon);
		addFlagIconRow(Messages.get(strings[74]), levelIcon, true);
		addFlagIconRow(Messages.get(strings[97]), mergeIcon, true);
	}
	
	/**
	 * Row set used for two shape types; it shows title and three optional string properties.
	 */
	private void addDescriptionSection() {
		addPlainRow(strings[126], item.getName());
		addPlainRow(strings[138], item.getType());
		if (item.getProperty(strings[98]) != null) {
			// The property value is cast to String, so a value of another type throws
			// ClassCastException, which passes out of rebuild.
			addPlainRow(Messages.get(strings[166]), (String)(item.getProperty(strings[108])));
		}
		if (item.getProperty(strings[4]) != null) {
			addPlainRow(Messages.get(strings[167]), (String)(item.getProperty(strings[35])));
		}
		if (item.getProperty(strings[89]) != null) {
			addFlaggedRow(Messages.get(strings[109]), (String)(item.getProperty(strings[158])), true);
		}
		// title was set by rebuild before this method runs; it depends on whether the display mode
		// is 2.
		addPlainRow(Messages.get(strings[160]), title);
		addIconOnlyRow(Messages.get(strings[81]), flagIcon);
		// The mode row passes span 2 without bold, while the level row passes span 2 with bold.
		addLeveledIconRow(Messages.get(strings[20]), modeIcon, 2);
		addIconRow(Messages.get(strings[74]), levelIcon, 2, true);
	}
	
	/**
	 * Like the summary section without the mode and state rows; a failure is logged and leaves the
	 * rows already added.
	 */
	private void addSimpleSection() {
		try {
			try {
				addPlainRow(strings[126], item.getName());
				addPlainRow(strings[138], item.getType());
				if (item.getProperty(strings[23]) != null) {
					addPlainRow(Messages.get(strings[122]), (item.getProperty(strings[23])).toString());
				}
			} catch (Exception e) {
				throw e;
			}
			try {
				if (item.getProperty(strings[16]) != null) {
					addTextRow(Messages.get(strings[106]), (item.getProperty(strings[16])).toString(), 2, true);
				}
			} catch (Exception e) {
				throw e;
			}
			addIconOnlyRow(Messages.get(strings[81]), flagIcon);
			addIconRow(Messages.get(strings[74]), levelIcon, 2, true);
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
	}
	
	/**
	 * Adds a two-cell row: a bold right-aligned caption with no right border, then the value with
	 * no left border, so the pair reads as one boxed row.
	 */
	private void addTextRow(String label, String value, int location, boolean bold) {
		try {
			// One empty string serves as the first text of both labels and as the start of the
			// constraint string.
			String rightLabel = "";
			JLabel p00 = new JLabel(rightLabel);
			JLabel p01 = new JLabel(rightLabel);
			String constraints = rightLabel;
			// A null value is shown as an empty cell rather than the text "null".
			if (value == null) {
				value = rightLabel;
			}
			p00.setText(label);
			p00.setOpaque(true);
			// Both cells get the same light grey background; unlike icon rows, text rows never
			// change colour.
			p00.setBackground(new Color(240, 240, 240) );
			p00.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
			p00.setHorizontalAlignment(SwingConstants.RIGHT);
			// Always bold, whatever the bold argument says; that argument only changes the value
			// cell's constraints.
			makeBold(p00);
			panel.add(p00, strings[145]);
			// The leading space keeps the value text off the left border.
			p01.setText(" " + value);
			p01.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
			p01.setOpaque(true);
			p01.setBackground(new Color(240, 240, 240) );
			// The bold fragment is appended before the location fragment; for example, bold with
			// location 2 gives the bold fragment followed by the location fragment and the digit
			// 2.
			if (bold) {
				constraints += strings[17];
			}
			if (location > 0) {
				constraints += strings[44] + location;
			}
			// A location of zero or less adds no location fragment, so plain rows get only the
			// base constraint.
			panel.add(p01, strings[151] + constraints);
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
	}
	
	/**
	 * Always location 0 and not bold.
	 */
	private void addPlainRow(String label, String value) {
		try {
			addTextRow(label, value, 0, false);
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
	}
	
	/**
	 * Passes bold through with location 0.
	 */
	private void addFlaggedRow(String label, String value, boolean bold) {
		addTextRow(label, value, 0, bold);
	}
	
	/**
	 * Adds a caption cell and an icon cell; both get one background colour chosen by which loaded
	 * icon is shown.
	 */
	private void addIconRow(String label, ImageIcon icon, int location, boolean bold) {
		JLabel p00 = new JLabel();
		JLabel p01 = new JLabel();
		String constraints = "";
		p00.setText(label);
		p00.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.gray));
		p00.setHorizontalAlignment(SwingConstants.RIGHT);
		p00.setOpaque(true);
		// Grey is the default and is kept for any icon that is not the error, ok or warning icon.
		Color colour = new Color(240, 240, 240);
		makeBold(p00);
		panel.add(p00, strings[14]);
		p01.setIcon(icon);
		p01.setOpaque(true);
		// Comparison is by reference, and the later checks win, so if two icon fields hold the
		// same reference, for example both null after a failed load, the colour from the last
		// matching check is used.
		if (icon == iconError) {
			colour = new Color(255, 220, 220);
		}
		if (icon == iconOk) {
			colour = new Color(230, 255, 230);
		}
		if (icon == iconWarning) {
			colour = new Color(255, 255, 230);
		}
		// Unlike text rows, the caption cell shares the status colour, so the whole row is tinted.
		p00.setBackground(colour);
		p01.setBackground(colour);
		p01.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, Color.gray));
		// Here the location fragment comes before the bold fragment, the reverse of addTextRow.
		if (location > 0) {
			constraints += strings[80] + location;
		}
		if (bold) {
			constraints += strings[51];
		}
		panel.add(p01, strings[60] + constraints);
	}
	
	/**
	 * Location 0 and not bold: no span and no bold fragment.
	 */
	private void addIconOnlyRow(String label, ImageIcon icon) {
		addIconRow(label, icon, 0, false);
	}
	
	/**
	 * Bold fragment only, with no span.
	 */
	private void addFlagIconRow(String label, ImageIcon icon, boolean bold) {
		addIconRow(label, icon, 0, bold);
	}
	
	/**
	 * Span only, never bold.
	 */
	private void addLeveledIconRow(String label, ImageIcon icon, int location) {
		addIconRow(label, icon, location, false);
	}
	
	/**
	 * Each entry is added as one CSS rule. HTMLEditorKit's default style sheet is shared by all
	 * kit instances unless another sheet has been set, so rules added here can affect other HTML
	 * views as well.
	 */
	public void applyStyles(String[] sSet) {
		StyleSheet sheet = this.editorKit.getStyleSheet();
		for (String sRule : sSet) {
			sheet.addRule(sRule);
		}
	}
	
	/**
	 * rebuild calls this with its display mode as profileLevel and -1 as nSection; both values are
	 * passed unchanged to every addItemRows call.
	 */
	private JPanel buildSections(int profileLevel, int nSection) {
		JLabel summary = new JLabel();
		JLabel detail = new JLabel();
		JLabel overview = new JLabel();
		JLabel status = new JLabel();
		JLabel desc = new JLabel();
		// All five headers start from the same base font, so styleHeader gives them the same
		// style.
		Font font = summary.getFont();
		styleHeader(summary, font, strings[63]);
		styleHeader(detail, font, strings[15]);
		styleHeader(overview, font, strings[54]);
		styleHeader(status, font, strings[137]);
		styleHeader(desc, font, strings[39]);
		// The five headers are added before the item check, so they appear even when no item is
		// set.
		this.panel.add(summary, strings[91]);
		this.panel.add(detail, strings[42]);
		this.panel.add(overview, strings[42]);
		this.panel.add(status, strings[42]);
		this.panel.add(desc, strings[6]);
		// With no item, only the header row is returned.
		if (this.item == null) {
			return this.panel;
		}
		// Read once and used only by the shape-type test further down, which requires a non-null
		// value.
		String shapeType = this.item.getShapeType();
		// Each check asks Settings2 whether a key is enabled for this item; enabled keys add one
		// row each, in the fixed order written here.
		if (Settings2.isListedForNode(strings[19], this.item)) {
			this.panel = addItemRows(strings[18], profileLevel, nSection, this.panel);
		}
		if (Settings2.isListedForNode(strings[47], this.item)) {
			this.panel = addItemRows(strings[3], profileLevel, nSection, this.panel);
		}
		if (Settings2.isListedForNode(strings[150], this.item)) {
			this.panel = addItemRows(strings[86], profileLevel, nSection, this.panel);
		}
		if (Settings2.isListedForNode(strings[64], this.item)) {
			this.panel = addItemRows(strings[116], profileLevel, nSection, this.panel);
		}
		if (Settings2.isListedForNode(strings[105], this.item)) {
			this.panel = addItemRows(strings[46], profileLevel, nSection, this.panel);
		}
		if (Settings2.isListedForNode(strings[127], this.item)) {
			this.panel = addItemRows(strings[128], profileLevel, nSection, this.panel);
		}
		if (Settings2.isListedForNode(strings[7], this.item)) {
			this.panel = addItemRows(strings[40], profileLevel, nSection, this.panel);
		}
		if (Settings2.isListedForNode(strings[99], this.item)) {
			this.panel = addItemRows(strings[78], profileLevel, nSection, this.panel);
		}
		if (Settings2.isListedForNode(strings[29], this.item)) {
			this.panel = addItemRows(strings[36], profileLevel, nSection, this.panel);
		}
		if (Settings2.isListedForNode(strings[33], this.item)) {
			this.panel = addItemRows(strings[8], profileLevel, nSection, this.panel);
		}
		if (Settings2.isListedForNode(strings[82], this.item)) {
			this.panel = addItemRows(strings[135], profileLevel, nSection, this.panel);
		}
		if (Settings2.isListedForNode(strings[164], this.item)) {
			this.panel = addItemRows(strings[129], profileLevel, nSection, this.panel);
		}
		if (Settings2.isListedForNode(strings[130], this.item)) {
			this.panel = addItemRows(strings[121], profileLevel, nSection, this.panel);
		}
		if (Settings2.isListedForNode(strings[34], this.item)) {
			this.panel = addItemRows(strings[30], profileLevel, nSection, this.panel);
		}
		if (Settings2.isListedForNode(strings[22], this.item)) {
			this.panel = addItemRows(strings[142], profileLevel, nSection, this.panel);
		}
		if (Settings2.isListedForNode(strings[132], this.item)) {
			this.panel = addItemRows(strings[69], profileLevel, nSection, this.panel);
		}
		if (Settings2.isListedForNode(strings[92], this.item)) {
			this.panel = addItemRows(strings[57], profileLevel, nSection, this.panel);
		}
		// For either of these two shape types, two rows are always added without asking Settings2,
		// and they sit between the configured rows.
		if (shapeType.equalsIgnoreCase(strings[123]) || shapeType.equalsIgnoreCase(strings[154])) {
			this.panel = addItemRows(strings[125], profileLevel, nSection, this.panel);
			this.panel = addItemRows(strings[72], profileLevel, nSection, this.panel);
		}
		if (Settings2.isListedForNode(strings[147], this.item)) {
			this.panel = addItemRows(strings[152], profileLevel, nSection, this.panel);
		}
		if (Settings2.isListedForNode(strings[159], this.item)) {
			this.panel = addItemRows(strings[71], profileLevel, nSection, this.panel);
		}
		if (Settings2.isListedForNode(strings[112], this.item)) {
			this.panel = addItemRows(strings[26], profileLevel, nSection, this.panel);
		}
		if (Settings2.isListedForNode(strings[94], this.item)) {
			this.panel = addItemRows(strings[133], profileLevel, nSection, this.panel);
		}
		// addItemRows returns the panel it was given, so each assignment keeps this.panel as the
		// same object.
		return this.panel;
	}
	
	/**
	 * Turns a header label into a centred, white, grey-bordered cell with localised text.
	 */
	private void styleHeader(JLabel label, Font baseFont, String messageKey) {
		label.setText(Messages.get(messageKey));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setBorder(BorderFactory.createLineBorder(Color.gray));
		label.setOpaque(true);
		label.setBackground(Color.white);
		// XOR with 1 flips the bold bit, so a plain base font becomes bold, but a font that is
		// already bold would become plain; makeBold uses OR and always sets bold.
		label.setFont(baseFont.deriveFont(baseFont.getStyle() ^ 0x1));
	}
	
	/**
	 * Headers go to this.panel while status rows go to the argument; the one caller shown passes
	 * this.panel, so both land in the same grid.
	 */
	private JPanel addFlagRows(JPanel panel) {
		JLabel address = new JLabel();
		JLabel icon = new JLabel();
		JLabel style = new JLabel();
		JLabel desc = new JLabel();
		JLabel status = new JLabel();
		Font font = address.getFont();
		styleHeader(address, font, strings[79]);
		styleHeader(icon, font, strings[95]);
		styleHeader(style, font, strings[45]);
		styleHeader(desc, font, strings[0]);
		styleHeader(status, font, strings[65]);
		// The style header is styled but never added, so four header cells are added.
		this.panel.add(address, strings[42]);
		this.panel.add(icon, strings[163]);
		this.panel.add(desc, strings[42]);
		this.panel.add(status, strings[143]);
		// With no item, only the headers are added.
		if (this.item == null) {
			return panel;
		}
		// The result of this call is thrown away.
		this.item.getType();
		// Each status row is added only when Settings2 lists its key for this item, in the order
		// written here.
		if (Settings2.isListedForNode(strings[10], this.item)) {
			addStatusRow(panel, strings[88]);
		}
		if (Settings2.isListedForNode(strings[115], this.item)) {
			addStatusRow(panel, strings[73]);
		}
		if (Settings2.isListedForNode(strings[59], this.item)) {
			addStatusRow(panel, strings[52]);
		}
		if (Settings2.isListedForNode(strings[96], this.item)) {
			addStatusRow(panel, strings[169]);
		}
		if (Settings2.isListedForNode(strings[27], this.item)) {
			addStatusRow(panel, strings[38]);
		}
		if (Settings2.isListedForNode(strings[12], this.item)) {
			addStatusRow(panel, strings[141]);
		}
		return panel;
	}
	
	// Adds one status row: caption, reference range, current value and state icon; unknown names add nothing.
	private JPanel addStatusRow(JPanel panel, String name) {
		// Returns without changes when no item is set.
		if (this.item == null) {
			return panel;
		}
		String address;
		String display;
		String value;
		int state;
		// Fixed profile 1 and section -1 are used for every state lookup here, whatever the
		// display mode.
		int profileLevel = 1;
		int nSection = -1;
		// Prefix placed before a reference value; it is used only when the value is not empty.
		String prefix = Messages.get(strings[120]);
		
		// Only the rotation row builds its value key with the last flag false; the other five rows
		// pass true.
		if (name.equals(strings[38])) {
			address = strings[48];
			String extra = Settings2.formatRotationTolerance();
			// The empty-string test comes first and is null-safe, so a null or empty extra gives
			// an empty cell; for example, a non-empty extra is shown after the prefix.
			display = !"".equals(extra) && extra != null ? prefix + extra : "";
			value = item.formatValue(ParsedName.buildKey(name, -1, -1, false, false, false, false, false));
			state = item.getStateOf(ParsedName.buildIndexKey(name, profileLevel, nSection));
		} else if (name.equals(strings[52])) {
			address = strings[56];
			String extra = Settings2.formatDefaultWidth();
			display = !"".equals(extra) && extra != null ? prefix + extra : "";
			value = item.formatValue(ParsedName.buildKey(name, -1, -1, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(name, profileLevel, nSection));
		} else if (name.equals(strings[73])) {
			address = strings[76];
			String extra = Settings2.formatDefaultWidth();
			display = !"".equals(extra) && extra != null ? prefix + extra : "";
			value = item.formatValue(ParsedName.buildKey(name, -1, -1, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(name, profileLevel, nSection));
		} else if (name.equals(strings[88])) {
			address = strings[118];
			String extra = Settings2.formatMinWidth();
			display = !"".equals(extra) && extra != null ? prefix + extra : "";
			value = item.formatValue(ParsedName.buildKey(name, -1, -1, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(name, profileLevel, nSection));
		} else if (name.equals(strings[141])) {
			address = strings[100];
			String extra = Settings2.formatNodeSpacing();
			display = !"".equals(extra) && extra != null ? prefix + extra : "";
			value = item.formatValue(ParsedName.buildKey(name, -1, -1, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(name, profileLevel, nSection));
		} else if (name.equals(strings[169])) {
			address = strings[110];
			String extra = Settings2.formatDefaultWidth();
			display = !"".equals(extra) && extra != null ? prefix + extra : "";
			value = item.formatValue(ParsedName.buildKey(name, -1, -1, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(name, profileLevel, nSection));
		} else {
			return panel;
		}
		// State 1 shows the ok icon, 0 the error icon, and any other code shows nothing.
		ImageIcon cbox = state == 1 ? iconOk : state == 0 ? iconError : iconNone;
		
		// Only the caption cell is bold.
		JLabel label = createLabel(address, true);
		panel.add(label, strings[42]);
		panel.add(createLabel(display, false), strings[61]);
		panel.add(createLabel(value, false), strings[42]);
		
		// The icon cell is always added, even when empty, so the grid keeps its column count.
		JLabel iconLabel = createLabel("", false);
		if (cbox != iconNone) {
			iconLabel.setIcon(cbox);
		}
		panel.add(iconLabel, strings[143]);
		return panel;
	}
	
	// Adds one profile row: caption, range, value, reference value and state icon.
	// A key without a matching branch still adds a row of empty cells.
	public JPanel addItemRows(String key, int profileLevel, int nSection, JPanel panel) {
		// state starts at -1, so a key that matches no branch shows no icon.
		String display = null;
		String labelText = null;
		String value = null;
		int state = -1;
		String address = null;
		// Uses a different message key for the prefix than addStatusRow.
		String prefix = Messages.get(strings[41]);
		// These branches, and the three later ones with a part text, build the range cell from the
		// key's value with the first flag set, then a separator, then extra text. The third cell
		// holds the key's own value, and the fourth holds the value of a companion key.
		if (key.equals(strings[136])) {
			address = strings[161];
			String formatted = item.formatValue(ParsedName.buildKey(key, profileLevel, nSection, true, false, false, false, true));
			String extra = Settings2.formatDefaultWidth();
			display = formatted + strings[32] + extra;
			// Same key with the first flag cleared, shown in the third cell.
			labelText = item.formatValue(ParsedName.buildKey(key, profileLevel, nSection, false, false, false, false, true));
			// The fourth cell holds the value of a different key, not of key itself, while the
			// state still comes from key.
			value = item.formatValue(ParsedName.buildKey(strings[1], profileLevel, nSection, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(key, profileLevel, nSection));
		} else if (key.equals(strings[62])) {
			address = strings[90];
			String formatted = item.formatValue(ParsedName.buildKey(key, profileLevel, nSection, true, false, false, false, true));
			String extra = Settings2.formatDefaultWidth();
			display = formatted + strings[32] + extra;
			labelText = item.formatValue(ParsedName.buildKey(key, profileLevel, nSection, false, false, false, false, true));
			value = item.formatValue(ParsedName.buildKey(strings[134], profileLevel, nSection, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(key, profileLevel, nSection));
		} else if (key.equals(strings[57])) {
			address = Messages.get(strings[2]);
			String extra = Settings2.formatAngleStep();
			display = !"".equals(extra) && extra != null ? prefix + extra : "";
			// A single space rather than empty text, which keeps the cell from being blank.
			labelText = " ";
			value = item.formatValue(ParsedName.buildKey(key, profileLevel, nSection, false, false, false, false, false));
			state = item.getStateOf(ParsedName.buildIndexKey(key, profileLevel, nSection));
		} else if (key.equals(strings[69])) {
			address = Messages.get(strings[144]);
			String extra = Settings2.formatValue(item.getDuration());
			display = !"".equals(extra) && extra != null ? prefix + extra : "";
			labelText = " ";
			value = item.formatValue(ParsedName.buildKey(key, profileLevel, nSection, false, false, false, false, false));
			state = item.getStateOf(ParsedName.buildIndexKey(key, profileLevel, nSection));
		} else if (key.equals(strings[135])) {
			address = strings[135];
			String extra = Settings2.formatRangeForScale(item.getSpacingScale());
			display = !"".equals(extra) && extra != null ? prefix + extra : "";
			labelText = " ";
			value = item.formatValue(ParsedName.buildKey(key, profileLevel, nSection, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(key, profileLevel, nSection));
		} else if (key.equals(strings[78])) {
			address = strings[78];
			String extra = Settings2.formatRangeFor(strings[116], item.getSizeKey());
			display = !"".equals(extra) && extra != null ? prefix + extra : "";
			labelText = " ";
			value = item.formatValue(ParsedName.buildKey(key, profileLevel, nSection, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(key, profileLevel, nSection));
		} else if (key.equals(strings[36])) {
			address = strings[36];
			String extra = Settings2.formatRangeFor(strings[46], item.getSizeKey());
			display = !"".equals(extra) && extra != null ? prefix + extra : "";
			labelText = " ";
			value = item.formatValue(ParsedName.buildKey(key, profileLevel, nSection, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(key, profileLevel, nSection));
		} else if (key.equals(strings[142])) {
			address = strings[142];
			String extra = Settings2.formatRangeForScale(item.getSpacingScale());
			display = !"".equals(extra) && extra != null ? prefix + extra : "";
			labelText = " ";
			value = item.formatValue(ParsedName.buildKey(key, profileLevel, nSection, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(key, profileLevel, nSection));
		} else if (key.equals(strings[129])) {
			address = strings[129];
			String extra = Settings2.formatRangeFor(strings[116], item.getSizeKey());
			display = !"".equals(extra) && extra != null ? prefix + extra : "";
			labelText = " ";
			value = item.formatValue(ParsedName.buildKey(key, profileLevel, nSection, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(key, profileLevel, nSection));
		} else if (key.equals(strings[121])) {
			address = strings[121];
			String extra = Settings2.formatRangeFor(strings[46], item.getSizeKey());
			display = !"".equals(extra) && extra != null ? prefix + extra : "";
			labelText = " ";
			value = item.formatValue(ParsedName.buildKey(key, profileLevel, nSection, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(key, profileLevel, nSection));
		} else if (key.equals(strings[8])) {
			address = Messages.get(strings[165]);
			String extra = Settings2.formatRangeFor(strings[128], item.getSizeKey());
			display = !"".equals(extra) && extra != null ? prefix + extra : "";
			labelText = " ";
			value = item.formatValue(ParsedName.buildKey(key, profileLevel, nSection, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(key, profileLevel, nSection));
		} else if (key.equals(strings[30])) {
			address = strings[30];
			String extra = Settings2.formatRangeFor(strings[128], item.getSizeKey());
			display = !"".equals(extra) && extra != null ? prefix + extra : "";
			labelText = " ";
			value = item.formatValue(ParsedName.buildKey(key, profileLevel, nSection, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(key, profileLevel, nSection));
		} else if (key.equals(strings[152])) {
			address = strings[83];
			String extra = Settings2.formatRange(item.getRange());
			display = !"".equals(extra) && extra != null ? prefix + extra : "";
			labelText = " ";
			value = item.formatValue(ParsedName.buildKey(key, profileLevel, nSection, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(key, profileLevel, nSection));
		} else if (key.equals(strings[71])) {
			address = Messages.get(strings[114]);
			String extra = Settings2.formatTolerance(item);
			display = !"".equals(extra) && extra != null ? prefix + extra : "";
			labelText = " ";
			value = item.formatValue(ParsedName.buildKey(key, profileLevel, nSection, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(key, profileLevel, nSection));
		} else if (key.equals(strings[26])) {
			address = Messages.get(strings[55]);
			String extra = Settings2.formatTolerance(item);
			display = !"".equals(extra) && extra != null ? prefix + extra : "";
			labelText = " ";
			value = item.formatValue(ParsedName.buildKey(key, profileLevel, nSection, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(key, profileLevel, nSection));
		} else if (key.equals(strings[133])) {
			address = Messages.get(strings[50]);
			String extra = Settings2.formatTolerance(item);
			display = !"".equals(extra) && extra != null ? prefix + extra : "";
			labelText = " ";
			value = item.formatValue(ParsedName.buildKey(key, profileLevel, nSection, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(key, profileLevel, nSection));
		} else if (key.equals(strings[40])) {
			// These range-only branches have an empty caption, read the value from a companion
			// key, and take the state from key.
			address = "";
			String extra = Settings2.formatRangeForScale(item.getSpacingScale());
			display = !"".equals(extra) && extra != null ? prefix + extra : "";
			labelText = " ";
			value = item.formatValue(ParsedName.buildKey(strings[84], profileLevel, nSection, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(key, profileLevel, nSection));
		} else if (key.equals(strings[116])) {
			address = "";
			String extra = Settings2.formatRangeFor(key, item.getSizeKey());
			display = !"".equals(extra) && extra != null ? prefix + extra : "";
			labelText = " ";
			value = item.formatValue(ParsedName.buildKey(strings[70], profileLevel, nSection, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(key, profileLevel, nSection));
		} else if (key.equals(strings[46])) {
			address = "";
			String extra = Settings2.formatRangeFor(key, item.getSizeKey());
			display = !"".equals(extra) && extra != null ? prefix + extra : "";
			labelText = " ";
			value = item.formatValue(ParsedName.buildKey(strings[93], profileLevel, nSection, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(key, profileLevel, nSection));
		} else if (key.equals(strings[18])) {
			address = "";
			String formatted = item.formatValue(ParsedName.buildKey(key, profileLevel, nSection, true, false, false, false, true));
			String part = item.getPart(key);
			display = formatted + strings[148] + part;
			labelText = item.formatValue(ParsedName.buildKey(key, profileLevel, nSection, false, false, false, false, true));
			value = item.formatValue(ParsedName.buildKey(strings[9], profileLevel, nSection, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(key, profileLevel, nSection));
		} else if (key.equals(strings[3])) {
			address = "";
			String formatted = item.formatValue(ParsedName.buildKey(key, profileLevel, nSection, true, false, false, false, true));
			String part = item.getPart(key);
			display = formatted + strings[32] + part;
			labelText = item.formatValue(ParsedName.buildKey(key, profileLevel, nSection, false, false, false, false, true));
			value = item.formatValue(ParsedName.buildKey(strings[53], profileLevel, nSection, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(key, profileLevel, nSection));
		} else if (key.equals(strings[86])) {
			address = "";
			String formatted = item.formatValue(ParsedName.buildKey(key, profileLevel, nSection, true, false, false, false, true));
			String part = item.getPart(key);
			display = formatted + strings[32] + part;
			labelText = item.formatValue(ParsedName.buildKey(key, profileLevel, nSection, false, false, false, false, true));
			value = item.formatValue(ParsedName.buildKey(strings[171], profileLevel, nSection, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(key, profileLevel, nSection));
		} else if (key.equals(strings[128])) {
			address = Messages.get(strings[49]);
			String extra = Settings2.formatRangeFor(key, item.getSizeKey());
			display = !"".equals(extra) && extra != null ? prefix + extra : "";
			labelText = " ";
			value = item.formatValue(ParsedName.buildKey(strings[25], profileLevel, nSection, false, false, false, false, true));
			state = item.getStateOf(ParsedName.buildIndexKey(key, profileLevel, nSection));
		}
		// Same state-to-icon mapping as addStatusRow: 1 is ok, 0 is error, and anything else is no
		// icon.
		ImageIcon dot = state == 1 ? iconOk : state == 0 ? iconError : iconNone;
		// Five cells per row: caption, range, third value, value and icon, all with the same base
		// constraint except the last.
		JLabel caption = createLabel(address, true);
		panel.add(caption, strings[42]);
		panel.add(createLabel(display, false), strings[42]);
		panel.add(createLabel(labelText, false), strings[42]);
		panel.add(createLabel(value, false), strings[42]);
		// Always added so that rows stay aligned; the last cell gets its own constraint, like the
		// last header.
		JLabel iconLabel = createLabel("", false);
		if (dot != iconNone) {
			iconLabel.setIcon(dot);
		}
		panel.add(iconLabel, strings[143]);
		return panel;
	}
	
	/**
	 * Grid cell: centred, light-grey line border, white background, and bold only when asked.
	 */
	private JLabel createLabel(String text, boolean bold) {
		JLabel label = new JLabel();
		label.setText(text);
		label.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		if (bold) {
			makeBold(label);
		}
		label.setOpaque(true);
		label.setBackground(Color.white);
		return label;
	}
	
	/**
	 * OR with 1 sets the bold bit and keeps any other style bits, such as italic.
	 */
	private void makeBold(JLabel label) {
		Font font = label.getFont();
		label.setFont(font.deriveFont(font.getStyle() | 0x1));
	}
	
	/**
	 * Build pass: clear, set the layout and title, set the icon fields, add the shape-type rows,
	 * then the header and profile rows, then any pair rows.
	 */
	final void rebuild() {
		// Without an owner there is no display mode to read, so nothing, not even clearing,
		// happens.
		if (this.owner == null) {
			return;
		}
		// Removing all children and then revalidating and repainting drops the previous item's
		// rows before new ones are added.
		this.panel.removeAll();
		this.panel.revalidate();
		this.panel.repaint();
		// A new layout each pass resets MigLayout's cell positions along with the emptied panel.
		this.panel.setLayout(new MigLayout(strings[124], strings[37], strings[170]));
		// The owner's display mode is used both for title and as the section argument to the
		// item's state queries.
		int nSection = this.owner.getDisplayMode();
		// Mode 2 picks one title and every other mode the other, and title is set even when no
		// item is set.
		this.title = ((nSection == 2) ? strings[119] : strings[58]);
		// title is already updated, so a later description section would use it, but with no item
		// the grid stays empty.
		if (this.item == null) {
			return;
		}
		String shapeType = this.item.getShapeType();
		
		// Flagged in this mode shows ok; otherwise the cell gets no icon.
		this.flagIcon = this.item.isFlagged(nSection) ? iconOk : iconNone;
		// Style mode 1 sets on and may set stateIcon from the label mode, and mode 0 sets off. Any
		// other code, or a label mode other than 0 or 1, keeps the icon left from the previous
		// item.
		int mode = this.item.getStyleMode();
		if (mode == 1) {
			this.modeIcon = iconOn;
			if (this.item.getLabelMode() == 1) {
				this.stateIcon = iconWarning;
			} else if (this.item.getLabelMode() == 0) {
				this.stateIcon = iconError;
			}
		} else if (mode == 0) {
			this.modeIcon = iconOff;
		}
		// Level 1 is ok and 0 is error; other levels also keep the previous levelIcon.
		int level = this.item.getLevel(nSection);
		if (level == 1) {
			this.levelIcon = iconOk;
		} else if (level == 0) {
			this.levelIcon = iconError;
		}
		// Unlike the other icons, every result except 1 sets the error icon, so mergeIcon is
		// always overwritten.
		int merged = this.item.getStateOf(strings[28]);
		if (merged == 1) {
			this.mergeIcon = iconOk;
		} else {
			this.mergeIcon = iconError;
		}
		
		// The section layout depends on the shape type.
		if (shapeType.equals(strings[117])) {
			addSummarySection();
		} else if (shapeType.equals(strings[13])) {
			addDetailSection();
		} else if (shapeType.equals(strings[168]) || shapeType.equals(strings[43])) {
			addDescriptionSection();
		} else if (shapeType.equals(strings[155])) {
			addOverviewSection();
		} else if (shapeType.equals(strings[31])) {
			addStatusSection();
		} else if (shapeType.equals(strings[87])) {
			addSimpleSection();
		} else {
			addPlainRow("", Messages.get(strings[162]));
		}
		// Header and profile rows are added after the shape-type rows, in the same grid.
		buildSections(nSection, -1);
		// A related node adds rows only when it is a QuadShape of the matching type; the null test
		// is already covered by instanceof.
		AbstractShape s = Settings2.findOtherNode(this.item);
		if (s != null && s instanceof QuadShape) {
			if (strings[139].equals(s.getType())) {
				String subLabel = Messages.get(strings[157]);
				String edge0 = item.getLabel();
				String edge1 = s.getLabel();
				// Shows both nodes' labels in one bold row joined by a separator, and then adds
				// the status rows for this item.
				addFlaggedRow(subLabel, edge0+strings[107]+edge1, true);
				addFlagRows(this.panel);
			}
		}
	}
	
	/**
	 * The events listed together fall through to the rebuild at the end; rebuild runs on whatever
	 * thread delivers the event, with no invokeLater.
	 */
	@Override
	public void onDocumentEvent(DocumentEvent2 event) {
		switch (event.getEventType()) {
			case SRC_LOCATOR_NAME_MODIFIED:
			case NAME_MODIFIED:
			case ITEM_GROUP_MODIFIED:
			case COMMENTS_MODIFIED:
			case HYPERLINK_MODIFIED:
			case CREATE_MODE_TERMINATED:
				break;
			// Structure and matrix changes skip the rebuild while the event is still adjusting, so
			// only the final event of a series rebuilds.
			case STRUCTURE_MODIFIED:
			case MATRIX_MODIFIED:
				if (!event.isAdjusting()) {
					rebuild();
				}
				return;
			// Any other event type is ignored.
			default:
				return;
		}
		// Reached only from the break, that is, from the group of events listed first.
		rebuild();
	}
}
