/*
 * Runnable that shows the owner's wait window with a fixed status text and an indeterminate
 * progress bar. The static block builds the text once by XORing a single character array with key
 * 12 and a mask that cycles through seven values by index, then interns it. run does nothing when
 * the window is already visible, so repeated runs reset neither the text nor the progress mode.
 */
package unnamed;

/**
 * Показать окно ожидания
 */
class ShowWindowTask implements Runnable {

    /**
     * Внешний класс
     */
    final MainFrame2 owner;

    /**
     * Сообщение на окне ожидания
     */
    private final static String text;

    static {
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int pos = 0;
        int limit = charCount;
        char[] buffer = chars;
        int key = 12;
        int check;
        // Arrays longer than one character start with the end check (check 1); otherwise the XOR
        // step runs first.
        if (charCount <= 1) {
            check = 0;
        } else {
            check = 1;
        }
        while (true) {
            if (check == 0) {
                int xorSeed = key;
                char[] target = buffer;
                int targetPos = pos;
                while (true) {
                    char[] out = target;
                    int outPos = targetPos;
                    int seedValue = xorSeed;
                    char ch = target[targetPos];
                    int mask;
                    // The mask index is pos mod 7, so character 7 uses the same mask as character
                    // 0.
                    switch (pos % 7) {
                        case 0:
                            mask = 94;
                            break;
                        case 1:
                            mask = 119;
                            break;
                        case 2:
                            mask = 77;
                            break;
                        case 3:
                            mask = 117;
                            break;
                        case 4:
                            mask = 81;
                            break;
                        case 5:
                            mask = 120;
                            break;
                        default:
                            mask = 51;
                            break;
                    }
                    out[outPos] = (char) (ch ^ (seedValue ^ mask));
                    pos++;
                    // key is 12, so each pass transforms exactly one character and then moves to
                    // the end check through check = 1.
                    if (key != 0) {
                        break;
                    }
                    xorSeed = key;
                    target = buffer;
                    targetPos = key;
                }
                check = 1;
                continue;
            }
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int keyCopy = key;
            limit = limitCopy;
            // Once pos reaches the array length the text is interned and stored; this is the only
            // assignment of text.
            if (limitCopy <= pos) {
                String value = new String(buffer).intern();
                int finalLimit = limit;
                text = value;
                break;
            }
            check = 0;
        }
    }

    /**
     * Конструктор
     * @param owner Внешний класс
     */
    ShowWindowTask( MainFrame2 owner ) {
        this.owner = owner;
    }

    /**
     * Показ окна ожидания.
     */
    @Override
    public void run() {
        // Status text and indeterminate mode are set only when the window is being shown now.
        if ( !owner.helper.isVisible() ) {
            owner.helper.setVisible( true );
            owner.helper.setStatusText( text );
            owner.helper.setIndeterminate( true );
        }
    }
}
