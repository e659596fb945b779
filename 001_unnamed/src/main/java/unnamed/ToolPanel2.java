package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Основная панель инструмента, объединяющая все подпанели.
 */
public class ToolPanel2
        extends JPanel
{

    private static final long serialVersionUID = 1L;

    private AppContext2 context;

    private ItemListPanel listPanel;
    private ItemSelectorPanel detailPanel;
    private FooterPanel footerPanel;

    public  ItemListPanel getListPanel()
    {
        return listPanel;
    }

    public  ItemSelectorPanel getDetailPanel()
    {
        return detailPanel;
    }

    public  FooterPanel getFooterPanel()
    {
        return footerPanel;
    }

    public  ToolPanel2(AppContext2 context)
    {
        this.context = context;

        String layoutLine = strings[0 ^ 0];
        String columns = strings[6];
        setLayout(new MigLayout(layoutLine, columns, strings[1]));

        listPanel = new ItemListPanel(context);

        String wrapFlag = strings[5];
        add(listPanel, wrapFlag);

        detailPanel = new ItemSelectorPanel(context);
        add(detailPanel, strings[2 ^ 0]);

        footerPanel = new FooterPanel(context);
        footerPanel.setBorder(null);
        add(footerPanel, strings[3 ^ 0]);

        EventDispatcher3 dispatcher = EventDispatcher3.getInstance();
        dispatcher.setParentPanel(this);
        dispatcher.setContext(context);
        add(dispatcher.getView(), strings[4]);
    }

    private static final String[] strings;

    static {
        // Расшифровка таблицы строк (две части, у каждой свой ключ)
        String[] table = new String[7];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        int key = 71;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int base;
                switch (i % 7) {
                    case 0:
                        base = 107;
                        break;
                    case 1:
                        base = 124;
                        break;
                    case 2:
                        base = 69;
                        break;
                    case 3:
                        base = 97;
                        break;
                    case 4:
                        base = 99;
                        break;
                    case 5:
                        base = 67;
                        break;
                    default:
                        base = 105;
                }
                chars[i] = (char)(chars[i] ^ (key ^ base));
                i++;
            } while (i < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart)
                break;
            data = "";
            dataLength = "".length();
            chunkLength = '\r';
            pos = -1;
            key = 41;
            lastPart = true;
        }
        strings = table;
    }

    /**
     * Устанавливает контекст приложения и передаёт его подпанелям.
     *
     * @param aContext контекст приложения {@link AppContext2}
     */
    public void setContext(AppContext2 aContext) {
        context = aContext;

        getListPanel().setContext(context);
        getDetailPanel().setController(context);
        getFooterPanel().setContext(context);

    };

}
