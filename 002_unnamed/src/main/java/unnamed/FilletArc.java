package unnamed;

import geom.Coordinate;
import geom.Placeable;
import geom.Point4;
import geom.Transform;
import geom.Tuple;
import geom.Vector3;

import java.util.ArrayList;
import java.util.List;

public class FilletArc extends ChildNode {

    private static final String[] labels;
    private static final double DEFAULT_TOLERANCE = 1.3d;
    public double innerRadius, outerRadius, sweepAngle;



    public FilletArc(Context ctx) {
        super(labels[0], ctx);
    }

    static {
        // Decode the label table from two length-prefixed pools
        String[] decoded = new String[7];
        int count = 0;
        String pool = "";
        int poolLength = "".length();
        int partLength = 14;
        int pos = -1;
        int key = 39;
        boolean secondPool = false;
        while (true) {
            pos++;
            char[] chars = pool.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 92;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            pos += partLength;
            if (pos < poolLength) {
                partLength = pool.charAt(pos);
                continue;
            }
            if (secondPool) {
                break;
            }

            // Continue with the second pool
            secondPool = true;
            pool = "";
            poolLength = "".length();
            partLength = 50;
            pos = -1;
            key = 54;
        }
        labels = decoded;
    }

    @Override
    protected Graphic createPrimitive(boolean shadeIt, EventBus messageBus, Document2 doc, boolean emphasized, boolean update) {

        Surface2 surface = null;

        try {
            surface = new Surface2(messageBus, doc);
            surface.setSolid(true);
            surface.setInnerRadius(innerRadius);
            surface.setOuterRadius(outerRadius);
            surface.setSweepAngle(sweepAngle);
            surface.setCoordinate(coordinate());
            if (emphasized) {
                surface.setEmphasized(true);
            }
        } catch (Exception ex) {
            Log2.logger.error(labels[5]);
            Log2.logger.error(Log2.stackTrace(ex));
        }
        return surface;
    }


    //_____________________________________________________
    // Static Methods
    //-----------------------------------------------------
    public static List<FilletArc> buildConnections(List<Body> bodies, double excludePerpTolerance, double excludePointTolerance, double isCollinearCoordination, double parallelTolerance, boolean leaveOneConnection, double symmetricDistanceMax) {
        List<FilletArc> newFillets = new ArrayList(); // fillet bodies

        if (CollectionUtil.isEmpty(bodies)) {
            return newFillets; // nothing to do
        }

        int bodyCount = bodies.size();

        // Create a table to hold potential connections between bodies
        boolean[] hasConnection = new boolean[bodyCount * bodyCount];
        for (int r = 0; r < hasConnection.length; r++) {
            hasConnection[r] = false;
        }

        //_____________________________________________________
        // Store the new edge-to-edge connections
        //-----------------------------------------------------
        // Initialize connection lists
        ConnectionList[] allConnections = new ConnectionList[bodyCount];
        for (int i = 0; i < allConnections.length; i++) {
            allConnections[i] = new ConnectionList();
        }

        //_____________________________________________________
        // Find Edge-to-Edge Connections
        //-----------------------------------------------------
        // For each body...
        for (int i = 0; i < bodyCount; i++) {
            Body bodyi = bodies.get(i);

            // Get the two best  connections
            Connection2[] bestConnections = new Connection2[2];

            // For each other body...
            for (int j = 0; j < bodyCount; j++) {
                if (i == j) {
                    continue;
                }

                Body bodyj = bodies.get(j);

                // Find closest edge to edge connections between the two bodies.
                // If possible, create a fillet body that forms a smooth transition between them.
                Connection2 newConnection = createBetweenBodies(bodyi, bodyj, excludePerpTolerance, excludePointTolerance, isCollinearCoordination, parallelTolerance);
                if (newConnection != null) {
                    // Create the new connection
                    newConnection.firstIndex = i;
                    newConnection.secondIndex = j;

                    // Determine if the connect is the best for either end of body i
                    String result = newConnection.firstEnd;
                    int ndx = result.equalsIgnoreCase(labels[6]) ? 0 : 1;
                    if (bestConnections[ndx] == null) {
                        bestConnections[ndx] = newConnection;
                    } else if (newConnection.distance < bestConnections[ndx].distance) {
                        // This is the closest yet for this end
                        bestConnections[ndx] = newConnection;
                    }
                }
            }

            // For each best connectons - Add them to the list of connections
            for (int f = 0; f < bestConnections.length; f++) {
                if (bestConnections[f] != null) {
                    int firstIndex = bestConnections[f].firstIndex;
                    int secondIndex = bestConnections[f].secondIndex;

                    // Remember that a connection was made between bodies
                    hasConnection[firstIndex * bodies.size() + secondIndex] = true;
                    hasConnection[secondIndex * bodies.size() + firstIndex] = true;

                    // Add a connection to each body
                    allConnections[firstIndex].connections.add(bestConnections[f]);
                    allConnections[secondIndex].connections.add(bestConnections[f]);
                }
            }
        }

        //_____________________________________________________
        // Merge concurrent connections for common bodies
        //-----------------------------------------------------
        // For each Body
        for (int i = 0; i < bodyCount; i++) {
            Body bodyi = bodies.get(i);
            ConnectionList connectionList = allConnections[i];

            if ((connectionList == null) || CollectionUtil.isEmpty(connectionList.connections)) {
                continue; // no connections
            }

            // Keep only the closest connection at each end of the body
            int[] nearestIndices = findNearestIndices(connectionList.connections, bodyi, symmetricDistanceMax);
            Connection2[] bestConnections = new Connection2[2];

            // Retrieve the best connections
            for (int c = 0; c < 2; c++) {
                if (nearestIndices[c] != -1) {
                    bestConnections[c] = allConnections[i].connections.get(nearestIndices[c]);
                } else {
                    bestConnections[c] = null;
                }
            }

            // For each nearest index, remove every other connection from the list of the other body
            for (int c = 0; c < 2; c++) {
                for (int k = 0; k < connectionList.connections.size(); k++) {
                    if (k != nearestIndices[c]) {
                        Connection2 replacedConnection = connectionList.connections.get(k);
                        Body other = (replacedConnection.firstBody == bodyi) ? replacedConnection.secondBody : replacedConnection.firstBody;

                        // Remove the connection from the other body
                        if (other != null) {
                            int replacementIndex = bodies.indexOf(other);
                            allConnections[replacementIndex].connections.remove(replacedConnection);
                        }
                    }
                }
            }

            //_____________________________________________________
            // Empty the connection list and fill with best connections
            //-----------------------------------------------------
            // Remove all the current connections for this body
            connectionList.connections.clear();

            // Fill connections list with the best connections
            for (int c = 0; c < 2; c++) {
                if (bestConnections[c] != null) {
                    Connection2 replacedConnection = bestConnections[c];
                    connectionList.connections.add(replacedConnection);

                    // Add fillet to the bodies list of fillet bodies
                    if (!newFillets.contains(replacedConnection.fillet)) {
                        newFillets.add(replacedConnection.fillet);
                    }
                }
            }
        }

        if (!leaveOneConnection) {
            return newFillets;
        }

        //_____________________________________________________
        // Move the body ends to the fillet end points
        //-----------------------------------------------------
        for (int i = 0; i < bodyCount; i++) {
            ConnectionList connectionList = allConnections[i];

            if ((connectionList == null) || CollectionUtil.isEmpty(connectionList.connections)) {
                continue;
            }

            for (Connection2 connection : connectionList.connections) {
                Body first = connection.firstBody;
                Point4 firstOffset = connection.firstOffsetPoint;
                first.setEndPoint(connection.firstEnd.equalsIgnoreCase(labels[3]) ? 0 : 1, firstOffset);
                first.rebuild();
                first.setModified(false);
                first.notifyChange(ChangeType.RECALCULATE_SHAPE, false);

                Body second = connection.secondBody;
                Point4 secondOffset = connection.secondOffsetPoint;
                second.setEndPoint(connection.secondEnd.equalsIgnoreCase(labels[3]) ? 0 : 1, secondOffset);
                second.rebuild();
                second.setModified(false);
                second.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
            }
        }

        return newFillets;
    }

    private static int[] findNearestIndices(List<Connection2> connectionList, Body body1, double maxDistance) {
        int[] nearest = new int[2];
        double[] distance = new double[2];

        for (int c = 0; c < 2; c++) {
            nearest[c] = -1;
            distance[c] = Double.POSITIVE_INFINITY;
        }

        for (int i = 0; i < connectionList.size(); i++) {
            Connection2 connection = connectionList.get(i);
            String end = null;
            if ((body1 == connection.firstBody)) {
                end = connection.firstEnd;
            } else {
                if ((body1 == connection.secondBody)) {
                    end = connection.secondEnd;
                }
            }

            if (end != null) {
                // Determine which end of the body is closest to the overlap point, taking into account all
                // connections of the body
                int ndx = end.equalsIgnoreCase(labels[3]) ? 0 : 1;

                double dist = connection.distance;
                if (dist < maxDistance && dist < distance[ndx]) {
                    distance[ndx] = dist;
                    nearest[ndx] = i;
                }
            }
        }

        return nearest;
    }

    public static Connection2 createFromPoints(Point4 fromPoint, Point4 midPoint2, Point4 toPoint, double connectionRadius, double aspectRatioTolerance) {
        boolean traceEnabled = ChildNode.isTraceEnabled();

        Vector3 vect12 = VectorMath.vectorBetween((Coordinate) toPoint, (Coordinate) fromPoint);
        vect12.normalize();

        Vector3 vect23 = VectorMath.vectorBetween((Coordinate) toPoint, (Coordinate) midPoint2);
        vect23.normalize();

        Vector3 outVector = VectorMath.cross(vect12, vect23);
        outVector.normalize();

        // Get offset vect23 to inside of the fillet
        Vector3 offset23Vec = VectorMath.cross(outVector, vect23);
        offset23Vec.normalize();

        // Build the offset from the body ends to the new fillet: 1.3 times the diameter.
        double connectionExtension = 2.0 * FilletArc.DEFAULT_TOLERANCE * connectionRadius;

        // Calculate Center
        Vector3 offsetRefIn = VectorMath.cross(vect12, outVector);
        offsetRefIn.normalize();

        Vector3 offsetRefOut = VectorMath.cross(outVector, offset23Vec);
        offsetRefOut.normalize();

        // Determine the fillet size and location
        Vector3 offsetVec = new Vector3(vect23.x - vect12.x, vect23.y - vect12.y, vect23.z - vect12.z);
        Vector3 perpVec = new Vector3(offset23Vec.x - offsetRefIn.x, offset23Vec.y - offsetRefIn.y, offset23Vec.z - offsetRefIn.z);

        double ndfLength = VectorMath.dot((Tuple) offsetVec, (Tuple) offsetVec);
        double dot = VectorMath.dot((Tuple) perpVec, (Tuple) offsetVec);
        double scalar = connectionExtension * dot / ndfLength;

        // Offset points along each direction from the corner
        Point4 offsetIn23 = VectorMath.offset(toPoint, vect12, scalar);
        Point4 offset1out = VectorMath.offset(toPoint, vect23, scalar);

        // Location of the fillet center
        Point4 offsetPoint = VectorMath.intersectLines(offsetIn23, offsetRefIn, offset1out, offset23Vec, false);
        if (offsetPoint == null) {
            return null;
        }

        //_____________________________________________________
        // Calculate fillet sweep Angle
        //-----------------------------------------------------
        double inRadius = connectionExtension - connectionRadius;
        if (inRadius <= 0) {
            return null;
        }

        double outRadius = connectionExtension + connectionRadius;
        double radiusDelta = outRadius - inRadius;
        double averageRadius = inRadius + (0.5 * radiusDelta);

        if (radiusDelta < aspectRatioTolerance * averageRadius) {
            // The fillet does not meet the tolerable size criteria
            return null;
        }

        double sweepAngle = Math.acos(VectorMath.dot((Tuple) offsetRefIn, (Tuple) offset23Vec));
        Vector3 crossLine = VectorMath.cross(offset23Vec, offsetRefIn);
        double dir = VectorMath.dot((Tuple) crossLine, (Tuple) outVector);
        if (dir < 0) {
            sweepAngle = (6.283185307179586 - sweepAngle);
        }

        //_____________________________________________________
        // Create the geometry
        //-----------------------------------------------------
        Transform t = AngleUtil.createTransform(new Point4(offsetPoint), new Vector3(offset23Vec), new Vector3(offsetRefOut), new Vector3(outVector));

        FilletArc localFillet = new FilletArc(null);
        localFillet.setTransform(t);
        localFillet.sweepAngle = sweepAngle;
        localFillet.innerRadius = inRadius;
        localFillet.outerRadius = outRadius;

        //_____________________________________________________
        // Create the connection object
        //-----------------------------------------------------
        Connection2 newConnection = new Connection2();

        // Store the geometry
        newConnection.fillet = localFillet;

        // Store info for the in point to the fillet on the first body
        newConnection.firstPoint = fromPoint;

        // Store info for the out point from the fillet on the second body
        newConnection.secondPoint = midPoint2;

        // Store the connection end point calculated for the fillet
        newConnection.firstOffsetPoint = offsetIn23;

        newConnection.secondOffsetPoint = offset1out;

        newConnection.cornerPoint = toPoint;

        // Store the distance between the two end points
        newConnection.distance = VectorMath.distance((Coordinate) newConnection.firstPoint, (Coordinate) newConnection.secondPoint);

        if (traceEnabled) {
            Diagnostics.record(new int[5]);
        }

        return newConnection;
    }

    public static Connection2 createBetweenBodies(Body body1, Body body2, double excludePerpTolerance, double excludePointTolerance, double isCollinearCoordination, double parallelTolerance) {
        //_____________________________________________________
        // Exclusion Tests
        //-----------------------------------------------------
        Vector3 vector1 = body1.getDirection(false);
        Point4 fromPoint1 = body1.getEndPoint(0, false);
        Point4 toPoint1 = body1.getEndPoint(1, false);
        double sideRadius1 = 0.5 * body1.getWidth(false);
        double capSize1 = body1.getCapSize(false);

        Vector3 vector2 = body2.getDirection(false);
        Point4 fromPoint2 = body2.getEndPoint(0, false);
        Point4 toPoint2 = body2.getEndPoint(1, false);
        double sideRadius2 = 0.5 * body2.getWidth(false);
        double capSize2 = body2.getCapSize(false);

        // Check whether the two bodies can be joined
        if (!PairTest.canConnect(fromPoint1, fromPoint2, vector1, vector2, sideRadius1, sideRadius2, capSize1, capSize2, excludePerpTolerance, excludePointTolerance, isCollinearCoordination)) {
            return null;
        }

        //_____________________________________________________
        // Find the point or line with the closest endpoints
        //-----------------------------------------------------
        Point4 offsetPoint = VectorMath.intersectLines(fromPoint1, vector1, fromPoint2, vector2, false);

        // Average of the two side radii
        double squaredExtension = 0.5 * (sideRadius1 + sideRadius2);

        // Find the two points on each body that are closest to the overlap
        Point4[] fromPoints = new Point4[2];
        double[] distances = new double[2];
        String[] fromLabels = new String[2];

        // Body 1
        double distance1 = Double.POSITIVE_INFINITY;
        fromPoints[0] = null;
        fromLabels[0] = "";

        // Compare to one end of fillet1
        distances[0] = VectorMath.distanceSquared((Placeable) fromPoint1, (Placeable) offsetPoint);
        if (distances[0] < distance1) {
            distance1 = distances[0];
            fromPoints[0] = fromPoint1;
            fromLabels[0] = labels[3];
        }

        // Compare to the other end of fillet1
        distances[1] = VectorMath.distanceSquared((Placeable) toPoint1, (Placeable) offsetPoint);
        if (distances[1] < distance1) {
            distance1 = distances[1];
            fromPoints[0] = toPoint1;
            fromLabels[0] = labels[4];
        }

        // Body 2
        double distance2 = Double.POSITIVE_INFINITY;
        fromPoints[1] = null;
        fromLabels[1] = "";

        // Compare to one end of fillet2
        distances[0] = VectorMath.distanceSquared((Placeable) fromPoint2, (Placeable) offsetPoint);
        if (distances[0] < distance2) {
            distance2 = distances[0];
            fromPoints[1] = fromPoint2;
            fromLabels[1] = labels[3];
        }

        // Compare to the other end of fillet2
        distances[1] = VectorMath.distanceSquared((Placeable) toPoint2, (Placeable) offsetPoint);
        if (distances[1] < distance2) {
            distance2 = distances[1];
            fromPoints[1] = toPoint2;
            fromLabels[1] = labels[2];
        }

        //_____________________________________________________
        //  Create a new localFillet connection
        //-----------------------------------------------------
        Connection2 newConnection = FilletArc.createFromPoints(fromPoints[0], fromPoints[1], offsetPoint, squaredExtension, parallelTolerance);
        if (newConnection == null) {
            return null;
        }

        newConnection.firstBody = body1;
        newConnection.firstEnd = fromLabels[0];
        newConnection.secondBody = body2;
        newConnection.secondEnd = fromLabels[1];

        // Make unique name
        FilletArc newFillet = newConnection.fillet;
        String name1 = body1.getName();
        String name2 = body2.getName();
        String keyName = labels[1] + name1 + name2;
        newFillet.name = keyName;

        // Store the overlap distance
        newConnection.firstOverlap = Math.sqrt(distance1);
        newConnection.secondOverlap = Math.sqrt(distance2);

        return newConnection;
    }
}
