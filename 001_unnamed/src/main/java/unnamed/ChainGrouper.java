package unnamed;

import geometry.Direction;
import geometry.Vec3;
import geometry.Vector3;
import geometry.Vector32;
import geometry.Vector34;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple3d;

public class ChainGrouper {
   private static final double GAP_TOLERANCE = 0.1;
   private static final double DIST_TOLERANCE = 0.1;
   private PropertyMap groups;
   private static final String[] STRINGS;

   // Decodes the class's string table.
   static {
      String[] decoded = new String[11];
      int count = 0;
      String packed = "";
      int packedLength = ""
              .length();
      char chunkLength = '\u000e';
      int offset = -1;
      outer: while (true) {
         int key = 5;
         offset++;
         String chunk = packed.substring(offset, offset + chunkLength);
         int stage = -1;
         while (true) {
            int mode = stage;
            int modeCopy = stage;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int keyCopy = key;
            int ready;
            if (charCount <= 1) {
               ready = 0;
            } else {
               ready = 1;
            }
            while (true) {
               if (ready != 0) {
                  int limitCopy = limit;
                  char[] bufferCopy = buffer;
                  int keyCopy2 = keyCopy;
                  limit = limitCopy;
                  if (limitCopy <= index) {
                     String text = new String(buffer).intern();
                     int limitCopy2 = limit;
                     switch (mode) {
                        case 0:
                           decoded[count++] = text;
                           if ((offset += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(offset);
                              break;
                           }
                           STRINGS = decoded;
                           break outer;
                        default:
                           decoded[count++] = text;
                           if ((offset += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(offset);
                              continue outer;
                           }
                           packed = "";
                           packedLength = "".length();
                           chunkLength = '\u000b';
                           offset = -1;
                           break;
                     }
                     key = 114;
                     offset++;
                     chunk = packed.substring(offset, offset + chunkLength);
                     stage = 0;
                     break;
                  }
                  ready = 0;
                  continue;
               }
               int mixKey = keyCopy;
               char[] target = buffer;
               int position = index;
               while (true) {
                  char[] targetCopy = target;
                  int targetIndex = position;
                  int currentKey = mixKey;
                  char current = target[position];
                  int salt;
                  switch (index % 7) {
                     case 0:
                        salt = 31;
                        break;
                     case 1:
                        salt = 77;
                        break;
                     case 2:
                        salt = 112;
                        break;
                     case 3:
                        salt = 121;
                        break;
                     case 4:
                        salt = 43;
                        break;
                     case 5:
                        salt = 109;
                        break;
                     default:
                        salt = 37;
                        break;
                  }
                  targetCopy[targetIndex] = (char) (current ^ (currentKey ^ salt));
                  index++;
                  if (keyCopy != 0) {
                     ready = 1;
                     break;
                  }
                  mixKey = keyCopy;
                  target = buffer;
                  position = keyCopy;
               }
            }
         }
      }
   }

   public ChainGrouper() {
      this.groups = new PropertyMap();
   }

   public ChainGrouper(List<Measure> edges) {
      this.groups = new PropertyMap();
      if (CollectionUtil.isEmpty((Collection)edges)) {
         return;
      }
      Iterator edgeIterator = edges.iterator();

      while(edgeIterator.hasNext()) {
         Measure e = (Measure)edgeIterator.next();
         this.addEdge(e);
      }

   }

   public void addEdge(Measure edge) {
      if (edge != null) {
         Vec3 ePoint = edge.getPoint(false);
         Vec3 eStart = edge.getEndPoint(0, false);
         Vec3 eEnd = edge.getEndPoint(1, false);
         Vector32 eNormal = edge.getNormal(false);
         double weight = (double)(edge.getWidth(false)/2.0f);
         if (!(ePoint == null || eStart == null || eEnd == null || eNormal == null)) {
            Transform eFrame = new Transform(edge.getFrame());
            boolean matched = false;
            Iterator groupIterator = this.groups.entries().iterator();

            while(groupIterator.hasNext()) {
               Map.Entry<Transform, PropertyMap> entry = (Map.Entry)groupIterator.next();
               Transform frame_i = (Transform)entry.getKey();
               PropertyMap group_i = (PropertyMap)entry.getValue();
               List<Measure> edges_i = (ArrayList)group_i.get(STRINGS[7]);
               double weight_i = group_i.getDouble(STRINGS[9], 0.0D);
               Transform lFrame_i = (Transform)group_i.get(STRINGS[10]);
               lFrame_i.normalize();
               Vector32 lNormal_i = lFrame_i.getNormal();
               if (Compare.approxEqual(weight_i, weight) && Math.abs(MathUtil.dotProduct(lNormal_i, eNormal)) >= 0.8D) {
                  List<Vec3> linePoints = new ArrayList();
                  linePoints.add(eStart);
                  linePoints.add(eEnd);
                  Iterator memberIterator = edges_i.iterator();

                  while(memberIterator.hasNext()) {
                     Measure member = (Measure)memberIterator.next();
                     linePoints.add(member.getEndPoint(0, false));
                     linePoints.add(member.getEndPoint(1, false));
                  }

                  SearchState state = Fitter.fitLine(linePoints, (short[]) null);
                  if (state != null && state.edges != null && state.hops > 0 && state.hops < 3) {
                     Vector3 ldir = state.edges[state.hops];
                     if (ldir == null) {
                        continue;
                     }

                     Vector34 lpoint = state.origin;
                     if (lpoint == null) {
                        continue;
                     }

                     // All end points must lie close to the fitted line.
                     boolean ok = true;
                     Iterator pointIterator = linePoints.iterator();

                     while(pointIterator.hasNext()) {
                        Vec3 v = (Vec3)pointIterator.next();
                        double dist = Geometry2.distanceToLine(v, lpoint, ldir);
                        if (dist > 0.1D * weight_i) {
                           ok = false;
                           break;
                        }
                     }

                     if (ok) {
                        edges_i.add(edge);
                        double avg = 0.0D;

                        for(Iterator sumIterator = edges_i.iterator(); sumIterator.hasNext(); avg += 0.5D * ((Measure)sumIterator.next()).getWidth(false)) {
                        }

                        int hops = edges_i.size();
                        avg /= hops;
                        group_i.put(STRINGS[9], Double.valueOf(avg));
                        Transform lFrame_iNew = new Transform();
                        lFrame_iNew.setOrigin((Tuple3d) lpoint);
                        lFrame_iNew.setDirection((Direction) ldir, false);
                        group_i.put(STRINGS[10], lFrame_iNew);
                        matched = true;
                        break;
                     }
                  }
               }
            }

            if (!matched) {
               PropertyMap chain = new PropertyMap();
               List<Measure> edges = new ArrayList();
               edges.add(edge);
               chain.put(STRINGS[7], edges);
               chain.getDouble(STRINGS[9], weight);
               chain.put(STRINGS[10], eFrame);
               this.groups.put(eFrame, chain);
            }

         }
      }
   }

   public List<PropertyMap> buildChains() {
      List<PropertyMap> result = new ArrayList();
      Iterator groupIterator = this.groups.entries().iterator();

      while(groupIterator.hasNext()) {
         Map.Entry<Transform, PropertyMap> entry = (Map.Entry)groupIterator.next();
         Transform frame = (Transform)entry.getKey();
         PropertyMap group = (PropertyMap)entry.getValue();
         List<Measure> edges = (ArrayList)group.get(STRINGS[2]);
         group.getDouble(STRINGS[3], 0.0D);
         Transform line = (Transform)group.get(STRINGS[0]);
         line.normalize();
         Vector32 normal = line.getNormal();
         List<Measure> joins = new ArrayList();
         List<Double> pos = new ArrayList();
         Iterator edgeIterator = edges.iterator();

         while(edgeIterator.hasNext()) {
            Measure edge = (Measure)edgeIterator.next();
            Vector34 p1 = edge.getVertex(0, false);
            Vector34 p2 = edge.getVertex(1, false);
            Vector3 eProf = edge.getDirection(false);
            // Flip edges that run against the line's direction.
            if (line.dotDirection(eProf.x, eProf.y, eProf.z) < 0.0D) {
               edge.setEnds(p2, p1, 0.5D * edge.getWidth(false));
               edge.refresh();
               p1 = edge.getVertex(0, false);
               p2 = edge.getVertex(1, false);
               eProf = edge.getDirection(false);
            }

            double d1 = line.project(p1.x, p1.y, p1.z);
            double d2 = line.project(p2.x, p2.y, p2.z);
            double d = Math.min(d1, d2);
            int i = -1;

            // Keep the edges sorted by their position along the line.
            for(int j = 0; j < joins.size(); ++j) {
               if (d < (Double)pos.get(j)) {
                  i = j;
                  break;
               }
            }

            if (i == -1) {
               joins.add(edge);
               pos.add(d);
            } else {
               joins.add(i, edge);
               pos.add(i, d);
            }
         }

         // Split the sorted edges into runs separated by gaps of at least 0.1.
         int chainIndex = 1;
         PropertyMap group2 = new PropertyMap();
         Measure last = (Measure)joins.get(0);
         List<Measure> batch = new ArrayList();
         batch.add(last);
         group2.put(Integer.valueOf(chainIndex++), batch);

         for(int l = 1; l < joins.size(); ++l) {
            Measure m = (Measure)joins.get(l);
            Vector34 lastPos = last.getVertex(1, false);
            Vector34 mPos = m.getVertex(0, false);
            double lastVal = line.project(lastPos.x, lastPos.y, lastPos.z);
            double mVal = line.project(mPos.x, mPos.y, mPos.z);
            if (mVal - lastVal < 0.1D) {
               batch.add(m);
            } else {
               batch = new ArrayList();
               batch.add(m);
               group2.put(Integer.valueOf(chainIndex++), batch);
            }

            last = m;
         }

         List<PropertyMap> futures = new ArrayList();
         group.put(STRINGS[8], futures);
         Iterator chainIterator = group2.entries().iterator();

         while(chainIterator.hasNext()) {
            Map.Entry<Integer, List<Measure>> entry2 = (Map.Entry)chainIterator.next();
            List<Measure> edges2 = (ArrayList)entry2.getValue();
            Vector34 p1 = ((Measure)edges2.get(0)).getVertex(0, false);
            Vector34 p2 = ((Measure)edges2.get(edges2.size() - 1)).getVertex(1, false);
            double length = 0.0D;

            for(Iterator lengthIterator = edges2.iterator(); lengthIterator.hasNext(); length += 0.5D * ((Measure)lengthIterator.next()).getWidth(false)) {
            }

            int hops = edges.size();
            length /= hops;
            PropertyMap futuresMap = new PropertyMap();
            futuresMap.put(STRINGS[6], Double.valueOf(length));
            futuresMap.put(STRINGS[1], p1);
            futuresMap.put(STRINGS[4], p2);
            futuresMap.put(STRINGS[5], edges2);
            futures.add(futuresMap);
            result.add(futuresMap);
         }
      }

      return result;
   }
}
