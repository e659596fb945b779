package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.ClipPlane;
import lombok.SneakyThrows;

import java.net.URI;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Checks the file chosen in the dialog and, if its headers match,
 * imports each row of its table as a record.
 * Rows that match neither format are collected in a report.
 */
public class FileImportTask extends DocumentDialog {

        private static final String[] stringTable;

        @Nullable
        private Document3 context;
        @NonNull
        private Action2 logRule;
        @NonNull
        private Config reporter;
        /**Report of the rows that match neither format*/
        private StringBuilder report;

        /**
         * The list of fields in a row (reduced set) to verify the provided file.
         */
        public static String[] shortRowLabels;
        public static String[] fullRowLabels;
        public static final NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);

        private Action2[] rules;

        /**
         * Label of the collected report in the execution report.
         */
        private static String reportTitle;
        /**
         * Notifies about reading a file.
         */
        private static String readingMessage;
        /**
         * Start string of an entry in the report.
         */
        private static String entryHeading;
        /**
         * Reported when the headers don't match or some rows were skipped.
         */
        private static String errorTitle;
        /**
         * Reported when the headers don't match or some rows were skipped.
         */
        private static String errorDetail;
        /**
         * Reported for each header that does not match.
         */
        private static String mismatchTitle;
        /**
         * Reported when the table is empty or a row cannot be parsed.
         */
        private static String failureTitle;
        /**
         * Reported when the table has no rows.
         */
        private static String emptyTableDetail;
        /**
         * Announces the number of imported records.
         */
        private static String recordCountLabel;
        /**
         * Announces the raw row in the report.
         */
        private static String dataHeading;

        static {
                final String[] strings = new String[49];
                // each segment holds length-prefixed chunks, each chunk xor-ed with its key and a 7-value mask
                final String[] segments = {"", ""};
                final char[] firstLengths = {'\u001d', '\u000b'};
                final int[] keys = {88, 108};
                final int[] mask = {32, 9, 119, 116, 80, 112, 76};
                int count = 0;
                for (int segment = 0; segment < segments.length; segment++) {
                        final String data = segments[segment];
                        final int len = data.length();
                        char chunk = firstLengths[segment];
                        int pos = -1;
                        while (true) {
                                pos++;
                                final char[] chars = data.substring(pos, pos + chunk).toCharArray();
                                for (int k = 0; k < chars.length; k++) {
                                        chars[k] ^= keys[segment] ^ mask[k % 7];
                                }
                                strings[count++] = new String(chars).intern();
                                pos += chunk;
                                if (pos >= len) {
                                        break;
                                }
                                chunk = data.charAt(pos);
                        }
                }
                stringTable = strings;
                shortRowLabels = new String[] {stringTable[43], stringTable[19], "", "", "",
			stringTable[37], stringTable[46], stringTable[47] };
                fullRowLabels = new String[] {stringTable[2], stringTable[16], stringTable[41], stringTable[24], stringTable[5],
			stringTable[17], stringTable[48], stringTable[1], stringTable[9], stringTable[40], stringTable[6], stringTable[8],
                        stringTable[15], stringTable[35], stringTable[29], stringTable[3], stringTable[38], stringTable[25], stringTable[39],
                        stringTable[27], stringTable[28]};
                reportTitle = stringTable[44];
                readingMessage = stringTable[7];
                entryHeading = stringTable[21];
                errorTitle = stringTable[13];
                errorDetail = stringTable[30];
                mismatchTitle = stringTable[23];
                failureTitle = stringTable[32];
                emptyTableDetail = stringTable[33];
                recordCountLabel = stringTable[20];
                dataHeading = stringTable[18];
        }

        public FileImportTask() {
                this(null, null);
        }

        public FileImportTask(@Nullable final Document3 document,
			@Nullable final Config reporter) {
                super();
                rules = new Action2[] { Accessor.create(
                                BindingType.PATH,
				stringTable[42],
				DocumentDialog::getFile,
                                DocumentDialog::open2,
				file -> Visibility.ENABLED),
                                Accessor.create(
					BindingType.STRING_LOG,
					stringTable[36],
					DocumentDialog::getLabel,
                                        FileImportTask::setLabel,
				file -> Visibility.ENABLED) };
                context = document;

                report = new StringBuilder();

                logRule = rules[1];

                this.reporter = reporter == null ? new Config() : reporter;
        }

        /**
         * Parse the rows in the table collected from the input file.
         *
         * @param rows       the table from the file
         * @param importData list of records to add
         */
        private void parseRows(
			final Document3 context,
                        final String[][] rows,
			final List<Row> importData)
                        throws ParseException {
                for (String[] fields : rows) {
                        Row visitor;
                        if ((visitor = buildRecord(context, fields)) != null) {
				importData.add(visitor);
			}
                }
        }

        /**
         * Moves the imported records under the assets named by their path property
         * and notifies about the structure change.
         *
         * @param context    the document to change, or null (the records then go under no asset)
         * @param importData the imported records
         */
        private void applyChanges(
                        final Document3 context,
                        final List<Row> importData) {
                final Document2 newParent = context == null ? null : context.getWorkspace().getActiveDocument();
                final AssetDescriptor newDocument = newParent == null ? null : newParent.getAssetDescriptor();

                for (Row state : importData) {
                        final String path = (String) state.getProperty(stringTable[34]);
                        final String[] assetPath = CollectionUtil.isEmpty(path) ? new String[0]
                                : path.split("");
                        final AssetDescriptor parentAsset = newDocument != null
                                ? newDocument.resolvePath(assetPath, true, true, true, true)
                                : null;
                        state.removeProperty(stringTable[34], false);
                        state.setOwner(resolveTarget(newDocument, parentAsset), null);
                }
                if (newDocument != null) {
                        newDocument.getBroadcaster().fireChange(
				ChangeType.STRUCTURE_MODIFIED,
				newDocument, false, null);
                }
        }

        /**
         * Picks the document of the target asset, or of the root asset when no target was found.
         *
         * @param type   the root asset
         * @param target the asset found for the record's path
         * @return the document to put the record in
         */
	@Nullable
	private Document2 resolveTarget(
			@Nullable final AssetDescriptor type,
                                      @Nullable final AssetDescriptor target) {
                return type == null
			? null
			: target != null ? target.getDocument()
			: type.getDocument();
        }

	/**
	 * Builds a record from a row of either the 8-column or the 21-column format.
	 * Rows of any other length are added to the report.
	 *
	 * @param context the document the record belongs to, or null
	 * @param row     the record fields
	 * @return the record, or null if the row has neither format
	 */
	private Row buildRecord(final Document3 context,
			final String[] row) throws ParseException {
		String type = "";
		StringBuilder tags = new StringBuilder();
		String url = "", file = "", name = "";
		double lng = 0.0, lat = 0.0, alt = 0.0;
		ClipPlane point;
		if (row.length == 8) {
			final String[] fileName = row[0].trim().split("");
			name = fileName[fileName.length - 1];
			type = row[1].trim();
			lng = parseNumber(row[2].trim());
			lat = parseNumber(row[3].trim());
			alt = parseNumber(row[4].trim());
			file = row[5].trim();
			url = row[6].trim();
			tags.append(row[7].trim());
		} else if (row.length == 21) {
			name = row[0].trim();
			type = row[2].trim();
			tags.append(row[16].trim());
			url = row[17].trim();
			lng = parseNumber(row[3].trim());
			lat = parseNumber(row[4].trim());
			alt = parseNumber(row[5].trim());
			file = row[19].trim();
		} else {
			appendReport(row);
			return null;
		}

		final Row visitor;
		if (context != null) {
			point = context.toPoint(lng, lat, alt, true);
			visitor = new Row(Application2.getInstance(), context);
		} else {
			point = new ClipPlane(lng, lat, alt);
			visitor = new Row();
		}
		final Date date = new Date();
		visitor.setCreated(date);
		visitor.setModified(date);
		visitor.setName(name, false);
		visitor.setLocation(point, null, false);
		visitor.setTags(tags.toString(), false, false);
		visitor.setLink(new Data(url, URI.class), false);
		visitor.setFile(file, false, true);
		visitor.setProperty(stringTable[11], type, false);
		return visitor;
	}

    /**
     * Rebuild a record from a row of the table.
     *
     * @param row       a row of the table
     * @return the record parsed from the row, or null if the row has neither format
     */
    public Row parseRecord(final String[] row) throws ParseException {
            return buildRecord(null, row);
    }

    /**
     * Adds a row that matches neither format to the report,
     * with its first field and all its fields joined.
     */
    private void appendReport(final String[] strings) {
        final String csvEntry = String.join("", strings);
        final StringBuilder output = new StringBuilder("\n");
        output.append(Messages.get(entryHeading, new Object[0]))
                .append(strings[0].trim())
                .append(
				"\n")
		.append(Messages.get(dataHeading, new Object[0]))
                .append(
				"\n")
                .append(csvEntry).append("\n");
        report.append(output);
    }

    private double parseNumber(@Nullable final String value) {
            return NumberParser.parse(value, 0.0).doubleValue();
    }

    @Override
    public boolean setLabel(final String label) {
        final String oldFilename = this.label;
        super.setLabel(label);
        fireChange(logRule, oldFilename);
        return true;
    }

	/**
     * Imports the chosen file and reports the outcome.
     *
     * @return false if the table is empty or its headers don't match
     */
    @SneakyThrows
    private boolean importFile()
    {
	    final Path inputFile = getFile();
	    final CheckRule table = CheckRule.read(inputFile);
            reporter.add(Messages.get(readingMessage, new Object[0]), inputFile.toString());

            final List<Row> importData = new ArrayList<>();

            if (isEmptyTable(table)) {
		    return false;
	    }

            final String[][] rows = table.getRows();
            final List<String> headers = table.getHeaders();
            if (! checkHeaders(headers, shortRowLabels, fullRowLabels, reporter)) {
		    return false;
	    }
	    try {
		    parseRows(context, rows, importData);
	    } catch (ParseException x2) {
		    reporter.add(Messages.get(failureTitle, new Object[0]), x2.toString());
		    x2.printStackTrace();
	    }

	    if (! importData.isEmpty()) {
		    applyChanges(context, importData);
	    }
            reporter.add(Messages.get(recordCountLabel, new Object[0]),
		    Integer.toString(importData.size()));
            if (! CollectionUtil.isEmpty(report)) {
                    reporter.add(Messages.get(reportTitle, new Object[0]), report.toString());
                    reporter.add(Messages.get(errorTitle, new Object[0]), Messages.get(errorDetail,
				    new Object[0]));
            }
            return true;
    }

    /**
     * Check correctness of headers by matching expected to actual headers,
     * either in the short form, or in the full form.
     *
     * @param headers      the full list of headers in the input table
     * @param expected     expected headers
     * @param alternateRow alternate expected headers
     * @param reporter     report container
     * @return result of the verification
     */
    public boolean checkHeaders(
			final List<String> headers,
                        final String[] expected,
			final String[] alternateRow,
                        final Config reporter) {
	    if (headers.size() == shortRowLabels.length) {
		    return checkValues(headers, expected, reporter);
	    } else if (headers.size() == fullRowLabels.length) {
		    final String[] headerRow = new String[alternateRow.length];
		    for (int k = 0; k < alternateRow.length; k++) {
			    if (headers.contains(alternateRow[k])) {
				    headerRow[k] = headers.get(k);
			    }
		    }
		    return checkValues(Arrays.asList(headerRow), alternateRow, reporter);
	    }
            reporter.add(Messages.get(errorTitle, new Object[0]), Messages.get(errorDetail, new Object[0]));
            return false;
    }

    /**
     * Check correctness of headers by matching expected to actual ones.
     *
     * @param headers      the actual headers
     * @param expected     the expected headers
     * @param reporter report container
     * @return result of the verification
     */
    private boolean checkValues(final List<String> headers,
                    final String[] expected,
                    final Config reporter) {
        boolean ok = true;
        for (int k = 0; k < expected.length; k++) {
		if (! CollectionUtil.textEquals(headers.get(k), expected[k], true)) {
			reporter.add(
					Messages.get(mismatchTitle, new Object[0]),
					expected[k]);
			ok = false;
		}
        }
        if (! ok) {
		reporter.add(Messages.get(errorTitle, new Object[0]),
				Messages.get(errorDetail, new Object[0]));
	}
        return ok;
    }

    /**
     * Reports a table without rows.
     *
     * @param table       the table read from the file
     * @return <code>true</code> if the table has no rows
     */
    private boolean isEmptyTable(final CheckRule table) {
	    final boolean ok;
            if ((ok = CollectionUtil.isEmptyArray(table.getRows()))) {
                    reporter.add(Messages.get(failureTitle, new Object[0]),
                                    Messages.get(emptyTableDetail, new Object[0]));
            }
            return ok;
    }

    @Override
    protected boolean isValidationNeeded() {
            reporter.clear();
            final boolean validityOfFiling = importFile();
            notifyDone();
            return validityOfFiling;
    }

    private void notifyDone() {
            final Messages message = new Messages(stringTable[10]);
            final Messages eventName = new Messages(stringTable[22]);
            Application2.getInstance().showReport(message, eventName, reporter.getEntries());
    }

    @Override
    protected void updateState() {
        final Path inputFile = getFile();
        final List<Messages> messages = new ArrayList<>();
        if (isDefaultEnabled()) {
		messages.add(new Messages(stringTable[14]));
	} else {
		if (! isFileReadable()) {
			messages.add(new Messages(stringTable[0], inputFile));
		} else if (! ReportWriter.formatJ.accepts(inputFile)) {
			messages.add(new Messages(stringTable[4],
					inputFile));
		}
		messages.add(new Messages(stringTable[31]));
	}

        final String message = messages.stream()
			.map(Messages::toString)
			.collect(Collectors.joining("\n"));

        setLabel(message);
    }

    @Override
    public Stream<Action2> getSettings() {
            return Stream.of(rules);
    }

    @Override
    public String getName() {
            return stringTable[12];
    }

    @Override
    protected String getTitleKey() {
            return stringTable[26];
    }

    @Override
    protected String getStoreKey() {
            return stringTable[45];
    }
}
