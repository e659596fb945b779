package unnamed;

import java.util.List;

import treetable.Flags;
import treetable.ItemSource2;

/**
 * The main window's second table: the report rows of its {@link ItemSource2}, with the columns, row
 * limit, column types and widths the table settings give it.
 */
public class ReportTable extends Flags {

	private static final long serialVersionUID = 1L;

	/**
	 * Exactly one source is set: this one for the report table, and null in the calendar table,
	 * where calendarSource is used instead.
	 */
	final ItemSource2 source;
	private final String[] columns;

	public ReportTable(ItemSource2 source, TreeTableModel model, String[] columns, PropertyMap settings, boolean limited,
			int limit, PropertyMap columnTypes, PropertyMap columnWidths, List<PropertyMap> entries, PropertyMap data) {
		super(model, settings, limited, limit, columnTypes, columnWidths, entries, data);
		this.source = source;
		this.columns = columns;
	}

	/** The column that shows a job's progress (its type is the progress type), or -1. */
	public int getRendererColumn() {
		// This answers -1 when no column has the progress type.
		return progressColumn(columns);
	}

	/** The calendar window's ninth table's source (the pages of its {@link CalendarSource}). */
	CalendarSource calendarSource;

	/** The calendar window's (MainWindow5) ninth table: the pages of its {@link CalendarSource}, as a {@link TreeState}. */
	public ReportTable(CalendarSource source, TreeState model, String[] columns, PropertyMap settings, boolean limited,
			int limit, PropertyMap columnTypes, PropertyMap columnWidths, List<PropertyMap> entries, PropertyMap data) {
		super(model, settings, limited, limit, columnTypes, columnWidths, entries, data);
		this.source = null;
		this.calendarSource = source;
		this.columns = columns;
	}

	// The report of an
	// entry's span, written to a file (as SaveReportAction writes the whole plan) or printed.

	/** The calendar window's plan between the entry's start and end dates, as text: the entry's name, its comment, the rows. */
	String report(MainWindow5 window, Context2 entry) {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		// UTF-8 on both writing and reading, so that non-ASCII names and comments come back
		// intact.
		java.io.PrintStream out = new java.io.PrintStream(bytes, true, java.nio.charset.StandardCharsets.UTF_8);
		window.getController().export(out, entry.getName(), entry.getComment(), null, false, entry.getStartDate(),
				entry.getEndDate());
		return bytes.toString(java.nio.charset.StandardCharsets.UTF_8);
	}

	/** Writes the entry's report ({@link #report}) to a file the user picks. */
	public void exportReport(MainWindow5 window, Context2 entry) {
		PathFileChooser chooser = new PathFileChooser();
		chooser.setFileSelectionMode(javax.swing.JFileChooser.FILES_ONLY);
		// If the user cancels the dialog, or it fails, nothing is written.
		if (chooser.showSaveDialog(window) != javax.swing.JFileChooser.APPROVE_OPTION) {
			return;
		}
		try {
			// writeString writes UTF-8 and replaces an existing file without asking.
			java.nio.file.Files.writeString(chooser.getSelectedFile().toPath(), report(window, entry));
		} catch (java.io.IOException e) {
			// A write failure is only logged; the user is not told.
			Log.log.error(Log.describe(e));
		}
	}

	/** Prints the entry's report ({@link #report}) after the print dialog. */
	public void printReport(MainWindow5 window, Context2 entry) {
		try {
			// print() opens the print dialog; cancelling it returns without printing.
			new javax.swing.JTextArea(report(window, entry)).print();
		} catch (java.awt.print.PrinterException e) {
			Log.log.error(Log.describe(e));
		}
	}
}
