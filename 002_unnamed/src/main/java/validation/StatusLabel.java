package validation;

/**
 * The words a shared document's export is labelled with, by where it stands in its validation
 * ({@code String.valueOf(StatusLabel.Pending)}...). The build's {@code unnamed.StatusLabel} is a label
 * component, another thing.
 */
public enum StatusLabel {
    /**
     * The constant names are the export's words, so renaming one changes the label.
     */
    Pending,
    Validated,
    Refused
}
