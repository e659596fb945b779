/*
 * Traces a line-shaped feature through a document's sampled points, starting from one position and
 * direction. traceRoute loops: sampleCrossSection gathers candidate points in a box ahead,
 * findBestFit and fitPlaneCandidate fit a new heading to them, and the position either advances
 * along a fitted direction or is extrapolated straight ahead. Each iteration, createOutputPair
 * rebuilds the Progress outputs from the growing history. The loop ends after too much straight
 * extrapolation, with one restart allowed, or after MAX_ITERATIONS. buildReport seeds a start
 * sample, traces both ways, merges the two traces into one Progress and returns the results in a
 * PropertyMap.
 */
package unnamed;

import clipping.ClipMode;
import clipping.FilterEntry;

import geometry.Coordinate;
import geometry.Coordinate2;
import geometry.Direction;
import geometry.Point3;
import geometry.Quat4d2;
import geometry.Vec3;
import geometry.Vector3;
import geometry.Vector32;
import geometry.Vector34;

import grid.Group2;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;

public class PathTracer {
  /**
   * Caps traceRoute's loop: the counter is checked after each sampling pass, so one trace makes at
   * most 50 passes.
   */
  private static final int MAX_ITERATIONS=50;

  private static final int STATE_IDLE=0;
  private static final int STATE_RUNNING=1;
  private static final int STATE_DONE=2;

  /**
   * Filled once by the static initializer below; log messages, report text and PropertyMap keys in
   * this class are read from it by index.
   */
  private static final String[] strings;

  /**
   * Reads the data in chunks. Each chunk is preceded by a length character, and each character of
   * a chunk is XORed with the current key combined with one of seven masks picked by its position.
   * Every decoded chunk becomes one interned table entry.
   */
  static
  {
    // decode the string table
    final String[] table=new String[31];
    int count=0;
    String data="";
    int dataLength=""
        .length();
    // Length of the first chunk; later chunk lengths are read from the data itself.
    char chunkLength='\u001d';
    int offset=-1;
    int key=11;
    boolean lastBlock=false;
    while (true)
    {
      // Offset sits on the current chunk's length character (or -1 at the start), so the increment
      // moves it to the chunk's first character.
      offset++;
      final char[] chars=data.substring(offset,offset+chunkLength).toCharArray();
      int index=0;
      do
      {
        int mask;
        switch (index%7)
        {
          case 0:
            mask=38;
            break;
          case 1:
            mask=13;
            break;
          case 2:
            mask=64;
            break;
          case 3:
            mask=41;
            break;
          case 4:
            mask=80;
            break;
          case 5:
            mask=64;
            break;
          default:
            mask=126;
            break;
        }
        chars[index]=(char)(chars[index]^(key^mask));
        index++;
      }
      while (index<chars.length);

      table[count++]=new String(chars).intern();

      // After skipping the chunk, offset lands on the next length character, if one remains in
      // this block.
      if ((offset+=chunkLength)<dataLength)
      {
        chunkLength=data.charAt(offset);
        continue;
      }

      if (lastBlock)
      {
        break;
      }

      // First block exhausted: switches to a second block with its own key and first chunk length,
      // and lastBlock makes the loop break once that block is used up.
      data="";
      dataLength=""
          .length();
      chunkLength='\u001b';
      offset=-1;
      key=84;
      lastBlock=true;
    }
    strings=table;
  }

  /**
   * 360 points from DirectionFactory. They are only read when fitPlaneCandidate clusters; there
   * they are scaled by the sample distance to probe the clusterer around the axis.
   */
  private static final List<Point3> SAMPLE_DIRECTIONS=DirectionFactory.generate(360);

  private static final List<Vector3> UNIT_DIRECTIONS=new ArrayList<>();

  /**
   * Stores a normalized copy of each VertexSet.create(2) vertex, so every entry in UNIT_DIRECTIONS
   * has unit length.
   */
  static
  {
    final Vector32[] vertices=VertexSet.create(2).vertices;
    for(Vector32 vertex:vertices)
    {
      Vector3 unit=new Vector3(vertex);
      unit.normalize();
      UNIT_DIRECTIONS.add(unit);
    }
  }


   /**
    * Removes points where a path's bend flips to the other side. Null, empty and lists of three or
    * fewer come back as the same instance. Positions are reversed, and successive deltas are
    * compared pairwise by dot and cross product. A pair whose |dot| is below cos(angle) counts as
    * a turn. The first turn is marked 2; later turns are marked 1 when their normal lies on the
    * same side as the previous turn's normal and -1 when it flips. Only the -1 points are dropped.
    */
   private static List<Pair<Vector34,Double>> simplifyWeighted(final List<Pair<Vector34,Double>> s,double angleRadians)
  {
    if (!CollectionUtil.isEmpty(s))
    {
      if (s.size()>3)
      {

        // step 1: positions in reverse order

        final int size=s.size();
        // From here on the parameter holds the cosine, e.g. 10 degrees gives about 0.985, so the
        // test below compares dot products directly.
        angleRadians=Math.cos(angleRadians);

        List<Vector34> res=new ArrayList<>();

        for(int i=0;i<size;i++)
        {
          res.add(s.get(size-1-i).getKey());
        }

        // step 2: calc deltas

        List<Vector3> vecs=new ArrayList<>();
        for(int n=0;n<res.size()-1;n++)
        {
          vecs.add(Geometry2.between(res.get(n+1),res.get(n)));
        }

        // step 3: normals and dot products of consecutive deltas

        List<Vector3> norms=new ArrayList<>();
        List<Double> dots=new ArrayList<>();

        for(int n=0;n<vecs.size()-1;n++)
        {
          // cross product to get normals
          norms.add(Geometry2.cross(vecs.get(n+1),vecs.get(n)));
          dots.add(Geometry2.dot(vecs.get(n+1),vecs.get(n)));
        }

        List<Integer> signs=new ArrayList<>();
        Vector3 lastNormal=null;
        for(int n=0;n<norms.size();n++)
        {
          int sign=0;
          if (Math.abs(dots.get(n))<angleRadians)
          {
            // The first turn has nothing to compare against, hence 2. Non-turns keep 0 and do not
            // update lastNormal, so sides are compared between consecutive turns only.
            sign=(lastNormal==null) ? 2 : ((Geometry2.dot(lastNormal,norms.get(n))>0.0) ? 1 : -1);
            lastNormal=norms.get(n);
          }
          signs.add(sign);
        }

        boolean[] include=new boolean[size];

        // flag the points where the turn changes side
        for(int n=0;n<norms.size();n++)
        {
          if (signs.get(n)==-1)
          {
            // Maps reversed index n back to the original index size-1-n: with 5 points, a flip
            // found at n=1 removes s.get(3).
            include[size-1-n]=true;
          }
        }

        // rebuild the list without the flagged points

        List<Pair<Vector34,Double>> cleared=new ArrayList<>();
        // Walks the original list in order, so survivors keep their original order and their
        // paired weights.
        for(int n=0;n<include.length;n++)
        {
          if (!include[n])
          {
            cleared.add(s.get(n));
          }
        }

        // and return
        return cleared;
      }
    }
    return s;
  }

  /**
   * Same flip-removal algorithm as simplifyWeighted, applied to the positions of PathSample
   * entries.
   */
  private static List<PathSample> simplifyTrail(final List<PathSample> s,double angleRadians)
  {
    if (!CollectionUtil.isEmpty(s))
    {
      if (s.size()>3)
      {

        // step 1: positions in reverse order

        final int size=s.size();
        angleRadians=Math.cos(angleRadians);

        List<Vector34> res=new ArrayList<>();

        for(int i=0;i<size;i++)
        {
          res.add(s.get(size-1-i).getSample().getPosition());
        }

        // step 2: calc deltas

        List<Vector3> vecs=new ArrayList<>();
        for(int n=0;n<res.size()-1;n++)
        {
          vecs.add(Geometry2.between(res.get(n+1),res.get(n)));
        }

        // step 3: normals and dot products of consecutive deltas

        List<Vector3> norms=new ArrayList<>();
        List<Double> dots=new ArrayList<>();

        for(int n=0;n<vecs.size()-1;n++)
        {
          // cross product to get normals
          norms.add(Geometry2.cross(vecs.get(n+1),vecs.get(n)));
          dots.add(Geometry2.dot(vecs.get(n+1),vecs.get(n)));
        }

        List<Integer> signs=new ArrayList<>();
        Vector3 lastNormal=null;
        for(int n=0;n<norms.size();n++)
        {
          int sign=0;
          if (Math.abs(dots.get(n))<angleRadians)
          {
            sign=(lastNormal==null) ? 2 : ((Geometry2.dot(lastNormal,norms.get(n))>0.0) ? 1 : -1);
            lastNormal=norms.get(n);
          }
          signs.add(sign);
        }

        boolean[] include=new boolean[size];

        // flag the points where the turn changes side
        for(int n=0;n<norms.size();n++)
        {
          if (signs.get(n)==-1)
          {
            include[size-1-n]=true;
          }
        }

        // rebuild the list without the flagged points

        List<PathSample> cleared=new ArrayList<>();
        for(int n=0;n<include.length;n++)
        {
          if (!include[n])
          {
            cleared.add(s.get(n));
          }
        }

        // and return
        return cleared;
      }
    }
    return s;
  }

  /**
   * Estimates the current heading of a sample history. It returns null for null or empty input,
   * and the sample's own direction for one entry. For two entries it takes the delta between them,
   * and for three the normalized sum of both deltas. For four or more it walks back from the
   * newest sample until a consistent turn or a distance limit is reached.
   */
  private static Vector3 averageDirection(final List<PathSample> history)
  {
    if (CollectionUtil.isEmpty(history))
    {
      return null;
    }

    if (history.size()==1)
    {
      return history.get(0).getSample().getDirection();
    }

    final Vector3 first;
    if (history.size()==2)
    {
      first=Geometry2.between(history.get(0).getSample().getPosition(),history.get(1).getSample().getPosition());
    }
    else
    if (history.size()==3)
    {
      Vector3 d0=Geometry2.between((Coordinate)history.get(0).getSample().getPosition(),(Coordinate)history.get(1).getSample().getPosition());
      Vector3 d1=Geometry2.between((Coordinate)history.get(1).getSample().getPosition(),(Coordinate)history.get(2).getSample().getPosition());
      first=new Vector3(d0.x+d1.x,d0.y+d1.y,d0.z+d1.z);
      first.normalize();
    }
    else
    {
      // cone (10 degrees) within which consecutive segments count as straight
      double angleRadians=Math.cos(0.17453292519943295);

      double dist=0.0;
      for(PathSample s: history)
      {
        dist+=s.weight;
      }

      // The walk-back budget is ten times the mean sample weight, e.g. weights averaging 0.5 allow
      // 5.0 of travelled distance.
      final double maxDistance=10.0*(dist/history.size());

      List<Vector34> res=new ArrayList<>();
      dist=0.0;
      int start=history.size()-1;
      final int front=4;

      // collect the most recent positions
      for(int i=0;i<front;i++)
      {
        res.add(history.get(start).getSample().getPosition());
        if (i>0)
        {
          dist+=Geometry2.distance(res.get(i-1),res.get(i));
        }
        start--;
      }

      // step 2: calc deltas

      List<Vector3> vecs=new ArrayList<>();
      for(int n=0;n<res.size()-1;n++)
      {
        vecs.add(Geometry2.between(res.get(n+1),res.get(n)));
      }

      // step 3: normals and dot products of consecutive deltas

      List<Vector3> norms=new ArrayList<>();
      List<Double> dots=new ArrayList<>();

      for(int n=0;n<vecs.size()-1;n++)
      {
        // cross product to get normals
        norms.add(Geometry2.cross(vecs.get(n+1),vecs.get(n)));
        dots.add(Geometry2.dot(vecs.get(n+1),vecs.get(n)));
      }

      List<Integer> signs=new ArrayList<>();
      Vector3 lastNormal=null;
      for(int n=0;n<norms.size();n++)
      {
        int sign=0;
        if (Math.abs(dots.get(n))<angleRadians)
        {
          sign=(lastNormal==null) ? 2 : ((Geometry2.dot(lastNormal,norms.get(n))>0.0) ? 1 : -1);
          lastNormal=norms.get(n);
        }
        signs.add(sign);
      }

      // A 1 needs two turns on the same side within the four newest points, so such a window falls
      // back to the oldest sample's stored direction.
      for(int n=0;n<signs.size();n++)
      {
        if (signs.get(n)==1)
        {
          // an early turn, fall back to the first sample's direction
          return history.get(0).getSample().getDirection();
        }
      }

      // keep walking back through the history until a turn is found or the distance limit is reached
      while (true)
      {
        // Stops when the history is exhausted or the budget is exceeded, and returns the chord
        // from the oldest collected position to the newest.
        if ((--start<0) || dist>maxDistance)
        {
          return Geometry2.between(res.get(res.size()-1),res.get(0));
        }

        res.add(history.get(start).getSample().getPosition());
        dist+=Geometry2.distance(res.get(res.size()-1),res.get(res.size()-2));

        vecs.add(Geometry2.between(res.get(res.size()-1),res.get(res.size()-2)));

        norms.add(Geometry2.cross(vecs.get(vecs.size()-1),vecs.get(vecs.size()-2)));

        dots.add(Geometry2.dot(vecs.get(vecs.size()-1),vecs.get(vecs.size()-2)));

        int nextSign=0;

        // step 4: determine signs of dots

        if (Math.abs(dots.get(norms.size()-1))<angleRadians)
        {
          Vector3 next=norms.get(norms.size()-1);

          // Unlike the first window, a first turn found here scores 1 rather than 2, so any turn
          // without a previous normal ends the walk immediately.
          nextSign=(lastNormal==null) ? 1 : ((Geometry2.dot(lastNormal,next)>0.0) ? 1 : -1);
          lastNormal=next;
        }

        signs.add(nextSign);

        if (signs.get(signs.size()-1)==1)
        {
          // Uses the chord up to the position before the turn, so the point that bent away does
          // not skew the heading.
          return Geometry2.between(res.get(res.size()-2),res.get(0));
        }
      }
    }

    return first;
  }

    public static Progress traceRoute(final Vector34 position, final Vector3 direction, final double sampleDistance, final EventDispatcher dispatcher, final int dbg, final Path basePath, final String name, final Map<Group2,Group2> cache, final boolean attach, final Document2 destination)
  {
    // Delegates with extended set to false.
    return traceRoute(position,direction,sampleDistance,dispatcher,dbg,basePath,name,cache,attach,destination,false);
  }

  /**
   * Builds the start transform for a trace. With no preview it uses the given position and
   * direction. Otherwise it takes the last sample's position moved one sampleDistance along the
   * averaged preview heading. In both cases the origin is then offset along the direction by
   * backSteps*sampleDistance, and the transform is aimed along that direction.
   */
  private static Transform createSeed(final List<PathSample> preview, final Vector34 position, final Vector3 direction, final double sampleDistance, final int backSteps)
  {
    final PathSample s=CollectionUtil.isEmpty(preview) ? null : preview.get(preview.size()-1);
    final Vector3 newDirection=(s==null) ? direction : averageDirection(preview);
    final Vector34 next=(s==null) ? null : s.getPosition();
    final Vector34 newPosition=Geometry2.offset((next==null) ? position : Geometry2.offset(next,newDirection,sampleDistance),newDirection,backSteps*sampleDistance);
    final Transform t=new Transform();
    t.setOrigin((Tuple3d)newPosition);
    t.setDirection((Coordinate2)newDirection,false);
    return t;
  }

  /**
   * Runs the trace loop. Each pass samples ahead, tries to fit a heading, appends the new position
   * to history with its step and kind, checks for lost tracking, and refreshes the outputs. It
   * returns the attached live Progress when attach is set and one exists; otherwise it returns a
   * fresh invisible Progress built from the final history.
   */
  public static Progress traceRoute(final Vector34 position,final Vector3 direction, final double sampleDistance, final EventDispatcher dispatcher, final int dbg, final Path basePath, final String name, final Map<Group2,Group2> cache, final boolean attach, final Document2 destination, final boolean extended)
{
  final double smoothing=0.1;
  final double largeStep=3.0;
  final double smallStep=0.8;
  final int radiusSteps=8;
  final double maxAngleCos=Math.cos(Geometry2.toRadians(45.0f));
  final double minTurn=Geometry2.toRadians(5.0f);
  final double turnStep=Geometry2.toRadians(5.0f);
  // (3.0-0.8)/8 = 0.275, so findBestFit's search depth shrinks from 3.0 to 1.075 step lengths over
  // its 8 tries.
  final double radiusStep=(largeStep-smallStep)/radiusSteps;
  final Document3 document=dispatcher.getDocument();

  int iteration=0;
  boolean finished=false;
  Vector3 dir=direction;
  Vector34 pos=position;
  final double step=sampleDistance;
  // Tracking counts as lost once straightDistance exceeds 6 steps. Each extrapolation adds 3
  // steps, so the second in a row (6) passes and the third (9) triggers.
  final double maxStraight=6.0;
  double straightDistance=0.0;
  // Copy of history taken before the single restart; null means the restart has not been used yet.
  List<Triple<Vector34,Double,Integer>> backup=null;

  // the third value tells how a point was found: 0 start, 1 fitted, 2 extrapolated
  List<Triple<Vector34,Double,Integer>> history=new ArrayList<>();
  // Every entry stores the same step, so the mean distance computed later equals step.
  history.add(new Triple<>(pos,step,0));

  Progress mirror=null;
  Progress progress=null;

  while (true)
  {
    // Exit path: runs at the top of the pass after finished was set, so the last pass's outputs
    // are already refreshed.
    if (finished)
    {
      if (mirror!=null)
      {
        dispatcher.remove((Scope)mirror);
      }

      final String countInfo=!CollectionUtil.isEmpty(history) ? strings[9]+history.size() : "";
      Log.LOGGER.debug(strings[28]+name+strings[23]+countInfo);

      List<Vector34> points=new ArrayList<>();
      double total=0.0;
      for(Triple<Vector34,Double,Integer> t:history)
      {
        points.add(t.getFirst());
        total+=t.getSecond();
      }
      // Never divides by zero: the kind-0 start entry survives the extrapolation filter and the
      // restart, so history always has at least one entry.
      final double meanDistance=total/history.size();

      if (attach && (progress!=null))
      {
        return progress;
      }

      Progress out=new Progress(null,document);
      out.setVisible(false);
      out.setPoints(points);
      out.setRadius(meanDistance,false);
      out.setName(name,false);
      out.finish();
      return out;
    }

    iteration++;
    Log.LOGGER.debug(strings[17]+iteration);

    final double largeDistance=largeStep*step;
    // The box is 3·step wide and largeDistance deep, centered on the current axis.
    final List<unnamed.Candidate> candidates=sampleCrossSection(pos,dir,dispatcher,step,largeDistance,cache);

    // A null or empty result means nothing to fit, so the position moves straight by largeDistance
    // and is recorded as extrapolated.
    if (CollectionUtil.isEmpty(candidates))
    {
      // nothing to fit against, keep going straight
      pos=Geometry2.offset(pos,dir,largeDistance);
      history.add(new Triple<>(pos,step,2));
      straightDistance+=largeDistance;
      Log.LOGGER.debug(strings[30]+dir+strings[11]+straightDistance);
    }
    else
    {
      Triple<Vector3,Double,Double> fit=null;
      try
      {
        List<Vector3> tries=new ArrayList<>();
        tries.add(dir);
        final boolean cluster=false;

        // Needs the last three points: the rotation between the two latest segments gives a turn
        // axis and angle.
        if (history.size()>3)
        {
          final Vector34 p1=history.get(history.size()-1).getFirst();
          final Vector34 p2=history.get(history.size()-2).getFirst();
          final Vector34 p3=history.get(history.size()-3).getFirst();
          final Vector3 last=Geometry2.between(p2,p1);
          final Quat4d2 turn=RotationUtil.axisAngle(Geometry2.between(p3,p2),last);
          if (turn!=null)
          {
            final double angle=turn.w;
            final Vector3 axis=new Vector3(turn.x,turn.y,turn.z);
            if (Math.abs(angle)>minTurn)
            {
              // also try directions rotated around the recent turn axis
              final int count=(int)(Math.abs(2.0*angle)/turnStep);
              if (count>0)
              {
                for(int k=1;k<count;k++)
                {
                  tries.add(RotationUtil.rotate(last,axis,k*turnStep));
                  tries.add(RotationUtil.rotate(last,axis,-k*turnStep));
                }
              }
            }
          }
        }

        // The first direction that yields an accepted fit wins. The position advances by the fit's
        // third value, the largest projection of the fitted points, and the straight run resets.
        for(Vector3 tryDirection:tries)
        {
          fit=findBestFit(pos,tryDirection,candidates,step,largeStep,radiusStep,radiusSteps,maxAngleCos,cluster);
          if (fit!=null)
          {
            dir=fit.getFirst();
            pos=Geometry2.offset(pos,dir,fit.getThird());
            history.add(new Triple<>(pos,step,1));
            straightDistance=0.0;
            break;
          }
        }
      }
      catch (Exception e)
      {
        Log.LOGGER.error(strings[2]);
        Log.LOGGER.error(Log.stackTrace(e));
      }

      if (fit==null)
      {
        pos=Geometry2.offset(pos,dir,largeDistance);
        history.add(new Triple<>(pos,step,2));
        straightDistance+=largeDistance;
        Log.LOGGER.debug(strings[13]+dir+strings[18]+straightDistance);
      }
    }

    // Lost tracking: keeps only measured points and either restarts once or finishes.
    if (straightDistance>maxStraight*step)
    {
      Log.LOGGER.debug(strings[21]);

      // drop the extrapolated points
      List<Triple<Vector34,Double,Integer>> kept=new ArrayList<>();
      for(Triple<Vector34,Double,Integer> t:history)
      {
        if (t.getThird()!=2)
        {
          kept.add(t);
        }
      }
      history=kept;

      // The restart needs more than two kept points, because it removes the last one and reads two
      // more. It aims along the last kept segment and places the new position with
      // Geometry2.intersect. straightDistance is preset to largeDistance, so two further failed
      // passes end the trace.
      if ((backup==null) && (history.size()>2))
      {
        // restart once from the last kept points
        Log.LOGGER.debug(strings[14]);
        backup=new ArrayList<>();
        backup.addAll(history);
        final Vector34 lastPos=history.get(history.size()-1).getFirst();
        history.remove(history.size()-1);
        final Triple<Vector34,Double,Integer> last=history.get(history.size()-1);
        final Triple<Vector34,Double,Integer> prior=history.get(history.size()-2);
        dir=Geometry2.between(prior.getFirst(),last.getFirst());
        pos=Geometry2.intersect(lastPos,dir,(Coordinate)prior.getFirst(),dir);
        history.add(new Triple<>(pos,step,2));
        straightDistance=largeDistance;
      }
      else
      {
        // After the restart, keeps whichever history is longer, the current one or the saved
        // backup.
        if ((backup!=null) && (backup.size()>history.size()))
        {
          history=backup;
        }
        finished=true;
      }
    }

    if (iteration>=MAX_ITERATIONS)
    {
      finished=true;
    }

    Log.LOGGER.debug(strings[1]+history.size()+strings[0]+dir);
    // Progress and mirror are fed back each pass, so one attached Progress is updated in place.
    // With mirrorCurve false the mirror slot just returns what was passed in.
    final Progress[] outputs=createOutputPair(history,progress,mirror,name,dispatcher,attach,destination,true,smoothing,false);
    if (outputs!=null)
    {
      progress=outputs[0];
      mirror=outputs[1];
      if (outputs[0]!=null)
      {
        Log.LOGGER.debug(strings[7]+outputs[0].getCount()+strings[4]);
      }
    }
  }
}

  // collects the candidate points inside a box ahead of the position

  private static List<unnamed.Candidate> sampleCrossSection( final Vector34 position, final Vector3 direction, final EventDispatcher de, final double sampleDistance, final double largeDistance, final Map<Group2,Group2> gridCache)
  {
      // The box spans ±width/2 sideways and 0 to largeDistance along the direction, starting at
      // the position.
      final double width=3.0*sampleDistance;

      // Null is returned here; traceRoute treats a null result the same as an empty one.
      if (de==null || position==null || direction==null)
      {
          return null;
      }

      final Document3 doc=de.getDocument();

      final Transform t=new Transform();
      t.setOrigin((Tuple3d)position);
      t.setDirection((Coordinate2)direction,false);

      RulerSelection2 sc=RulerSelection2.create(t,doc,-width/2.0,-width/2.0,0.0,width/2.0,width/2.0,largeDistance,"",0.0f,false,false,false,false,false);

      List<FilterEntry> fe=new ArrayList<>();
      fe.add(new FilterEntry(sc, doc));

      // The selection is added with ISOLATE only for the sampling call and removed right after, so
      // later dispatcher work is not clipped by it.
      de.add(sc,doc, ClipMode.ISOLATE);

      List<unnamed.Candidate> found=Sampling.sample(de, doc, 2, null, 0, ExtendedPoint::new, gridCache);

      de.remove((Scope)sc);

      return found;
  }

  /**
   * Fits a direction to the candidates in a local frame whose x axis is the given direction. Only
   * points with 0≤x≤searchDistance take part. It returns null on empty input, null position or
   * direction, a failed solve, or a fit error above 1e-5. On success it returns the world-space
   * direction, sampleDistance, and the largest projection of the used points onto that direction.
   */
  private static Triple<Vector3,Double,Double> fitPlaneCandidate(final Vector34 position, final Vector3 direction, final List<unnamed.Candidate> points, final double sampleDistance, final double searchDistance, final boolean cluster)
  {
    if (!CollectionUtil.isEmpty(points))
    {
      if ((position!=null) && (direction!=null))
      {
          Vector3[] vec=Transform.basis(direction,false);
          final Vector3 axisX=direction;
          final Vector3 axisY=vec[0];
          final Vector3 axisZ=vec[1];

          Transform t=new Transform();
          t.setOrigin((Tuple3d)position);
          t.setAxes(axisX,axisY,false,false);

          List<unnamed.Candidate> XYZ=new ArrayList<>();

          double zMin=Double.POSITIVE_INFINITY,zMax=Double.NEGATIVE_INFINITY;

          for(unnamed.Candidate in:points)
          {
              Vector34 p=in.toVector3d();
              double x=t.localX((Coordinate)p);
              double y=t.localY(p);
              double z=t.localZ(p);

              if ((x<0.0) || (x>searchDistance))
              {
                  continue;
              }

              if (x<zMin)
              {
                  zMin =x;
              }

              if (x>zMax)
              {
                  zMax =x;
              }

              // XYZ holds local coordinates, so the plane fit and the later dot products run in
              // the frame built above.
              XYZ.add(new Point3D(x,y,z));
          }

          // optionally add the point clusters found around the axis

          if (cluster)
          {
              Clusterer ce=new Clusterer(100,sampleDistance/10.0,XYZ,null);
              ce.build();

              Set<Integer> use=new HashSet<>();

              for(Point3 in:SAMPLE_DIRECTIONS)
              {
                  NamedEntry idx=ce.nearest(0.0,sampleDistance*in.x,sampleDistance*in.y);
                  if (idx!=null)
                  {
                      use.add(idx.getId());
                  }
              }

              for(int n2:use)
              {
                  Cluster c2=ce.getCluster(n2);
                  if ((c2!=null) && !CollectionUtil.isEmpty(c2.getMembers()))
                  {
                      XYZ.addAll(c2.getMembers());
                  }
              }
          }

          final double FIT_ERROR=0.00001;
          // The solver starts from angles {π/2, 0}; the error array gets one slot per point used.
          double[] solution=new double[]{Math.PI/2.0,0.0},error=new double[XYZ.size()];

          Fitter fitter=new PlaneFitter(sampleDistance);

          fitter.setStart(solution);
          fitter.fit(XYZ,null,error);

          solution=fitter.getParameters();

          if ((solution==null) || (fitter.getError()>FIT_ERROR))
          {
              return null;
          }

          Vector3 result=PlaneFitter.fromSolution(solution);
          // keep a consistent orientation
          if (result.x<0.0)
          {
              result.negate();
          }

          // largest dot product of the fitted points with the result
          double maxDot=Double.NEGATIVE_INFINITY;

          // maxDot is the farthest reach of the used points along the fit, which traceRoute uses
          // as its step length.
          for(unnamed.Candidate in2:XYZ)
          {
              final double dot=Geometry2.dot(in2.getX(),in2.getY(),in2.getZ(),result.x,result.y,result.z);
              if (dot>maxDot)
              {
                  maxDot =dot;
              }
          }

          // Converts the local-frame direction back to world space before returning it.
          result=new Vector3(t.vectorAt(result.x,result.y,result.z));

          return new Triple<>(result,sampleDistance,maxDot);
        }
      }

    return null;
  }

  // tries shrinking search distances until a fit close to the direction is found
  private static Triple<Vector3,Double,Double> findBestFit(final Vector34 position, final Vector3 direction, final List<unnamed.Candidate> points, final double sampleDistance, final double searchDistance, final double radiusStep, final int minimumSize, final double maxAngleRadians, final boolean cluster)
  {
    // Tries depths searchDistance, searchDistance-radiusStep, and so on, each times
    // sampleDistance, minimumSize times. Only a fit within maxAngleRadians of the given direction,
    // as judged by Geometry2.isNear, is accepted; fits outside that are logged and skipped.
    for(int n=0;n<minimumSize;n++)
    {
          final Triple<Vector3,Double,Double> fit=fitPlaneCandidate(position,direction,points,sampleDistance,(searchDistance-n*radiusStep)*sampleDistance,cluster);

          if (fit!=null)
          {
              if (Geometry2.isNear((Direction)fit.getFirst(),direction,maxAngleRadians,false))
              {
                  return fit;
              }
              Log.LOGGER.debug(strings[3]);
          }
      }

      return null;
  }

  /**
   * Turns the history into Progress objects. It returns null when there are fewer than two entries
   * or no dispatcher, and traceRoute then keeps its previous outputs. Smoothing edits the position
   * list in place. When attaching, a new progress is attached to doc only the first time; later
   * calls update its points and notify. The mirror curve gets 1.2 times the mean radius.
   */
  private static Progress[] createOutputPair(final List<Triple<Vector34,Double,Integer>> d, final Progress progress, final Progress cross, final String name, final EventDispatcher dispatcher, final boolean attach, final Document2 doc, final boolean simplify, final double artificialScale, final boolean mirrorCurve)
  {
    if ((d==null) || (d.size()<2) || (dispatcher==null))
    {
      return null;
    }

    final int minPoints=5;
    final double scale=1.2;
    final Document3 document=dispatcher.getDocument();

    double dist=0.0;

    List<Vector34> history=new ArrayList<>();
    for(Triple<Vector34,Double,Integer> t:d)
    {
      history.add(t.getFirst());
      dist+=t.getSecond();
    }

    final double meanDistance=dist/(d.size());
    // The cast holds because history is created as an ArrayList just above.
    final ArrayList<Vector34> coll=(ArrayList<Vector34>)history;

    if (simplify)
    {
      // Smoothing runs only above five points, with strength artificialScale times the mean
      // distance, e.g. 0.1 × 2.0 = 0.2.
      if (history.size()>minPoints)
      {
        AngleMath.smooth(coll,(float)(artificialScale*meanDistance));
      }
    }

    Progress p1=progress,p2=cross;

    if (attach && (doc!=null))
    {
      boolean exists=true;
      if (p1==null)
      {
        exists=false;
        p1=new Progress(null,document);
        p1.setVisible(false);
        p1.setName(name,false);
      }

      p1.setPoints(coll);
      p1.setRadius(meanDistance,false);
      p1.recalculate();
      p1.notifyChange(ChangeType.STRUCTURE_MODIFIED,true);

      if (!exists)
      {
        p1.attachTo(doc,null,true,true,false,true);
      }
    }

    if (mirrorCurve)
    {
      if (p2==null)
      {
        p2=new Progress(null,document);
        p2.setVisible(false);
        dispatcher.add(p2,document,ClipMode.EXCLUDE);
      }

      p2.setPoints(coll);
      p2.setRadius(scale*meanDistance,false);

      p2.finish();
    }

    Progress[] answer=new Progress[]{p1,p2};
    return answer;
  }

  /**
   * Samples a start point near position, traces both ways from it, merges the traces into one
   * attached Progress, and reports the outcome. It returns null if the document, its project file
   * or its scene is missing.
   */
  @Deprecated
  public static PropertyMap buildReport(final Vector34 position, final Document3 document)
  {
    final double thicknessStart=0.03;
    final double testDistance=0.002;
    final int sampleCount=8;
    final double tolerance=0.005;
    final double scale=0.8;
    final double startFactor=1.5;
    // 1.5 × 0.8 gives a start distance of 1.2 for the initial sample.
    final double startDistance=startFactor*scale;

    if (document==null)
    {
      return null;
    }

    final ProjectFile2 r=document.getProjectFile();
    if (r==null)
    {
      return null;
    }

    final NodeTree tree=r.getScene();
    if (tree==null)
    {
      return null;
    }

    final List filter=new ArrayList<>();
    filter.add(r.getContent());

    final Document2 doc=document.getDocument().toDocument(true);

    final boolean toCurrentDocument=true;

    // The report directory is derived from the document path and is created before sampling.
    String reportBase=document.getDocument().getPath()+strings[8];
    final Path basePath=Paths.get(reportBase);
    FileUtil.ensureDirectory(basePath);

    final PathSample s=Sampler.sample(position,startDistance,testDistance,thicknessStart,new SampleSettings(true,tolerance,scale),document,filter,null,false,0,null,null,true,null,2);

    String res=null;
    boolean success=false;
    PropertyMap map=new PropertyMap();

    if (s!=null)
    {
      final Vector3 dir=s.getSample().getDirection();

      final String weight=CollectionUtil.format(s.weight);
      final String pos=CollectionUtil.join(s.getX(),s.getY(),s.getZ()," ");
      final String direction=CollectionUtil.join(dir.x,dir.y,dir.z," ");

      res=strings[19]+weight+strings[25]+pos+strings[20]+direction;

      final EventDispatcher dispatcher=new EventDispatcher(tree,null,true,strings[29]);

      final Map<Group2,Group2> cache=new HashMap<>();
      final Vector34 v=new Vector34(s.getX(),s.getY(),s.getZ());

      // trace in both directions from the sample
      final Vector3 norm=s.getSample().getDirection();
      final Progress pStart=traceRoute(v,norm,s.weight,dispatcher,sampleCount,basePath,strings[26],cache,toCurrentDocument,doc);

      // Negates the direction in place after the first trace has returned, so the second trace
      // runs the opposite way from the same point.
      norm.negate();
      final Progress pend=traceRoute(v,norm,s.weight,dispatcher,sampleCount,null,null,cache,toCurrentDocument,doc);

      if ((pStart!=null) || (pend!=null))
      {
        // merge both traces into one line
        List<Vec3> flat=new ArrayList<>();

        final List<Vec3> q1=(pStart!=null)?pStart.getPoints(false):null;
        final List<Vec3> q2=(pend!=null)?pend.getPoints(false):null;

        // When only one trace exists, its points are used alone.
        if (pStart==null)
        {
          // use only b
          flat.addAll(q2);
        }
        else if (pend==null)
        {
          // use only a
          flat.addAll(q1);
        }
        else
        {
          // second trace reversed, then the first without its shared start point
          for(int n=q2.size()-1;n>=0;n--)
          {
            flat.add(q2.get(n));
          }

          for(int n=1;n<q1.size();n++)
          {
            flat.add(q1.get(n));
          }
        }

        int cnt=0;
        double dist=0.0;

        if (pStart!=null)
        {
          dist+=pStart.getCount()*pStart.getLength(false);
          cnt+=pStart.getCount();
        }

        if (pend!=null)
        {
          dist+=pend.getCount()*pend.getLength(false);
          cnt+=pend.getCount();
        }

        // Thickness is a count-weighted mean of the two traces' lengths.
        double avg=dist/cnt;

        Progress p2=new Progress(null,document);
        p2.setVisible(false);
        p2.setPoints(flat);
        p2.setThickness(avg);
        p2.setLabel(strings[22],false);

        p2.attachTo(doc,"",true,true,false,true);

        if (toCurrentDocument)
        {
          // Both partial traces go to the application in one PropertyMap submission, alongside a
          // true flag.
          List<Progress> invalid=new ArrayList<>();
          if (pStart!=null)
          {
            invalid.add(pStart);
          }

          if (pend!=null)
          {
            invalid.add(pend);
          }

          PropertyMap properties=new PropertyMap();
          properties.put(strings[10],invalid);
          properties.put(strings[27],true);

          Application2.getInstance().submit(properties);
        }

        map.put(strings[16],p2);

        res+=strings[5];

        success=true;
      }
      else
      {
        res+=strings[12];
        success=false;
      }

      // Both traces shared this grid cache, so it is disposed only after the second one finishes.
      Group2.dispose(cache);
    }
    else
    {
      res=strings[15];
    }

    // Success stays false when the start sample or both traces fail; the text records which case
    // occurred.
    map.put(strings[24],success);
    map.put((Object)strings[6],(Object)res);

    return map;
  }
}
