/*
 * Exception whose message reports a requested and a result string array with their sizes, filled
 * into a pattern taken from a string table decoded once at class load.
 */
package unnamed;

public class CountMismatchException extends AppException {
    private static final String[] strings;
    // decode the string table
    static {
        // Three entries, each decoded by XORing characters with the key and a mask that repeats
        // every seven positions.
        String[] s=new String[3];
        int j=0;
        String q="";
        int r=q.length();
        char t=3;
        int i=-1;
        while(true) {
            i++;
            char[] xx=q.substring(i, i+t).toCharArray();
            int len2=xx.length;
            int k=0;
            int key=6;
            do {
                xx[k]=(char)(xx[k]^(key^ ((k%7)==0? 45 : ((k%7)==1? 49 : ((k%7)==2? 97 : ((k%7)==3? 2 : ((k%7)==4? 28 : ((k%7)==5? 12 : 4))))))));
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

    /**
     * Pattern arguments in order: requested count, requested items joined with strings[2], result
     * count, result items joined with strings[0]; a null array throws NullPointerException while
     * the super argument is built.
     */
    public CountMismatchException(String[] requestedScale, String[] resultScale) {
        super(Messages.format(strings[1], new Object[]{requestedScale.length,
                String.join(strings[2], requestedScale),resultScale.length,
                String.join(strings[0],resultScale)}));
    }
}
