package unnamed;

import task.Job;
import geometry.Vec3;
import geometry.Vector3;
import geometry.Vector32;
import geometry.Vector34;
import geometry.VectorBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manages node listeners, builds jobs for shapes and ranks neighbouring entries.
 */
public class TargetFinder
{
	   // Listener list.
	   private static List<NodeListener> listeners = new CopyOnWriteArrayList<> ();

	   private static final String[] LABELS;

	   static
	   {
	      // Decode the label table from its two encoded chunk sequences
	      String[] decoded = new String[10];
	      int count = 0;
	      String data = "";
	      int dataLength = data.length();
	      int chunkLength = 15;
	      int offset = -1;
	      int key = 12;
	      boolean lastSequence = false;
	      while (true)
	      {
	         offset++;
	         char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
	         int index = 0;
	         do
	         {
	            int mask;
	            switch (index % 7)
	            {
	               case 0:
	                  mask = 105;
	                  break;
	               case 1:
	                  mask = 52;
	                  break;
	               case 2:
	                  mask = 15;
	                  break;
	               case 3:
	                  mask = 125;
	                  break;
	               case 4:
	                  mask = 47;
	                  break;
	               case 5:
	                  mask = 94;
	                  break;
	               default:
	                  mask = 117;
	                  break;
	            }
	            chars[index] = (char) (chars[index] ^ (key ^ mask));
	            index++;
	         }
	         while (index < chars.length);
	         decoded[count++] = new String(chars).intern();
	         offset += chunkLength;
	         if (offset < dataLength)
	         {
	            chunkLength = data.charAt(offset);
	            continue;
	         }
	         if (lastSequence) break;
	         data = "";
	         dataLength = data.length();
	         chunkLength = 'J';
	         offset = -1;
	         key = 64;
	         lastSequence = true;
	      }
	      LABELS = decoded;
	   }

	   /**
	    * Registers the given node listener.
	    * @param listener The listener to register.
	    */
	   public static void addListener (NodeListener listener)
	   {
	      // Ignore listener if already registered
	      if (!TargetFinder.listeners.contains (listener))
	         TargetFinder.listeners.add (listener);
	   }
	   
	   /**
	    * Unregisters the given node listener.
	    * @param listener The listener to unregister.
	    */
	   public static void removeListener (NodeListener listener)
	   {
	      // Ignore listener not registered
	      if (!TargetFinder.listeners.contains (listener)) return;
	      
	      // Unregister listener
	      TargetFinder.listeners.remove (listener);
	   }

	   /**
	    * Creates a job runner for the shapes marked as backup.
	    * @param shape Shapes to check.
	    * @param shapes Attribute maps, one per shape.
	    * @param label Identifier for the transformation.
	    * @param attributes Properties of Config.
	    * @param config The Config object.
	    * @return Job runner, or null if no shape is marked.
	    */
	   public static JobRunner createResult (List<AbstractShape> shape, List<PropertyMap> shapes, String label, PropertyMap attributes, Config config)
	   {
	      List<AbstractShape> brokenShape = new ArrayList<> ();
	      List<PropertyMap> useProperties = new ArrayList<> ();
	      
	      boolean fail = false;
	      int priority = 0;
	      for (AbstractShape primitive : shape)
	      {
	         PropertyMap maps = shapes.get (priority++);
	         
	         // Determine if shape is backup
	         boolean backup = false;
	         boolean[] cylinders = new boolean[2];
	         for (int i=0; i<cylinders.length; i++)
	            cylinders[i] = false;

	         if (primitive.isGroupable())
	         {
	            for (int i=0; i<cylinders.length; i++)
	               cylinders[i] = maps.getBoolean (LABELS[2]+i,false);  

	            if (cylinders[0] || cylinders[1]) backup = true;
	         }
	         else if (maps.getBoolean(LABELS[9], false))
	            backup = true;

	         // Shapes of this type may also be forced as backup
	         if (primitive.getType().equals(LABELS[0]))
	         {
	            boolean force = maps.getBoolean(LABELS[4], false);

	            if (force)
	               backup = true;
	         }
	         
	         // Skip shape unless marked as backup
	         if (!backup) continue;
	         
	         // Append shape and attributes	         
	         fail = true;
	         brokenShape.add (primitive);
	         useProperties.add (maps);
	      }

	      // Exit if no shape to transform
	      if (!fail) return (null);

	      // Create builders list
	      List<Job> builders = new ArrayList<> ();
	      List<String> sub = new ArrayList<> ();

	      // Process single builders
	      if (!CollectionUtil.isEmpty (brokenShape))
	      {
	         for (int i=0; i<brokenShape.size(); i++)
	         {
	            // Acquire shape and attributes - assumed same size
	            AbstractShape item = brokenShape.get(i);
	            PropertyMap maps = useProperties.get(i);

	            sub.add(item.getDisplayName()+LABELS[6]);
	            
	            // Wrap shape in a single job
	            Job builder = TargetFinder.wrapSingle (item, maps, null, label, attributes, config);
	            if (builder != null)
	            {
	               builder.setLabel (item.getDisplayName()+LABELS[5]);
	               builders.add (builder);
	            }
	         }
	         
	      }

	      return (new JobRunner (builders, sub, Settings6.precision));
	   }
	   
	   /**
	    * Wrap a single shape in a job object.
	    * @param shape The shape.
	    * @param attributes Attribute map of the shape.
	    * @param jobName Job name.
	    * @param label Identifier for the transformation.
	    * @param context Properties of Config.
	    * @param config The Config object.
	    * @return Job.
	    */
	   private static Job wrapSingle (AbstractShape shape, PropertyMap attributes, String jobName, String label, PropertyMap context, Config config)
	   {
	      // Create internal shape list
	      List<AbstractShape> shapes = new ArrayList<> ();
	      shapes.add (shape);
	      List<PropertyMap> useProps = new ArrayList<> ();
	      useProps.add (attributes);

	      // Create target compound with single shape
	      return (TargetFinder.createGroup (shapes, useProps, jobName, label, context, config));
	   }

	   /**
	    * Creates a group job for the given shapes.
	    * @param shapes Shapes of the group.
	    * @param propsList Attribute maps, one per shape.
	    * @param jobName Job name.
	    * @param label Identifier for the transformation.
	    * @param properties Properties of Config.
	    * @param config The Config object.
	    * @return Job.
	    */
	   private static Job createGroup (List<AbstractShape> shapes, List<PropertyMap> propsList, String jobName, String label, PropertyMap properties, Config config)
	   {
	      return (new GroupJob (null, jobName, shapes, propsList, label, properties, config));
	   }

	   /**
	    * Calculate the N nearest neighbors of the point among the filter's entries.
	    *
	    * @param id Identifier used in the log message.
	    *
	    * @param point The coordinates of the point.
	    *
	    * @param dir Normalized direction.
	    *
	    * @param tagList Tags an entry must match, or null for any.
	    *
	    * @param N The maximum size of the returned neighbors.  This may be fewer than N.
	    * 
	    * @param filter Source of the entries.
	    *
	    * @param config The Config object, or null.
	    *
	    * @return A list of the N neightbors.
	    */
	   public static ArrayList<String> rankNeighbors(String id, Vec3 point, Vector32 dir,ArrayList<String>tagList, int N, Filter2 filter, Config config)
	   {
		   Set<EntryCloser> entries = filter.getItems();
		   boolean OK=false;
		   PropertyMap interesting60 = new PropertyMap();
		   PropertyMap interesting30 = new PropertyMap();
		   PropertyMap interesting0 = new PropertyMap();

		   for(Iterator<EntryCloser> entryIt = entries.iterator();entryIt.hasNext(); )
		   {
			   EntryCloser e = entryIt.next();

			   String labelsString = (String)e.getValue(LABELS[1]);
			   ArrayList<String> labels = new ArrayList<String>();
			   if(!Settings6.flagOne)
				   labels = null;
			   else
			   {
				   if(labelsString != null && !labelsString.equals(""))
				   {
					   if(labelsString.contains(""))
					   {
						   String[] parts = labelsString.split("");
						   for(String part:parts)
							   if(!labels.contains(part.trim()))
								   labels.add(part.trim());
					   }
					   else
						   if(!labels.contains(labelsString)) labels.add(labelsString);

				   }

			   }

			   boolean rightTag = false;
			   if(labels == null || labels.size()==0)
				   //Entries without labels are always accepted
				   rightTag = true;
			   else
			   {
				   //Only add if matches tag
				   if(tagList != null && tagList.size()>0)
				   {
					   for(String l:tagList)
					   {
						   for(String L:labels)
						   {
							   if(l.equalsIgnoreCase(L))
							   {
								   rightTag = true;
								   break;
							   }
						   }
					   }
				   }
				   else rightTag = true;

			   }
			   if(rightTag) 
			   {

				   Vector34 entryPoint = e.getCenter();
				   Vector3 toP = new Vector3(point.x-entryPoint.x,point.y-entryPoint.y,point.z-entryPoint.z);
				   double dist = toP.length();
				   toP.normalize();

				   double alignment = Geometry2.dot(dir,toP);
				   if(alignment<0)
				   {
					   double angle = e.getAngle();
					   Vector3 entryNormal = e.getNormal();
					   double dotNormal = Geometry2.dot((VectorBase) entryNormal,(VectorBase) toP);
					   if(dotNormal > Math.sin(angle))
					   {
						   OK = true;
						   if(dist < Settings6.minLength)
						   {   
							   if(alignment < -Settings6.sinLimitA)
							   {
								   interesting60.putPair(e.getKey(), new Double(Math.abs(alignment)),new Double(dist));
								   continue;
							   }

							   if(alignment < -Settings6.sinLimitB)
							   {
								   interesting30.putPair(e.getKey(), new Double(Math.abs(alignment)),new Double(dist));
								   continue;
							   }
							   // Weakly aligned entries in range are dropped
							   continue;
						   }

						   if(dist < Settings6.maxLength)
						   {   
							   if(alignment < -Settings6.sinLimitC)
							   {
								   interesting60.putPair(e.getKey(), new Double(Math.abs(alignment)),new Double(dist));
								   continue;
							   }

							   if(alignment < -Settings6.sinLimitB)
							   {
								   interesting30.putPair(e.getKey(), new Double(Math.abs(alignment)),new Double(dist));
								   continue;
							   }
							   // Weakly aligned entries in range are dropped
							   continue;
						   }

						   //Entries beyond the maximum length go on the long list
						   interesting0.putPair(e.getKey(),new Double(Math.abs(alignment)),new Double(dist));

					   }

				   }
			   }
		   }

		   if(!OK)
		   {
			   String message = LABELS[3]+id+LABELS[8];
			   if(config!=null)
				   config.log(LABELS[7], message);
		   }

		   ArrayList<String> neighbors = new ArrayList<String>();
		   ArrayList<Double> values = new ArrayList<Double>();

		   PropertyMap[] propertyMaps = { interesting60, interesting30, interesting0};
		   for(PropertyMap list:propertyMaps)
		   {
			   int added = neighbors.size();
			   for(int i=0;i<list.size();i++)
			   {
				   String key = (String)list.keyAt(i);
				   double value = ((Double)list.get(key)).doubleValue();
				   if(neighbors.size()==0)
				   {
					   neighbors.add(key);
					   values.add(new Double(value));
				   }
				   else
				   {
					   boolean inserted = false;
					   for(int j=added;!inserted && j<neighbors.size();j++) 
					   { 
						   double compare = ((Double)list.get((String)neighbors.get(j))).doubleValue();
						   if(value < compare)
						   {
							   neighbors.add(j,key);
							   inserted = true;
						   }
					   }
					   if(!inserted) neighbors.add(key);

					   if(neighbors.size()>=N) return neighbors;
				   }
			   }
		   }
		   return neighbors;
	   }




	   /**
	    * Notifies listeners of the given event.
	    * @param event The event to throw.
	    */
	   private static void notifyListeners (NodeValue event)
	   {
	int[] iterableGBolts = LabelParser.getCache();
	      if (CollectionUtil.isEmpty (TargetFinder.listeners)) return;
	      
	      // Notify all listeners
	      boolean worker = iterableGBolts != null;
	      for (Iterator<NodeListener> i=TargetFinder.listeners.iterator (); worker || i.hasNext();)
	      {
	         worker = false;
	         i.next().onNodeChanged (event);
	      }
	   }

}
