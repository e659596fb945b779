package unnamed;

import annotations.NonNull;

import java.util.HashMap;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFSheet;

/**
 * SheetIndex indexes the header names and the row names
 * of a sheet.
 */
public class SheetIndex {
    private int firstColumn = -1;
    private int lastColumn = -1;
    private int headerRow = -1;
    private int dataRow;
    private String sheetName = "";

    //Header keys are trimmed; name keys are trimmed and normalized by TextCleaner.clean
    private final Map<String, Integer> headerIndexes = new HashMap<String, Integer>();
    private final Map<String, Integer> nameIndexes = new HashMap<String, Integer>();

    private XSSFSheet sheet;

    public int getFirstColumn() {
        return firstColumn;
    }

    public int getLastColumn() {
        return lastColumn;
    }
    
    public int getHeaderRow() {
        return headerRow;
    }

    public int getDataRow() {
        return dataRow;
    }

    public void setDataRow(int dataRow) {
        this.dataRow = dataRow;
    }

    public String getSheetName() {
        return sheetName;
    }

    public Map<String, Integer> getHeaderIndexes() {
        return headerIndexes;
    }

    public Map<String, Integer> getNameIndexes() {
        return nameIndexes;
    }
    
    public XSSFSheet getSheet() {
        return sheet;
    }

    public SheetIndex() {

    }

    /**
     * Make new index with information; used to create a basic index.
     * 
     * @param sheet Sheet being indexed
     * @param firstColumn First column in sheet
     * @param lastColumn Last column in sheet
     * @param headerRow Header row related to index
     * @param sheetName Name of the sheet
     */
    public SheetIndex(XSSFSheet sheet, int firstColumn, int lastColumn, int headerRow, String sheetName) {
        this();
        this.sheet = sheet;
        this.firstColumn = firstColumn;
        this.lastColumn = lastColumn;
        this.headerRow = headerRow;
        this.sheetName = sheetName;
    }

    /**
     * Put a new name into the index.
     * 
     * @param name Name to use
     * @param row Corresponding row
     */
    public void putNameIndex(@NonNull String name, int row) {
        nameIndexes.put(TextCleaner.clean(name.trim(), CleanOption.REMOVE_BAD_FIRST_CHAR), row);
    }

    /**
     * Put a new header name into the index; the first column for a header is kept.
     * 
     * @param header Header name
     * @param column Corresponding column
     */
    public void putHeaderIndex(String header, int column) {
        if (header == null) {
            return;
        }

        if (headerIndexes.containsKey(header.trim())) {
            return;
        }

        headerIndexes.put(header.trim(), column);
    }
    
    public int countNames() {
        return nameIndexes.size();
    }
    
    public int indexOfName(@NonNull String key) {
        key = TextCleaner.clean(key.trim(), CleanOption.REMOVE_BAD_FIRST_CHAR);
        if (!nameIndexes.containsKey(key)) {
            return -1;
        }
        
        return nameIndexes.get(key);
    }
}
