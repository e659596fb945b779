/*
 * Parses a line-based rule script from a file, a resource, a stream or a string into a Context of
 * event roots, alias variables and selection Settings, then applies the default root's events to
 * the Host. A stack of StreamTokenizers drives the parse: parseTokens reads one top-level command
 * at a time, and parseCommand hands each token to quoted strings, keywords (condition, loop,
 * instantiate and parenthesis or array blocks), commands (alias, import, version), variable
 * references or functions. Sub-parsers pass their results on the operands deque: producers add to
 * the end and consumers take from the end. Block nesting is kept as frames in the context, and
 * errors are recorded there; a FAILED command ends the main loop. The static evaluate methods
 * resolve function values against an Accessor when conditions are tested later.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.resource.ResourceBase;
import app.resource.ResourceScope;

import rules.PropertyKind;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.apache.commons.io.IOUtils;

public class RuleParser
{
    /**
     * These three keys are set at the end of the static initializer from fixed slots of the
     * messages table, so they are ready once the class is loaded.
     */
    public static final String DEFAULT_KEY;
    public static final String SEPARATOR_KEY;
    public static final String VALUE_KEY;
    /**
     * The pool is static, so every parser instance shares it. setProperty fills it, while
     * getProperty and the GET_FLAG evaluation read it. addToken clears it at the start of each
     * parseTokens run, so properties set before a parse are dropped.
     */
    @NonNull
    private static final PropertyMap2 stringPool;
    /**
     * Names given to import commands, in the order read. parseEmptyBlock checks this list so that
     * an operand whose text equals an imported name is not taken into a list.
     */
    private List<String> usedFiles;
    @NonNull
    protected Context context;
    /**
     * The last tokenizer is the source being read. Earlier ones belong to the files that imported
     * it. getTokenizer reads the last one, and parseTokens pops it when its input ends.
     */
    @NonNull
    protected Deque<ReaderStreamTokenizer> readers;
    /**
     * parseReader sets 2 when Debug is enabled and 1 otherwise. The checks that need a value above
     * 2 therefore stay silent at both of those levels.
     */
    protected int verbosity;
    /**
     * Maps an alias name to its value. parseAlias fills it and parseVariableReference looks names
     * up in it. A later alias with the same name replaces the earlier value and logs a warning.
     */
    @NonNull
    protected Map<String, Value> variables;
    /**
     * Insertion-ordered set of Settings from instantiate blocks. addSetting reports SKIP for an
     * entry the set already holds.
     */
    @NonNull
    private Set<Setting> selections;
    /**
     * Working stack shared by the sub-parsers. A quoted string, a variable, a function or a
     * bracketed list is added at the end, and the enclosing comparison, list or alias takes the
     * newest one with pollLast.
     */
    private Deque<Value> operands;
    /**
     * Tokens that no handler accepted, kept as StringValues. parseOperands and the end-of-parse
     * report use them in messages.
     */
    private Deque<Value> values;
    /**
     * Starts as an entry of the messages table and is replaced by the word that follows the
     * version command.
     */
    @NonNull
    private String name;
    /**
     * parseAssignment sets this when it meets an inner keyword of the current block.
     * parseConditionKeyword then treats the next condition as an ELSE branch. takePendingKeyword
     * resets it to UNDEFINED.
     */
    private TokenKind pendingKeyword;
    @NonNull
    protected final ErrorSink reporter;
    /**
     * Text table built by the static initializer. Code indexes it at fixed positions for log
     * formats and for the words compared against tokens.
     */
    private static final String[] messages;

    public Event2 getRoot()
    {
        return this.getContext().getRoot();
    }

    public boolean addRoot(final Event2 root)
    {
        return context.addRoot(root);
    }

    @NonNull
    public Event2 getDefaultRoot()
    {
        return this.getContext().getDefaultRoot();
    }

    public boolean hasRoot()
    {
        return this.getContext().hasRoot();
    }

    protected boolean hasReaders()
    {
        return !this.readers.isEmpty();
    }

    /**
     * Returns null once every reader is closed. Callers that dereference the result need at least
     * one open reader.
     */
    @Nullable
    protected StreamTokenizer getTokenizer()
    {
        return this.hasReaders() ? this.readers.getLast() : null;
    }

    /**
     * The line number is -1 when no reader is open; otherwise it is the innermost tokenizer's
     * current line.
     */
    protected int getLineNumber()
    {
        return this.hasReaders() ? this.getTokenizer().lineno() : -1;
    }

    /**
     * Returns the pending keyword and resets the field to UNDEFINED in the same call, so each
     * pending mark is taken only once.
     */
    protected TokenKind takePendingKeyword()
    {
        final TokenKind pendingKeyword = this.pendingKeyword;
        this.pendingKeyword = TokenKind.UNDEFINED;
        return pendingKeyword;
    }

    @NonNull
    public Map<String, Value> getVariables()
    {
        return this.variables;
    }

    @NonNull
    public Stream<Setting> selectionStream()
    {
        return this.selections.stream();
    }

    public void clearSelections()
    {
        this.selections.clear();
    }

    @NonNull
    public Context getContext()
    {
        return this.context;
    }

    @NonNull
    protected Deque<Frame> getFrames()
    {
        return this.context.getFrames();
    }

    protected void recordError(final Exception error)
    {
        this.context.recordError(error);
    }

    protected boolean hasErrors()
    {
        return this.context.hasErrors();
    }

    @Nullable
    protected Exception getLastError()
    {
        return this.context.getLastError();
    }

    @NonNull
    public ErrorSink getReporter()
    {
        return this.reporter;
    }

    /**
     * The new frame goes to the front of the context's frame deque, so the frame count after the
     * push is the nesting depth that gets logged. Content frames are not logged.
     */
    protected Frame pushFrame(@NonNull final TokenKind kind)
    {
        final Frame newFrame = new Frame(kind, this.getLineNumber());
        this.getFrames().addFirst(newFrame);
        if (this.verbosity > 2 && !newFrame.getKind().isContent())
        {
            this.reporter.info(String.format(RuleParser.messages[71], this.getLineNumber(), this.getFrames().size(), newFrame.getKind().getName()));
        }
        return newFrame;
    }

    /**
     * removeFirst throws on an empty deque, so every call must pair with an earlier pushFrame. The
     * logged depth adds one back so that it matches the depth reported when the frame was pushed.
     */
    protected void popFrame()
    {
        final Frame oldFrame = this.getFrames().removeFirst();
        if (this.verbosity > 2 && !oldFrame.getKind().isContent())
        {
            this.reporter.info(String.format(RuleParser.messages[8], this.getLineNumber(), this.getFrames().size() + 1, oldFrame.getKind().getName()));
        }
    }

    /**
     * Sets up the empty stacks and a fresh Context for path, then opens the first tokenizer.
     * Parsing does not start here; the static entry points reach it through parseReader.
     */
    protected RuleParser(@NonNull Reader reader, @Nullable final File path, @NonNull final ErrorSink reporter)
    {
        this.usedFiles = new ArrayList<String>();
        this.readers = new ArrayDeque<ReaderStreamTokenizer>();
        this.values = new ArrayDeque<Value>();
        this.operands = new ArrayDeque<Value>();
        this.pendingKeyword = TokenKind.UNDEFINED;
        this.verbosity = 0;
        this.variables = new HashMap<String, Value>();
        this.selections = new LinkedHashSet<Setting>();
        this.name = RuleParser.messages[74];
        reader = Objects.requireNonNull(reader);
        this.context = new Context(path);
        this.reporter = Objects.requireNonNull(reporter);
        this.pushReader(reader);
    }

    /**
     * The file is read with the charset in ConfigConstants.label. Any exception, including a
     * missing file, goes to the reporter, and null is returned instead of a parser.
     */
    @NonNull
    public static RuleParser parseFile(@NonNull final File path, @NonNull final ErrorSink reporter)
    {
        reporter.notice(RuleParser.messages[13] + path);
        try (final Reader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), ConfigConstants.label)))
        {
            return parseReader(reader, path, reporter);
        }
        catch (Exception ex)
        {
            reporter.error(Log.format(ex));
            return null;
        }
    }

    /**
     * The stream comes from ResourceBase in the GENERIC scope rather than straight from the file
     * system. Failures are reported and give null.
     */
    @Nullable
    public static RuleParser parseResourceFile(final File path, @NonNull final ErrorSink reporter)
    {
        reporter.notice(RuleParser.messages[39] + path);
        try (final InputStream inputStream = ResourceBase.openStream(ResourceScope.GENERIC, path.toPath()))
        {
            return parseStream(inputStream, path, reporter);
        }
        catch (Exception ex)
        {
            reporter.error(Log.format(ex));
            return null;
        }
    }

    /**
     * Wraps the stream in a buffered reader with the configured charset. The stream stays owned by
     * the caller, but closing the reader also closes it.
     */
    public static RuleParser parseStream(@NonNull final InputStream inputStream, @Nullable final File file, @NonNull final ErrorSink errorSink)
    {
        try (final Reader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, ConfigConstants.label)))
        {
            return parseReader(bufferedReader, file, errorSink);
        }
        catch (Exception ex)
        {
            errorSink.error(Log.format(ex));
            return null;
        }
    }

    /**
     * IOUtils.toInputStream and InputStreamReader are both called here without a charset, so the
     * platform default is used in both directions. Failures are logged at info level and give
     * null. The context gets no file.
     */
    public static RuleParser parseString(final String string, @NonNull final ErrorSink reporter)
    {
        try (final Reader inputStreamReader = new InputStreamReader(IOUtils.toInputStream(string)))
        {
            return parseReader(inputStreamReader, null, reporter);
        }
        catch (Exception ex)
        {
            reporter.info(Log.format(ex));
            return null;
        }
    }

    /**
     * A parser is returned even when errors were recorded, so callers must check its context. An
     * IOException from the tokenizer becomes a recorded context error rather than being thrown.
     */
    @NonNull
    protected static RuleParser parseReader(@NonNull final Reader reader, @Nullable final File file, @NonNull final ErrorSink errorSink)
    {
        final RuleParser parser = new RuleParser(reader, file, errorSink);
        parser.verbosity = (Debug.isEnabled() ? 2 : 1);
        try
        {
            parser.parseTokens();
        }
        catch (IOException e)
        {
            parser.getContext().recordError(e);
        }
        // The parse can stop early while imported files are still open, so every remaining reader
        // is closed here.
        parser.closeReaders();
        return parser;
    }

    /**
     * The new tokenizer becomes the current source, because getTokenizer reads the last element.
     */
    private ReaderStreamTokenizer pushReader(final Reader readerIn) {
        final ReaderStreamTokenizer tokenizer = NumberParser.createTokenizer(readerIn);
        this.readers.addLast(tokenizer);
        return tokenizer;
    }

    /**
     * pollLast returns null on an empty deque, so this may only be called while a reader is open.
     * closeReaders checks for that before each call.
     */
    private ReaderStreamTokenizer popReader() {
        final ReaderStreamTokenizer tokenizer = this.readers.pollLast();
        tokenizer.closeReader();
        return tokenizer;
    }

    protected void closeReaders()
    {
        do
        {
            if (this.readers.isEmpty())
            {
                break;
            }
            this.popReader();
        }
        while (true);
    }

    /**
     * addToken resets state, and the first token is read before the loop. Each pass handles one
     * command and then advances the tokenizer. When an imported file ends, its tokenizer is
     * dropped and the importing file's tokenizer is checked again. That tokenizer's current token
     * is still the one it held when the import was read.
     */
    protected ParseResult parseTokens() throws IOException {
        this.addToken();
        this.nextToken2();
        while (true) {
            if (this.isEndOfFile()) {
                // an imported file has ended: continue with the file that imported it
                this.popReader();
                if (this.hasReaders()) {
                    continue;
                }
                break;
            }
            final ParseResult parseCommand = this.parseCommand(null);
            if (parseCommand == ParseResult.FAILED) {
                if (this.hasErrors()) {
                    break;
                }
                if (this.getLineNumber() == 1) {
                    this.recordError(new ParseError(String.format(RuleParser.messages[72], this.getContext().getFile()), this.getLineNumber()));
                    break;
                }
                this.recordError(new ParseError(String.format(RuleParser.messages[40]), this.getLineNumber()));
                break;
            }
            // The token stays as a leftover with a warning, and parsing goes on with the next
            // token.
            if (parseCommand == ParseResult.UNHANDLED) {
                this.addToken2();
            }
            this.nextToken2();
        }
        if (this.verbosity > 2 && !this.values.isEmpty()) {
            this.reporter.error(String.format(RuleParser.messages[15], this.values));
        }
        // parseReader ignores this result. Readiness problems only show up as a reporter error.
        return this.finishParse();
    }

    /**
     * Clears the context and the static pool shared by all parsers before a run.
     */
    public void addToken() {
        this.getContext().resetContext();
        RuleParser.stringPool.clear();
    }

    /**
     * Records the current token as unconsumed. An ordinary character token has a null sval, so its
     * type is turned into the character itself; for example, type 59 gives ";". End-of-line tokens
     * are not recorded.
     */
    public void addToken2() {
        final String s;
        if (!this.isEndOfLine()) {
            if (this.getTokenizer().sval == null) {
                s = Character.toString((char)this.getTokenizer().ttype);
                this.reporter.warning(String.format(RuleParser.messages[11], this.getLineNumber(), s));
            }
            else {
                s = this.getTokenizer().sval;
                this.reporter.warning(String.format(RuleParser.messages[49], this.getLineNumber(), s));
            }
            this.values.addLast(new StringValue(s));
        }
    }

    /**
     * Returns the new token type: -1 at end of file, 10 at end of line, a character code for
     * ordinary characters.
     */
    protected int nextToken2() throws IOException {
        return this.getTokenizer().nextToken();
    }

    /**
     * Type 10 is the value StreamTokenizer uses for an end-of-line token.
     */
    protected boolean isEndOfLine() {
        return this.getTokenizer().ttype == 10;
    }

    /**
     * Type -1 is StreamTokenizer.TT_EOF.
     */
    protected boolean isEndOfFile() {
        return this.getTokenizer().ttype == -1;
    }

    protected boolean isContentToken() {
        return !this.isEndOfLine() && !this.isEndOfFile();
    }

    /**
     * sval is null for end of line, end of file and ordinary characters. Callers treat a null word
     * as "no word here".
     */
    @Nullable
    private String readWord() throws IOException {
        this.nextToken2();
        return this.getTokenizer().sval;
    }

    /**
     * Tries a quoted string first, then a named keyword, command, variable or function. The loop
     * repeats while parseNamed reports STEP_IN and logs each extra pass. It returns the first
     * result of any other kind.
     */
    protected ParseResult parseCommand(final Frame frame) throws IOException {
        // End of line and end of file are left to the caller, which decides whether to advance or
        // pop the reader.
        if (this.getTokenizer().ttype == -1 || this.getTokenizer().ttype == 10) {
            return ParseResult.UNHANDLED;
        }
        final ParseResult quotedString = this.parseQuotedString();
        if (quotedString != ParseResult.UNHANDLED) {
            return quotedString;
        }
        final String sval = this.getTokenizer().sval;
        ParseResult parseNamed;
        do {
            parseNamed = this.parseNamed(frame, sval);
            if (parseNamed != ParseResult.STEP_IN) {
                break;
            }
            if (this.verbosity > 1) {
                this.reporter.info(String.format(RuleParser.messages[46], this.getLineNumber(), this.getFrames().size()));
            }
        } while (parseNamed == ParseResult.STEP_IN);
        return parseNamed;
    }

    /**
     * Takes the token when its type is 34, the double-quote character, or when its sval passes the
     * second test. The text is pushed onto operands for the enclosing comparison, list or alias to
     * pop.
     */
    public ParseResult parseQuotedString() {
        if (this.getTokenizer().ttype != 34 && !"".equals(this.getTokenizer().sval)) {
            return ParseResult.UNHANDLED;
        }
        this.operands.addLast(new StringValue(this.getTokenizer().sval));
        return ParseResult.SUCCESS;
    }

    /**
     * Each keyword opens a frame, runs its own sub-parser, and closes the frame on any result
     * except FAILED. A FAILED result returns before popFrame, so that frame is not removed. An
     * unknown kind is reported and gives FAILED.
     */
    private ParseResult parseKeyword(final TokenKind kind) throws IOException {
        final Frame frame = this.pushFrame(kind);
        ParseResult result;
        switch (kind) {
            case CONDITION: {
                result = this.parseConditionKeyword(frame);
                break;
            }
            case LOOP: {
                result = this.parseLoop(frame);
                break;
            }
            case INSTANTIATE: {
                result = this.parseInstantiate(frame);
                break;
            }
            case PARENTHESIS: {
                result = this.parseEmptyBlock(frame, TokenKind.PARENTHESIS);
                break;
            }
            case ARRAY: {
                result = this.parseEmptyBlock(frame, TokenKind.ARRAY);
                break;
            }
            default: {
                this.reporter.error(RuleParser.messages[0] + kind);
                result = ParseResult.FAILED;
                break;
            }
        }
        if (result == ParseResult.FAILED) {
            return ParseResult.FAILED;
        }
        this.popFrame();
        return result;
    }

    /**
     * Reads tokens until the block's closing word or token. Blank lines are skipped, and end of
     * file records an unterminated-block error. Any other token is first checked by
     * parseAssignment, then parsed as a command and then offered to supplier. The result is
     * SUCCESS at the closing token, STEP_IN at an inner keyword, or FAILED.
     */
    private ParseResult parseBlock(final Frame frame, final Supplier<ParseResult> supplier) throws IOException {
        while (true) {
            final String word = this.readWord();
            if (this.isEndOfLine()) {
                continue;
            }
            if (this.isEndOfFile()) {
                this.recordError(new ParseError(String.format(RuleParser.messages[4], frame.getKind().name()), this.getLineNumber()));
                return ParseResult.FAILED;
            }
            // The closing and inner-keyword check comes before parseCommand. Otherwise the end
            // word could be parsed as a keyword or a leftover.
            final ParseResult assignment = this.parseAssignment(word, frame.getKind());
            if (assignment == ParseResult.SUCCESS || assignment == ParseResult.STEP_IN) {
                return assignment;
            }
            final ParseResult command = this.parseCommand(frame);
            if (command == ParseResult.FAILED) {
                return command;
            }
            final ParseResult result = supplier.get();
            if (result == ParseResult.FAILED) {
                return result;
            }
            // The token is recorded as a leftover only when neither the command parser nor the
            // supplier took it.
            if (result == ParseResult.UNHANDLED && command == ParseResult.UNHANDLED) {
                this.addToken2();
            }
        }
    }

    /**
     * Returns SUCCESS when word is the kind's end name or the token type is its end type. For one
     * of the kind's inner names it peeks at the next token: that token's sval being the kind's own
     * name gives SUCCESS, anything else gives STEP_IN. In both inner-name cases pendingKeyword is
     * set to the kind and the peeked token is pushed back, so the caller reads it again.
     */
    private ParseResult parseAssignment(final String word, final TokenKind tokenKind) throws IOException {
        if (tokenKind.getEndName().equals(word) || this.getTokenizer().ttype == tokenKind.getEndType()) {
            return ParseResult.SUCCESS;
        }
        if (!tokenKind.getInnerNames().contains(word)) {
            return ParseResult.UNHANDLED;
        }
        this.nextToken2();
        final ParseResult result = tokenKind.getName().equals(this.getTokenizer().sval) ? ParseResult.SUCCESS : ParseResult.STEP_IN;
        this.pendingKeyword = tokenKind;
        this.pushBackToken();
        return result;
    }

    /**
     * StreamTokenizer.pushBack makes the next nextToken return the current token again. It holds
     * one level only, so two pushes in a row without a read undo just one token.
     */
    private void pushBackToken() {
        this.getTokenizer().pushBack();
    }

    /**
     * A word that names a keyword is parsed as that keyword. A STEP_IN result leads to one more
     * parseKeyword of the same kind, which handles the inner branch set up through pendingKeyword.
     * Non-keywords, and keywords that return UNHANDLED, go on to parseValueOrFunction.
     */
    private ParseResult parseNamed(final Frame frame, final String s) throws IOException {
        final TokenKind keyword = this.findKeyword(s);
        ParseResult parseKeyword = ParseResult.UNHANDLED;
        if (keyword != TokenKind.UNDEFINED) {
            parseKeyword = this.parseKeyword(keyword);
        }
        if (parseKeyword == ParseResult.STEP_IN) {
            return this.parseKeyword(keyword);
        }
        if (parseKeyword == ParseResult.UNHANDLED) {
            return this.parseValueOrFunction(frame);
        }
        return parseKeyword;
    }

    /**
     * Kinds with one-character names match on the tokenizer's current type, since such tokens have
     * no sval. Longer names are compared with the word. The first match in enum declaration order
     * wins; with no match the result is UNDEFINED.
     */
    public TokenKind findKeyword(final String s) {
        for (final TokenKind tokenKind : TokenKind.values()) {
            if (tokenKind.getName().length() == 1) {
                if (this.getTokenizer().ttype == tokenKind.getTokenType()) {
                    return tokenKind;
                }
            }
            else {
                if (tokenKind.getName().equals(s)) {
                    return tokenKind;
                }
                continue;
            }
        }
        return TokenKind.UNDEFINED;
    }

    /**
     * The event becomes a child of the current root and is then passed to the context's addRoot.
     * parseFileReference later passes that root's parent to addRoot, and together the two calls
     * bracket a condition block.
     */
    protected boolean addRootEntry(@NonNull final Event2 event) {
        this.getRoot().addChild(event);
        return this.addRoot(event);
    }

    protected boolean parseFileReference() {
        return this.addRoot(this.getRoot().getParent());
    }

    /**
     * Uses MergeMode.INSTANCE as the error sink, so callers without a reporter still get errors
     * logged.
     */
    @NonNull
    public static Value evaluate(@Nullable Value property, @Nullable final Accessor accessor) {
        return evaluateWith(property, accessor, MergeMode.INSTANCE);
    }

    /**
     * A null property gives an empty StringValue. A null accessor, a list, a non-function or an
     * empty function are returned unchanged. A function's text selects a PropertyKind. Unknown
     * names are returned unchanged, and they are reported only when they are not a ConditionType
     * name either, since conditions are evaluated elsewhere. Known kinds go to the helpers below
     * with the function's argument values.
     */
    @NonNull
    public static Value evaluateWith(@Nullable Value property, @Nullable final Accessor accessor, @NonNull final ErrorSink reporter)
    {
        if (property == null)
        {
            return new StringValue("");
        }
        if(!(accessor == null || property.isList()))
        {
            final Function function = property.asFunction();
            if(function == null || function.isEmpty())
            {
                return property;
            }
            final String command = function.getText();
            final List<Value> args = function.getValues();
            final PropertyKind propertyKind = PropertyKind.fromName(command);
            if(propertyKind == null)
            {
                if(ConditionType.fromName(command) == null)
                {
                    reporter.error(String.format(messages[14], command));
                }
                return property;
            }
            switch(propertyKind)
            {
                case NAME:
                {
                    return evaluateName(accessor, args, reporter);
                }
                case PROP:
                {
                    return evaluateProperty(accessor, args, reporter);
                }
                case PROP_ANCESTOR:
                {
                    return evaluateContains(accessor, false, args);
                }
                case PROP_PARENT:
                {
                    return evaluateCompare(accessor, args);
                }
                case PROP_ANCESTOR_IF_UNSET:
                {
                    return evaluateContains(accessor, true, args);
                }
                case PATH:
                {
                    return evaluatePath(accessor, args, reporter);
                }
                case GET_FLAG:
                {
                    return evaluateUnion(args, reporter);
                }
                default:
                {
                    reporter.error(String.format(messages[25], property));
                    break;
                }
            }
        }
        return property;
    }

    /**
     * With no arguments this reads Attribute.NAME through evaluateAccess; with any arguments it
     * returns null.
     */
    private static Value evaluateName(final Accessor accessor, final List<Value> list, @NonNull final ErrorSink errorSink) {
        if (list.isEmpty()) {
            return evaluateAccess(accessor, Attribute.NAME, errorSink);
        }
        return null;
    }

    /**
     * Needs an accessor and at least one argument. The first argument's text is resolved with
     * Host.findAttribute for this accessor. An unknown attribute gives an empty string without an
     * error, unlike the two checks before it.
     */
    @NonNull
    protected static Value evaluateProperty(final Accessor accessor, final List<Value> list, @NonNull final ErrorSink errorSink) {
        if (accessor == null) {
            errorSink.error(String.format(RuleParser.messages[20], list));
            return new StringValue("");
        }
        if (list.size() < 1) {
            errorSink.error(String.format(RuleParser.messages[56], list));
            return new StringValue("");
        }
        final String attributeName = list.get(0).getText();
        final Attribute attribute = Host.getInstance().findAttribute(attributeName, accessor);
        if (attribute == null) {
            return new StringValue("");
        }
        return evaluateAccess(accessor, attribute, errorSink);
    }

    /**
     * A null value becomes an empty string, a String is kept as it is, and anything else goes
     * through toString; for example, an Integer 5 gives "5".
     */
    private static Value evaluateAccess(final Accessor accessor, final Attribute attribute, @NonNull final ErrorSink errorSink) {
        if (attribute == null) {
            errorSink.error(String.format(RuleParser.messages[9], attribute, accessor.getValue(Attribute.NAME)));
            return null;
        }
        final Object value = accessor.getValue(attribute);
        String s;
        if (value == null) {
            s = "";
        }
        else if (value instanceof String) {
            s = (String)value;
        }
        else {
            s = value.toString();
        }
        return new StringValue(s);
    }

    /**
     * With no arguments, or a first argument matching neither selector, the result is an empty
     * '/'-separated list. messages[59] selects PATH_NAME and messages[70] selects PATH_TYPE. A
     * Path value is split into its name elements, so a/b/c gives [a, b, c]. A List value is used
     * as it is. Any other value is logged at info level and leaves segments null.
     */
    @NonNull
    private static Value evaluatePath(final Accessor accessor, final List<Value> list, @NonNull final ErrorSink errorSink) {
        if (CollectionUtil.isEmpty(list)) {
            return new ListValue('/', new String[0]);
        }
        AttributeKind attributeKind;
        if (list.isEmpty() || RuleParser.messages[59].equals(list.get(0).getText())) {
            attributeKind = AttributeKind.PATH_NAME;
        }
        else if (RuleParser.messages[70].equals(list.get(0).getText())) {
            attributeKind = AttributeKind.PATH_TYPE;
        }
        else {
            return new ListValue('/', new String[0]);
        }
        final Object value = accessor.getValue(attributeKind);
        List<String> segments = null;
        if (value instanceof Path) {
            segments = new ArrayList<String>();
            final Iterator<Path> iterator = ((Path)value).iterator();
            while (iterator.hasNext()) {
                segments.add(iterator.next().toString());
            }
        }
        else if (value instanceof List) {
            try {
                segments = (List)value;
            }
            catch (Exception ex) {
                errorSink.error(Log.format(ex));
            }
        }
        else {
            errorSink.info(RuleParser.messages[28] + value);
        }
        return new ListValue('/', segments);
    }

    /**
     * Needs a TreeItem and at least three arguments: the attribute to return, the key attribute to
     * test, then one or more accepted keys. With onlyIfUnset, the item's own value is returned
     * first, unless it is null, empty or equal to messages[51]. Example: for arguments [label,
     * kind, x, y], an item whose parent has kind y returns the parent's label. When no node
     * matches, the result is an empty string.
     */
    private static Value evaluateContains(final Accessor accessor, final boolean onlyIfUnset, final List<Value> list) {
        final StringValue stringValue = new StringValue("");
        if (!(accessor instanceof TreeItem) || list.size() < 3) {
            return stringValue;
        }
        int i = 0;
        final Attribute attribute = Host.getInstance().findAttribute(list.get(i++).getText(), accessor);
        if (attribute == null) {
            return stringValue;
        }
        if (onlyIfUnset) {
            final String ownValue = accessor.getString(attribute);
            if (!CollectionUtil.isNullOrEmpty(ownValue) && !RuleParser.messages[51].equals(ownValue)) {
                stringValue.setText(ownValue);
                return stringValue;
            }
        }
        final Attribute keyAttribute = Host.getInstance().findAttribute(list.get(i++).getText(), accessor);
        if (keyAttribute == null) {
            return stringValue;
        }
        // The list of accepted keys starts from index 2, after the attribute and key-attribute
        // names have been taken.
        final List<String> keys = new ArrayList<String>(list.size() - 1);
        for (int n = i; n < list.size(); ++n) {
            keys.add(list.get(n).getText());
        }
        // walk up from the item to the first ancestor whose key is one of the given ones
        TreeItem treeItem = (TreeItem)accessor;
        while (treeItem != null) {
            if (keys.contains(treeItem.getString(keyAttribute))) {
                stringValue.setText(treeItem.getString(attribute));
                return stringValue;
            }
            treeItem = treeItem.getParent();
        }
        return stringValue;
    }

    /**
     * Needs a Node4 and two argument names. The node's own value of the first attribute is used.
     * When that value is null or empty, the owner's value of the second attribute is returned
     * instead, and an unknown second attribute gives an empty string.
     */
    private static Value evaluateCompare(final Accessor accessor, final List<Value> list) {
        final StringValue stringValue = new StringValue("");
        if (!(accessor instanceof Node4) || list.size() < 2) {
            return stringValue;
        }
        final Node4 node4 = (Node4)accessor;
        final Attribute attribute = Host.getInstance().findAttribute(list.get(0).getText(), accessor);
        if (attribute == null) {
            return stringValue;
        }
        String s = node4.getString(attribute);
        if (CollectionUtil.isNullOrEmpty(s)) {
            final Attribute ownerAttribute = Host.getInstance().findAttribute(list.get(1).getText(), accessor);
            if (ownerAttribute == null) {
                return stringValue;
            }
            s = node4.getOwner().getString(ownerAttribute);
        }
        stringValue.setText(s);
        return stringValue;
    }

    /**
     * The first argument's text is looked up in the static pool that setProperty fills. No
     * arguments report an error and give an empty string.
     */
    @NonNull
    private static Value evaluateUnion(@NonNull final List<Value> list, @NonNull final ErrorSink errorSink) {
        String s;
        if (!list.isEmpty()) {
            s = RuleParser.stringPool.get(list.get(0).getText());
        }
        else {
            errorSink.error(RuleParser.messages[53]);
            s = "";
        }
        return new StringValue(s);
    }

    /**
     * Normally the node kind comes from the current word. When parseAssignment left pendingKeyword
     * at CONDITION, the node becomes an ELSE branch and the pending mark is used up. Any other
     * pending kind is an error. The first node goes in through addRootEntry, and the block's
     * tokens are passed to parseConditionToken. Unless the block failed, the root is reset to the
     * parent and the nodes are folded into the first one.
     */
    protected ParseResult parseConditionKeyword(final Frame frame) throws IOException {
        final Deque<ConditionNode> nodes = new ArrayDeque<ConditionNode>();
        final ResultKind kind;
        if (this.pendingKeyword == TokenKind.UNDEFINED) {
            kind = ResultKind.fromName(this.getTokenizer().sval);
        }
        else if (this.pendingKeyword == TokenKind.CONDITION) {
            this.takePendingKeyword();
            kind = ResultKind.ELSE;
        }
        else {
            this.reporter.error(RuleParser.messages[66] + this.pendingKeyword);
            return ParseResult.FAILED;
        }
        final ConditionNode node = new ConditionNode(this.getRoot(), null, kind);
        nodes.addLast(node);
        this.addRootEntry(node);
        // Each condition keeps its own operand list, so values collected by an enclosing condition
        // are not used as its operands.
        final Deque<Value> operandValues = new ArrayDeque<Value>();
        final ParseResult result = this.parseBlock(frame, () -> this.parseConditionToken(operandValues, nodes, frame));
        if (result != ParseResult.FAILED) {
            this.parseFileReference();
            final ParseResult combined = this.combineConditions(nodes);
            if (combined != ParseResult.SUCCESS) {
                return combined;
            }
        }
        return result;
    }

    /**
     * Supplier for condition blocks. A value that the command just parsed left on operands moves
     * into operandValues. Otherwise the word is tried as a comparison operator on the newest node,
     * or as AND/OR, which starts a new node. Anything else is UNHANDLED, so parseBlock records it.
     * An IOException cannot leave a Supplier, so it is reported and turned into FAILED.
     */
    private ParseResult parseConditionToken(final Deque<Value> operandValues, final Deque<ConditionNode> nodes, final Frame frame) {
        try {
            ParseResult result = ParseResult.UNHANDLED;
            if (!this.operands.isEmpty()) {
                operandValues.addLast(this.operands.pollLast());
                result = ParseResult.SUCCESS;
            }
            else {
                final String sval = this.getTokenizer().sval;
                final OperatorKind operator = OperatorKind.fromName(sval);
                if (operator != OperatorKind.UNDEFINED) {
                    result = this.parseComparison(operator, nodes.getLast(), operandValues, false, frame);
                }
                else {
                    final ResultKind kind = ResultKind.fromName(sval);
                    if (kind == ResultKind.OR || kind == ResultKind.AND) {
                        nodes.addLast(new ConditionNode(this.getRoot(), null, kind));
                        result = ParseResult.SUCCESS;
                    }
                }
            }
            return result;
        }
        catch (IOException e) {
            this.reporter.error(Log.format(e));
            return ParseResult.FAILED;
        }
    }

    /**
     * Folds the nodes from left to right into the first node's predicate, with no precedence. For
     * nodes [c1, AND c2, OR c3] the result tests (c1 && c2) || c3. Each folded node is removed
     * from the first node's parent. A node of a kind other than AND or OR records an error and
     * stops the fold.
     */
    private ParseResult combineConditions(final Deque<ConditionNode> nodes) {
        if (this.verbosity > 1 && nodes.size() > 1) {
            this.reporter.info(String.format(RuleParser.messages[73], this.getLineNumber(), nodes.size()));
        }
        if (nodes.isEmpty()) {
            return ParseResult.FAILED;
        }
        final ConditionNode first = nodes.pollFirst();
        final Event2 parent = first.getParent();
        // fold all following AND/OR nodes into the predicate of the first one
        while (!nodes.isEmpty()) {
            final ConditionNode next = nodes.pollFirst();
            // Both predicates are read before setPredicate. Each new lambda therefore calls the
            // earlier combination rather than itself.
            final Predicate firstPredicate = first.getPredicate();
            final Predicate nextPredicate = next.getPredicate();
            switch (next.kind) {
                case AND: {
                    first.setPredicate(accessor -> firstPredicate.test(accessor) && nextPredicate.test(accessor));
                    break;
                }
                case OR: {
                    first.setPredicate(accessor -> firstPredicate.test(accessor) || nextPredicate.test(accessor));
                    break;
                }
                default: {
                    this.recordError(new ParseError(RuleParser.messages[41] + next.kind, this.getLineNumber()));
                    return ParseResult.FAILED;
                }
            }
            parent.removeChild(next);
        }
        return ParseResult.SUCCESS;
    }

    /**
     * The negate flag passes through to the concrete parser. NOT reads the next operator itself,
     * and an unknown operator is reported and left UNHANDLED.
     */
    private ParseResult parseComparison(final OperatorKind operator, final ConditionNode node, final Deque<Value> operandValues, final boolean negate, final Frame frame) throws IOException {
        switch (operator) {
            case UNDEFINED: {
                return ParseResult.UNHANDLED;
            }
            case EQUALS: {
                return this.parseEquals(node, negate, operandValues, frame);
            }
            case IN: {
                return this.parseIn(node, negate, operandValues, frame);
            }
            case CONTAINS: {
                return this.parseContains(node, negate, operandValues, frame);
            }
            case ENDSWITH: {
                return this.parseEndsWith(node, negate, operandValues, frame);
            }
            case NOT: {
                return this.parseNot(node, operandValues, frame);
            }
            default: {
                this.reporter.error(RuleParser.messages[23] + operator);
                return ParseResult.UNHANDLED;
            }
        }
    }

    /**
     * The left side is the newest value in operandValues, and the right side is parsed from the
     * next token. The line is captured now because the predicate runs later, when the tokenizer
     * has moved on.
     */
    private ParseResult parseEquals(final ConditionNode node, final boolean negate, final Deque<Value> operandValues, final Frame frame) throws IOException {
        final Comparison comparison = new Comparison(OperatorKind.EQUALS, negate);
        this.parseOperands(comparison, operandValues, frame);
        final int line = this.getLineNumber();
        node.setPredicate(accessor -> this.testEquals(comparison, negate, line, accessor));
        return ParseResult.SUCCESS;
    }

    /**
     * Reads the operator word that follows and parses it with negate set, so a negated contains
     * tests the opposite of contains. A missing word is an error. A word that is not an operator
     * maps to UNDEFINED and gives UNHANDLED.
     */
    private ParseResult parseNot(final ConditionNode node, final Deque<Value> operandValues, final Frame frame) throws IOException {
        final String word = this.readWord();
        if (word == null) {
            this.recordError(new ParseError(RuleParser.messages[52], this.getLineNumber()));
            return ParseResult.FAILED;
        }
        return this.parseComparison(OperatorKind.fromName(word), node, operandValues, true, frame);
    }

    /**
     * A failed operand parse returns here, before the operands are swapped and the predicate is
     * built.
     */
    private ParseResult parseIn(final ConditionNode node, final boolean negate, final Deque<Value> operandValues, final Frame frame) throws IOException {
        final Comparison comparison = new Comparison(OperatorKind.IN, negate);
        final ParseResult result = this.parseOperands(comparison, operandValues, frame);
        if (result != ParseResult.SUCCESS) {
            return result;
        }
        // "a in b" is evaluated as "b contains a"
        comparison.swap();
        comparison.operator = OperatorKind.CONTAINS;
        return this.addContains(node, negate, comparison);
    }

    /**
     * The operands are filled from operandValues and the next token; addContains rejects an
     * incomplete pair.
     */
    private ParseResult parseContains(final ConditionNode node, final boolean negate, final Deque<Value> operandValues, final Frame frame) throws IOException {
        final Comparison comparison = new Comparison(OperatorKind.CONTAINS, negate);
        this.parseOperands(comparison, operandValues, frame);
        return this.addContains(node, negate, comparison);
    }

    /**
     * The same steps as contains, with String.endsWith as the test.
     */
    private ParseResult parseEndsWith(final ConditionNode node, final boolean negate, final Deque<Value> operandValues, final Frame frame) throws IOException {
        final Comparison comparison = new Comparison(OperatorKind.ENDSWITH, negate);
        this.parseOperands(comparison, operandValues, frame);
        return this.addEndsWith(node, negate, comparison);
    }

    /**
     * Both sides must be set. The predicate captures the line number, and any exception at test
     * time is reported and becomes false, so no exception leaves the predicate.
     */
    public ParseResult addEndsWith(@NonNull final ConditionNode node, final boolean negate, @NonNull final Comparison comparison) {
        if (!comparison.isComplete()) {
            this.recordError(new ParseError(String.format(RuleParser.messages[44], comparison), this.getLineNumber()));
            return ParseResult.FAILED;
        }
        final int line = this.getLineNumber();
        node.setPredicate(accessor -> {
            try {
                return this.evaluateComparison(accessor, negate, comparison, line, String::endsWith);
            }
            catch (Exception e) {
                this.reporter.error(Log.format(e));
                return false;
            }
        });
        return ParseResult.SUCCESS;
    }

    /**
     * The same as addEndsWith, but the string test is String.contains, and a list on the left is
     * checked with listContains.
     */
    public ParseResult addContains(@NonNull final ConditionNode node, final boolean negate, @NonNull final Comparison comparison) {
        if (!comparison.isComplete()) {
            this.recordError(new ParseError(String.format(RuleParser.messages[50], comparison), this.getLineNumber()));
            return ParseResult.FAILED;
        }
        final int line = this.getLineNumber();
        node.setPredicate(accessor -> {
            try {
                return this.evaluateComparison(accessor, negate, comparison, line, String::contains);
            }
            catch (Exception e) {
                this.reporter.error(Log.format(e));
                return false;
            }
        });
        return ParseResult.SUCCESS;
    }

    /**
     * Both sides are resolved against the accessor, and a null resolution gives false. A list on
     * the left always goes to listContains, whatever predicate was passed. Otherwise both sides
     * must be plain strings, and the test is predicate(left, right); for example,
     * endsWith("report.txt", ".txt") is true. Negation comes after the test, so resolution or type
     * errors give false even when negated.
     */
    public boolean evaluateComparison(final Accessor accessor, final boolean negate, final Comparison comparison, final int line, final BiPredicate<String, String> predicate) {
        final Comparison resolved = Comparison.resolve(comparison, accessor);
        if (resolved == null) {
            return false;
        }
        boolean result;
        if (resolved.left.isList()) {
            result = this.listContains(resolved, line);
        }
        else {
            if (!resolved.left.isString()) {
                this.reporter.error(String.format(RuleParser.messages[7], resolved, line));
                return false;
            }
            if (resolved.right.isList()) {
                this.reporter.error(String.format(RuleParser.messages[34], resolved, line));
                return false;
            }
            result = predicate.test(resolved.left.getText(), resolved.right.getText());
        }
        if (negate) {
            result = !result;
        }
        if (this.verbosity > 2) {
            resolved.logResult(result, line);
        }
        return result;
    }

    /**
     * The left side must be a list that is not a pattern. A string on the right is checked as one
     * element with List.contains. A list on the right must appear as a contiguous sublist, so [a,
     * b, c] contains [b, c] but not [a, c]; a pattern list on the right is matched with
     * containsPattern instead.
     */
    public boolean listContains(final Comparison comparison, final int line) {
        if (comparison.left.isPattern()) {
            this.reporter.error(String.format(RuleParser.messages[69], comparison.left, line));
            return false;
        }
        if (comparison.right.isString()) {
            return comparison.left.getValues().contains(comparison.right);
        }
        if (comparison.right.isList()) {
            if (comparison.right.isPattern()) {
                return containsPattern(comparison.left.getStrings(), comparison.right.getStrings());
            }
            return Collections.indexOfSubList(comparison.left.getValues(), comparison.right.getValues()) != -1;
        }
        this.reporter.error(String.format(RuleParser.messages[61], comparison, line));
        return false;
    }

    /**
     * Starts in skip mode with no minimum count, so the pattern may match anywhere inside the
     * list. Example: list [a, b, c] with pattern [b, c] skips a, then matches b and c, and
     * succeeds.
     */
    public static boolean containsPattern(final List<String> list, final List<String> pattern) {
        return matchPattern(list, pattern, true, 0);
    }

    /**
     * Starts anchored and requires at least list.size() elements passed, so the pattern must cover
     * the whole list. Example: pattern [a] against [a, b] stops at index 1, which is below 2, and
     * fails.
     */
    public static boolean matchesPattern(final List<String> list, final List<String> pattern) {
        return matchPattern(list, pattern, false, list.size());
    }

    /**
     * Walks the pattern and the list together. A marker element switches skip mode on. While
     * skipping, list elements that differ from the current pattern element are passed over; an
     * equal element ends skipping, and both positions advance. Outside skip mode any mismatch
     * fails at once. The walk stops when the pattern or the list runs out.
     */
    public static boolean matchPattern(final List<String> list, final List<String> pattern, boolean wildcard, final int minMatched) {
        int patternIndex = 0;
        int index = 0;
        while (patternIndex < pattern.size()) {
            final String s = pattern.get(patternIndex);
            if ("".equals(s)) {
                // wildcard: the following list elements may be skipped
                wildcard = true;
                patternIndex++;
            }
            else if ("".equals(s)) {
                patternIndex++;
                index++;
                if (index > list.size()) {
                    return false;
                }
                continue;
            }
            if (index >= list.size()) {
                break;
            }
            if (Objects.equals(s, list.get(index))) {
                wildcard = false;
            }
            else if (!wildcard) {
                return false;
            }
            if (!wildcard) {
                patternIndex++;
            }
            index++;
        }
        // Success needs every pattern element used. Unless the walk ended in skip mode, at least
        // minMatched list elements must also have been passed.
        return !(!wildcard && index < minMatched || patternIndex != pattern.size());
    }

    /**
     * The left operand is the newest value in operandValues; without one, an error names the last
     * leftover token. The right operand comes from parsing the next token as a command, which must
     * push a value onto operands. Extra operands are only logged. When the command yields no
     * value, its result is returned and right stays unset, which isComplete later rejects.
     */
    public ParseResult parseOperands(@NonNull final Comparison comparison, final Deque<Value> operandValues, final Frame frame) throws IOException {
        final Value left = operandValues.pollLast();
        if (left == null) {
            final Value last = this.values.isEmpty() ? null : this.values.getLast();
            this.recordError(new ParseError(RuleParser.messages[43] + last, this.getLineNumber()));
            return ParseResult.FAILED;
        }
        comparison.left = left;
        if (!this.operands.isEmpty()) {
            this.reporter.info(RuleParser.messages[60] + this.operands);
        }
        this.nextToken2();
        final ParseResult result = this.parseCommand(frame);
        if (result == ParseResult.SUCCESS && !this.operands.isEmpty()) {
            comparison.right = this.operands.pollLast();
            if (!this.operands.isEmpty()) {
                this.reporter.info(RuleParser.messages[10] + this.operands);
            }
            this.reporter.info(String.format(RuleParser.messages[35], this.getLineNumber(), comparison.describeLeft(), comparison.operator.getName(), comparison.describeRight()));
            return ParseResult.SUCCESS;
        }
        return result;
    }

    /**
     * The loop body is parsed only as commands. The supplier accepts nothing, so every token that
     * no command took is recorded as a leftover.
     */
    private ParseResult parseLoop(final Frame frame) throws IOException {
        return this.parseBlock(frame, () -> ParseResult.UNHANDLED);
    }

    /**
     * The word after the keyword is upper-cased and parsed as a ComparisonKind, so any letter case
     * is accepted. The two accepted kinds both read a body of pairs separated by '='.
     */
    private ParseResult parseInstantiate(final Frame frame) throws IOException {
        final String word = this.readWord();
        if (word == null) {
            this.recordError(new ParseError(RuleParser.messages[45] + TokenKind.INSTANTIATE.name() + RuleParser.messages[1] + TokenKind.INSTANTIATE.getName(), this.getLineNumber()));
            return ParseResult.FAILED;
        }
        final ComparisonKind kind = CollectionUtil.parseEnum(ComparisonKind.class, word.toUpperCase(), ComparisonKind.UNDEFINED);
        ParseResult parseComparisonBody = null;
        switch (kind) {
            case ATTRIBUTE:
            case ATTRIBUT: {
                parseComparisonBody = this.parseComparisonBody('=');
                break;
            }
            default: {
                this.recordError(new ParseError(RuleParser.messages[42] + word, this.getLineNumber()));
                return ParseResult.FAILED;
            }
        }
        return parseComparisonBody;
    }

    /**
     * The word after the kind names the new Setting. Each following pair is read by
     * parseListValues until the closing word messages[47]. The upper-cased key must be a
     * ComparisonKind, and its apply receives the value as a list of strings. The Setting is added
     * to selections only when the closing word is reached. A bad pair records an error, unless one
     * is already recorded, and fails.
     */
    private ParseResult parseComparisonBody(final char separator) throws IOException {
        final Setting setting = new Setting(this.readWord());
        while (true) {
            final String word = this.readWord();
            if (this.isEndOfLine()) {
                continue;
            }
            if (this.isEndOfFile()) {
                this.recordError(new ParseError(RuleParser.messages[24], this.getLineNumber()));
                return ParseResult.FAILED;
            }
            if (RuleParser.messages[47].equals(word)) {
                break;
            }
            final ListValue parseListValues = this.parseListValues(separator);
            // A size above 1 means both the key and the value were read. parseListValues returns
            // fewer on each error path.
            final boolean hasValue = parseListValues.size() > 1;
            final ComparisonKind kind = hasValue ? CollectionUtil.parseEnum(ComparisonKind.class, parseListValues.get(0).getText().toUpperCase(), ComparisonKind.UNDEFINED) : ComparisonKind.UNDEFINED;
            if (hasValue && kind != ComparisonKind.UNDEFINED) {
                final Value value = parseListValues.get(1);
                List<String> list;
                // A single value becomes a one-element list, so apply always receives a list.
                if (value.isSingleValue()) {
                    list = new ArrayList<String>(1);
                    list.add(value.getText());
                }
                else {
                    list = value.getStrings();
                }
                kind.apply(setting, list);
                continue;
            }
            if (!this.hasErrors()) {
                this.recordError(new ParseError(String.format(RuleParser.messages[22], parseListValues), this.getLineNumber()));
            }
            return ParseResult.FAILED;
        }
        this.addSetting(setting);
        return ParseResult.SUCCESS;
    }

    /**
     * Returns SUCCESS for a new setting and SKIP when Set.add reports a duplicate. A null setting
     * gives FAIL.
     */
    public ParseResult2 addSetting(@Nullable final Setting setting) {
        if (setting == null) {
            return ParseResult2.FAIL;
        }
        return this.selections.add(setting) ? ParseResult2.SUCCESS : ParseResult2.SKIP;
    }

    /**
     * Returns the first selection that matches the key. Otherwise it creates one whose label and
     * description are the key itself, sets its mode to COLLAPSED and adds it. A null key gives
     * null.
     */
    @Nullable
    public Setting getOrCreateSelection(@Nullable final String key) {
        if (key == null) {
            return null;
        }
        Setting setting = this.findEntry(key);
        if (setting != null) {
            return setting;
        }
        setting = new Setting(key);
        setting.setLabel(key);
        setting.setDescription(key);
        setting.setMode(Visibility2.COLLAPSED);
        this.addSetting(setting);
        return setting;
    }

    /**
     * A linear search in insertion order; what counts as a match is up to Setting.matches.
     */
    @Nullable
    public Setting findEntry(@Nullable final String key) {
        for (final Setting setting : this.selections) {
            if (setting.matches(key)) {
                return setting;
            }
        }
        return null;
    }

    /**
     * Reads a key, the separator and a value, starting at the current token; for example, the
     * tokens name, '=', x give [name, x]. A missing key, a wrong separator or a missing value
     * records an error and returns a partial list of fewer than two entries. When the value opens
     * an array, the array block is parsed and its list is taken from operands as the value.
     */
    @NonNull
    private ListValue parseListValues(@NonNull final char separator) throws IOException {
        final ListValue listValue = new ListValue();
        final String sval = this.getTokenizer().sval;
        if (sval == null) {
            this.recordError(new ParseError(RuleParser.messages[3], this.getLineNumber()));
            return listValue;
        }
        listValue.add(new StringValue(sval));
        this.nextToken2();
        if (this.getTokenizer().ttype != separator) {
            final String sval2 = this.getTokenizer().sval;
            this.recordError(new ParseError(RuleParser.messages[68] + sval2, this.getLineNumber()));
            return listValue;
        }
        final String word = this.readWord();
        // The type is tested after readWord, because an array's opening token is an ordinary
        // character with no sval.
        if (this.getTokenizer().ttype == TokenKind.ARRAY.getTokenType()) {
            this.parseKeyword(TokenKind.ARRAY);
            listValue.add(this.operands.pollLast());
            if (!this.operands.isEmpty()) {
                this.reporter.info(RuleParser.messages[16] + this.operands);
            }
        }
        else {
            if (word == null) {
                this.recordError(new ParseError(RuleParser.messages[2], this.getLineNumber()));
                return listValue;
            }
            listValue.add(new StringValue(word));
        }
        if (this.verbosity > 2) {
            this.reporter.info(String.format(RuleParser.messages[27], this.getLineNumber(), listValue.get(0), separator, listValue));
        }
        return listValue;
    }

    /**
     * Builds a ListValue from a parenthesis or array block. Each comma (44) or slash (47) opens a
     * new item slot and sets the list's separator to that character. An operand pushed by a nested
     * command fills the current slot, and a bare word fills it, but a second word in the same slot
     * is an error. Example: a , b before the closing token gives [a, b] with the separator ','.
     * The finished list is pushed onto operands for the caller.
     */
    private ParseResult parseEmptyBlock(final Frame frame, final TokenKind tokenKind) throws IOException {
        // The current token must be the opening token of this kind. Callers reach this method only
        // after reading that token.
        if (this.getTokenizer().ttype != tokenKind.getTokenType()) {
            this.recordError(new ParseError(RuleParser.messages[37], this.getLineNumber()));
            return ParseResult.FAILED;
        }
        final ListValue element = new ListValue();
        element.add(new StringValue(""));
        final ParseResult parseBlock = this.parseBlock(frame, () -> {
            final String sval = this.getTokenizer().sval;
            // An operand whose text names an imported file is not taken into the list. It stays on
            // operands, and the token is tried as a word.
            if (!this.operands.isEmpty() && !this.usedFiles.contains(this.operands.getLast().getText())) {
                element.set(element.size() - 1, this.operands.pollLast());
                return ParseResult.SUCCESS;
            }
            if (sval != null) {
                final Value last = element.getLast();
                if (last != null && !last.isEmpty()) {
                    this.recordError(new ParseError(String.format(RuleParser.messages[33], element.getSeparator(), last, sval), this.getLineNumber()));
                    return ParseResult.FAILED;
                }
                element.set(element.size() - 1, new StringValue(sval));
                return ParseResult.SUCCESS;
            }
            if (this.getTokenizer().ttype == 44 || this.getTokenizer().ttype == 47) {
                if (element.getLast() == null) {
                    element.set(element.size() - 1, new StringValue(""));
                }
                element.add(new StringValue(""));
                element.setSeparator((char)this.getTokenizer().ttype);
            }
            return ParseResult.SUCCESS;
        }
        );
        // Drops an unused leading slot, so an empty block gives an empty list instead of one empty
        // item.
        if (element.get(0).isEmpty()) {
            element.remove(0);
        }
        if (parseBlock == ParseResult.SUCCESS) {
            // A leftover operand is wrapped and added as one more item before the list itself is
            // pushed.
            if (!this.operands.isEmpty()) {
                this.reporter.info(RuleParser.messages[18] + this.operands);
                element.add(ListValue.wrap(this.operands.pollLast()));
            }
            this.operands.addLast(element);
            if (this.verbosity > 2) {
                this.reporter.info(String.format(RuleParser.messages[32], this.getLineNumber(), element.toString()));
            }
        }
        return parseBlock;
    }

    /**
     * Tries command words first, then variables, then directives, and the first result that is not
     * UNHANDLED wins. A variable named like a directive therefore hides that directive.
     */
    private ParseResult parseValueOrFunction(final Frame frame) throws IOException {
        final String sval = this.getTokenizer().sval;
        if (sval == null) {
            return ParseResult.UNHANDLED;
        }
        final ParseResult parseFunctionCall = this.parseFunctionCall(sval, frame);
        if (parseFunctionCall != ParseResult.UNHANDLED) {
            return parseFunctionCall;
        }
        final ParseResult parseVariableReference = this.parseVariableReference(sval, frame);
        if (parseVariableReference != ParseResult.UNHANDLED) {
            return parseVariableReference;
        }
        final ParseResult parseDirective = this.parseDirective(sval, frame);
        if (parseDirective != ParseResult.UNHANDLED) {
            return parseDirective;
        }
        return parseDirective;
    }

    private ParseResult parseFunctionCall(final String value, final Frame frame) throws IOException {
        final CommandKind commandKind = CommandKind.fromName(value);
        if (commandKind == CommandKind.UNDEFINED) {
            return ParseResult.UNHANDLED;
        }
        return this.parseCommandKind(commandKind);
    }

    /**
     * A directive word names a PropertyValue kind, and it may be followed by a bracketed block
     * that is parsed into a list on operands. A kind that takes arguments needs that list with at
     * least getArgumentCount elements; for example, a kind needing 2 fails with (x). A condition
     * kind becomes a TypedEvent child of the current root. A property kind is pushed onto operands
     * as a Function for a comparison or an alias to use.
     */
    private ParseResult parseDirective(final String s, final Frame frame) throws IOException {
        final PropertyValue kind = Function.findKind(s);
        if (kind == null) {
            return ParseResult.UNHANDLED;
        }
        final Function function = new Function(kind);
        // When no bracket follows, the token is pushed back and UNHANDLED comes back, which is
        // enough for kinds with no arguments.
        final ParseResult comparisonOperator = this.parseComparisonOperator();
        if (comparisonOperator == ParseResult.FAILED) {
            return comparisonOperator;
        }
        if (kind.getArgumentCount() > 0) {
            ParseResult failed = comparisonOperator;
            if (failed == ParseResult.SUCCESS && !this.operands.isEmpty()) {
                final List<Value> arguments = this.operands.pollLast().getValues();
                if (kind.getArgumentCount() > arguments.size()) {
                    failed = ParseResult.FAILED;
                }
                function.setArguments(arguments);
            }
            else {
                failed = ParseResult.FAILED;
            }
            if (failed != ParseResult.SUCCESS) {
                this.recordError(new ParseError(String.format(RuleParser.messages[19], kind.getArgumentCount(), function), this.getLineNumber()));
                return ParseResult.FAILED;
            }
        }
        if (this.verbosity > 1) {
            this.reporter.info(String.format(RuleParser.messages[12], function));
        }
        if (kind instanceof ConditionType) {
            return this.addCondition(function);
        }
        if (kind instanceof PropertyKind) {
            return this.pushFunction(function);
        }
        return ParseResult.UNHANDLED;
    }

    private ParseResult addCondition(final Function function) throws IOException {
        this.getRoot().addChild(TypedEvent.create(this.getRoot(), function));
        return ParseResult.SUCCESS;
    }

    private ParseResult pushFunction(final Function function) {
        this.operands.addLast(function);
        return ParseResult.SUCCESS;
    }

    /**
     * Peeks at the next token. An opening parenthesis or array is parsed as a block; any other
     * token is pushed back so the caller reads it again.
     */
    public ParseResult parseComparisonOperator() throws IOException {
        final ParseResult parseOperator = this.parseOperator(this.nextToken2());
        if (parseOperator == ParseResult.UNHANDLED) {
            this.getTokenizer().pushBack();
        }
        return parseOperator;
    }

    /**
     * Only the array and parenthesis opening tokens map to a kind; every other type gives
     * UNDEFINED.
     */
    public TokenKind parseKeywordCode(final int i) {
        if (i == TokenKind.ARRAY.getTokenType()) {
            return TokenKind.ARRAY;
        }
        if (i == TokenKind.PARENTHESIS.getTokenType()) {
            return TokenKind.PARENTHESIS;
        }
        return TokenKind.UNDEFINED;
    }

    public ParseResult parseOperator(final int n) throws IOException {
        final TokenKind keywordCode = this.parseKeywordCode(n);
        if (keywordCode == TokenKind.UNDEFINED) {
            return ParseResult.UNHANDLED;
        }
        return this.parseKeyword(keywordCode);
    }

    /**
     * The stored Value object itself is pushed, so every use of the alias shares that one
     * instance.
     */
    private ParseResult parseVariableReference(final String s, final Frame frame) {
        final Value value = this.getVariables().get(s);
        if (value == null) {
            return ParseResult.UNHANDLED;
        }
        this.operands.addLast(value);
        if (this.verbosity > 2) {
            this.reporter.info(String.format(RuleParser.messages[29], this.getLineNumber(), s, value));
        }
        return ParseResult.SUCCESS;
    }

    /**
     * Only ALIAS, IMPORT and VERSION have handlers. Any other command kind records an error and
     * fails.
     */
    private ParseResult parseCommandKind(final CommandKind commandKind) throws IOException {
        ParseResult parseAlias;
        switch (commandKind) {
            case ALIAS: {
                parseAlias = this.parseAlias();
                break;
            }
            case IMPORT: {
                parseAlias = this.parseFileReference2();
                break;
            }
            case VERSION: {
                parseAlias = this.parseNameAssignment();
                break;
            }
            default: {
                this.recordError(new ParseError(RuleParser.messages[67] + commandKind.getName(), this.getLineNumber()));
                parseAlias = ParseResult.FAILED;
                break;
            }
        }
        return parseAlias;
    }

    /**
     * The alias name must be a word and must not be a command name. The value is a bracketed list
     * if one follows. Otherwise it is the remaining words from NumberParser.readWords, and an
     * empty value is an error. Because evaluate gets no accessor here, every non-null value is
     * stored unchanged. A redefinition replaces the old value and logs a warning.
     */
    private ParseResult parseAlias() throws IOException {
        final String word = this.readWord();
        if (word == null) {
            this.recordError(new ParseError(RuleParser.messages[64], this.getLineNumber()));
            return ParseResult.FAILED;
        }
        if (CommandKind.fromName(word) != CommandKind.UNDEFINED) {
            this.recordError(new ParseError(String.format(RuleParser.messages[54], word), this.getLineNumber()));
            return ParseResult.FAILED;
        }
        final ParseResult nextItem = this.parseComparisonOperator();
        if (nextItem == ParseResult.FAILED) {
            return ParseResult.FAILED;
        }
        Value v;
        if (nextItem == ParseResult.UNHANDLED) {
            v = this.parseOperand();
            if (v.isEmpty()) {
                this.recordError(new ParseError(String.format(RuleParser.messages[6], word), this.getLineNumber()));
                return ParseResult.FAILED;
            }
        }
        else {
            v = this.operands.pollLast();
            if (!this.operands.isEmpty()) {
                this.reporter.info(RuleParser.messages[30] + this.operands);
            }
        }
        final Value evaluated = evaluate(v, null);
        final Value put = this.getVariables().put(word, evaluated);
        if (put != null) {
            this.reporter.warning(String.format(RuleParser.messages[57], this.getLineNumber(), word, evaluated, put));
        }
        else if (this.verbosity > 0) {
            this.reporter.info(String.format(RuleParser.messages[48], this.getLineNumber(), word, evaluated));
        }
        return ParseResult.SUCCESS;
    }

    /**
     * One word gives a StringValue. Several words give a space-separated ListValue; for example,
     * "a b" gives [a, b] with the separator ' '.
     */
    public Value parseOperand() throws IOException {
        final List<String> words = NumberParser.readWords(this.getTokenizer());
        Value value;
        if (words.size() == 1) {
            value = new StringValue(words.get(0));
        }
        else {
            value = new ListValue(' ', words);
        }
        return value;
    }

    /**
     * The path word is added to usedFiles before it is checked. It is tried as given first, which
     * resolves a relative path against the working directory. Then it is tried as a sibling of the
     * context's file, the one passed to the constructor. The pushed tokenizer supplies the
     * following tokens until parseTokens pops it at the end of the imported file.
     */
    private ParseResult parseFileReference2() {
        try {
            final String word = this.readWord();
            if (CollectionUtil.isNullOrEmpty(word)) {
                this.recordError(new ParseError(RuleParser.messages[26], this.getLineNumber()));
                return ParseResult.FAILED;
            }
            this.usedFiles.add(word);
            Path path = Paths.get(word);
            if (!path.toFile().exists()) {
                path = this.getContext().getFile().toPath().resolveSibling(path);
                if (!path.toFile().exists()) {
                    this.recordError(new ParseError(RuleParser.messages[17] + path, this.getLineNumber()));
                    return ParseResult.FAILED;
                }
            }
            this.reporter.notice(String.format(RuleParser.messages[36], this.getLineNumber(), path));
            this.pushReader(new BufferedReader(new InputStreamReader(new FileInputStream(path.toFile()), ConfigConstants.label)));
        }
        catch (IOException ex) {
            this.reporter.error(Log.format(ex));
            return ParseResult.FAILED;
        }
        return ParseResult.SUCCESS;
    }

    /**
     * Stores the word after the version command in name; a missing word is an error.
     */
    private ParseResult parseNameAssignment() throws IOException {
        final String word = this.readWord();
        if (word == null) {
            this.recordError(new ParseError(RuleParser.messages[21], this.getLineNumber()));
            return ParseResult.FAILED;
        }
        this.name = word;
        return ParseResult.SUCCESS;
    }

    /**
     * An unready context ends the parse with FAILED before any event is applied. The result of
     * applyRootsToContext is not checked.
     */
    private ParseResult finishParse() {
        if (!this.context.isReady()) {
            this.reporter.error(RuleParser.messages[38]);
            return ParseResult.FAILED;
        }
        this.applyRootsToContext();
        return ParseResult.SUCCESS;
    }

    @NonNull
    public static String getProperty(@Nullable final String s) {
        return RuleParser.stringPool.get(s);
    }

    /**
     * Null keys or values are rejected with false. Anything stored lives in the static pool until
     * the next parseTokens run clears it.
     */
    public static boolean setProperty(@Nullable final String s, @Nullable final String s2) {
        if (s == null || s2 == null) {
            return false;
        }
        Log.LOGGER.debug(RuleParser.messages[65] + s + RuleParser.messages[5] + s2);
        RuleParser.stringPool.put(s, s2);
        return true;
    }

    /**
     * Returns false without doing anything while the Host is inactive. Otherwise it visits the
     * default root's tree and hands each visited event to Host.applyEvent. The cast means every
     * visited event must be a TypedEvent.
     */
    public boolean applyRootsToContext()
    {
        final Host host = Host.getInstance();
        if (!host.isActive())
        {
            return false;
        }
        final Consumer<Event2> consumer = event -> Host.applyEvent((TypedEvent) event);
        if (host.getLogLevel() > 1)
        {
            this.reporter.info(RuleParser.messages[31]);
        }
        return this.getDefaultRoot()
                .visit(consumer, null);
    }

    /**
     * Plain values are compared with CollectionUtil.valuesEqual. When exactly one side is a
     * pattern, that side is moved to the right and matched over the whole list with
     * matchesPattern; two patterns are an error. The result is negated after the test, while
     * resolution errors give false.
     */
    private boolean testEquals(final Comparison comparison, final boolean negate, final int line, final Accessor accessor)
    {
        final Comparison resolved = Comparison.resolve(comparison, accessor);
        if (resolved == null) {
            return false;
        }
        Boolean result;
        if (!resolved.left.isPattern() && !resolved.right.isPattern()) {
            result = CollectionUtil.valuesEqual(resolved.left, resolved.right);
        }
        else {
            if (resolved.left.isPattern() && resolved.right.isPattern()) {
                this.reporter.error(String.format(RuleParser.messages[55], resolved.left, resolved.right));
                return false;
            }
            // the pattern is expected on the right side
            if (resolved.left.isPattern()) {
                resolved.swap();
            }
            result = matchesPattern(resolved.left.getStrings(), resolved.right.getStrings());
        }
        if (negate) {
            result = !result;
        }
        if (this.verbosity > 2) {
            resolved.logResult(result, line);
        }
        return result;
    }

    static {
        // Fills the 75-entry messages table from two stored blocks. The character after each piece
        // gives the length of the next piece. Each character is combined with key ^ mask, where
        // mask cycles through seven values by position within the piece. After the first block,
        // the second is read with its own starting length and key.
        final String[] decoded = new String[75];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char pieceLength = '\u001e';
        int key = 125;
        boolean firstPart = true;
        int index = -1;
        // the strings are stored in two blocks of length-prefixed pieces, each XOR-encoded
        while (true) {
            ++index;
            final char[] chars = encoded.substring(index, index + pieceLength).toCharArray();
            int j = 0;
            do {
                final int mask;
                // The mask depends only on the character's position modulo 7, so it restarts at
                // every piece.
                switch (j % 7) {
                    case 0: {
                        mask = 96;
                        break;
                    }
                    case 1: {
                        mask = 13;
                        break;
                    }
                    case 2: {
                        mask = 58;
                        break;
                    }
                    case 3: {
                        mask = 9;
                        break;
                    }
                    case 4: {
                        mask = 7;
                        break;
                    }
                    case 5: {
                        mask = 40;
                        break;
                    }
                    default: {
                        mask = 61;
                        break;
                    }
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            // The texts are interned, so equal entries share one String instance.
            decoded[count++] = new String(chars).intern();
            if ((index += pieceLength) < length) {
                pieceLength = encoded.charAt(index);
                continue;
            }
            // The loop ends after the second block; the first block's end switches the state to
            // the second.
            if (!firstPart) {
                break;
            }
            firstPart = false;
            encoded = "";
            length = encoded.length();
            pieceLength = ',';
            index = -1;
            key = 16;
        }
        messages = decoded;
        // The keys are read only after the table is complete, so their slots are already filled.
        SEPARATOR_KEY = messages[62];
        VALUE_KEY = messages[63];
        DEFAULT_KEY = messages[58];
        stringPool = new PropertyMap2();
    }
}
