/*
 * Button dialog bound to a file: the document starts from the path saved under the subclass's
 * store key, and open2 replaces it and saves the new path back under that key. Subclasses supply
 * the key, the validation check and updateState. VALIDATE_CANCEL makes the inherited
 * refreshButtons skip the plain cancel button.
 */
package unnamed;

import annotations.NonNull;

import resource.ResourceLocator;
import app.resource.ResourceScope;
import app.resource.ResourceSettings;

import java.nio.file.Path;

public abstract class DocumentDialog extends ButtonDialog {

    protected DocumentDialog() {}

    @NonNull
    protected Data document = PathPreferences.load(getStoreKey());

    protected abstract String getStoreKey();

    public Path getFile() {
        return document.getPath();
    }

    public boolean open2(Path fileName) {
        var data=new Data(fileName);
        this.document = data;
        updateState();
        PathPreferences.store(getStoreKey(), data.getPath());

        return true;
    }

    protected String label;

    protected Path filePath;

    public String getLabel() {
        return label;
    }

    public String getAppName() {
        return ResourceSettings.ImageLoader.load(ResourceLocator.of(ResourceScope.APP_PACKAGE,filePath)).getName();
    }

    public boolean setLabel(String value) {
        this.label = value;
        return true;
    }

    @Override
    protected DialogButtons getButtonType() {
        return DialogButtons.VALIDATE_CANCEL;
    }

    @Override
    protected void updateLayout() {
        // State is refreshed first so that isDefaultEnabled sees it when the super call rebuilds
        // the buttons.
        updateState();
        super.updateLayout();
    }

    @Override
    protected abstract boolean isValidationNeeded();

    @Override
    protected boolean isDefaultEnabled() {
        // The Cancel-action buttons are enabled only for an existing document file whose path the
        // format accepts.
        return isFileReadable() && ReportWriter.formatJ.accepts(document.getPath());
    }

    protected abstract void updateState();

    protected boolean isFileReadable() {
        return !CollectionUtil.isEmpty(document) &&
                document.toFile().exists();
    }

}
