/*
 * Tests three visitors over arrays of 64-bit selection words. SetBitsVisitor ORs mask bits into
 * the selection, IntersectVisitor records whether any selected bit meets the mask, and
 * AllEqualVisitor records whether selection and mask agree. applyWord works only within the given
 * bit mask, while applyRange covers whole words.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BitVisitorTest {

    @Test
    void setBitsOrsMaskIntoSelectionWithinWordBits() {
        long[] sel = {0b0001L, 0L};
        long[] mask = {0b1110L, 0b0100L};
        // Only bits in the word mask 0110 are taken from mask 1110, so 0001 | 0110 = 0111.
        assertFalse(new SetBitsVisitor().applyWord(0, 0, sel, mask, 0b0110L));
        assertEquals(0b0111L, sel[0]);
        // The range covers word 1 only, so sel[1] takes the whole mask word 0100.
        assertFalse(new SetBitsVisitor().applyRange(0, 1, 2, sel, mask));
        assertEquals(0b0100L, sel[1]);
    }

    @Test
    void intersectAndAllEqualCompareSelectionWithMask() {
        long[] sel = {0b0101L};
        IntersectVisitor intersect = new IntersectVisitor();
        // 0101 & 0010 is 0, so there is no intersection; the next call finds bit 0100 in both.
        intersect.applyRange(0, 0, 1, sel, new long[] {0b0010L});
        assertFalse(intersect.anyIntersect);
        intersect.applyWord(0, 0, sel, new long[] {0b0100L}, 0b0100L);
        assertTrue(intersect.anyIntersect);

        AllEqualVisitor equal = new AllEqualVisitor();
        equal.allEqual = true;
        // Under word mask 0111 both 0101 and 1101 reduce to 0101, so allEqual stays true; over the
        // whole word the 1000 bit differs, so it becomes false.
        equal.applyWord(0, 0, sel, new long[] {0b1101L}, 0b0111L);
        assertTrue(equal.allEqual);
        equal.applyRange(0, 0, 1, sel, new long[] {0b1101L});
        assertFalse(equal.allEqual);
    }
}
