/*
 * The tests do by hand what the parser does: push a condition node as the current root with a
 * frame for its block, then pop both. Each test makes its own Context, so no state is shared
 * between them.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules RuleParser rests on (RuleParser itself has an empty string table and is not loaded): how rule
 * text is cut into tokens, how the rule tree's current node moves through a condition block, and how a
 * condition's terms are joined.
 */
class RuleTest {

    @Test
    void ruleTextIsCutIntoWordsCharactersAndLineEnds() throws Exception {
        // Line ends come back as tokens, text after # up to the line end is skipped, and a quoted
        // string is one token without its quotes; readWords returns brackets, commas and = as
        // separate strings.
        StreamTokenizer tokenizer = NumberParser.createTokenizer(new StringReader("alias size = [a, \"b c\"] # note\nif\n"));
        assertEquals(StreamTokenizer.TT_WORD, tokenizer.nextToken());
        assertEquals("alias", tokenizer.sval);
        // the rest of the line, up to the line end, which is left to read
        assertEquals(List.of("size", "=", "[", "a", ",", "b c", "]"), NumberParser.readWords(tokenizer));
        assertEquals(StreamTokenizer.TT_EOL, tokenizer.nextToken());
        tokenizer.nextToken();
        // The keyword on the second line is compared with the name of the CONDITION token kind.
        assertEquals(TokenKind.CONDITION.getName(), tokenizer.sval);
    }

    @Test
    void aConditionBlockTakesTheStatementsUntilItsEndAndTheParseIsReadyOnlyBackAtTheRoot() {
        Context context = new Context(null);
        TypedEvent root = context.getDefaultRoot();
        // The condition is attached under the current root and then made the root itself, with a
        // frame marking an open condition block; while that block is open the context is not
        // ready.
        ConditionNode condition = new ConditionNode(context.getRoot(), null, ResultKind.IF);
        context.getRoot().addChild(condition);
        context.addRoot(condition);
        context.getFrames().addFirst(new Frame(TokenKind.CONDITION, 1));
        assertSame(condition, context.getRoot());
        assertFalse(context.isReady());

        context.getFrames().removeFirst();
        // Once the frame is removed and the parent restored as root, the context is ready again.
        context.addRoot(context.getRoot().getParent());
        assertSame(root, context.getRoot());
        assertTrue(context.isReady());

        // A recorded error alone makes the context not ready; resetContext clears it.
        context.recordError(new ParseError("unclosed", 3));
        assertFalse(context.isReady());
        context.resetContext();
        assertTrue(context.isReady());
    }

    @Test
    void aConditionPassesEveryItemUntilATestIsSetAndATermLeavesTheTree() {
        TypedEvent root = new Context(null).getDefaultRoot();
        ConditionNode first = new ConditionNode(root, null, ResultKind.IF);
        ConditionNode or = new ConditionNode(root, null, ResultKind.OR);
        root.addChild(first);
        root.addChild(or);
        // A condition without a predicate passes any item, null included.
        assertTrue(first.getPredicate().test(null));

        first.setPredicate(accessor -> false);
        or.setPredicate(accessor -> true);
        // Removing a child clears its parent link and a visit from the root no longer reaches it;
        // the visit lists a node before its children.
        root.removeChild(or);
        assertNull(or.getParent());
        List<Event2> visited = new java.util.ArrayList<>();
        root.visit(visited::add, null);
        assertEquals(List.of(root, first), visited);
    }

    @Test
    void aListWithTheWildcardItemIsAPatternAndAValueIsWrappedOnce() {
        // An empty item makes the list a pattern; its text joins the items with the separator,
        // giving a//c.
        ListValue path = new ListValue('/', List.of("a", "", "c"));
        assertTrue(path.isPattern());
        assertEquals("a//c", path.getText());
        // wrap returns a list unchanged and puts any other value into a one-item list.
        assertSame(path, ListValue.wrap(path));
        ListValue wrapped = ListValue.wrap(new StringValue("x"));
        assertEquals(1, wrapped.size());
        assertFalse(new StringValue("x").isPattern());
        // A one-item list and a plain string of the same text count as equal values.
        assertTrue(CollectionUtil.valuesEqual(new ListValue(',', new String[] { "x" }), new StringValue("x")));
    }
}
