/*
 * Runnable that closes the owner's wait window and reports a finished job: it shows a
 * notification, writes the elapsed time into the owner's options, logs it and opens a details
 * dialog with the options text. All its text comes from STRINGS, which the static block fills
 * once, before any instance can run. run reads owner.helper, owner.context, owner.options and
 * owner.lastTime, so the owner must have set them first.
 */
package unnamed;

/**
 * Вывод информационного сообщения
 */
 class ShowDialogTask implements Runnable {

    /**
     * Внешний класс
     */
    final MainFrame2 owner;

    /**
     * Зашифрованные строки класса
     */
    private static final String[] STRINGS;

    static {
        // Six slots, filled in order through count across both encoded sources; STRINGS is
        // assigned only after the last chunk of the second source is stored.
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        // Length of the very first chunk; each later chunk length is read from the character just
        // before that chunk.
        char chunkLength = '\'';
        int offset = -1;
        // Each pass of outer starts a chunk of the first source with key 58; the pre-increment of
        // offset steps over the length character, or from -1 to 0 for the first chunk.
        outer: while (true) {
            int seed = 58;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            // A state of -1 sends the chunk to the default branch below, which handles the first
            // source; it becomes 0 once the second source begins.
            int state = -1;
            while (true) {
                int mode = state;
                int modeCopy = state;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int check;
                // Chunks longer than one character begin with the end check; shorter ones go
                // straight to the XOR step.
                if (charCount <= 1) {
                    check = 0;
                } else {
                    check = 1;
                }
                while (true) {
                    if (check != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = key;
                        limit = limitCopy;
                        if (limitCopy <= pos) {
                            String value = new String(buffer).intern();
                            int finalLimit = limit;
                            // After storing, offset jumps past the chunk to the next length
                            // character. Mode 0 stays in the middle loop for the next chunk and
                            // ends the block when its source runs out; the default mode restarts
                            // outer for the next first-source chunk or, at its end, swaps in the
                            // second source and its first length.
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u001a';
                                    offset = -1;
                                    break;
                            }
                            // Prepares the next second-source chunk with key 34; breaking out here
                            // re-enters the middle loop, which then reads state as mode 0.
                            seed = 34;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            state = 0;
                            break;
                        }
                        check = 0;
                        continue;
                    }
                    int xorSeed = key;
                    char[] target = buffer;
                    int targetPos = pos;
                    while (true) {
                        char[] out = target;
                        int outPos = targetPos;
                        int seedValue = xorSeed;
                        char ch = target[targetPos];
                        int mask;
                        // Each character is XORed with the key combined with one of seven masks
                        // chosen by its index mod 7, so index 7 reuses the mask of index 0.
                        switch (pos % 7) {
                            case 0:
                                mask = 100;
                                break;
                            case 1:
                                mask = 4;
                                break;
                            case 2:
                                mask = 52;
                                break;
                            case 3:
                                mask = 30;
                                break;
                            case 4:
                                mask = 81;
                                break;
                            case 5:
                                mask = 57;
                                break;
                            default:
                                mask = 37;
                                break;
                        }
                        out[outPos] = (char) (ch ^ (seedValue ^ mask));
                        pos++;
                        // With a nonzero key this always leaves after one character and hands
                        // control back to the end check.
                        if (key != 0) {
                            check = 1;
                            break;
                        }
                        xorSeed = key;
                        target = buffer;
                        targetPos = key;
                    }
                }
            }
        }
    }

    /**
     * Конструктор.
     * @param owner Внешний класс
     */
    ShowDialogTask( MainFrame2 owner ) {
        this.owner = owner;
    }

    /**
     * Скрытие окна ожидания и вывод сообщения с затраченным временем.
     */
    @Override
    public void run() {
        // The wait window is hidden before anything else so it does not stay on screen over the
        // dialog.
        owner.helper.setVisible( false );

        //Выводим сообщение и затраченное на работу время
        Messages message = new Messages( STRINGS[0] );
        owner.context.getNotifier().show( message, 3, null );

        // The elapsed time is rounded before formatting, and the same text goes into the options
        // and the log.
        String timeStr = DateUtils.formatDuration( DateUtils.roundMillis( owner.lastTime ) );
        // Written before getText is read below, so the details shown in the dialog include the
        // time.
        owner.options.put( STRINGS[3], STRINGS[4] + timeStr );

        Log.log.info( STRINGS[5] + timeStr );
        String details = owner.options.getText();

        DetailsDialog ptd = new DetailsDialog( Messages.get( STRINGS[2], new Object[0] ),
                message.toString(), details, owner );
        ptd.saveDetails( STRINGS[1] );

        ptd.setVisible( true );
    }
}
