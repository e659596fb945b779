package unnamed;

import annotations.NonNull;

import clipping.ClipMode;
import clipping.FilterEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;

public class StringTableCodec {
   private static final String[] strings;
   public static final byte KIND_PRIMARY = 1;
   public static final byte KIND_SECONDARY = 2;
   public static final byte KIND_NONE = 0;
   public static final double RATIO_LIMIT = 5.0;

   public static PointCloudLayer createSection(Node4 cloud, double band) {
      if (cloud == null) {
         return null;
      }
      BoundingBox box = cloud.getBoundary();
      if (!BoundingBox.isValid(box)) {
         return null;
      }
      box.a(band);
      ImageFormat2 fmt = ImageFormat2.a(box, cloud.cR());
      if (fmt == null) {
         return null;
      }
      PointCloudLayer layer = new PointCloudLayer(Application2.getInstance(), fmt);
      layer.ft();
      layer.ae();
      return layer;
   }

   public static boolean addKeyplanSegments(@NonNull Document3 doc) {
      NodeTree tree;
      Filter2 filter = doc.getFilter();
      if (filter == null) {
         return false;
      }
      if (!(doc.g(doc.ba()) instanceof FileContent content) || (tree = content.cp()) == null) {
         return false;
      }
      BoundingBox bounds = tree.getBox(true);
      if (!BoundingBox.isValid(bounds)) {
         return false;
      }
      double binSize = 0.1;
      double tool = 2.0 * binSize;
      double storey = binSize;
      double tread = 0.2;
      if (true) {
         Histogram h = StringTableCodec.computeHistogram(tree, binSize);
         if (h == null) {
            return false;
         }
         int wndow = (int)Math.ceil(tool / binSize);
         int[] histogram = h.peaks(wndow, true, 0.6D).getBins();
         byte[] kinds = new byte[histogram.length];
         Map<Byte, int[]> categories = (Map<Byte, int[]>) h.getTag();
         int[] direct = categories != null ? categories.get((byte)1) : null;
         int[] indirect = categories != null ? categories.get((byte)2) : null;
         int spread = 0;
         int[] directSum = new int[histogram.length];
         int[] indirectSum = new int[histogram.length];
         for(int i = 0; i < histogram.length; ++i) {
            if (histogram[i] > 0) {
               double wall = h.getMin() + i * binSize;
               if (direct != null && indirect != null) {
                  int d = 0;
                  int s = 0;
                  for(int k = i - spread; k <= i + spread; ++k) {
                     if (k > 0 && k < histogram.length) {
                        d += direct[k];
                        s += indirect[k];
                     }
                  }
                  kinds[i] = classifyCounts(d, s);
                  directSum[i] += d;
                  indirectSum[i] += s;
               }

               Log.log.debug((Object)wall);
            }
         }

         Log.log.debug((Object)strings[20]);

         for(int i = 0; i < histogram.length; ++i) {
            if (histogram[i] > 0) {
               double wall = h.getMin() + i * binSize;
               String kname = describeKind(kinds[i]);
               Log.log.debug((Object)(strings[18] + CollectionUtil.round(wall, 1)));
               Log.log.debug((Object)(strings[3] + histogram[i]));
               Log.log.debug((Object)(strings[10] + directSum[i]));
               Log.log.debug((Object)(strings[2] + indirectSum[i]));
               Log.log.debug((Object)(strings[9] + kname));
            }
         }
      }

      List<Integer> pos = new ArrayList<>();
      List<String> ids = new ArrayList<>();
      Flag stop = new Flag(false);
      // Collects keyplan heights in millimetres, kept sorted, together with their names
      Predicate<Command3> handler = (n) -> {
         if (stop.a()) {
            return false;
         } else if (n.af() != PlanKind.KEYPLAN) {
            return true;
         } else {
            int wall = (int)(1000.0 * n.G());
            if (pos.contains(wall)) {
               stop.a(true);
               return false;
            } else {
               int at = -1;

               for(int i = 0; i < pos.size(); ++i) {
                  if (wall < pos.get(i)) {
                     at = i;
                     break;
                  }
               }

               if (at != -1) {
                  pos.add(at, wall);
                  ids.add(at, n.getName());
               } else {
                  pos.add(wall);
                  ids.add(n.getName());
               }

               return true;
            }
         }
      };
      filter.getCommands().visit(handler);
      if (stop.a()) {
         return false;
      } else {
         geometry.Vector34 min = bounds.getMin();
         geometry.Vector34 max = bounds.getMax();
         double minx = min.x;
         double minz = min.z;
         double maxx = max.x;
         double maxz = max.z;
         double maxy = max.y;
         int count = pos.size();
         Registry2 registry = doc.getRegistry();
         AssetDescriptor node = registry.a(strings[1], false);
         if (node == null) {
            node = AssetDescriptor.a(Application2.getInstance(), strings[1], doc.getSession().getSceneRoot().getAssetDescriptor(), true, true, new Date());
         }

         for(int i = 0; i < count; ++i) {
            String label = (String)ids.get(i);
            AssetDescriptor parent = AssetDescriptor.a(Application2.getInstance(), label, node, true, true, new Date());
            double a = pos.get(i);
            double b = i + 1 < count ? pos.get(i + 1) : Double.POSITIVE_INFINITY;
            double ay = a / 1000.0;
            double by = b != Double.POSITIVE_INFINITY ? b / 1000.0 : Double.POSITIVE_INFINITY;
            ImageFormat2 floor = new ImageFormat2(null, doc);
            BoundingBox range = new BoundingBox();
            range.addPoint(new geometry.Vector34(minx, ay - 0.5 * storey, minz));
            range.addPoint(new geometry.Vector34(maxx, ay + 0.5 * storey, maxz));
            floor.e(range);
            floor.ft();
            List<FilterEntry> abounds = new ArrayList<>();
            abounds.add(new FilterEntry(floor));
            List<Candidate> candidates = new ArrayList<>();
            content.a(abounds, null, candidates, Integer.MAX_VALUE, false, 0, null, 0, Collector::new, null, 0, 3);
            if (!CollectionUtil.a((Collection)candidates)) {
               Bounds2 etxtent = new Bounds2();

               for(Candidate c : candidates) {
                  etxtent.include(c.getX(), c.getZ());
               }

               if (Bounds2.hasArea(etxtent)) {
                  ImageFormat2 region = new ImageFormat2(null, doc);
                  BoundingBox box = new BoundingBox();
                  box.addPoint(new geometry.Vector34(etxtent.min().x, ay - 0.5 * storey, etxtent.min().y));
                  box.addPoint(new geometry.Vector34(etxtent.max().x, ay + 0.5 * storey, etxtent.max().y));
                  region.e(box);
                  region.ft();
                  region.f(strings[16], false);
                  Label topic = Label.a(region, false, ClipMode.NONE);
                  if (topic != null) {
                     topic.a(parent.getDocument(), null, false, false, false, true);
                  }
               }
            }

            a = ay + storey;
            b = by != Double.POSITIVE_INFINITY ? by - tread : maxy;
            ImageFormat2 ceiling = new ImageFormat2(null, doc);
            BoundingBox upperRange = new BoundingBox();
            upperRange.addPoint(new geometry.Vector34(minx, a + 0.5 * storey, minz));
            upperRange.addPoint(new geometry.Vector34(maxx, b - 0.5 * storey, maxz));
            ceiling.e(upperRange);
            ceiling.ft();
            List<FilterEntry> bbounds = new ArrayList<>();
            bbounds.add(new FilterEntry(ceiling));
            List<Candidate> upperCandidates = new ArrayList<>();
            content.a(bbounds, null, upperCandidates, Integer.MAX_VALUE, false, 0, null, 0, Collector::new, null, 0, 3);
            if (!CollectionUtil.a((Collection)upperCandidates)) {
               Bounds2 etxtent = new Bounds2();

               for(Candidate c : upperCandidates) {
                  etxtent.include(c.getX(), c.getZ());
               }

               if (Bounds2.hasArea(etxtent)) {
                  ImageFormat2 region = new ImageFormat2(null, doc);
                  BoundingBox box = new BoundingBox();
                  box.addPoint(new geometry.Vector34(etxtent.min().x, a + 0.5 * storey, etxtent.min().y));
                  box.addPoint(new geometry.Vector34(etxtent.max().x, b - 0.5 * storey, etxtent.max().y));
                  region.e(box);
                  region.ft();
                  region.f(strings[5], false);
                  Label topic = Label.a(region, false, ClipMode.NONE);
                  if (topic != null) {
                     topic.a(parent.getDocument(), null, false, false, false, true);
                  }
               }
            }

            if (by != Double.POSITIVE_INFINITY) {
               ImageFormat2 lintel = new ImageFormat2(null, doc);
               BoundingBox lint = new BoundingBox();
               lint.addPoint(new geometry.Vector34(minx, b - 0.5 * storey, minz));
               lint.addPoint(new geometry.Vector34(maxx, b + 0.5 * storey, maxz));
               lintel.e(lint);
               lintel.ft();
               List<FilterEntry> abounds2 = new ArrayList<>();
               abounds2.add(new FilterEntry(lintel));
               List<Candidate> candidates2 = new ArrayList<>();
               content.a(abounds2, null, candidates2, Integer.MAX_VALUE, false, 0, null, 0, Collector::new, null, 0, 3);
               if (!CollectionUtil.a((Collection)candidates2)) {
                  Bounds2 etxtent = new Bounds2();

                  for(Candidate c : candidates2) {
                     etxtent.include(c.getX(), c.getZ());
                  }

                  if (Bounds2.hasArea(etxtent)) {
                     ImageFormat2 region = new ImageFormat2(null, doc);
                     BoundingBox box = new BoundingBox();
                     box.addPoint(new geometry.Vector34(etxtent.min().x, b - 0.5 * storey, etxtent.min().y));
                     box.addPoint(new geometry.Vector34(etxtent.max().x, b + 0.5 * storey, etxtent.max().y));
                     region.e(box);
                     region.ft();
                     region.f(strings[8], false);
                     Label topic = Label.a(region, false, ClipMode.NONE);
                     if (topic != null) {
                        topic.a(parent.getDocument(), null, false, false, false, true);
                     }
                  }
               }
            }
         }

         return true;
      }
   }

   private static Histogram computeHistogram(@NonNull NodeTree tree, double binSize) {
      BoundingBox bounds = tree.getBox(true);
      FileNode root = tree.getRoot();
      if (root == null) {
         return null;
      }
      Document3 doc = tree.getDocument();
      Filter2 filter = doc != null ? doc.getFilter() : null;
      int floor = tree.getRoot().getLevel();
      int limit = floor + 2;
      double min = bounds.getMin().y;
      double max = bounds.getMax().y;
      int bins = 1 + (int)((max - min) / binSize);
      double top = min + binSize * bins;
      int[] range = new int[2];
      range[0] = Integer.MIN_VALUE;
      range[1] = 0;
      int[] combined = new int[bins];
      Map<Byte, int[]> separate = new HashMap();
      int[] direct = new int[bins];
      int[] indirect = new int[bins];
      separate.put((byte)1, direct);
      separate.put((byte)2, indirect);
      Consumer<Candidate> process = (c) -> {
         double valz = c.getY();
         int n = (int)((valz - min) / binSize);
         if (n >= 0 && n < combined.length) {
            combined[n]++;
            if (combined[n] > range[0]) {
               range[0] = combined[n];
            }

            range[1]++;
            EntryCloser closure = filter != null ? filter.a(c.getIndex()) : null;
            if (closure != null) {
               if (valz < closure.getCenter().y) {
                  direct[n]++;
               } else {
                  indirect[n]++;
               }
            }
         }

      };
      root.forEachNode((n) -> {
         int level = n.getLevel();
         if (level >= floor && level <= limit) {
            n.a(process, true);
         }

         return level <= limit;
      });
      Histogram histogram = new Histogram(combined, min, top, binSize, range[1], range[0]);
      histogram.setTag(separate);
      return histogram;
   }

   private static Pair<BoundingBox, Byte> collectNearbyGeometry(@NonNull NodeTree tree, Filter2 filter, double value, double size) {
      FileNode root = tree.getRoot();
      if (root == null) {
         return new Pair(null, (byte)0);
      } else {
         Counter direct = new Counter(0);
         Counter indirect = new Counter(0);
         BoundingBox output = new BoundingBox();
         int floor = tree.getRoot().getLevel();
         int limit = floor + 2;
         Consumer<Candidate> process = (c) -> {
            if (Math.abs(c.getY() - value) < 0.5 * size) {
               output.b(c);
               EntryCloser closure = filter != null ? filter.a(c.getIndex()) : null;
               if (closure != null) {
                  if (closure.getCenter().y > c.getY()) {
                     direct.increment();
                  } else {
                     indirect.increment();
                  }
               }
            }

         };
         root.forEachNode((n) -> {
            int level = n.getLevel();
            if (level >= floor && level <= limit) {
               n.a(process, true);
            }

            return level <= limit;
         });
         if (!BoundingBox.isValid(output)) {
            return new Pair(null, (byte)0);
         } else {
            double m = tree.f(limit);
            output.j(m, 0.0, m);
            byte code = classifyCounts(direct.get(), indirect.get());
            return new Pair<>(output, code);
         }
      }
   }

   public static String describeKind(byte kind) {
      return kind == 1 ? strings[19] : (kind == 2 ? strings[22] : strings[17]);
   }

   public static byte parseKind(String description) {
      if (description == null) {
         return 0;
      } else if (description.startsWith(strings[13])) {
         return 1;
      } else {
         return (byte)(description.startsWith(strings[15]) ? 2 : 0);
      }
   }

   private static byte classifyCounts(int direct, int indirect) {
      if (direct == 0 && indirect == 0) {
         return 0;
      } else if ((double)direct > 5.0 * (double)indirect) {
         return 1;
      } else {
         return (byte)((double)indirect > 5.0 * (double)direct ? 2 : 0);
      }
   }

   private static List<ImageFormat2> createWallLabels(@NonNull List<ImageFormat2> candidates) {
      if (CollectionUtil.a((Collection)candidates)) {
         return null;
      } else {
         Document3 doc = candidates.get(0).cR();

         for(ImageFormat2 f : candidates) {
            if (f.cR() != doc) {
               return null;
            }
         }

         double gap = 1.0;
         int limit = candidates.size() - 1;
         if (limit == 0) {
            return null;
         } else {
            List<ImageFormat2> result = new ArrayList<>();

            for(int i = 0; i < limit; ++i) {
               ImageFormat2 low = candidates.get(i);
               ImageFormat2 high = candidates.get(i + 1);
               BoundingBox a = low.E();
               BoundingBox b = high.E();
               geometry.Vector34 amin = a.getMin();
               geometry.Vector34 amax = a.getMax();
               geometry.Vector34 bmin = b.getMin();
               geometry.Vector34 bmax = b.getMax();
               double top = a.getCenter().y;
               double bottom = b.getCenter().y;
               double storey = bottom - top;
               if (!(storey < gap)) {
                  BoundingBox wbounds = new BoundingBox();
                  wbounds.include(amin.x, amax.y, amin.z);
                  wbounds.include(amax.x, amax.y, amax.z);
                  wbounds.include(bmin.x, bmin.y, bmin.z);
                  wbounds.include(bmax.x, bmin.y, bmax.z);
                  String ca = CollectionUtil.a(amax.y, 1, Units.METRE);
                  String cb = CollectionUtil.a(bmin.y, 1, Units.METRE);
                  String labelcaption = strings[0] + ca + strings[12] + cb;
                  Log.log.debug((Object)(strings[14] + labelcaption));
                  Transform wtrans = new Transform();
                  wtrans.a((Tuple3d)wbounds.getCenter());
                  wtrans.a((geometry.Rotation)Geometry2.b(), false);
                  double llx = 0.5 * wbounds.getWidth();
                  double lly = 0.5 * wbounds.getHeight();
                  double llz = 0.5 * wbounds.getDepth();
                  ImageFormat2 wlabel = ImageFormat2.a(wtrans, doc, -lly, -llz, -llx, lly, llz, llx, labelcaption, 0.5F, false, false, false, false, false);
                  result.add(wlabel);
               }
            }

            return result;
         }
      }
   }

   private static Node4 applyDefaultLabel(@NonNull Node4 cloud) {
      EntityLoader reader = cloud.cQ();
      cloud.a(reader.a(strings[7], 0, reader.getSceneRoot().am(), null), null, false, false, false, true);
      EventDispatcher.a(cloud);
      return cloud;
   }

   public static PointCloudLayer duplicateAndPlace(@NonNull Node4 cloud) {
      EntityLoader reader = cloud.cQ();
      Document2 doc = reader.getCurrent(true);
      if (doc == null || doc.ck()) {
         doc = reader.getSceneRoot();
      }

      if (doc == null) {
         return null;
      } else {
         Node4 copy = EntityLoader.a(cloud, cloud.getName() + strings[21]);
         copy.b(false, false);
         PointCloudLayer layer = placeWithLabel(copy, cloud.getDisplayName() + strings[6], doc);
         cloud.b(false, true);
         Environment.getInstance().e(layer);
         return layer;
      }
   }

   public static PointCloudLayer placeWithLabel(@NonNull Node4 cloud, String name, @NonNull Document2 doc) {
      PointCloudLayer sec = new PointCloudLayer(Application2.getInstance(), cloud);
      sec.setName(name, false);
      sec.ft();
      sec.ae();
      sec.a(doc, null, true, false, false, true);
      Log.log.debug((Object)(strings[4] + cloud.getBoundary()));
      Log.log.debug((Object)(strings[11] + sec.E()));
      return sec;
   }

   // Decodes the string table: two coded sources, each a run of length-prefixed segments
   static {
      String[] decodedStrings = new String[23];
      int stringCounter = 0;
      String codedStrings = "";
      int codedStringsLength = codedStrings.length();
      char segmentLength = '\u0006';
      int offset = -1;
      int key = 124;
      boolean secondSource = false;

      while(true) {
         offset++;
         char[] fragment = codedStrings.substring(offset, offset + segmentLength).toCharArray();
         int m = 0;
         do {
            int mask;
            switch(m % 7) {
            case 0:
               mask = 52;
               break;
            case 1:
               mask = 113;
               break;
            case 2:
               mask = 82;
               break;
            case 3:
               mask = 19;
               break;
            case 4:
               mask = 96;
               break;
            case 5:
               mask = 95;
               break;
            default:
               mask = 121;
            }

            fragment[m] = (char)(fragment[m] ^ (key ^ mask));
            m++;
         } while(m < fragment.length);

         decodedStrings[stringCounter++] = (new String(fragment)).intern();
         offset += segmentLength;
         if (offset < codedStringsLength) {
            segmentLength = codedStrings.charAt(offset);
            continue;
         }

         if (secondSource) {
            break;
         }

         codedStrings = "";
         codedStringsLength = codedStrings.length();
         segmentLength = '\u000b';
         offset = -1;
         key = 43;
         secondSource = true;
      }

      strings = decodedStrings;
   }
}
