/*
 * Holds one report entry, made of a name, a code, a value and the Source it came from, and renders
 * it as a single newline-terminated line that writeTo sends to a DataOutputStream. A static
 * context string is set to empty when the class initialises, and toLine calls Diagnostics.check
 * only when that string is null.
 */
package unnamed;

import annotations.ApiMarker;

import java.io.DataOutputStream;

public class ReportLine {
    /**
     * Used as the separator between fields, so toLine runs them together: name "a", label "b",
     * path "c", code "d" and value "e" give "abcde\n".
     */
    private final static String EMPTY = "";
    private final static String NEWLINE = "\n";

    public Object lookup(String path) {
        return ColumnValueReader.read(path, this);
    }

    @ApiMarker
    public Object lookupText(String path) {
        Object o = lookup(path);
        return o == null ? new String("") : o.toString();
    }

    private String name = "";

    @ApiMarker
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String code = "";

    @ApiMarker
    public String getCode() {
        return code;
    }

    String value = "";

    @ApiMarker
    public String getValue() {
        return value;
    }

    Source source;

    /**
     * Both source getters dereference source, so a ReportLine built with a null Source throws from
     * them and from toLine.
     */
    @ApiMarker
    public String getSourcePath() {
        return source.getPath();
    }

    @ApiMarker
    public String getSourceLabel() {
        return source.getName();
    }

    public Source getSource() {
        return source;
    }

    public ReportLine(String name, String code, String value, Source source) {
        this.name = name;
        this.code = code;
        this.value = value;
        this.source = source;
    }

    public String toLine() {
        String error = EMPTY;
        String ctx = getContext();
        error += name;
        error += EMPTY;
        error += getSourceLabel();
        error += EMPTY;
        error += getSourcePath();
        error += EMPTY;
        error += code;
        error += EMPTY;
        error += value;
        error += EMPTY;
        error += NEWLINE;
        if (ctx == null) {
            Diagnostics.check(new int[5]);
        }
        return error;
    }

    public boolean writeTo(DataOutputStream out) {
        try {
            // writeBytes keeps only the low eight bits of each character; a failed write is logged
            // and the method still returns true.
            out.writeBytes(toLine());
        } catch (Exception e) {
            Log2.logger.error(Log2.stackTraceOf(e));
        }
        return true;
    }

    private static java.lang.String context;

    static {
        if (getContext() == null) {
            setContext("");
        }
    }

    public static void setContext(java.lang.String context) {
        ReportLine.context = context;
    }

    public static java.lang.String getContext() {
        return ReportLine.context;
    }
}
