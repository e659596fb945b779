/*
 * Exception with one fixed message, built by XORing each stored character with a key and a mask
 * that repeats every seven positions.
 */
package unnamed;

public class GenericException extends AppException {
    private static final String message;
    public GenericException() {
        super(message);
    }
    // decode the message
    static {
        // Static initialization runs at class load, so message is set before any constructor reads
        // it, even though this block comes later in the source.
        String q="";
        char[] xx=q.toCharArray();
        int len2=xx.length;
        int k=0;
        int key=37;
        do {
            xx[k]=(char)(xx[k]^(key^ ((k%7)==0? 47 : ((k%7)==1? 95 : ((k%7)==2? 80 : ((k%7)==3? 70 : ((k%7)==4? 1 : ((k%7)==5? 12 : 17))))))));
            k++;
        } while(k<len2);
        message=new String(xx).intern();
    }
}
