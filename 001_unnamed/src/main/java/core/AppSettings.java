package core;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import config.Project;

/**
 * The settings and run state of the program, one for the program: the device demo and renderers
 * read it; the publish and patch dialogs keep in it the current project, whether the program is
 * busy, and the cancel and flattening requests; the main panel the files chosen for the next run.
 * (The patch parameters, render and image size information and the settings the patch dialog
 * applies are classes not in the build yet.)
 */
public class AppSettings {

    private static final AppSettings INSTANCE = new AppSettings();

    private final List<Project> projects = new ArrayList<>();
    private final List<File> files = new ArrayList<>();
    private Project currentProject;
    private boolean busy;
    private boolean cancelRequested;
    private boolean flattening;
    private boolean modeChanged;
    private boolean enabled = true;

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public static AppSettings getCurrent() {
        return INSTANCE;
    }

    public Project getCurrentProject() {
        return currentProject;
    }

    /** Drops the projects; the current one too when it is among them. */
    public synchronized void unloadProjects(List<Project> unloaded, boolean save) {
        for (Project p : unloaded) {
            if (save && p.isModified()) {
                p.save();
            }
            projects.remove(p);
            if (p == currentProject) {
                currentProject = null;
            }
        }
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
        if (!busy) {
            cancelRequested = false;
        }
    }

    /** Asks the running compile or patch to stop. */
    public void cancelCompile() {
        cancelRequested = true;
    }

    public void requestCancel() {
        cancelRequested = true;
    }

    public boolean isCancelling() {
        return cancelRequested;
    }

    public boolean isCancelRequested() {
        return cancelRequested;
    }

    /** A new save starts: no cancel is pending. */
    public void prepareSave() {
        cancelRequested = false;
    }

    public void startFlattening() {
        flattening = true;
    }

    public boolean isFlattening() {
        return flattening;
    }

    /** The confirm mode changed: the settings must be taken again. */
    public void modeChanged() {
        modeChanged = true;
    }

    /** Takes the settings again: the flattening that ran and a mode change are over. */
    public void refresh() {
        modeChanged = false;
        flattening = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Adds a file to the next run (once). */
    public synchronized void addFile(File file) {
        if (file != null && !files.contains(file)) {
            files.add(file);
        }
    }

    public synchronized void addFiles(Collection<File> newFiles) {
        for (File f : newFiles) {
            addFile(f);
        }
    }
}
