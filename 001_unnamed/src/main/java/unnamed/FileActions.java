/*
 * Decides what the current client may do with shared document records and reflects each record's
 * status on a document's share button. The constructor reads the configured paths and, when there
 * is at least one, the client id and the validation mode. `isAllowed`, `updateActions` and
 * `getDisplayState` all turn on `matchesId` (the record's owner is this client) and on whether the
 * mode is VALIDATION. The notify methods each build, register, attach and dispatch a notification.
 * The copy and refusal methods finish by pushing the entry's current state back to the
 * controller's entries.
 */
package unnamed;

import annotations.NonNull;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.JOptionPane;

import notification.ErrorSink;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class FileActions implements DocumentStateSource {

	private final Application2 controller;
	private final AppContext settings;
	/**
	 * Unmodifiable copy of the configured path list, in configuration order; `getFirstPath` and
	 * `copyFile` rely on element 0.
	 */
	private final List<Path> paths;

	private File rootFile;
	private FileValidationWatcher parent;
	private String selectedId;

	private ValidationMode state = ValidationMode.USER;

	public FileActions(final FileValidationWatcher parent, @NonNull final AppContext settings,
			Preferences preferences, @NonNull final Application2 controller) {
		super();
		this.controller = Objects.requireNonNull(controller);
		this.settings = Objects.requireNonNull(settings);
		this.parent = parent;
		List<Path> paths = new ArrayList<>();
		for (String p : settings.getList(strings[17])) {
			paths.add(Paths.get(p));
		}
		this.paths = Collections.unmodifiableList(paths);
		// With no paths configured the constructor stops here, so `rootFile` and `selectedId` stay
		// null and `state` keeps its default USER.
		if (paths.isEmpty()) {
			if (Log.log != null) {
				Log.log.error(strings[22]);
			}
			return;
		}
		rootFile = getFirstPath().toFile();
		this.selectedId = AppContext.getInstance().getClientId();
		// The stored mode name is upper-cased so it can match an enum constant; `valueOf` throws
		// IllegalArgumentException for any name that has no constant.
		this.state = ValidationMode.valueOf(preferences.getValidationMode(this.selectedId).toUpperCase());
		switch (state) {
		case VALIDATION:
			break;
		case USER:
			break;
		case UNDEFINED:
			break;
		default:
			break;
		}
	}

	/**
	 * Envoie une notification signalant qu'un document est en attente de
	 * validation.
	 */
	public void askForValidation(DocumentRecord entry) {
		ValidationAction kind = ValidationAction.ASK_FOR_VALIDATION;
		SettingsRegistry registry = controller.getRegistry();
		ErrorSink sink = registry.createNotification(kind, entry);
		registry.register(sink);
		// The notification is attached to the entry before dispatch, so the entry already refers
		// to it when the dispatch runs.
		controller.getEntries().setNotification(entry, sink);
		registry.dispatch(sink);

	}

	/**
	 * Copie le fichier de l'entrée dans le répertoire cible.
	 */
	public void copyFile(DocumentRecord entry) {
		try {
			String path = getFirstPath().toString();
			// The target directory is derived from the first configured path.
			String destPath = AppContext.getInstance().getTargetDirectory(path, false);
			// The third argument keeps the source file's modification date on the copy. A failed
			// copy is only logged at debug level, and the entry is updated anyway.
			FileUtils.copyFileToDirectory(new File(entry.getFilePath()), new File(destPath), true);
		} catch (IOException e1) {
			Log.log.debug(Log.describe(e1));
		}
		controller.getEntries().update(entry, entry.getEntryState());
	}

	/**
	 * Sauvegarde le document refusé puis met à jour l'entrée.
	 */
	public void processRefusal(DocumentRecord entry) {
		final String reason = String.valueOf(validation.StatusLabel.Refused);
		long timeStamp = entry.getTimestamp();
		// Builds the export text from table entries, the Refused label and the record's timestamp.
		String s = strings[7] + reason + strings[4] + timeStamp;
		try {
			Files.createTempDirectory(FilenameUtils.getBaseName(entry.getPath().toString()));
			AssetDescriptor desc = entry.getAsset(true);
			Document2 doc1 = desc == null ? null : desc.getDocument();

			// Without an asset document, the method logs and returns before the final update, so
			// the entry is left untouched.
			if (doc1 == null) {
				Log.log.error(strings[18]);
				return;
			}
			String fileName = entry.getName();
			Path destPath = AppContext.getInstance().getOutputDirectory();
			String groupId = entry.getOwner();
			ExportResult res = ExportHelper.exportFileWithOptions(null, doc1, AppContext.getInstance(), fileName, destPath, groupId,
					"", entry.getDescription(), entry, true, s);
			// Only a FILEOK export marks the document as changed. Any other status shows an error
			// dialog. Either way, the entry is updated below.
			if (res.getStatus() == DocumentState.FILEOK) {
				doc1.setChange(ChangeType.GROUP_MODIFIED_LIGHT, false, Scope.globally);
			} else {
				JOptionPane.showMessageDialog(null, Messages2.get(strings[6]),
						Messages2.get(strings[1]), JOptionPane.ERROR_MESSAGE);
			}
		} catch (IOException e2) {
			Log.log.error(strings[19] + e2.toString());
		}
		controller.getEntries().update(entry, entry.getEntryState());
	}

	/**
	 * Notifie la validation du document.
	 */
	public void notifyValidation(DocumentRecord entry) {
		if (controller == null) {
			return;
		}
		ValidationAction kind = ValidationAction.VALIDATION;
		SettingsRegistry registry = controller.getRegistry();
		ErrorSink sink = registry.createNotification(kind, entry);
		registry.register(sink);
		controller.getEntries().setNotification(entry, sink);
		registry.dispatch(sink);
	}

	/**
	 * Notifie le refus du document.
	 */
	public void notifyRefusal(DocumentRecord entry) {
		if (controller == null) {
			return;
		}
		ValidationAction kind = ValidationAction.REFUSAL;
		SettingsRegistry registry = controller.getRegistry();
		ErrorSink sink = registry.createNotification(kind, entry);
		registry.register(sink);
		controller.getEntries().setNotification(entry, sink);
		registry.dispatch(sink);
	}

	public Path getFirstPath() {
		// Throws IndexOutOfBoundsException when no path was configured.
		return paths.get(0);
	}

	public List<Path> getPaths() {
		return paths;
	}

	/**
	 * Indique si l'entrée est en attente, refusée ou validée.
	 */
	public boolean isProcessed(DocumentRecord entry) {
		if (entry == null) {
			Log.log.error(strings[9] + entry + strings[23]);
			return false;
		}
		// PENDING, REFUSED and VALIDATED count as processed. ERROR and any other status do not.
		switch (entry.getStatus()) {
		case PENDING:
		case REFUSED:
		case VALIDATED:
			return true;
		case ERROR:
		default:
			return false;
		}
	}

	public boolean isAllowed(DocumentRecord entry) {
		// In VALIDATION mode every entry is allowed. Otherwise, only entries owned by the current
		// client are allowed.
		if (state == ValidationMode.VALIDATION || matchesId(entry)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean matchesId(DocumentRecord entry) {
		return selectedId.equals(entry.getOwner());
	}

	public boolean isValidation() {
		if (state.equals(ValidationMode.VALIDATION)) {
			return true;
		}
		return false;
	}

	public ValidationMode getState() {
		return this.state;
	}

	/**
	 * Met à jour les boutons et l'état du noeud.
	 * 
	 * @param doc le document à mettre à jour
	 */
	public boolean updateActions(final Document2 doc) {
		ButtonFactory button = (ButtonFactory) doc.getButton(Toggle.SHARE);
		String filePath = ShareHelper.getSharePath(doc.getLocation());
		// Without a share path, the document and its button are left as they are.
		if (filePath == null || filePath.equals("")) {
			return false;
		}
		Messages title = Messages.DEFAULT;
		String tooltip = null;
		String label = null;
		ActionListener listener = null;
		DocumentRecord entry = controller.getEntries().find(Paths.get(filePath));
		doc.setShareChecked(true);
		Visibility action = button.visibility;

		// A missing entry, or one with no status, clears the button text and returns false. A
		// deleted entry returns true and leaves the button alone.
		if (entry == null || entry.getEntryState() == EntryState.DELETED || entry.getStatus() == null) {
			if (entry == null || entry.getEntryState() != EntryState.DELETED) {
				button.setText((String) null);
				return false;
			}
			return true;
		}

		switch (entry.getStatus()) {
		case PENDING:
			// The owner sees its own pending record as outgoing with a disabled button. A
			// validator looking at someone else's record gets an enabled button that hands the
			// entry to the controller. Anyone else returns before the button is touched.
			if (matchesId(entry)) {
				action = Visibility.DISABLED;
				tooltip = strings[21];
				label = strings[13];

				doc.setShareStatus(DocumentState.OUTPENDING, true);
			} else if (isValidation() && !matchesId(entry)) {
				action = Visibility.ENABLED;
				tooltip = strings[14];
				label = strings[10];

				doc.setShareStatus(DocumentState.INPENDING, true);
				title = new Messages(strings[20]);
				listener = (ActionEvent e) -> {
					controller.processEntry(entry);
				};
			} else {
				return false;
			}
			break;
		case REFUSED:
			// Refused and validated records always disable the button, even when neither branch
			// below matches.
			action = Visibility.DISABLED;
			if (matchesId(entry)) {
				tooltip = strings[12];
				label = strings[2];

				doc.setShareStatus(DocumentState.INREFUSED, true);
			} else if (isValidation() && !matchesId(entry)) {
				tooltip = strings[3];
				label = strings[11];

				doc.setShareStatus(DocumentState.OUTREFUSED, true);
				listener = ShareHelper.createRefusedListener(entry, controller);
			}
			break;
		case VALIDATED:
			action = Visibility.DISABLED;
			if (matchesId(entry)) {
				tooltip = strings[8];
				label = strings[16];

				doc.setShareStatus(DocumentState.INVALIDATED, true);
			} else if (isValidation() && !matchesId(entry)) {
				tooltip = strings[5];
				label = strings[15];

				doc.setShareStatus(DocumentState.OUTVALIDATED, true);
				// The validator's action deletes the file and then refreshes the entries, even if
				// the delete failed.
				listener = (ActionEvent e) -> {
					Path path = entry.getPath();
					try {
						Files.delete(path);
					} catch (IOException e1) {
						if (Log.log != null) {
							Log.log.error(strings[0] + entry.getFilePath() + '\n' + e1.toString());
						}
					}
					controller.getEntries().refresh();
				};
			}
			break;
		case UDEFINED:
		default:
			return false;
		}
		// Visibility is written before the label check, so a refused or validated record seen by a
		// non-owner outside VALIDATION mode still gets a disabled button while the method returns
		// false.
		button.visibility = action;

		if (label == null || tooltip == null) {
			return false;
		}
		button.setSize(16)
				.setText("")
				.setDescription(new Messages(label))
				.setTitle(title);
		if (listener != null) {
			final ActionListener handler = listener;
			// The stored listener is run with a null event. Both lambdas above ignore the event,
			// so null is harmless.
			button.setAction(ButtonFactory.toAction(() -> handler.actionPerformed(null)));
		}
		return true;
	}

	@NonNull
	@Override
	public DocumentState getDisplayState(final DocumentRecord entry) {
		// Uses the same owner-based mapping as `updateActions`. For example, a PENDING record
		// owned by this client gives OUTPENDING, and one owned by another client gives INPENDING.
		final DocumentStatus status = entry.getStatus();
		if (status == null) {
			return null;
		}
		switch (status) {
		case PENDING:
			return matchesId(entry) ? DocumentState.OUTPENDING : DocumentState.INPENDING;
		case REFUSED:
			return matchesId(entry) ? DocumentState.INREFUSED : DocumentState.OUTREFUSED;
		case VALIDATED:
			return matchesId(entry) ? DocumentState.INVALIDATED : DocumentState.OUTVALIDATED;
		case ERROR:
		case UDEFINED:
		default:
			return DocumentState.NONE;
		}
	}

	/**
	 * 24 texts looked up by index throughout the class for log messages, labels, tooltips and
	 * message keys. The table is filled once, when the class is initialised.
	 */
	private static final String[] strings;

	// Déchiffre la table des chaînes de la classe.
	static {
		int index = 0;
		String[] decoded = new String[24];
		String source;
		int sourceLength;
		char key;
		int offset;
		int mask;
		boolean secondSource = false;

		source = "";
		sourceLength = source.length();
		key = (char) 38;
		offset = -1;
		mask = 63;
		while (true) {
			offset++;
			char[] chars = source.substring(offset, offset + key).toCharArray();
			int j = 0;
			do {
				int salt;
				switch (j % 7) {
				case 0:
					salt = 27;
					break;
				case 1:
					salt = 68;
					break;
				case 2:
					salt = 78;
					break;
				case 3:
					salt = 44;
					break;
				case 4:
					salt = 31;
					break;
				case 5:
					salt = 11;
					break;
				default:
					salt = 24;
					break;
				}
				// Each character is XORed with the current mask combined with a salt that repeats
				// every seven positions.
				chars[j] = (char) (chars[j] ^ (mask ^ salt));
				j++;
			} while (j < chars.length);
			decoded[index++] = new String(chars).intern();
			// The length of the next segment is read from the character just after the current
			// one. When the first source runs out, a second source with its own key and mask is
			// processed, and then the loop ends.
			if ((offset += key) < sourceLength) {
				key = source.charAt(offset);
				continue;
			}
			if (secondSource) {
				break;
			}
			source = "";
			sourceLength = source.length();
			key = (char) 79;
			offset = -1;
			mask = 19;
			secondSource = true;
		}
		strings = decoded;
	}
}
