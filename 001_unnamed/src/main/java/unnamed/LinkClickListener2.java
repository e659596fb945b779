/*
 * Mouse listener that opens a stored URL from an about dialog, closes the dialog on success, and
 * shows a hand cursor on the dialog while the pointer is inside.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URISyntaxException;

class LinkClickListener2 extends MouseAdapter {
    private final String url;
    final AboutDialog dialog;
    LinkClickListener2(AboutDialog dialog, String url) {
        this.dialog = dialog;
        this.url = url;
    }
    /**
     * Two message keys decoded at class load by XORing each character with the key and a mask that
     * repeats every seven positions; the first chunk is 19 characters, and the character after
     * each chunk gives the next chunk's length.
     */
    private static final String[] strings;
    // decode the string table
    static {
        String[] s=new String[2];
        int j=0;
        String q="";
        int r=q.length();
        char t=19;
        int i=-1;
        while(true) {
            i++;
            char[] xx=q.substring(i, i+t).toCharArray();
            int len2=xx.length;
            int k=0;
            int key=1;
            do {
                xx[k]=(char)(xx[k]^(key^ ((k%7)==0? 28 : ((k%7)==1? 38 : ((k%7)==2? 70 : ((k%7)==3? 110 : ((k%7)==4? 31 : ((k%7)==5? 33 : 38))))))));
                k++;
            } while(k<len2);
            s[j++]=new String(xx).intern();
            if((i+=t)<r) {
                t=q.charAt(i);
                continue;
            }
            break;
        }
        strings=s;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        try {
            // Besides the URL, browseUrl gets two localized texts looked up with the decoded keys.
            AboutDialog.browseUrl(url,Messages2.getString(strings[1]),Messages2.getString(strings[0]));
            // Dispose runs only after browseUrl returns, so the dialog stays open if it throws.
            dialog.dispose();
        } catch (IOException e1) {
            // Failures are only logged at debug level; this listener gives the user no feedback.
            Logging.log.debug(Logging.stackTraceOf(e1));
        } catch (URISyntaxException e1) {
            Logging.log.debug(Logging.stackTraceOf(e1));
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // The cursor is set on the whole dialog, so mouseExited has to put the default back.
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
