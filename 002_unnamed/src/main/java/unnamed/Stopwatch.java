package unnamed;

import annotations.Nullable;

/**
 * Таймер, который пишет в лог время, прошедшее с момента старта
 */
public class Stopwatch
{
    protected long          startTime       = System.currentTimeMillis();

    private static String   label           = "";
    private static final String[] stringForms;

    // Раскодирование строковых ресурсов
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (82 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset >= packedLength)
                break;
            partLength = packed.charAt(offset);
        }
        stringForms = decoded;
    }

    /** Выводи результат но не перезапускает таймер */
    public long    lap(@Nullable String message)
    {
        return lapIfOver(message, 0);
    }

    public long    lapIfOver(@Nullable String message, long overScaleMs)
    {
        long   tNow        = System.currentTimeMillis();
        long   tDelta      = tNow - startTime;

        // Выводит в лог данные если время работы превысило некоторое значение (миллисекунды)
        if(tDelta>=overScaleMs) {
            logLap(tDelta, message);
        }

        return tNow;
    }

    /** Получить суммарное время с момента старта */
    public long    elapsedMillis()
    {
        return          System.currentTimeMillis() - startTime;
    }

    /** Выводит результат предыдущего старта и перезапускает таймер */
    public long    resetTimer(@Nullable String message)
    {
        return          resetTimerIfOver(message, 0);
    }

    public long    resetTimerIfOver(@Nullable String message, long overScale)
    {
        startTime       = lapIfOver(message, overScale);

        return          startTime;
    }



    protected void logLap(long tDelta, @Nullable String message)
    {
        if(message == null)
            message = stringForms[1];

        Log2.log.warn(message + stringForms[0] +  Log2.formatDuration(tDelta));
    }

    public static void setLabel(String l){
        label   = l;
    }

    public static String getLabel(){
        return label;
    }

}
