package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.text.DecimalFormatSymbols;
import java.util.List;

import org.junit.jupiter.api.Test;

class Part14RulesTest {

    @Test
    void aDeltaIsShownWithAtMostThreeDecimalsAndNoTrailingZeros() {
        char sep = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        assertEquals("1" + sep + "235", NumberFormatting.forDisplay(1.23456));
        assertEquals("2", NumberFormatting.forDisplay(2.0));
        assertEquals("-0" + sep + "5", NumberFormatting.forDisplay(-0.5));
    }

    @Test
    void aModifierFlagIsSetAndClearedWithoutTouchingTheOtherBits() {
        int bits = CollectionUtil.setFlag(0x40, 0x80, true);
        assertEquals(0xC0, bits);
        assertEquals(0x80, CollectionUtil.setFlag(bits, 0x40, false));
    }

    @Test
    void theBindingPartsListGrowsAndIsEmptyWithoutParts() {
        List<String> parts = CollectionUtil.toList("a", "b");
        parts.add("c");
        assertEquals(List.of("a", "b", "c"), parts);
        assertTrue(CollectionUtil.toList((String[]) null).isEmpty());
    }

    @Test
    void aTextsDescriptionIsTheDescriptionEntryOfItsKey() {
        assertEquals("move.description", new Messages("move").getDescription().toString());
    }

    @Test
    void anItemTableShowsANodeUnderItsDocumentAndItsPropertyPerColumn() {
        Document2 document = new Document2();
        document.setName("Site", false);
        Node4 node = new Node4();
        node.setName("Wall");
        assertEquals("Wall", node.getName(true));
        document.addNode(node);
        assertEquals("Site/Wall", node.getName(true));
        assertEquals("Wall", node.getName(false));
        node.put("Height", 3.5, false);
        Action2 height = column("Height");
        assertEquals(3.5, node.getValue(height));
        assertNull(document.getValue(height));
        document.setField(FieldKind.TAG, "north", false);
        assertEquals("north", document.getValue(column("TAG")));
        assertEquals("Node4", node.getType().getLabel());
    }

    private static Action2 column(String name) {
        return new Action2() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
