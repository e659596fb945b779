package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class Downloader {
   private double throttle = 120000.0D;
   private boolean throttleLocked = false;
   final int fanout;
   int capacity;
   public boolean draining = false;
   List<CacheChunk> seeds;
   private boolean running = false;
   final Queue<CacheChunk> pending;
   final Queue<CacheChunk> ready;
   private float progress = 0.0F;
   private long bytesDone = 0L;
   final MemoryLimit config;
   final AtomicLong finishedCount = new AtomicLong(0L);
   final AtomicLong totalCount;
   private CompletableFuture<Boolean> completion;
   final Fetcher client;
   private final ExecutorService executor;
   private CountDownLatch doneLatch;
   final Predicate<Candidate> filter;
   private PercentPair stats;
   private Consumer<String> logSink;
   private int totalTasks;
   private String logFile;
   private long bytesLeft;
   int queueLimit;
   private List<Worker> workers;
   private Exception failure;
   private static final String[] STRINGS;

   static {
      String[] decoded = new String[29];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0007';
      int offset = -1;

      outer:
      while(true) {
         int key = 25;
         ++offset;
         String chunk = packed.substring(offset, offset + chunkLength);
         int pass = -1;

         while(true) {
            int currentPass = pass;
            char[] chars = chunk.toCharArray();
            int index = 0;
            int length = chars.length;
            int currentKey = key;
            boolean checkEnd = length > 1;

            while(true) {
               if (checkEnd) {
                  if (length <= index) {
                     String value = (new String(chars)).intern();
                     switch(currentPass) {
                     case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                           chunkLength = packed.charAt(offset);
                           break;
                        }

                        STRINGS = decoded;
                        break outer;
                     default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                           chunkLength = packed.charAt(offset);
                           continue outer;
                        }

                        packed = "";
                        packedLength = "".length();
                        chunkLength = '!';
                        offset = -1;
                     }

                     key = 127;
                     ++offset;
                     chunk = packed.substring(offset, offset + chunkLength);
                     pass = 0;
                     break;
                  }

                  checkEnd = false;
                  continue;
               }

               int xorKey = currentKey;
               int position = index;

               while(true) {
                  char original = chars[position];
                  int mask;
                  switch(index % 7) {
                  case 0:
                     mask = 37;
                     break;
                  case 1:
                     mask = 37;
                     break;
                  case 2:
                     mask = 21;
                     break;
                  case 3:
                     mask = 62;
                     break;
                  case 4:
                     mask = 118;
                     break;
                  case 5:
                     mask = 118;
                     break;
                  default:
                     mask = 86;
                  }

                  chars[position] = (char)(original ^ (xorKey ^ mask));
                  ++index;
                  if (currentKey != 0) {
                     checkEnd = true;
                     break;
                  }

                  xorKey = currentKey;
                  position = currentKey;
               }
            }
         }
      }
   }

   public void configure(boolean locked, double throttle) {
      this.throttle = throttle;
      this.throttleLocked = locked;
   }

   public double getThrottle() {
      return this.throttle;
   }

   public boolean isRunning() {
      return this.running;
   }

   public Queue<CacheChunk> getReadyQueue() {
      return this.ready;
   }

   public float getProgress() {
      return this.progress;
   }

   public long getBytesDone() {
      return this.bytesDone;
   }

   public long getBytesLeft() {
      return this.bytesLeft;
   }

   public Downloader(ExecutorService executor, int capacity, Queue<CacheChunk> pending, List<CacheChunk> seeds, MemoryLimit config, Fetcher client) {
      Settings5[] guards = IndexBuilder.getFlowTokens();
      this.totalCount = new AtomicLong(0L);
      this.stats = new PercentPair();
      this.logSink = Log.log::debug;
      this.bytesLeft = 0L;
      this.queueLimit = 500;
      this.ready = new ArrayBlockingQueue<>(1000000);
      this.pending = pending;
      this.seeds = seeds;
      this.executor = executor;
      this.config = config;
      this.logFile = this.config.outputDir.toString();
      if (this.config.filter == null && guards != null) {
         this.filter = (candidate) -> {
            return true;
         };
      } else {
         // without thread guards a missing filter stays null
         this.filter = this.config.filter;
      }

      this.client = client;
      this.fanout = this.config.layout.fanout();
      if ((long)capacity * this.fanout >= Integer.MAX_VALUE) {
         capacity = Integer.MAX_VALUE / this.fanout;
      }

      this.capacity = capacity * this.fanout;
      if (Settings5.current() != null) {
         IndexBuilder.setFlowTokens(new Settings5[5]);
      }

   }

   public int fetchOne(Fetcher fetcher, double now, double throttle) throws IOException, InterruptedException {
      try (FlagGuard guard = fetcher.lock()) {
         if (fetcher.entryCount() > 0 && now - fetcher.lastAccessTime() > throttle) {
            return fetcher.evict();
         }
      } catch (StorageException e) {
         // a storage failure counts as nothing evicted
      }

      return 0;
   }

   public CompletableFuture<Boolean> start2(Deque<Entry> entries, long bytesLeft, int queueLimit, int threads) throws InterruptedException {
      Log.log.debug(STRINGS[7]);
      Settings5[] guards = IndexBuilder.getFlowTokens();
      this.running = true;
      this.bytesLeft = bytesLeft;
      this.queueLimit = queueLimit;
      AtomicInteger threadCounter = new AtomicInteger(0);
      ExecutorService service = Executors.newFixedThreadPool(threads, (runnable) -> {
         int threadNumber = threadCounter.incrementAndGet();
         return new Thread(runnable, STRINGS[28] + threadNumber);
      });
      this.workers = new ArrayList<>(threads);
      int taskCount = entries.size();
      this.totalCount.set((long)taskCount);
      CountDownLatch workerLatch = new CountDownLatch(threads);
      int started = 0;
      // without thread guards the first worker starts before the count is checked
      boolean checkCount = guards != null;

      while(!checkCount || started < threads) {
         checkCount = true;
         Worker worker = new Worker(this, workerLatch);
         this.workers.add(worker);
         service.submit(worker);
         ++started;
      }

      Log.log.debug(STRINGS[14] + threads + STRINGS[23]);
      this.doneLatch = new CountDownLatch(taskCount);
      this.totalTasks = taskCount;
      this.completion = new CompletableFuture<>();
      (new Thread(() -> {
         Settings5[] monitorGuards = IndexBuilder.getFlowTokens();
         boolean checkFailure = monitorGuards != null;

         while(true) {
            if (checkFailure && this.hasFailed()) {
               return;
            }

            checkFailure = true;
            if (!this.throttleLocked) {
               // without thread guards every branch falls through to the default throttle
               if (this.draining && monitorGuards != null) {
                  this.throttle = 0.0D;
               } else if ((double)this.ready.size() > 0.75D * (double)this.queueLimit && monitorGuards != null) {
                  this.throttle = 300000.0D;
               } else if ((double)this.ready.size() < 0.4D * (double)this.queueLimit && monitorGuards != null) {
                  this.throttle = 60000.0D;
               } else {
                  this.throttle = 120000.0D;
               }
            }

            long now = System.currentTimeMillis();

            try {
               double currentThrottle = this.throttle;
               this.client.visit(ShadingMode.LEVEL_BY_LEVEL, (node) -> {
                  try {
                     this.bytesDone += (long)this.fetchOne((Fetcher)node, (double)now, currentThrottle);
                     return true;
                  } catch (IOException ioException) {
                     throw new UncheckedIOException(ioException);
                  } catch (InterruptedException interruptedException) {
                     throw new RuntimeException(interruptedException);
                  }
               });
               Thread.sleep(1000L);
            } catch (UncheckedIOException e) {
               Log.log.error(STRINGS[1]);
               Log.log.error(Log.stackTrace(e));
            } catch (RuntimeException e) {
               if (e.getCause() instanceof InterruptedException) {
                  Thread.currentThread().interrupt();
                  return;
               }

               throw e;
            } catch (Exception e) {
               Log.log.error(STRINGS[20]);
               Log.log.error(Log.stackTrace(e));
            }
         }
      })).start();
      this.executor.submit(() -> {
         this.dispatch(entries);
      });
      Log.log.debug(STRINGS[16]);
      return this.completion.thenApplyAsync((result) -> {
         Settings5[] asyncGuards = IndexBuilder.getFlowTokens();
         Log.log.debug(STRINGS[4]);

         try {
            this.doneLatch.await();
            workerLatch.await();
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
         }

         if (Boolean.TRUE.equals(result)) {
            long totalBytes = 0L;
            long storedBytes = 0L;
            long skippedBytes = 0L;
            int chunkCount = 0;
            int requestCount = 0;
            Iterator<Worker> iterator = this.workers.iterator();
            boolean checkNext = asyncGuards != null;

            while(!checkNext || iterator.hasNext()) {
               checkNext = true;
               Worker worker = iterator.next();
               totalBytes += worker.totalBytes;
               storedBytes += worker.storedBytes;
               skippedBytes += worker.skippedBytes;
               chunkCount += worker.chunkCount;
               requestCount += worker.requestCount;
            }

            Log.log.debug(String.format(STRINGS[17]));
            Log.log.debug(String.format(STRINGS[9]));
            Log.log.debug(String.format(STRINGS[12], storedBytes + totalBytes));
            Log.log.debug(String.format(STRINGS[27], storedBytes, storedBytes * 20L));
            Log.log.debug(String.format(STRINGS[11], totalBytes, totalBytes * 20L));
            Log.log.debug(String.format(STRINGS[18], skippedBytes, skippedBytes * 20L));
            Log.log.debug(String.format(STRINGS[19], chunkCount, requestCount));
            Log.log.debug(String.format(STRINGS[5]));
            if (asyncGuards == null) {
               Log.log.error(STRINGS[10]);
            }
         } else {
            Log.log.error(STRINGS[10]);
         }

         service.shutdown();
         return result;
      });
   }

   public long getTotalBytes() {
      Settings5[] guards = IndexBuilder.getFlowTokens();
      long total = 0L;
      Iterator<Worker> iterator = this.workers.iterator();
      // without thread guards the first worker is read before checking for one
      boolean checkNext = guards != null;

      while(!checkNext || iterator.hasNext()) {
         checkNext = true;
         Worker worker = iterator.next();
         total += worker.totalBytes;
      }

      return total;
   }

   private void dispatch(Deque<Entry> entries) {
      Settings5[] guards = IndexBuilder.getFlowTokens();

      if (entries.isEmpty()) {
         Log.log.debug(STRINGS[21]);
         return;
      }

      Entry entry = entries.pop();
      entry.prepare();
      IndexBuilder.appendToLog(this.logFile, STRINGS[2], STRINGS[8] + entry.getName() + "\n");
      this.logSink.accept(STRINGS[24] + entry.getName());
      this.stats.setLabel(entry.getName());
      entry.load().thenAccept((loaded) -> {
         if (loaded) {
            this.startJob(entry, entries);
         }

      });

      if (guards == null) {
         Log.log.debug(STRINGS[21]);
      }

   }

   private void startJob(Entry entry, Deque<Entry> entries) {
      try {
         entry.prepare();
         Batch batch = new Batch(this, entry);
         this.continueFetch(entry.candidates(1), batch, entries);
      } catch (RuntimeException e) {
         this.completion.cancel(false);
         if (e.getCause() instanceof InterruptedException) {
            Thread.currentThread().interrupt();
            return;
         }

         throw e;
      }

   }

   private void continueFetch(final Iterator<Candidate> candidates, final Batch batch, final Deque<Entry> entries) {
      Settings5[] guards = IndexBuilder.getFlowTokens();

      try {
         float finished = (float)(this.totalTasks - entries.size() - 1);
         if (batch.process(candidates)) {
            IndexBuilder.appendToLog(this.logFile, STRINGS[3], STRINGS[22] + batch.name + "\n");
            this.logSink.accept(STRINGS[15] + batch.name);
            long processed = batch.totalBytes - batch.skippedBytes;
            this.bytesLeft -= processed;
            this.executor.submit(() -> {
               this.dispatch(entries);
            });
            this.doneLatch.countDown();
            this.checkFinished();
            this.progress = (finished + 1.0F) / (float)this.totalTasks;
            if (guards != null) {
               return;
            }
         }

         this.executor.submit(() -> {
            this.continueFetch(candidates, batch, entries);
         });
         this.progress = finished / (float)this.totalTasks + batch.progress() / (float)this.totalTasks;
      } catch (RetryException e) {
         Log.log.debug(STRINGS[13]);
         Scheduler.schedule(() -> {
            this.executor.submit(() -> {
               this.continueFetch(candidates, batch, entries);
            });
         }, 1000000000L, 1000L);
      } catch (Exception e) {
         Log.log.error(e.getMessage());
         IndexBuilder.appendToLog(this.logFile, STRINGS[26], STRINGS[6]);
         IndexBuilder.appendToLog(this.logFile, STRINGS[0], Log.stackTrace(e));
         this.failure = e;
         this.completion.complete(false);
         // release everyone waiting on the remaining tasks
         boolean checkCount = guards != null;

         while(!checkCount || this.doneLatch.getCount() > 0L) {
            checkCount = true;
            this.doneLatch.countDown();
         }
      }
   }

   public boolean hasFailed() {
      return this.getFailure() != null;
   }

   public Exception getFailure() {
      return this.failure;
   }

   void enqueue(CacheChunk chunk) {
      Settings5[] guards = IndexBuilder.getFlowTokens();
      this.totalCount.incrementAndGet();
      if (chunk.data.remaining() == 0) {
         Log.log.error(STRINGS[25]);
         if (guards != null) {
            return;
         }
      }

      this.ready.offer(chunk);
   }

   final void checkFinished() {
      long finished = this.finishedCount.incrementAndGet();
      long total = this.totalCount.get();
      if (finished == total) {
         this.completion.complete(true);
      }

   }

   public void setListeners(PercentPair stats, Consumer<String> logSink) {
      this.stats = stats;
      this.logSink = logSink;
   }
}
