/*
 * Runs one action over every item of a list on a fixed-size thread pool and reports progress on
 * the shared progress bar and label of ImageBatchFrame. run submits all items at once; failures go
 * to ImageBatchFrame.logErrorOn with the owner frame. It then polls every half second, dropping
 * finished futures and turning the finished count into the label text and a bar value, until none
 * remain or the thread is interrupted.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

class ParallelRunner implements Runnable {

    private final Mode action;
    private final List items;
    private final int threads;
    /**
     * Passed to logErrorOn so that a failed task is reported against this frame.
     */
    final ImageBatchFrame owner;

    ParallelRunner(ImageBatchFrame owner, int threads, Mode action, List items) {
        this.owner = owner;
        this.threads = threads;
        this.action = action;
        this.items = items;
    }

    @Override
    public void run() {
        // The bar starts at 5 before any task is queued; later updates stay between 100 and 1000.
        ImageBatchFrame.progressBar.setValue(5);
        ExecutorService executorService = Executors.newFixedThreadPool(threads);
        // Each item is cast to PreviewGenerator inside its own task, so an element of another type
        // fails only that task and is routed through exceptionally like any other throwable.
        List<Future> running = (List<Future>) items.stream().map(
                            item -> CompletableFuture.runAsync(() -> action.accept((PreviewGenerator) item), executorService)
                                    .exceptionally(throwable -> ImageBatchFrame.logErrorOn(owner, throwable)))
                .collect(Collectors.toList());
        ImageBatchFrame.progressLabel.setText(strings[1] + items.size() + "");

        float progress = 0;
        int queueLength = items.size();
        while (true) {
            // Prune all complete tasks.
            running.removeIf(Future::isDone);
            // Long story short, X out of X tasks complete.
            int runIndex = queueLength - running.size();
            // With 10 items and 4 still running, runIndex is 6 and progress is 0.1 + 0.9 * 6 / 10
            // = 0.64, giving a bar value of 640. With an empty list, 0.0f / 0 is NaN, which casts
            // to a bar value of 0.
            progress = 0.1f + 0.9f * runIndex / queueLength;
            ImageBatchFrame.progressLabel.setText(String.format(strings[0], runIndex, queueLength));
            ImageBatchFrame.progressBar.setValue((int) (progress * 1000));
            ImageBatchFrame.progressBar.repaint();
            // Don't spin out of control.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.logger.debug(Log.stackTrace(e));
                // Restores the interrupt flag and stops reporting; tasks already submitted are not
                // cancelled here.
                Thread.currentThread().interrupt();
                return;
            }
            // Checked after the sleep, so the last update, showing every task done, is drawn
            // before run returns.
            if (running.isEmpty()) {
                return;
            }
        }
    }

    private static final String[] strings;
    static {
        // Two-entry message table, built from a single block with the fixed key 50, a first part
        // of 13 characters and later lengths read from data.
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 13;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            // Each part is XOR-masked with a fixed key and a repeating 7-value pattern.
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 103;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (50 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos >= dataLength) {
                break;
            }
            // The character after a part holds the length of the next part.
            partLength = data.charAt(pos);
        }
        strings = decoded;
    }
}
