package formats;

/**
 * The modes a project description file is written in; the value is stored with the file.
 */
public enum ReportState {
    /**
     * The number is what gets stored, so keep it unique and unchanged.
     */
    SECUREDLAUNCHFILE(1);

    private final int value;

    ReportState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
