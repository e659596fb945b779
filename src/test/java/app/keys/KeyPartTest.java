/*
 * Checks that KeyPart.allValid holds only when every part in the list reports hasOther() as true.
 */
package app.keys;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.jupiter.api.Test;

class KeyPartTest {

    /** A part that answers hasOther() with the given value. */
    private static KeyPart part(boolean set) {
        // A dynamic proxy stands in for a real KeyPart: only hasOther is answered, and any other
        // method returns null.
        return (KeyPart) Proxy.newProxyInstance(KeyPart.class.getClassLoader(), new Class<?>[] { KeyPart.class },
                (proxy, method, args) -> method.getName().equals("hasOther") ? set : null);
    }

    @Test
    void aBindingIsValidOnlyWhenEveryPartHasAKeySet() {
        assertTrue(KeyPart.allValid(List.of(part(true), part(true))));
        assertFalse(KeyPart.allValid(List.of(part(true), part(false))));
    }
}
