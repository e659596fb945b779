package unnamed;

/**
 * The shared folder of documents as part two sees it (part one's watcher of the folder): how its
 * documents are validated and, where they are, the workflow that sends, validates or refuses them.
 */
public class FolderModel {
    private final ValidationMode validationMode;
    /**
     * Not final: it stays null for any other mode, and getWorkflow and process rely on that null.
     */
    private DocumentWorkflow workflow;

    /**
     * A folder validated in the mode; under {@code VALIDATION} or {@code MANDATORYVALIDATION} its
     * documents go through a workflow on the paths, roles and bus given.
     */
    public FolderModel(ValidationMode mode, AppPaths config, ProjectInfo info, EventBus bus) {
        this.validationMode = mode;
        // Only these two modes build a workflow, so every other mode leaves documents unvalidated
        // here.
        if (mode == ValidationMode.VALIDATION || mode == ValidationMode.MANDATORYVALIDATION) {
            this.workflow = new DocumentWorkflow(this, config, info, bus);
        }
    }

    public ValidationMode getValidationMode() {
        return validationMode;
    }

    /** The workflow of the folder's documents; null when they are not validated. */
    public DocumentWorkflow getWorkflow() {
        return workflow;
    }

    /**
     * Takes the record's validation up in the folder's workflow: refused where
     * {@code refuse} is set, else validated. Nothing happens where the folder has no workflow.
     */
    public void process(DocumentRecord record, boolean refuse) {
        // A folder without validation ignores the call, whether or not refuse is set.
        if (workflow == null) {
            return;
        }
        if (refuse) {
            workflow.refuse(record);
        } else {
            workflow.validate(record);
        }
    }
}
