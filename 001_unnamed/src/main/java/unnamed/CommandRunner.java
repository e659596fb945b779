/*
 * Builds a run configuration from command-line tokens, then checks it before pages are processed.
 * fromArgs walks the tokens once. It sets flags, the threshold, the offset and four path slots
 * through setPath, and gives leftover tokens to whichever path slots are still free. Any error is
 * printed and null is returned. execute then runs on the result: it re-checks the source and
 * target paths, asks for new ones on the input stream while prompting is on, fills in a default
 * offset, partitions pages through PageProcessor and returns an Outcome.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

public class CommandRunner {

    private static final String argKeyAlpha;
    private static final String argKeyBeta;
    private static final String argKeyGamma;
    private static final String argKeyDelta;

    /**
     * Every decoded string goes here, and option tokens and messages are looked up by fixed index,
     * so the order of chunks in the blobs must not change.
     */
    private static final String[] keys;

    // Decodes the packed string table: two blobs of length-prefixed chunks, each chunk XOR-masked
    static {
        // count advances once per chunk across both passes, and the array must hold every chunk of
        // both blobs.
        String[] decoded = new String[69];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Only the first chunk's length is given here. Each later length is the character just
        // after the previous chunk, and the increment at the top of the loop steps position over
        // that length character.
        char chunkLength = '/';
        int position = -1;
        int xorKey = 1;
        boolean secondPass = false;
        while (true) {
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven constants by character index and is combined with
                // the pass key, so equal characters decode differently at different offsets and in
                // each pass.
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 108;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 110;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // When the first blob runs out, the state is reset for the second blob with its own
            // first length and key; running out a second time ends the loop.
            if (secondPass) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\f';
            position = -1;
            xorKey = 55;
            secondPass = true;
        }
        keys = decoded;
        // The four path-slot identifiers come from fixed table indices; setPath and fromArgs
        // compare against these fields.
        argKeyDelta = keys[38];
        argKeyGamma = keys[7];
        argKeyBeta = keys[19];
        argKeyAlpha = keys[26];
    }

    static final double negHalfPi = -Math.PI/2;
    /**
     * NaN marks the offset as not given yet: hasValue tests for it, and execute replaces it with
     * negHalfPi unless forced is set.
     */
    double offset = Double.NaN;

    Path sourcePath = null;
    Path targetPath = null;
    Path configPath = null;
    Path logPath = null;
    boolean prompting = true;
    public boolean verbose = false;
    boolean forced = false;
    /**
     * Filled by execute with the accepted pages, plus the rejected ones when forced is on.
     */
    List<PageProcessor> results;
    public double threshold = 0.5d;

    public boolean hasValue(){
        return !Double.isNaN(offset);
    }

    /**
     * Echoes the assignment, then stores the path in the slot named by key. Alpha and beta paths
     * must already exist on disk, while gamma and delta need not. The field is written before
     * validatePaths runs, so a repeated slot keeps the new path even though the call throws. Any
     * other key throws.
     */
    public void setPath (String key, Path path, PrintStream response) throws IllegalArgumentException{
        boolean folderExists = path.toFile().exists();

        response.println(MessageFormat.format(keys[16], key, path));
        if (key.equals(argKeyAlpha)) {
            if (!folderExists)
                throw new IllegalArgumentException(keys[41]+path);
            Path old = sourcePath;
            sourcePath = path;
            validatePaths(key, path, old);
        } else if (key.equals(argKeyBeta)) {
            if ( !folderExists)
                throw new IllegalArgumentException(keys[33]+path);
            Path old = targetPath;
            targetPath = path;
            validatePaths(key, path, old);
        } else if (key.equals(argKeyGamma)) {
            Path old = configPath;
            configPath = path;
            validatePaths(key, path, old);
        } else if (key.equals(argKeyDelta)) {
            Path old = logPath;
            logPath = path;
            validatePaths(key, path, old);
        } else {
            throw new IllegalArgumentException(keys[51]+key);
        }
    }
        /**
         * old is the slot's value from before this call; unless CollectionUtil.isNull reports it
         * as null, the slot was already set and a second assignment is rejected.
         */
        private void validatePaths(String key, Path bad, Path old){

        if ( !CollectionUtil.isNull(old)) {
            throw new IllegalArgumentException(keys[27]+
                    String.valueOf(bad)+ keys[35]+key+keys[32]+
                    String.valueOf(old));
        }
    }



    /**
     * Returns null instead of throwing: a missing value after an option and any
     * IllegalArgumentException are printed on response. Named options take the following token
     * through iri.next(), and unrecognised tokens are kept as positional values.
     */
    public static CommandRunner fromArgs(String[] args, PrintStream response){
        List<String> itemList = CollectionUtil.asList(args);

        CommandRunner me = new CommandRunner();
        // Slots open to positional values, in the order they get filled. A named path option
        // removes its slot so later positional values skip it; List.remove(Object) drops one
        // matching entry and does nothing if none matches.
        List<String> orderedKeys = new LinkedList<>(CollectionUtil.asList(new String[] {
                keys[10],
                keys[45],
                keys[8],
                keys[5]
        }));
        List<String> orderedValues = new LinkedList<>();


        // Keeps the last token read so the missing-value message can name the option that lacked
        // its value.
        String current = "";
        try {

            for (Iterator<String> iri = itemList.iterator();iri.hasNext();) {
                current = iri.next();

                // Options match case-insensitively because the token is lowercased before
                // comparing.
                String lower = current.toLowerCase();
                if (lower.equals(keys[61]) || lower.equals(keys[9])) {
                    me.verbose = true;
                } else if (lower.equals(keys[14])) {
                    me.threshold = NumberParser.parse(iri.next(),me.threshold);
                } else if (lower.equals(keys[28]) || lower.equals(keys[17])
                        || lower.equals(keys[47]) || lower.equals(keys[59])) {
                    me.prompting = false;
                } else if (lower.equals(keys[22]) || lower.equals(keys[48]) || lower.equals(keys[58])) {
                    String argVal = iri.next();
                    // Only one offset may be given; a second one throws, and the catch below
                    // reports it.
                    if (me.hasValue())
                        throw new IllegalArgumentException(keys[56]+
                                argVal+ keys[0]+me.offset);
                    response.println(keys[49]+argVal);
                    // One special value sets forced instead of a number and leaves offset as NaN,
                    // so a later offset option is still accepted.
                    if (argVal.equalsIgnoreCase(keys[1])) {
                        me.forced = true;
                        continue;
                    }
                    me.offset = NumberParser.parseDouble(argVal);
                } else if (lower.equals(keys[53]) || lower.equals(keys[20]) || lower.equals(keys[30])) {
                    me.setPath(argKeyBeta, Paths.get(iri.next()),response);
                    orderedKeys.remove(argKeyBeta);
                } else if (lower.equals(keys[55]) || lower.equals(keys[3])
                        || lower.equals(keys[50]) || lower.equals(keys[67])) {
                    orderedKeys.remove(argKeyDelta);
                    me.setPath(argKeyDelta, Paths.get(iri.next()),response);
                } else if (lower.equals(keys[54]) || lower.equals(keys[42]) || lower.equals(keys[2])) {
                    orderedKeys.remove(argKeyGamma);
                    me.setPath(argKeyGamma, Paths.get(iri.next()),response);
                } else if (lower.equals(keys[68]) || lower.equals(keys[11]) || lower.equals(keys[29])) {
                    orderedKeys.remove(argKeyAlpha);
                    me.setPath(argKeyAlpha, Paths.get(iri.next()),response);
                } else {
                    orderedValues.add(current);
                }



            }

            // Positional values are assigned only after all named options, so a named path option
            // anywhere in args claims its slot first. Having more positional values than free
            // slots throws.
            for (Iterator<String> irf = orderedValues.iterator();irf.hasNext();) {
                String tag = irf.next();
                if (CollectionUtil.isEmpty(orderedKeys))
                    throw new IllegalArgumentException(keys[34] +tag + keys[23]);
                me.setPath(orderedKeys.remove(0), Paths.get(tag), response);
            }

            return me;
        } catch (NoSuchElementException e) {
            response.println(keys[52] + current + keys[66]);
        } catch (IllegalArgumentException e){
            response.println(e.getMessage());
        }
        return null;
    }

    /**
     * Prints one status line and returns true only when target is set and exists on disk; it never
     * prompts.
     */
    private boolean checkPath(PrintStream out, Path target, String param){
        if (CollectionUtil.isNull(target)) {
            out.println(keys[64]+param + "");
            return false;
        }
        if (!target.toFile().exists()) {
            out.println(keys[62] + param + keys[25] + target);
            return false;
        }

        out.println(keys[40] + param + keys[46] + target);
        return true;

    }
        /**
         * The source path is resolved fully before the target path is checked.
         */
        public Outcome execute(PrintStream out, InputStream in){
        out.println(keys[31]);
        boolean sourceValid = false;
        boolean targetValid = false;
        try {

            // With prompting on, this repeats until an existing path is entered; with prompting
            // off, the check runs once. An IOException from reading input ends the call with
            // INVALID.
            do {

                sourceValid = checkPath(out,sourcePath, keys[4]);
                if (!sourceValid && prompting) {
                    out.println(keys[65]);
                    sourcePath = Paths.get(InputWaiter.readAll(in).replaceAll("", ""));
                }
            } while (!sourceValid && prompting);

            do {

                targetValid = checkPath(out,targetPath, keys[57]);
                if (!targetValid && prompting) {
                    out.println(keys[13]);
                    targetPath = Paths.get(InputWaiter.readAll(in).replaceAll("", ""));
                }
            } while (!targetValid && prompting);

        } catch (IOException e){
            return Outcome.INVALID;
        }

        if (!targetValid || !sourceValid)
            return Outcome.INVALID;
        // Config and log paths are only reported, and their result is ignored, so a missing one
        // does not stop the run.
        checkPath(out,configPath, keys[15]);
        checkPath(out,logPath, keys[12]);
        if (!hasValue()) {
            out.println();
            out.print(keys[43]);
            if ( !forced) {
                out.println(keys[18]);
                // The default is -π/2, about -1.5708; when forced is set, offset stays NaN.
                offset = negHalfPi;
            }else
                out.println(keys[21]);
            out.println();
        }

        out.println(keys[63]);



        Map<Boolean, List<PageProcessor>> partitionedCandidates;
        try { partitionedCandidates = PageProcessor.partitionPages(this); } catch (IOException e) { return Outcome.INVALID; }
        // computeIfAbsent makes sure both lists exist even when the partition has no entry for one
        // side, so the size sum below never meets null.
        results = partitionedCandidates.computeIfAbsent(true, tr->new ArrayList<>());
        List<PageProcessor> collectedRejects = partitionedCandidates.computeIfAbsent(false, tr->new ArrayList<>());

        out.printf(keys[6],
                results.size() + collectedRejects.size());
        if (CollectionUtil.isEmpty(collectedRejects)) {
            out.println(keys[60]);

        }
        else if (forced){
            out.println(collectedRejects.size()+
                    keys[36]);
            // In forced mode the rejected pages are kept by appending them to results.
            results.addAll(collectedRejects);
        }
        else {
            out.println(collectedRejects.size() + keys[24]);
            // joining keeps encounter order even on a parallel stream, so the listing follows the
            // order of collectedRejects.
            out.println(collectedRejects.parallelStream()
                    .map(PageProcessor::getItem)
                    .map(EntryCloser::describe)
                    .collect(Collectors.joining(keys[44],keys[37 ],"")));
        }
        out.println();

        try {
            // Asked only when prompting is on; a negative answer gives ABORTED, and results stays
            // filled either way.
            if (prompting && !InputWaiter.confirm(keys[39], true, out, in))
                return Outcome.ABORTED;

        }catch (IOException e){
            return Outcome.INVALID;
        }
        return Outcome.OK;
    }

}
