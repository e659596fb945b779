/*
 * Turns file-system watch events into document notifications and validation steps. handleEvents
 * resolves each event to an absolute path and hands it on once per key; processFile filters the
 * file, looks up its tracked record and calls validate. validate chooses, from the record's entry
 * state and validation status, whether to ask for validation, notify a refusal or validation, or
 * report a creation, modification or deletion. The validation mode and the optional FileActions
 * validator are fixed in the constructor from a setting. refreshStatus maps the same record states
 * onto a display state for the record's document.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import notification.ErrorSink;
import validation.Setting;
import watch.Migration;

public class FileValidationWatcher extends Migration
{
	/**
	 * Built only when the mode is VALIDATION or MANDATORYVALIDATION and left null otherwise, so
	 * callers outside this class should check hasValidator first.
	 */
	private @Nullable FileActions validator;
	private final @NonNull ValidationMode validationMode;

	@Override
	protected String getDescription()
	{
		return strings[9];
	}

	/**
	 * Reads the mode from the setting named by strings[10]; a missing setting or a null value
	 * gives DEFAULT, and ValidationMode.valueOf throws IllegalArgumentException when the text
	 * names no constant.
	 */
	public FileValidationWatcher(@NonNull Application2 app)
		throws IOException
	{
		super(app);
		Setting stagesTask = (Setting)AppContext.getInstance().a((Object) strings[10]);
		String taskType = stagesTask != null?(stagesTask.d() != null?stagesTask.d().toString():null):null;
		if (taskType != null) {
			ValidationMode mode = ValidationMode.valueOf(taskType);

			// For example, a setting value of VALIDATION sets that mode and builds a validator
			// from the same setting and this.c; a value caught by the default case keeps its mode
			// but gets an error log and no validator.
			switch(mode) {
			case DEFAULT:
				this.validationMode = ValidationMode.DEFAULT;
				break;
			case VALIDATION:
				this.validationMode = ValidationMode.VALIDATION;
				this.validator = new FileActions(this, AppContext.getInstance(), stagesTask, this.c);
				break;
			case MANDATORYVALIDATION:
				this.validationMode = ValidationMode.MANDATORYVALIDATION;
				this.validator = new FileActions(this, AppContext.getInstance(), stagesTask, this.c);
				break;
			default:
				this.validationMode = mode;
				if (Log.log != null) {
					Log.log.error(strings[13] + mode);
				}
			}
		} else {
			this.validationMode = ValidationMode.DEFAULT;
		}
	}

	/**
	 * Returns SKIP for files that isAcceptable rejects and FAIL for an existing but unreadable
	 * file; every other outcome is SUCCESS, whether or not the file is tracked.
	 */
	@Override
	protected ProcessResult processFile(@NonNull File file, WatchEvent.Kind<Path> kind)
	{
		if(!this.isAcceptable(file)) {
			return ProcessResult.SKIP;
		} else {
			RecordList trackTable = this.c.getEntries();
			// A file that no longer exists passes this check because exists() is false, so
			// deletions still reach the record lookup.
			if(!file.canRead() && file.exists()) {
				Log.log.error(strings[7], file);
				return ProcessResult.FAIL;
			} else {
				DocumentRecord record = trackTable.find(file.toPath());
				if(record != null) {
					this.validate(record, false);
					return ProcessResult.SUCCESS;
				} else {
					Log.log.debug(strings[3], file);
					return ProcessResult.SUCCESS;
				}
			}
		}
	}

	private ElementKind resolveTarget(File archive_file)
	{
		return null;
	}

	/**
	 * Drains the key's events and resolves each relative context against the watched directory.
	 * When creator is given, only events for that exact path are handled. For example, two MODIFY
	 * events for one file in the same key lead to a single call to a().
	 */
	@Override
	protected void handleEvents(WatchKey key, @Nullable Path creator)
	{
		List handledPaths = new ArrayList<>();
		Iterator iterator = key.pollEvents().iterator();

		while(iterator.hasNext()) {
			WatchEvent event = (WatchEvent)iterator.next();
			Object documentPath = event.context();
			if(!(documentPath instanceof Path)) {
				continue;
			}

			Path relPath = (Path)documentPath;
			Path absPath = ((Path)key.watchable()).resolve(relPath);
			// only the expected path (if any) is handled, and each path once per key
			if(creator != null && !absPath.equals(creator) || handledPaths.contains(absPath)) {
				continue;
			}
			this.a(event, absPath);
			handledPaths.add(absPath);
		}
	}

	/**
	 * Returns true only when an action was taken for the record: a validation request, a message
	 * or notification, or a deletion report. The entry state comes from dr.a(isFile2). NEW and
	 * DELETED return from inside the switch, only OUTDATED reaches the status handling after it,
	 * and every other state returns false.
	 */
	public boolean validate(DocumentRecord dr, boolean isFile2)
	{
		RecordList trackTable = this.c.getEntries();
		EntryState status = dr.a(isFile2);
		boolean is_delete = false;
		switch(status) {
			case NEW:
				if(dr.getStatus() != null && this.validationMode.a()) {
					switch(dr.getStatus()) {
						case PENDING:
							if(this.validator != null && this.validator.isAllowed(dr)) {
								if(this.validator.isValidation() && !this.validator.matchesId(dr)) {
									trackTable.update(dr, dr.getEntryState());
									this.validator.askForValidation(dr);
									return true;
								}
								SettingsRegistry registry = Application2.getInstance().getRegistry();
								registry.show(new Object[] { strings[4] + dr.getName() + strings[8] });
								return true;
							}

							return false;
						case REFUSED:
							if(this.validator != null && this.validator.isAllowed(dr)) {
								this.validator.notifyRefusal(dr);
								return true;
							} else {
								return false;
							}

						case VALIDATED:
							if(this.validator != null && this.validator.isAllowed(dr)) {
								this.validator.notifyValidation(dr);
								return true;
							} else {
								return false;
							}
						default:
							Log.log.error(strings[11] + dr.getName() + strings[12]);
							return false;
					}
				}
				// A record owned by the local client gets no creation report, and NEW returns
				// false even after reportCreation runs.
				if(AppContext.getInstance().getClientId().equals(dr.getOwner())) {
					return false;
				}
				reportCreation(dr);
				return false;
			case OUTDATED:
				break;
			case DELETED:
				// A deletion is considered only when the flag is false or a status is set. With a
				// validator, isAllowed decides, except that a REFUSED record whose id matches the
				// validator is kept. Without a validator, the record is deleted. Example: flag
				// true and status null leaves is_delete false, so nothing is reported.
				if (!dr.getFlag() || dr.getStatus() != null) {
					if (validator != null) {
						is_delete = validator.isAllowed(dr);
						if (validator.matchesId(dr) && dr.getStatus() == DocumentStatus.REFUSED) {
							is_delete = false;
						}
					} else {
						is_delete = true;
					}
				}
				if(is_delete) {
					Camera vc = dr.getSource();
					Registry2 pro = vc != null ? vc.ax() : null;
					if (pro != null) {
						AssetDescriptor assetDescriptor = pro.b((long) (int) dr.getId());
						if(assetDescriptor != null && assetDescriptor.getDocument() != null) {
							assetDescriptor.getDocument().a5();
						}
					}

					reportDeletion(dr);
				}
				return is_delete;
			default:
				return false;
		}

		// Status handling for OUTDATED records; a record without a status, or a mode whose a() is
		// false, gets a modification report instead.
		if(dr.getStatus() != null && this.validationMode.a()) {
			switch(dr.getStatus()) {
				case PENDING: {
					if(this.validator.isValidation() && !this.validator.matchesId(dr)) {
						trackTable.update(dr, dr.getEntryState());
						this.validator.askForValidation(dr);
						return true;
					}
					SettingsRegistry registry = Application2.getInstance().getRegistry();
					registry.show(new Object[] { strings[5] + dr.getName() + strings[6] });
					return true;
				}
				case REFUSED: {
					if(this.validator != null && this.validator.isAllowed(dr)) {
						if(this.validator.matchesId(dr)) {
							this.validator.notifyRefusal(dr);
							return true;
						} else {
							// This notification carries the error text from strings[1] and is
							// registered and attached to the record, but it is not dispatched as
							// the report methods below do.
							MessageType MESSAGE_ID1 = MessageType.REFUSAL_IS_SENT;
							SettingsRegistry messageregin = this.c.getRegistry();
							ErrorSink message1 = messageregin.createNotification(MESSAGE_ID1, dr);
							message1.reportError(strings[1]);
							messageregin.register(message1);
							this.c.getEntries().setNotification(dr, message1);
							return true;
						}
					}
					break;
				}
				case VALIDATED: {
					if(this.validator != null && this.validator.matchesId(dr)) {
						this.validator.notifyValidation(dr);
						return true;
					}
					break;
				}
				default: {
					Log.log.error(strings[2] + dr.getName() + strings[0]);
					return false;
				}
			}
		} else {
			reportModification(dr);
		}
		return false;
	}

	/**
	 * Each report method follows the same sequence: create the notification, register it, attach
	 * it to the record in the entry list, then dispatch it. It does nothing when c is null.
	 */
	public void reportCreation(DocumentRecord dr) {
		if (this.c == null) {
			return;
		}

		MessageType MESSAGE_ID = MessageType.CREATION;
		SettingsRegistry messageregin = this.c.getRegistry();
		ErrorSink message = messageregin.createNotification(MESSAGE_ID, dr);
		messageregin.register(message);
		this.c.getEntries().setNotification(dr, message);
		messageregin.dispatch(message);
	}

	public void reportModification(DocumentRecord dr) {
		if (this.c == null) {
			return;
		}

		MessageType MESSAGE_ID = MessageType.MODIFICATION;
		SettingsRegistry messageregin = this.c.getRegistry();
		ErrorSink message = messageregin.createNotification(MESSAGE_ID, dr);
		messageregin.register(message);
		this.c.getEntries().setNotification(dr, message);
		messageregin.dispatch(message);
	}

	public void reportDeletion(DocumentRecord dr) {
		if (this.c == null) {
			return;
		}

		// Without a validator or a status, a plain DELETION is sent. VALIDATED and REFUSED records
		// get the matching finalize message, and any other status, such as PENDING, sends nothing.
		MessageType MESSAGE_ID;
		if (this.validator == null || dr.getStatus() == null) {
			MESSAGE_ID = MessageType.DELETION;
		} else if (dr.getStatus() == DocumentStatus.VALIDATED) {
			MESSAGE_ID = MessageType.FINALIZE_VALIDATION;
		} else if (dr.getStatus() == DocumentStatus.REFUSED) {
			MESSAGE_ID = MessageType.FINALIZE_REFUSAL;
		} else {
			MESSAGE_ID = null;
		}
		if (MESSAGE_ID != null) {
			SettingsRegistry messageregin = this.c.getRegistry();
			ErrorSink message = messageregin.createNotification(MESSAGE_ID, dr);
			messageregin.register(message);
			this.c.getEntries().setNotification(dr, message);
			messageregin.dispatch(message);
		}
	}

	public @Nullable FileActions getValidator()
	{
		return this.validator;
	}

	public boolean hasValidator()
	{
		return this.validator != null;
	}

	public ValidationMode getValidationMode()
	{
		return this.validationMode;
	}

	/**
	 * The validator's display state is consulted only when useFile2 is true, and a NONE result
	 * falls back to the mapping from the entry state. The state is applied to the document only
	 * when useFile2 is false. Example: UP_TO_DATE with no status gives OK under Subscriptions.
	 */
	public void refreshStatus(DocumentRecord dr, boolean useFile2) {
		// Assigning FileActions here requires that it is a DocumentStateSource.
		DocumentStateSource source = getValidator();
		DocumentState state = DocumentState.NONE;
		if (useFile2 && source != null) {
			state = source.getDisplayState(dr);
		}
		if (state == DocumentState.NONE) {
			switch(dr.a(useFile2)) {
			case NEW:
			case OUTDATED:
				state = DocumentState.NEEDUPDATE;
				break;
			case UP_TO_DATE:
				state = DocumentState.OK;
				break;
			case DELETED:
			case ERROR:
				state = DocumentState.ERROR;
				break;
			default:
				state = DocumentState.NONE;
			}
		}
		AssetDescriptor assetDescriptor = dr.getAsset(useFile2);
		Document2 doc = assetDescriptor != null ? assetDescriptor.getDocument() : null;
		if (!useFile2 && doc != null) {
			doc.a(state, dr.getStatus() == null ? ElementKind.Subscriptions : ElementKind.ValidationProcess);
			doc.setChange(ChangeType.GROUP_MODIFIED_LIGHT, false, Scope.globally);
		}
	}

	/**
	 * The decision rests entirely on the formatX pattern, including what happens for a null file.
	 */
	protected boolean isAcceptable(@Nullable File file)
	{
		return ReportWriter.formatX.matches(file);
	}

	/**
	 * Message and setting keys used by index throughout the class, filled once by the static
	 * initializer.
	 */
	static private final String[] strings;
	static {
		// The table is stored as two blocks of length-prefixed chunks, each chunk XOR-masked.
		String[] $res = new String[14];
		int $i = 0;
		String block = "";
		int blockLength = "".length();
		int chunkLength = 15;
		int offset = -1;
		int key = 48;
		boolean secondBlock = false;
		while (true) {
			char[] chars = block.substring(++offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 2;
						break;
					case 1:
						mask = 119;
						break;
					case 2:
						mask = 23;
						break;
					case 3:
						mask = 95;
						break;
					case 4:
						mask = 21;
						break;
					case 5:
						mask = 80;
						break;
					default:
						mask = 115;
						break;
				}
				// Each character is XORed with the block key combined with a mask that repeats
				// every seven positions.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			$res[$i++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < blockLength) {
				// The length of the next chunk is read from the character just after the current
				// one.
				chunkLength = block.charAt(offset);
				continue;
			}
			if (secondBlock) {
				break;
			}
			// After the first block, decoding restarts on the second block with a new key and the
			// same first-chunk length.
			secondBlock = true;
			block = "";
			blockLength = "".length();
			chunkLength = 15;
			offset = -1;
			key = 1;
		}
		strings = $res;
	}
}
