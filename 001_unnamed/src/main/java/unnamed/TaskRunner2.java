/*
 * Entry point that turns command-line arguments into a command runner, runs its setup, then
 * processes each page in the runner's results, either sequentially or on a bounded fork-join pool,
 * and logs per-page and overall timings. Exit code 1 means the runner could not be built, was
 * invalid, or parallel processing failed; otherwise it is 0. Pages that fail automatic processing
 * go to a GUI frame when both the forced and interactive modes are on.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.List;
import java.util.LongSummaryStatistics;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.function.Function;
import java.util.stream.Collectors;

public class TaskRunner2 {
    /**
     * Message table read by fixed index; all 24 slots are filled at class load from two packed
     * blocks.
     */
    private static final String[] strings;

    static {
        String[] values = new String[24];

        // The strings are stored in two packed blocks of length-prefixed segments, each with its own key.

        int count = unpack("", '!', 122, values, 0);
        unpack("", '\u0014', 117, values, count);

        strings = values;
    }

    /**
     * Splits packed into consecutive segments and transforms each with key combined with a
     * seven-step mask cycle. The interned results are stored starting at values[count], and the
     * method returns the next free index. The first segment's length is the length argument; each
     * later segment is preceded by one char holding its length. For example, with 5 chars, length
     * 2 and char 2 holding 2, the segments are chars 0–1 and 3–4.
     */
    private static int unpack(String packed, int length, int key, String[] values, int count) {
        int pos = 0;

        while (true) {
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int i = 0;

            do {
                int mask;

                switch (i % 7) {
                    case 0:
                        mask = 110;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 8;
                        break;
                }

                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);

            values[count++] = new String(chars).intern();
            pos += length;

            if (pos >= packed.length()) {
                return count;
            }

            length = packed.charAt(pos);
            pos++;
        }
    }

    public static void main(String[] args) throws IOException {
        Log.init(Paths.get(System.getenv(strings[12]), strings[13], strings[20], strings[11]));

        PrintStream out = System.out;
        InputStream in = System.in;

        // With no arguments and debug enabled, a fixed default argument set is used.
        if (args.length == 0 && Debug.isEnabled()) {
            args = new String[]{strings[4], strings[10], strings[8]};
        }

        CommandRunner runner = CommandRunner.fromArgs(args, out);

        int result = run(out, in, runner);

        InputWaiter.await(in, strings[21]);
        System.exit(result);
    }

    private static int run(PrintStream out, InputStream in, CommandRunner runner)
    {
        // Any nonzero mode counts as interactive, which forces sequential processing below.
        boolean interactive = PageProcessor.getMode() != 0;

        if (runner == null) {
            out.println(strings[7]);
            return 1;
        }

        // ABORTED returns 0 and INVALID returns 1 before any page is processed; any other result
        // continues.
        switch (runner.execute(out, in)) {
            case ABORTED:
                out.println(strings[5]);
                return 0;

            case INVALID:
                out.println(strings[0]);
                return 1;

            case OK:
                Log.logger.info(strings[3]);
                break;
        }

        // Set the maximum number of concurrent threads used for processing.

        long gigabyte = 1073741824;

        Runtime runtime = Runtime.getRuntime();
        long max = runtime.maxMemory();

        int threads = 1;
        boolean parallel;

        if (runner.verbose) {
            long size = 2 * gigabyte;
            // Reserves 3 GB, allows 2 GB per thread, and caps the result at the processor count.
            // For example, an 11 GB heap on 8 cores gives (11−3)/2 = 4 threads; a heap under 5 GB
            // gives 0 or less, so parallel stays false.
            threads = Math.min(runtime.availableProcessors(), (int) ((max - 3 * gigabyte) / size));
            parallel = (threads > 1);

            // Math.max keeps the logged thread count at least 1 when the computation gives 0 or
            // less.
            String text = MessageFormat.format(strings[14], BusyState.formatSize(size), BusyState.formatSize(3 * gigabyte), Math.max(threads, 1));

            Log.logger.info(text);

            if (interactive) {
                parallel = false;
                Log.logger.info(strings[22]);
            }
        } else {
            parallel = false;

            Log.logger.info(strings[22]);
        }

        List<PageProcessor> results = runner.results;
        Function<PageProcessor, Long> mapper = createMapper(out, runner);
        long startTime = System.currentTimeMillis();

        List<Long> rates;

        if (parallel) {
            try {
                // Running the parallel stream inside submit makes it use this pool of the computed
                // size rather than the common pool.
                ForkJoinPool forkJoinPool = new ForkJoinPool(threads);

                rates = forkJoinPool.submit(() -> {
                    return results.parallelStream()
                            .map(mapper)
                            .collect(Collectors.toList());
                }).get();

                forkJoinPool.shutdown();
            }
            catch (InterruptedException exc) {
                Log.logger.error(strings[9]);
                Log.logger.error(Log.stackTrace(exc));

                // Restores the interrupt flag so code further up can still see it.
                Thread.currentThread().interrupt();
                return 1;
            }
            catch (ExecutionException exc) {
                Log.logger.error(strings[17]);
                Log.logger.error(Log.stackTrace(exc));

                return 1;
            }
        } else {
            rates = results.stream()
                    .sequential()
                    .map(mapper)
                    .collect(Collectors.toList());
        }

        long deltaTime = System.currentTimeMillis() - startTime;
        // Pages that were not processed contribute -1, which lowers the sum and the average.
        LongSummaryStatistics stats = rates.parallelStream()
                .mapToLong(Long::longValue)
                .summaryStatistics();

        Log.logger.info(MessageFormat.format(strings[18], Log.formatTime(deltaTime)));
        Log.logger.info(MessageFormat.format(strings[19], Log.formatTime((int) stats.getAverage())));

        if (parallel) {
            // Compares the sum of per-page times with wall-clock time to show the overlap gained
            // by concurrency.
            Log.logger.info(MessageFormat.format(strings[23], threads, Log.formatTime(stats.getSum() - deltaTime)));
        }

        return 0;
    }

    /**
     * Builds the per-page function used on both paths. It returns elapsed milliseconds, or -1 when
     * the page was neither processed automatically nor accepted through the frame.
     */
    private static Function<PageProcessor, Long> createMapper(PrintStream out, CommandRunner runner) {
        boolean interactive = PageProcessor.getMode() != 0;
        MainFrame inputFrame = null;

        // A frame is created only when forced and is then dropped unless interactive, so lock is
        // non-null only when both are set.
        if (runner.forced) {
            inputFrame = new MainFrame(strings[6]);
            inputFrame = (interactive ? inputFrame : null);
        }

        MainFrame lock = inputFrame;

        return (PageProcessor page) -> {
            // Get the time at the start of the thread.

            long startTime = System.currentTimeMillis();

            Log.logger.info(MessageFormat.format(strings[1], page.getItem().getName()));

            try {
                // Transfer the page to the GUI if interactive mode is enabled.

                boolean success = page.needsProcessing(runner);

                if (!success && lock != null) {
                    page.setRotation(-Math.PI / 2);

                    // Locking on the frame lets only one worker use it at a time, so pages from
                    // parallel workers queue for the GUI.
                    synchronized (lock) {
                        Future<Boolean> task = lock.runTask(page);
                        success = task.get();
                    }
                }

                if (!success) {
                    Log.logger.info(MessageFormat.format(strings[2], page.getItem().getName()));
                    return -1L;
                }

                page.exportPage(runner);

                long deltaTime = System.currentTimeMillis() - startTime;

                Log.logger.info(MessageFormat.format(strings[16], page.getItem().getName(), Log.formatTime(deltaTime)));
                return deltaTime;
            }
            catch (InterruptedException exc) {
                Thread.currentThread().interrupt();
            }
            catch (ExecutionException | IOException exc) {
                // Failures still return elapsed time, so they count in the statistics like
                // successes.
                long deltaTime = System.currentTimeMillis() - startTime;

                Log.logger.error(MessageFormat.format(strings[15], page.getItem().getName(), Log.formatTime(deltaTime)));
                Log.logger.error(Log.stackTrace(exc));
                return deltaTime;
            }

            // Get the processing time elapsed.

            return System.currentTimeMillis() - startTime;
        };
    }
}
