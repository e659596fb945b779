package db;

import java.util.Date;

import unnamed.Command2;
import unnamed.DocumentStatus;
import unnamed.HitFlags;

/**
 * A record of the entry table that {@code QueryHelper2} reads and writes: its key, number,
 * reference, category, status, code, description and date, the image it refers to (whose id is
 * the referenced table id) and the owner that holds the command the record belongs to.
 * (The build's {@code unnamed.EntryCloser} is a file entry of the project, another thing.)
 */
public class EntryCloser {

	/** What holds a record: it hands on the command the record belongs to. */
	public interface Owner {
		Command2 getData();
	}

	private final String key;
	private final int number;
	private final String reference;
	private final String category;
	private final DocumentStatus status;
	private final String code;
	private final String description;
	private final Date date;
	private final HitFlags target;
	/**
	 * The record holds no command of its own; its command comes from the owner's getData.
	 */
	private final Owner owner;

	/**
	 * Nothing is checked or copied here. The Date is kept as given, so whoever changes that Date
	 * object later also changes this record's date.
	 */
	public EntryCloser(String key, int number, String reference, String category, DocumentStatus status,
			String code, String description, Date date, HitFlags target, Owner owner) {
		this.key = key;
		this.number = number;
		this.reference = reference;
		this.category = category;
		this.status = status;
		this.code = code;
		this.description = description;
		this.date = date;
		this.target = target;
		this.owner = owner;
	}

	public String getKey() {
		return key;
	}

	public int getNumber() {
		return number;
	}

	public String getReference() {
		return reference;
	}

	public String getCategory() {
		return category;
	}

	public DocumentStatus getStatus() {
		return status;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the stored Date itself, not a copy.
	 */
	public Date getDate() {
		return date;
	}

	public HitFlags getTarget() {
		return target;
	}

	public Owner getOwner() {
		return owner;
	}
}
