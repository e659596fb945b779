package unnamed;

import annotations.ApiMarker;
import task.Job;

import java.util.ArrayList;
import java.util.List;

@ApiMarker
public class ItemMenuBuilder implements EventVisitor, ListUtil, Evaluator, Evaluator2, Bindable {
    private ItemHost host;
    private AbstractShape item;
    private static final String EMPTY = "";
    private static final String[] strings;

    public ItemHost getHost() {
        return this.host;
    }

    public AbstractShape getItem() {
        return this.item;
    }

    public boolean isAvailable() {
        return true;
    }

    @ApiMarker
    public Object getProperty(final String s) {
        if (this.item == null) {
            return null;
        }
        return Evaluation.evaluate(s, this.item);
    }

    public Object getPropertyText(final String s) {
        final Object property = this.getProperty(s);
        if (property == null) {
            return new String(ItemMenuBuilder.EMPTY);
        }
        return property.toString();
    }

    public Object getCustomValue(final String s) {
        if (this.item == null) {
            return null;
        }
        if (this.item.getExtras() == null) {
            return null;
        }
        return this.item.getExtras().getValue(s);
    }

    public String getStringValue(final String s) {
        if (this.item == null) {
            return ItemMenuBuilder.EMPTY;
        }
        if (this.item.getExtras() == null) {
            return ItemMenuBuilder.EMPTY;
        }
        return this.item.getExtras().getString(s);
    }

    public ItemMenuBuilder(final ItemHost host, final AbstractShape item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public List<MenuEntry> buildMenuItems(final PopupMenu popupMenu) {
        final boolean release = MainToolBarPanel.isRelease();
        final Evaluation evaluation = new Evaluation(ItemMenuBuilder.strings[5], this.host.getContext());
        final boolean evaluated = evaluation.prepare(this.host.getContext()) != null;
        if (evaluated) {
            final Object target = evaluation.getTarget();
            if (target != null) {
                final Evaluation evaluation2 = new Evaluation(ItemMenuBuilder.strings[19], target);
                if (evaluation2.prepareMenu(target, popupMenu) != null) {
                    return (List)evaluation2.execute(popupMenu.createContext(this));
                }
            }
        }
        final List list = new ArrayList();
        if (this.item == null) {
            return list;
        }
        final AbstractShape linkedPartner = Settings6.findLinkedShape(this.item);
        final Application2 application = this.item.getApplication();
        final Viewport3D viewport = application.ak();
        final String s = ItemMenuBuilder.strings[15];
        final String s2 = ItemMenuBuilder.strings[2];
        new PropertyMap().put(ItemMenuBuilder.strings[0], this.item);
        list.add(new ActionMenuItem(new Messages(s), s2, () -> application.open(this.item, null, false, UserSettings.ignoreErrors)));
        RenderUtil.addPrimaryAction(this.item, false, list);
        if (application.isViewportEnabled() && viewport != null) {
            list.add(new ActionMenuItem(new Messages(ItemMenuBuilder.strings[14]), ItemMenuBuilder.strings[27], () -> application.openInViewport(this.item, viewport, null)));
            list.add(new SeparatorItem());
        }
        if (linkedPartner != null) {
            final String s3 = ItemMenuBuilder.strings[16];
            final String value = ItemMenuBuilder.EMPTY;
            list.add(new ActionMenuItem(new Messages(s3, linkedPartner.getDisplayName()), value, () -> AppContext3.getInstance().select(linkedPartner)));
            final String s4 = ItemMenuBuilder.strings[30];
            final String s5 = ItemMenuBuilder.strings[24];
            new PropertyMap().put(ItemMenuBuilder.strings[29], linkedPartner);
            list.add(new ActionMenuItem(new Messages(s4, linkedPartner.getDisplayName()), s5, () -> application.open(linkedPartner, null, false, UserSettings.ignoreErrors)));
            RenderUtil.addPrimaryAction(linkedPartner, false, list);
            if (application.isViewportEnabled() && viewport != null) {
                final String s6 = ItemMenuBuilder.strings[18];
                final String s7 = ItemMenuBuilder.strings[21];
                list.add(new ActionMenuItem(new Messages(s6, linkedPartner.getDisplayName()), s7, () -> application.openInViewport(linkedPartner, viewport, null)));
            }
            list.add(new SeparatorItem());
        }
        if (this.item.hasDefaultAction()) {
            list.add(new ActionMenuItem(new Messages(ItemMenuBuilder.strings[23]), ItemMenuBuilder.strings[31], () -> this.item.runDefaultAction()));
            list.add(new SeparatorItem());
        }
        if (Feature.PLATINE_DETECTION.isEnabled()) {
            final Messages detectionTitle = new Messages(ItemMenuBuilder.strings[22]);
            final Runnable
                    runnable = () -> {
                final ShapeDetectionDialog dialog = new ShapeDetectionDialog(this.item);
                dialog.initialize();
                AppContext3.getInstance().show(dialog, null);
            };
            list.add(new ActionMenuItem(detectionTitle, null, runnable));
            final List shapes = new ArrayList();
            shapes.add(this.item);
            final ActionMenuItem
                    actionMenuItem = new ActionMenuItem(new Messages(ItemMenuBuilder.strings[25]), ItemMenuBuilder.strings[12], () -> this.host.getShapeHandler().processAll(shapes));
            actionMenuItem.setEnabled(this.item.hasAccess((byte) 2));
            list.add(actionMenuItem);
            if (this.item.hasDefaultAction()) {
                final ActionMenuItem
                        actionMenuItem2 = new ActionMenuItem(new Messages(ItemMenuBuilder.strings[3]), ItemMenuBuilder.strings[26], () -> this.host.getShapeHandler().process(this.item));
                actionMenuItem2.setEnabled(this.item.hasAccess((byte) 2));
                list.add(actionMenuItem2);
            }
            list.add(new SeparatorItem());
            this.addDefaultEntries(list);
            list.add(new SeparatorItem());
            final boolean locked = this.item.isLocked();
            // a locked item's entry is titled for unlocking it, as its action does
            Messages lockTitle;
            if (locked) {
                lockTitle = new Messages(ItemMenuBuilder.strings[20]);
            }
            else {
                lockTitle = new Messages(ItemMenuBuilder.strings[9]);
            }
            list.add(new ActionMenuItem(lockTitle, null, () -> this.item.setLocked(!locked, true)));
        }
        else {
            this.addFallbackItem(list);
        }
        return list;
    }

    private void addFallbackItem(final List<MenuEntry> entries) {
        if (this.item != null && !CollectionUtil.isEmpty(this.item.getTag())) {
            final String trim = this.item.getTag().trim();
            entries.add(new ActionMenuItem(new Messages(ItemMenuBuilder.strings[17] + trim), true, ItemMenuBuilder.strings[6], null));
        }
    }

    private void addDefaultEntries(final List<MenuEntry> entries) {
        final boolean release = MainToolBarPanel.isRelease();
        final String[] variants = AbstractShape.TAG_NAMES;
        if (variants == null) {
            return;
        }
        final int length = variants.length;
        int i = 0;
        // when isRelease() is false the first key is read without a bounds check and empty keys are kept
        boolean checkBounds = release;
        while (!checkBounds || i < length) {
            final String key = variants[i];
            if (!key.equals(ItemMenuBuilder.EMPTY) || !release) {
                final String trim = key.trim();
                final String s2 = ItemMenuBuilder.strings[11] + trim;
                final Messages title = new Messages(s2);
                String tooltip = ItemMenuBuilder.strings[4];
                boolean selected = false;
                if (title.toString().equals(this.item.getTag())) {
                    Log.LOGGER.debug(ItemMenuBuilder.strings[13], this.item.getTag());
                    if (!trim.equals(ItemMenuBuilder.EMPTY)) {
                        selected = true;
                        tooltip = ItemMenuBuilder.strings[7];
                    }
                }
                final ActionMenuItem
                        actionMenuItem = new ActionMenuItem(title, selected, tooltip, () -> this.item.setTag(title.toString()));
                actionMenuItem.setEnabled(this.item.hasAccess((byte) 2));
                entries.add(actionMenuItem);
            }
            ++i;
            checkBounds = true;
        }
    }

    @Override
    public void onSelectionCleared(final Event event) {
        final Job job = (Job)event.getData().getEntry(ItemMenuBuilder.strings[28]);
        if (job == null) {
            return;
        }
        final PropertyMap properties = job.getProperties();
        if (properties == null) {
            return;
        }
        if ((AbstractShape)properties.get(ItemMenuBuilder.strings[8]) != this.item) {
            return;
        }
        this.host.refresh(this.item);
    }

    @Override
    public void onItemAdded(final Event event) {
        final Job job = (Job)event.getData().getEntry(ItemMenuBuilder.strings[1]);
        if (job == null) {
            return;
        }
        final PropertyMap properties = job.getProperties();
        if (properties == null) {
            return;
        }
        if ((AbstractShape)properties.get(ItemMenuBuilder.strings[10]) != this.item) {
            return;
        }
        this.host.refresh(this.item);
    }

    @Override
    public void onSelectionChanged(final Event event) {
        final Job job = (Job)event.getData().getEntry(ItemMenuBuilder.strings[28]);
        if (job == null) {
            return;
        }
        final PropertyMap properties = job.getProperties();
        if (properties == null) {
            return;
        }
        if ((AbstractShape)properties.get(ItemMenuBuilder.strings[8]) != this.item) {
            return;
        }
        this.host.refresh(this.item);
    }

    @Override
    public void onEventIgnoredG(final Event event) {
    }

    @Override
    public void onEventIgnoredD(final Event event) {
    }

    @Override
    public void onEventIgnoredE(final Event event) {
    }

    @Override
    public void onEventIgnoredF(final Event event) {
    }

    @Override
    public Object evaluate(final String s, final String... array) {
        if (this.item == null) {
            return ItemMenuBuilder.EMPTY;
        }
        return this.item.format(s, array);
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof AbstractShape) {
            return this.item == (AbstractShape)o;
        }
        return super.equals(o);
    }

    static {
        // Unpacks the string table: length-prefixed chunks in two parts, each char XOR-ed with the part's key and a 7-step mask
        final String[] table = new String[32];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        int key = 85;
        boolean lastPart = false;
        while (true) {
            ++offset;
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 63;
                        break;
                    default:
                        mask = 123;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '+';
            offset = -1;
            key = 14;
            lastPart = true;
        }
        strings = table;
    }
}
