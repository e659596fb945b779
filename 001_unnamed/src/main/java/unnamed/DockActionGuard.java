package unnamed;

import bibliothek.extension.gui.dock.theme.eclipse.EclipseTabDockAction;
import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.ActionGuard;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * A button action that marks the current page and passes a selection to the panel's handlers.
 */
@EclipseTabDockAction
public class DockActionGuard extends SimpleButtonAction implements ActionGuard {
    private DockActionSource source;
    private ContentDockable owner;
    private PageEditor controller;

    public DockActionGuard(ContentDockable owner, PageEditor controller) {
        this.owner = owner;
        this.controller = controller;
        this.setText(STRINGS[1]);

        this.source = new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.RIGHT), this);
        URL url = ResourceLocator.toUrl(STRINGS[2]);
        this.setIcon(new ImageIcon(url));
    }

    @Override
    public void action(Dockable dockable) {
        super.action(dockable);
        if(!(dockable instanceof ContentDockable)) return;

        ImageEntry pe = controller.currentPage;
        if(pe != null) {
            System.out.println(STRINGS[3] + pe.title);
            pe.dirty = true;
            DockItem dockItem = controller.panel.findItem(pe.key);

            DockSelection sel = null;
            for(DockHandler h : controller.panel.getHandlers()) {
                if(sel == null) sel = new DockSelection(dockItem, null);
                h.select(sel);
            }
        }
    }

    public DockActionSource getSource(Dockable dockable) {
        return source;
    }

    public boolean react(Dockable dockable) {
        if(!(dockable instanceof ContentDockable)) return false;
        ContentDockable cd = (ContentDockable)dockable;
        String testString = STRINGS[0];
        return cd.getContent().getName().equals(testString);
    }

    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        outer: while (true) {
            int key = 126;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int mode = stage;
                int modeCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int ready;
                if (charCount <= 1) {
                    ready = 0;
                } else {
                    ready = 1;
                }
                while (true) {
                    if (ready != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy2 = keyCopy;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String text = new String(buffer).intern();
                            int limitCopy2 = limit;
                            switch (mode) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0013';
                                    offset = -1;
                                    break;
                            }
                            key = 10;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        ready = 0;
                        continue;
                    }
                    int mixKey = keyCopy;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] targetCopy = target;
                        int targetIndex = position;
                        int currentKey = mixKey;
                        char current = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 65;
                                break;
                            case 1:
                                salt = 17;
                                break;
                            case 2:
                                salt = 10;
                                break;
                            case 3:
                                salt = 55;
                                break;
                            case 4:
                                salt = 57;
                                break;
                            case 5:
                                salt = 108;
                                break;
                            default:
                                salt = 110;
                                break;
                        }
                        targetCopy[targetIndex] = (char) (current ^ (currentKey ^ salt));
                        index++;
                        if (keyCopy != 0) {
                            ready = 1;
                            break;
                        }
                        mixKey = keyCopy;
                        target = buffer;
                        position = keyCopy;
                    }
                }
            }
        }
    }
}
