package unnamed;

import annotations.NonNull;
import annotations.Nullable;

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

public class ImportTask extends BasePanel {

	private static final String[] STRINGS;

	public static final NumberFormat format = NumberFormat.getInstance(Locale.US);

	static {
		// Decodes the packed string table: each part holds XOR-masked entries, the first one with the given length
		// and every further one preceded by a char holding its length
		String[] packedParts = {"", ""};
		char[] firstLengths = {'!', '\u0006'};
		int[] keys = {120, 52};
		int[] mask = {1, 87, 117, 16, 63, 13, 1};
		String[] strings = new String[49];
		int count = 0;
		for (int part = 0; part < packedParts.length; part++) {
			String packed = packedParts[part];
			int length = firstLengths[part];
			int start = 0;
			while (true) {
				char[] chars = packed.substring(start, start + length).toCharArray();
				for (int i = 0; i < chars.length; i++) {
					chars[i] = (char) (chars[i] ^ (keys[part] ^ mask[i % 7]));
				}
				strings[count++] = new String(chars).intern();
				start += length;
				if (start >= packed.length()) {
					break;
				}
				length = packed.charAt(start);
				start++;
			}
		}
		STRINGS = strings;
	}

	public static String[] shortFormat = {
		STRINGS[8], STRINGS[47], "", "", "", STRINGS[7], STRINGS[41], STRINGS[40]
	};

	public static String[] longFormat = {
		STRINGS[29], STRINGS[18], STRINGS[45], STRINGS[19], STRINGS[17], STRINGS[26], STRINGS[32], STRINGS[2], STRINGS[12], STRINGS[13], STRINGS[39], STRINGS[20], STRINGS[10], STRINGS[30], STRINGS[33], STRINGS[16], STRINGS[9], STRINGS[43], STRINGS[44], STRINGS[5], STRINGS[48]
	};

	private StringBuilder log;
	private @NonNull Context report;
	private Column[] columns = {
		ColumnFactory.create(BindingType.PATH, STRINGS[15], BasePanel::getPath, BasePanel::setPath, (view) -> ButtonState.ENABLED),
		ColumnFactory.create(BindingType.STRING_LOG, STRINGS[46], BasePanel::getLog, ImportTask::handleInput, (view) -> ButtonState.ENABLED),
	};
	private @NonNull Column column;
	private @Nullable Document2 document;



	public ImportTask() {
		this(null, null);
	}



	public ImportTask(@Nullable Document2 document, @Nullable Context externalReport) {
		this.document = document;
		this.log = new StringBuilder();
		this.column = columns[1];

		if (externalReport == null) {
			this.report = new Context();
		} else {
			this.report = externalReport;
		}
	}



	private void parseRows(Document2 document2, String[][] fileRows, List<Record2> records) throws java.text.ParseException {
		for (String[] row : fileRows) {
			Record2 record = buildRecord(document2, row);
			if (record != null) {
				records.add(record);
			}
		}
	}



	private void finishRecords(Document2 document2, List<Record2> records) {
		DetailedRow parent = document2.getOutline().getCurrentRow();
		ImportOptions optionsParent = parent != null ? parent.getOptions() : null;

		for (Record2 record : records) {
			String imageDataItemStr = (String) record.getProperty(STRINGS[27]);
			String[] imageCodes = CollectionUtil.isEmpty(imageDataItemStr) ? new String[0] : imageDataItemStr.split("");

			ImportOptions options = optionsParent != null ? optionsParent.resolve(imageCodes, true, true, true, true) : null;
			record.clearProperty(STRINGS[27], false);
			record.setRow(selectBranch(optionsParent, options), (String) null);
		}

		if (optionsParent != null) {
			optionsParent.getModel().fireChange(ChangeType.STRUCTURE_MODIFIED, optionsParent, false, null);
		}
	}



	@Nullable
	private DetailedRow selectBranch(@Nullable ImportOptions parentOptions, @Nullable ImportOptions childOptions) {
		if (parentOptions == null) return null;
		return childOptions != null 
		? childOptions.getRow() 
		: parentOptions.getRow();
	}



	private Record2 buildRecord(Document2 document2, String[] row) throws java.text.ParseException {
		String imageName;
		String recordId;
		StringBuilder metadata;
		String downloadLink;
		double x;
		double y;
		double z;
		String categoryName;

		imageName = "";
		recordId = "";
		metadata = new StringBuilder();
		downloadLink = "";
		x = y = z = 0.0D;

		if (row.length == 8) {
			String[] imageNameParts = row[0].trim().split("");
			imageName = imageNameParts[imageNameParts.length -1];
			recordId = row[1].trim();
			x = parseNumber(row[2].trim());
			y = parseNumber(row[3].trim());
			z = parseNumber(row[4].trim());
			categoryName = row[5].trim();
			downloadLink = row[6].trim();
			metadata.append(row[7].trim());

		} else if (row.length == 21) {
			imageName = row[0].trim();
			recordId = row[2].trim();
			metadata.append(row[16].trim());
			downloadLink = row[17].trim();
			x = parseNumber(row[3].trim());
			y = parseNumber(row[4].trim());
			z = parseNumber(row[5].trim());
			categoryName = row[19].trim();

		} else {
			appendReport(row);
			return null;
		}

		Config2.Point3 imageLocation;
		Record2 record;
		if (document2 != null) {
			imageLocation = document2.toPoint(x, y, z, true);
			record = new Record2(EventBus.getInstance(), document2);
		} else {
			imageLocation = new Config2.Point3(x, y, z);
			record = new Record2();
		}

		Date imageDate = new Date();
		record.setCreated(imageDate);
		record.setModified(imageDate);
		record.setName(imageName, false);
		record.setLocation(imageLocation, null, false);
		record.setMetadata(metadata.toString(), false, false);
		record.setLink(new MetadataValue(downloadLink, URI.class), false);
		record.setCategory(categoryName, false, true);
		record.setProperty(STRINGS[11], (Object) recordId, false);
		return record;
	}

	public Record2 parseRecord(String[] input) throws java.text.ParseException {
		return buildRecord((Document2) null, input);
	}



	private void appendReport(String[] row) {	              
		String errorMessage = String.join("", row);
		StringBuilder errorSection = new StringBuilder("\n");
		errorSection.append(Messages.get(STRINGS[24])).append(row[0].trim()).append("\n");
		errorSection.append(Messages.get(STRINGS[37])).append("\n").append(errorMessage).append("\n");
		this.log.append(errorSection);
	}



	private double parseNumber(@Nullable String number) {
		return FileUtils3.parseDouble(number, 0d);
	}



	@Override
	public boolean handleInput(String newContent) {
		Column column = this.column;
		String oldContent = this.text;

		super.handleInput(newContent);
		fireValueChanged(column, oldContent);
		return true; 
	}



	private boolean runImport() {
		Path inputPath = getPath();
		CsvTable csvData = CsvTable.read(inputPath);
		report.add(Messages.get(STRINGS[3]), inputPath.toString());

		List<Record2> records = new ArrayList<>();

		if (isEmptyTable(csvData)) return false;

		String[][] rows = csvData.getRows();
		List<String> header = csvData.getHeader();

		if (!checkHeaders(header, shortFormat, longFormat, report)) return false;

		try {
			parseRows(document, rows, records);
		} catch (java.text.ParseException e) {
			report.add(Messages.get(STRINGS[1]), e.toString());
			e.printStackTrace();
		}

		if (!records.isEmpty()) {
			finishRecords(document, records);
		}

		report.add(Messages.get(STRINGS[21]), Integer.toString(records.size()));

		if (!CollectionUtil.isBlank(log)) {
			report.add(Messages.get(STRINGS[6]), log.toString());
			report.add(Messages.get(STRINGS[31]), Messages.get(STRINGS[22]));
		}

		return true; 
	}



	public boolean checkHeaders(List<String> fileHeader, String[] shortFormat, String[] longFormat, Context report) {
		if (fileHeader.size() == ImportTask.shortFormat.length) {
			return checkValues(fileHeader, shortFormat, report);
		}

		if (fileHeader.size() == ImportTask.longFormat.length) {
			String[] mapped = new String[longFormat.length];

			for (int i = 0; i < longFormat.length; i++) {

				if (fileHeader.contains(longFormat[i])) {
					mapped[i] = fileHeader.get(i);
				}
			}
			return checkValues(Arrays.asList(mapped), longFormat, report);
		}

		report.add(Messages.get(STRINGS[31]), Messages.get(STRINGS[22]));
		return false;
	}



	private boolean checkValues(List<String> fileRow, String[] zoneHeader, Context report) {
		boolean isValidHeader = true;

		for (int i = 0; i < zoneHeader.length; i ++) {

			if (!CollectionUtil.textEquals(fileRow.get(i), zoneHeader[i], true)) { 
				report.add(Messages.get(STRINGS[42]), zoneHeader[i]);
				isValidHeader = false;
			}
		}

		if (!isValidHeader) {
			report.add(Messages.get(STRINGS[31]), Messages.get(STRINGS[22]));
		}

		return isValidHeader;
	}



	private boolean isEmptyTable(CsvTable csvData) {
		boolean isEmpyty = CollectionUtil.isEmptyArray(csvData.getRows());

		if (isEmpyty) {
			report.add(Messages.get(STRINGS[1]), Messages.get(STRINGS[38]));
		}

		return isEmpyty; 
	}



	@Override
	protected boolean execute() {
		report.clear();
		boolean success = runImport();
		reportCompletion();
		return success;
	}



	private void reportCompletion() {
		Messages title = new Messages(STRINGS[36]);
		Messages body = new Messages(STRINGS[23]);
		EventBus.getInstance().showResult(title, body, report.getEntries());
	}



	@Override
	protected void buildSummary() {
		Path inputPath = getPath();

		List<Messages> messages = new ArrayList<>();

		if (isRunning()) {
			messages.add(new Messages(STRINGS[14]));
		} else {
			if (!isPathSet()) {
				messages.add(new Messages(STRINGS[35], inputPath));
			} else if (!ReportWriter.formatJ.accepts(inputPath)) {    
				messages.add(new Messages(STRINGS[4], inputPath));
			}

			messages.add(new Messages(STRINGS[28]));
		}

		String content = messages.stream().map(Messages::toString).collect(Collectors.joining("\n"));
		handleInput(content);
	}



	@Override
	public Stream<Column> columns() {
		return Stream.of(columns);
	}



	@Override
	public String getTitle() {
		return STRINGS[34];
	}



	@Override
	protected String getLabel() {
		return STRINGS[0];
	}



	@Override
	protected String getHint() {
		return STRINGS[25];
	}
}
