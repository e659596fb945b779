/*
 * Exception that carries either a given message or one built by joining two string arrays into a
 * pattern from a decoded string table.
 */
package unnamed;

public class FormattedException extends AppException {
    private static final String[] strings;
    // decode the string table
    static {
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
            int key=84;
            do {
                xx[k]=(char)(xx[k]^(key^ ((k%7)==0? 48 : ((k%7)==1? 114 : ((k%7)==2? 88 : ((k%7)==3? 108 : ((k%7)==4? 104 : ((k%7)==5? 57 : 18))))))));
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
    public FormattedException(String string) {
        super(string);
    }

    /**
     * Parameters arrive as result then requested, but the pattern gets the requested items first
     * (joined with strings[2]) and the result items second (joined with strings[0]).
     */
    public FormattedException(String[] resultScale, String[] requestedScale) {
        super(Messages.format(strings[1], new Object[]{String.join(strings[2], requestedScale), String.join(strings[0],resultScale)}));
    }
}
