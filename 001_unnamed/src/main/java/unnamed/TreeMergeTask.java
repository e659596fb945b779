package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.apache.commons.io.FilenameUtils;

import merge.Job;

public class TreeMergeTask extends TreeRenderer {
  private static final String label;

  public TreeMergeTask(ImportRequest importRequest) {
    super(importRequest);
  }

  @Override
  public void setColorScheme(Palette colorScheme) {
    this.colorScheme = colorScheme;
  }

  private BiConsumer<Long, Long> progressCallback = AbstractSceneLoader.NO_OP_PROGRESS;
  private long startMillis;
  private long totalBytes;
  private static final String[] strings;

  public static Document2 execute(ImportRequest importRequest) {
    TreeMergeTask task = new TreeMergeTask(importRequest);
    Document2 root = task.getRootNode();
    importRequest.addCounts(task.getTotal(), task.getErrors());
    return root;
  }

  @Override
  public Document2 getRootNode() {
    String pullUpSetting = Settings.get(Option.PULL_UP_ONLY_CHILD.name());
    Job.pullUpOnlyChild = strings[2].equals(pullUpSetting);
    Job job = this.createMergedJob();
    if (job == null) {
      return null;
    } else {
      Element2 rootElement = job.getRoot();
      if (rootElement == null) {
        return null;
      } else {
        if (this.quiet) {
          rootElement.refresh(true);
        }

        if (Job.stripCommonPrefix) {
          Log.log.debug(strings[27]);
          if (rootElement.getChildren() != null) {
            // moves a name prefix shared by all children up to the root
            boolean commonNameRoot = true;
            String commonRootName = null;
            Iterator childIterator = rootElement.getChildren().iterator();

            while (childIterator.hasNext()) {
              Element2 e = (Element2) childIterator.next();
              if (!e.getName().contains("")) {
                commonNameRoot = false;
                break;
              }

              String elementRoot = e.getName().substring(0, e.getName().lastIndexOf(""));
              if (commonRootName == null) {
                commonRootName = elementRoot;
                continue;
              }

              if (commonRootName.equalsIgnoreCase(elementRoot)) {
                continue;
              }

              commonNameRoot = false;
              break;
            }

            if (commonNameRoot && commonRootName != null) {
              rootElement.setName(commonRootName);
              childIterator = rootElement.getChildren().iterator();

              while (childIterator.hasNext()) {
                Element2 e = (Element2) childIterator.next();
                e.setName(e.getName().substring(commonRootName.length() + 1));
              }
            }
          }
        }

        ImportRequest importRequest = this.getContext();
        boolean isEnvelope = importRequest.isEnvelope();
        boolean isDraft = importRequest.isDraft();
        boolean hideInvisibles = importRequest.isHideInvisibles();
        AssetDescriptor assetDescriptor = importRequest.getTarget();
        Document2 document = this.render(this.getContext().getAppContext(), rootElement, assetDescriptor, importRequest.getColor(), isEnvelope, isDraft, this.getContext().getParseContext(), job.metadata, hideInvisibles, importRequest.getListener());
        if (importRequest.getOptions().isFiltered()) {
          document.visit((Consumer<Document2>) (d) -> {
            if (!d.hasContent()) {
              d.setEnabled(false);
            }

          });
        }

        (new ExportJob(document, this.getOutputFile(), ExportFormat.RVM, isEnvelope, isDraft, true, importRequest.getParameters(), importRequest.getTolerance(), assetDescriptor, null, importRequest.getMaxDepth(), hideInvisibles, null, true, null, null, importRequest.getCancellation())).run();
        return document;
      }
    }
  }

  public Job createMergedJob() {
    Job job = this.createJob();
    if (job == null) {
      return null;
    }
    Element2 rootElement = job.getRoot();
    if (rootElement != null && !CollectionUtil.isEmpty(rootElement.getChildren())) {
      Element2 mergeRoot = rootElement.getChildren().size() > 1 ? rootElement : (Element2) rootElement.getChildren().get(0);
      File mergeSource = this.getBackupFile();
      if (mergeSource.exists()) {
        logEntry(Level3.INFO.tag(), Messages.format(strings[23]) + mergeSource.toString());

        if (Environment.getInstance().getWorkspace() != null) {
          logEntry(Level3.INFO.tag(), Messages.format(strings[24]) + Environment.getInstance().getWorkspace());
        } else {
          logEntry(Level3.INFO.tag(), Messages.format(strings[10]));
        }

        File sourceFile = this.getContext().getInputFile();
        this.getContext().setInputFile(mergeSource);

        TreeReader reader = new TreeReader(this.getContext());
        BaseDataReader mergeReader = reader.read();
        if (mergeReader.getTree() == null) {
          logEntry(Level3.INFO.tag(), Messages.format(strings[15]));
          return job;
        }

        ElementTree mergeNode = mergeReader.getTree();
        String childName = mergeRoot.getName();
        Element2 matchingNode = findNode(mergeNode, (e) -> {
          return e != null && childName.equals(e.getName());
        });
        if (matchingNode != null) {
          this.mergeNodes(mergeRoot, this.renameFirst(childName, matchingNode));
        } else {
          logEntry(Level3.INFO.tag(), Messages.format(strings[3], childName));
        }

        this.getContext().setInputFile(sourceFile);
      } else {
        logEntry(Level3.INFO.tag(), Messages.format(strings[25]));
      }

      this.runWithTimeout(job);
      return job;
    } else {
      return null;
    }
  }

  private Element2 renameFirst(@NonNull String name, @NonNull Element2 matchingNode) {
    Element2 mergeNode = matchingNode.getChild(0);
    if (mergeNode != null && strings[0].equals(mergeNode.getName())) {
      logEntry(Level3.WARN.tag(), Messages.format(strings[8]));
      mergeNode.setName(name);
      return mergeNode;
    } else {
      return matchingNode;
    }
  }

  @Nullable
  public static Element2 findNode(Element2 root, Predicate<Element2> filter) {
    Deque deque = new ArrayDeque();
    deque.add(root);

    while (!deque.isEmpty()) {
      Element2 node = (Element2) deque.pollFirst();
      if (filter.test(node)) {
        return node;
      }

      Iterator childIterator = node.getChildren().iterator();

      while (childIterator.hasNext()) {
        Element2 child = (Element2) childIterator.next();
        deque.addLast(child);
      }
    }

    return null;
  }

  public Job createJob() {
    try {
      ImportRequest importRequest = this.getContext();
      this.attachProgress(importRequest);
      Document3 document = importRequest.getTarget().getKind();
      Job job = new Job(this.getContext().getAppContext(), document, importRequest.getTolerance(), true, true, importRequest.getParseContext());
      try {
        if (this.colorScheme != null) {
          job.setColorScheme(this.colorScheme);
        }
      } catch (Exception e) {
        throw asException(e);
      }

      job.origin = Application2.defaultOrigin;
      job.setImportOptions(importRequest.getOptions());
      job.setProgressCallback(this.progressCallback);
      try {
        job.setOutputFile(this.getOutputFile());
        return job;
      } catch (Exception e) {
        Log.log.error(strings[9] + String.valueOf(this.getOutputFile()));
        Log.log.error(Log.stackTrace(e));
        return null;
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private boolean runWithTimeout(Job job) {
    ExecutorService exec = Executors.newSingleThreadExecutor();
    Future finished = job.submit(job.getRoot(), exec);
    this.copyStateFrom(job);

    try {
      return (Boolean) finished.get(10L, TimeUnit.DAYS);
    } catch (InterruptedException e) {
      Log.log.error(Log.stackTrace(e));
      logEntry(Level3.ERROR.tag(), strings[1]);
      Thread.currentThread().interrupt();
    } catch (ExecutionException | TimeoutException e) {
      Log.log.error(strings[16] + this.context.getInputFile().getPath());
      Log.log.error(Log.stackTrace(e));
      logEntry(Level3.ERROR.tag(), strings[19]);
    }

    return false;
  }

  private void copyStateFrom(Job job) {
    this.total = job.getTotal();
    this.errors = job.getErrors();
    this.updateCounts();
  }

  public static List<Element2> copyChildren(Element2 node) {
    return (List) (CollectionUtil.isEmpty(node.getChildren()) ? new ArrayList<>() : new ArrayList(node.getChildren()));
  }

  /**
   * Recursively merges current with secondary node.
   *
   * @param dominantNode - current node
   * @param secondaryNode - second node
   * @return true if nodes match
   */
  public boolean mergeNodes(@NonNull Element2 dominantNode, @NonNull Element2 secondaryNode) {
    if (!dominantNode.getName().equals(secondaryNode.getName())) {
      return false;
    } else {

      {
        Log.log.debug(strings[28] + dominantNode.getFullPath() + strings[21] + secondaryNode.getFullPath());
        if (!dominantNode.getProperties().isEmpty()) {
          Log.log.debug(strings[30] + dominantNode.getFullPath());
        }

        dominantNode.mergeProperties(secondaryNode.getProperties());
        if (dominantNode.getChildren() != null && secondaryNode.getChildren() != null) {
          int secondaryCount = secondaryNode.getChildren() == null ? 0 : secondaryNode.getChildren().size();
          int dominantCount = dominantNode.getChildren() == null ? 0 : dominantNode.getChildren().size();
          int matchedSecondary = secondaryCount;
          int matchedDominant = dominantCount;

          for (int i = 0; i < dominantCount; ++i) {
            for (int j = 0; j < secondaryCount; ++j) {
              if (this.mergeNodes((Element2) dominantNode.getChildren().get(i), (Element2) secondaryNode.getChildren().get(j))) {
                --matchedSecondary;
                --matchedDominant;
                break;
              }
            }
          }

          int dependenciesSize;
          if (matchedSecondary > 0 && !CollectionUtil.isEmpty(dominantNode.getEntries())) {
            List<Dependency> dependencies = new ArrayList(dominantNode.getEntries());
            int dependenciesSize2 = dominantNode.getEntries() == null ? 0 : dominantNode.getEntries().size();

            for (dependenciesSize = 0; dependenciesSize < dependencies.size(); ++dependenciesSize) {
              for (int j = 0; j < secondaryNode.getChildren().size(); ++j) {
                if (((Dependency) dependencies.get(dependenciesSize)).getName().equals(((Element2) secondaryNode.getChildren().get(j)).getName())) {
                  Log.log.debug(strings[11] + dominantNode.getFullPath() + "" + ((Dependency) dependencies.get(dependenciesSize)).getName() + strings[26] + ((Element2) secondaryNode.getChildren().get(j)).getFullPath());
                  --dependenciesSize2;
                  --matchedSecondary;
                  break;
                }
              }
            }

            if (dependenciesSize2 > 0) {
              logEntry(Level3.ERROR.tag(), strings[22] + dominantNode.getFullPath() + strings[6] + dependencies.size() + strings[12]);
            }
          }

          if (matchedDominant > 0) {
            logEntry(Level3.ERROR.tag(), strings[29] + dominantNode.getFullPath() + strings[14] + matchedDominant + strings[18]);
          }

          if (matchedSecondary > 0) {
            logEntry(Level3.ERROR.tag(), strings[29] + secondaryNode.getFullPath() + strings[14] + matchedSecondary + strings[13]);
          }

          if (Debug.isEnabled()) {
            dependenciesSize = secondaryCount + dominantCount;
            if (dependenciesSize > 0 && matchedDominant + matchedSecondary == 0) {
              logEntry(strings[17], strings[5] + dominantNode.getFullPath() + strings[7] + secondaryCount + "" + dominantCount + strings[4]);
            }
          }

          return true;
        } else {
          return true;
        }
      }
    }
  }

  private File getBackupFile() {
    File input = this.getContext().getInputFile();
    return new File(input.getParentFile(), FilenameUtils.getBaseName(input.getName()) + ReportWriter.formatAt.getExtension());
  }

  private static Exception asException(Exception e) {
    return e;
  }

  private static <E extends Throwable> RuntimeException rethrow(Throwable e) throws E {
    E exception = (E) e;
    throw exception;
  }

  // decodes the string table; each part is prefixed by its length
  static {
    String[] decoded = new String[31];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '\u0002';
    int offset = -1;
    int key = 120;
    boolean lastBlock = false;

    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + partLength).toCharArray();
      int index = 0;
      // parts of at most one char are decoded once before the length is checked
      boolean checkLength = chars.length > 1;

      while (!checkLength || index < chars.length) {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 92;
            break;
          case 1:
            mask = 26;
            break;
          case 2:
            mask = 45;
            break;
          case 3:
            mask = 104;
            break;
          case 4:
            mask = 78;
            break;
          case 5:
            mask = 8;
            break;
          default:
            mask = 41;
            break;
        }

        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
        checkLength = true;
      }

      decoded[count++] = new String(chars).intern();
      offset += partLength;
      if (offset < packedLength) {
        partLength = packed.charAt(offset);
        continue;
      }

      if (lastBlock) {
        break;
      }

      packed = "";
      packedLength = "".length();
      partLength = '\n';
      offset = -1;
      key = 126;
      lastBlock = true;
    }

    strings = decoded;
    label = strings[20];
  }
}
