package unnamed;

import annotations.Nullable;
import manip.Effects;
import view.Actor;

import geometry.Color3;
import geometry.Direction;
import geometry.Matrix4;
import geometry.Point2;
import geometry.Point3;
import geometry.Vec3;
import geometry.Vector3;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.utils.geometry.Cone;

/**
 * Factory for 3D axis manipulators for translation.
 */
public class AxisHandle extends Effects {
    private static final String X_AXIS_KEY;
    private static final String Y_AXIS_KEY;
    private static final String Z_AXIS_KEY;
    // The radius of the cone used for the arrowhead
    private final static float coneRadius = 0.05f;
    private static final String[] keys;

    // Decodes the string table.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0006';
        int offset = -1;
        outer: while (true) {
            int key = 125;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int nextMode = -1;
            while (true) {
                int mode = nextMode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int end = charCount;
                char[] buffer = chars;
                int salt = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        if (end <= index) {
                            String value = new String(buffer).intern();
                            switch (mode) {
                                case 0:
                                    {
                                        decoded[count++] = value;
                                        if ((offset += chunkLength) < encodedLength) {
                                            chunkLength = encoded.charAt(offset);
                                            break;
                                        }
                                        keys = decoded;
                                        String[] table = AxisHandle.keys;
                                        Y_AXIS_KEY = table[6];
                                        X_AXIS_KEY = table[3];
                                        Z_AXIS_KEY = table[2];
                                        break outer;
                                    }
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0005';
                                    offset = -1;
                                    break;
                            }
                            key = 4;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            nextMode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int saltValue = salt;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char current = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 113;
                                break;
                            case 1:
                                mask = 77;
                                break;
                            case 2:
                                mask = 51;
                                break;
                            case 3:
                                mask = 2;
                                break;
                            case 4:
                                mask = 121;
                                break;
                            case 5:
                                mask = 25;
                                break;
                            default:
                                mask = 33;
                                break;
                        }
                        target[position] = (char) (current ^ (saltValue ^ mask));
                        index++;
                        if (salt != 0) {
                            pending = 1;
                            break;
                        }
                        saltValue = salt;
                        target = buffer;
                        position = salt;
                    }
                }
            }
        }
    }

    /**
     * Create a 3D manipulator for the actor position.
     * 
     * @param transform The frame in which the gizmo is placed.
     * @param scale The base size of the gizmo.
     * @param redColor A color to associate with the X axis.
     * @param greenColor A color to associate with the Y axis.
     * @param blueColor A color to associate with the Z axis.
     * @param xActive True to build the X axis handle.
     * @param yActive True to build the Y axis handle.
     * @param zActive True to build the Z axis handle.
     * @param onlyPositiveX True to draw only the positive half of the X axis.
     * @param onlyPositiveY True to draw only the positive half of the Y axis.
     * @param onlyPositiveZ True to draw only the positive half of the Z axis.
     * @param userData The axis key selecting which label is attached, or null.
     * @param viewer Context Capturable where we are drawing.
     * @return A node graph for this gizmo.
     */
    public static BranchGroup buildGizmo(Transform transform, 
            double scale,
            Color3 redColor,
            Color3 greenColor,
            Color3 blueColor,
            boolean xActive,
            boolean yActive,
            boolean zActive,
            boolean onlyPositiveX,
            boolean onlyPositiveY,
            boolean onlyPositiveZ,
            Object userData,
            Capturable viewer) {
        
			BranchGroup branchGroup = new BranchGroup();
			// Redistribute this to all the children so they can be picked...
			branchGroup.setPickable(true);
			// Allow the gizmo to be detached...
			branchGroup.setCapability(BranchGroup.ALLOW_DETACH);
			// Apply the scaling...
			TransformGroup scaledTransformGroup = createScaledGroup(scale, buildMatrix(transform));
			branchGroup.addChild(scaledTransformGroup);
			// The user data selects which axis label is attached...
			String partId = userData != null ? (String)userData : null;
			// Global rendering attributes for the gizmo...
			RenderingAttributes retAttrs = createRenderingAttributes();
			TransparencyAttributes tAttrs = createTransparency();
		 	String[] axesKeys = keys;
			if(xActive) {
	            // Create the lines for X
	            LineArray lineArray = createAxisLines(redColor, null, null, onlyPositiveX);
				attachLabel(transform, viewer, branchGroup, partId);
		
	            Appearance appearance = createAppearance(retAttrs, tAttrs);
	        	Shape3D shape = new Shape3D(lineArray, appearance);
	            shape.setUserData(axesKeys[3]);
	
	            scaledTransformGroup.addChild(shape);
				appearance.setMaterial(createMaterial(redColor));
				// Now create the arrow head...
				Cone arrowHead = createArrowHead(appearance);
	
				// Now position the arrowhead...
				Transform3D transform3D = rotationTransform(axesKeys[2], -Math.PI/2, 0.95f, 0, 0);
	            TransformGroup partRotoTransformGroup = new TransformGroup(transform3D);
	            partRotoTransformGroup.addChild(arrowHead);
	            scaledTransformGroup.addChild(partRotoTransformGroup);
	            
	            if(!onlyPositiveX) {
	                Cone arrowHead2 = createArrowHead(appearance);
	                
					// Now position the arrowhead...
					Transform3D transform3D2 = rotationTransform(axesKeys[2], Math.PI/2, -0.95f, 0, 0);
		            TransformGroup partRotoTransformGroup2 = new TransformGroup(transform3D2);
		            partRotoTransformGroup2.addChild(arrowHead2);
		            scaledTransformGroup.addChild(partRotoTransformGroup2);
	            } 
			}
			if(yActive) {
                // Create the lines for Y
	            LineArray lineArray = createAxisLines(null, greenColor, null, onlyPositiveY);
				attachLabel(transform, viewer, branchGroup, partId);
		        Appearance appearance = createAppearance(retAttrs, tAttrs);
	            		
	            Shape3D shape = new Shape3D(lineArray, appearance);
	            shape.setUserData(axesKeys[6]);

	            scaledTransformGroup.addChild(shape);
	            appearance.setMaterial(createMaterial(greenColor));
				// Now create the arrow head...
	            Cone arrowHead = createArrowHead(appearance);

				// Now position the arrowhead...
				Transform3D transform3D = rotationTransform(axesKeys[2], 0, 0, 0.95f, 0);
	            TransformGroup partRotoTransformGroup = new TransformGroup(transform3D);
	            partRotoTransformGroup.addChild(arrowHead);
	            scaledTransformGroup.addChild(partRotoTransformGroup);
	            
	            if(!onlyPositiveY) {
	                Cone arrowHead2 = createArrowHead(appearance);
	                
					// Now position the arrowhead...
					Transform3D transform3D2 = rotationTransform(axesKeys[2], Math.PI, 0, -0.95f, 0);
		            TransformGroup partRotoTransformGroup2 = new TransformGroup(transform3D2);
		            partRotoTransformGroup2.addChild(arrowHead2);
		            scaledTransformGroup.addChild(partRotoTransformGroup2);
	            } 		
			}
			if(zActive) {
	            // Create the lines for Z
	            LineArray lineArray = createAxisLines(null, null, blueColor, onlyPositiveZ);
				attachLabel(transform, viewer, branchGroup, partId);
				
	            Appearance appearance = createAppearance(retAttrs, tAttrs);
        		
	            Shape3D shape = new Shape3D(lineArray, appearance);
	            shape.setUserData(axesKeys[2]);
	            		
	            scaledTransformGroup.addChild(shape);
	            appearance.setMaterial(createMaterial(blueColor));
				// Now create the arrow head...
	            Cone arrowHead = createArrowHead(appearance);

				// Now position the arrowhead...
				Transform3D transform3D = rotationTransform(axesKeys[3], Math.PI/2, 0, 0, 0.95f);
	            TransformGroup partRotoTransformGroup = new TransformGroup(transform3D);
	            partRotoTransformGroup.addChild(arrowHead);
	            scaledTransformGroup.addChild(partRotoTransformGroup);
	            
	            if(!onlyPositiveZ) {
	                Cone arrowHead2 = createArrowHead(appearance);
	                
					// Now position the arrowhead...
					Transform3D transform3D2 = rotationTransform(axesKeys[3], -Math.PI/2, 0, 0, -0.95f);
		            TransformGroup partRotoTransformGroup2 = new TransformGroup(transform3D2);
		            partRotoTransformGroup2.addChild(arrowHead2);
		            scaledTransformGroup.addChild(partRotoTransformGroup2);
	            } 		
			}
			return branchGroup;
    }

    protected static Cone createArrowHead(Appearance appearance) {
        Cone arrowHead = new Cone(coneRadius, 0.2f, 
                Cone.GENERATE_NORMALS,
                appearance);
        
		return arrowHead;
    }

    /**
     * A transform consisting of a rotation and translation.
     * @param axis The axis key to rotate about.
     * @param rotation The rotation angle in radians.
     * @param tX x translation.
     * @param tY y translation.
     * @param tZ z translation.
     * @return The transform.
     */
    protected static Transform3D rotationTransform(String axis, double rotation, double tX, double tY, double tZ) {
    	String[] axesKeys = keys;
		Transform3D transform3D = new Transform3D();
        if(axesKeys[3].equals(axis)) {
			transform3D.rotX(rotation);
		} else if(axesKeys[6].equals(axis)) {
			transform3D.rotY(rotation);
		} else if(axesKeys[2].equals(axis)) {
			transform3D.rotZ(rotation);
		}
		transform3D.setTranslation(new Vector3(tX, tY, tZ));
		return transform3D;
	}

    protected static Appearance createAppearance(RenderingAttributes retAttrs, TransparencyAttributes tAttrs) {
        Appearance arrowHeadAppearance = new Appearance();
        
		arrowHeadAppearance.setTransparencyAttributes(tAttrs);
		arrowHeadAppearance.setRenderingAttributes(retAttrs);
		applyLineWidth(3.0f, arrowHeadAppearance);
		return arrowHeadAppearance;
	}

    protected static Material createMaterial(Color3 color) {
		Material material = new Material();
		material.setAmbientColor(color);
		material.setEmissiveColor(0.0f, 0.0f, 0.0f);
		material.setDiffuseColor(color);
		material.setSpecularColor(color);
		return material;
	}

	protected static void applyLineWidth(float width, Appearance appearance) {
		LineAttributes lineAttrs = new LineAttributes(width,  LineAttributes.PATTERN_SOLID, true);
		lineAttrs.setLineWidth(width);
		appearance.setLineAttributes(lineAttrs);
	}

    protected static void attachLabel(final Transform transform, Capturable viewer, BranchGroup branchGroup, String partId) {
    	String[] axesKeys = keys;
    	if(axesKeys[3].equals(partId)) {
    		// Place the X label
        	GizmoLabels.drawSegment(branchGroup, transform.getCenter(), transform
    				.getXAxis(), AppearanceFactory2.whiteColor, axesKeys[8]
    				, ViewType.POV, viewer, "" );
    	} else if(axesKeys[6].equals(partId)) {
    		// Place the Y label
        	GizmoLabels.drawSegment(branchGroup, transform.getCenter(), transform.getYAxis(),
    				AppearanceFactory2.whiteColor, axesKeys[9]
    				, ViewType.POV, viewer, "" );
    	} else if(axesKeys[2].equals(partId)) {
    		// Place the Z label
        	GizmoLabels.drawSegment(branchGroup, transform.getCenter(), transform.getZAxis(),
    				AppearanceFactory2.whiteColor, axesKeys[1]
    				, ViewType.POV, viewer, "" );
    	}
	}

    protected static LineArray createAxisLines(@Nullable Color3 redColor,
    		@Nullable Color3 greenColor,
    		@Nullable Color3 blueColor, 
    		boolean onlyPositive) {
		LineArray lineArray = new LineArray (2, LineArray.COORDINATES 
				| LineArray.COLOR_3);
		lineArray.setCapability(LineArray.ALLOW_COLOR_READ);
	

		lineArray.setCapability(LineArray.ALLOW_COLOR_WRITE);

		if(redColor != null) {
			addXLine(redColor, onlyPositive, lineArray);    	        
		}
		if(greenColor != null) {
			addYLine(greenColor, onlyPositive, lineArray);
		}
		if(blueColor != null) {
			addZLine(blueColor, onlyPositive, lineArray);
		}
		
		
		return lineArray;
	}

	protected static void addZLine(Color3 blueColor, boolean onlyPositive, LineArray lineArray) {
		lineArray.setCoordinate(0, new Vec3(0, 0, (onlyPositive ? 0 : -1.0f)));
		lineArray.setColor(0, blueColor);
		
		lineArray.setCoordinate(1, new Vec3(0, 0, 1.0f));
		lineArray.setColor(1, blueColor);
	}

	protected static void addYLine(Color3 greenColor, boolean onlyPositive, LineArray lineArray) {
		lineArray.setCoordinate(0, new Vec3(0, (onlyPositive ? 0 : -1.0f), 0));
		lineArray.setColor(0, greenColor);
		    	        
		lineArray.setCoordinate(1, new Vec3(0, 1.0f, 0));
		lineArray.setColor(1, greenColor);
	}

	protected static void addXLine(Color3 redColor, boolean onlyPositive, LineArray lineArray) {
		lineArray.setCoordinate(0, new Vec3((onlyPositive ? 0 : -1.0f), 0, 0));
		lineArray.setColor(0, redColor);
		    	        
		lineArray.setCoordinate(1, new Vec3(1.0f, 0, 0));
		lineArray.setColor(1, redColor);
	}

	protected static TransparencyAttributes createTransparency() {
		TransparencyAttributes tAttrs = new TransparencyAttributes();
		tAttrs.setTransparencyMode(TransparencyAttributes.BLENDED);
		tAttrs.setTransparency(0.0f);
		return tAttrs;
	}

	protected static RenderingAttributes createRenderingAttributes() {
		// Set up global rendering attributes...
		RenderingAttributes retAttrs = new RenderingAttributes();
		retAttrs.setDepthTestFunction(RenderingAttributes.ALWAYS);
		retAttrs.setAlphaTestFunction(RenderingAttributes.ALWAYS);
		// Do not update the depth buffer...
		retAttrs.setDepthBufferWriteEnable(false);
		return retAttrs;
	}

	protected static TransformGroup createScaledGroup(double scale, Matrix4 relTransform) {
		// Set the position of the gizmo...
		Transform3D transform3D = new Transform3D();
		transform3D.set(relTransform);
		// Apply the scaling...
		double scaleVal = scale;
		transform3D.setScale(new Vector3(scaleVal, scaleVal, scaleVal));
		// Allow the transform and children to be changed...
		TransformGroup scaledTransformGroup = new TransformGroup(transform3D);
		scaledTransformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		scaledTransformGroup.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
		return scaledTransformGroup;
	}

	/**
	 * Compute a matrix to orient the handle.
	 */
	private static Matrix4 buildMatrix(Transform transform) {
		Matrix4 compiledScale = AngleMath.fromAxes(transform.getCenter(), transform.getXAxis(), transform.getYAxis(), transform.getZAxis());
		return compiledScale;
	}

	@Override
	public PickResult pick(Transform gizmoTransform, Camera camera, float scale, Capturable viewer, Point2 endPoint, Point2 startPoint, boolean allowX, boolean allowY, boolean allowZ) {
		if(gizmoTransform == null) {
			return null;
		}
		Vec3 gizmoPos = gizmoTransform.getLocation();
		double xDistance = Double.POSITIVE_INFINITY;
		double yDistance = Double.POSITIVE_INFINITY;
		double zDistance = Double.POSITIVE_INFINITY;
		DragHelper drag = new DragHelper(viewer, startPoint, endPoint, camera);
		
		Direction xPlane = gizmoTransform.getXPlane();
		Direction yPlane = gizmoTransform.getYPlane();
		Direction zPlane = gizmoTransform.getZPlane();
		if(Math.abs(VectorMath.dot(drag.direction, xPlane)) < tolerance) {
	        xDistance = VectorMath.rayPlaneDistance(drag.origin, drag.direction, gizmoPos, xPlane);
		}
		if(Math.abs(VectorMath.dot(drag.direction, yPlane)) < tolerance) {
	        yDistance = VectorMath.rayPlaneDistance(drag.origin, drag.direction, gizmoPos, yPlane);
		} 
		if(Math.abs(VectorMath.dot(drag.direction, zPlane)) < tolerance) {
	        zDistance = VectorMath.rayPlaneDistance(drag.origin, drag.direction, gizmoPos, zPlane);
		}
		Direction plane = null;
		double distance = Double.POSITIVE_INFINITY;
		String key = null;
		// User may toggle each axis on or off for the shape...
		String[] axesKeys = keys;
		if(xDistance < distance && allowX) {
			plane = gizmoTransform.getXPlane();
			distance = xDistance;
			key = axesKeys[4];
		} 
		if(yDistance < distance && allowY) {
			plane = gizmoTransform.getYPlane();
			distance = yDistance;
			key = axesKeys[5];
		} 
		if(zDistance < distance && allowZ) {
			plane = gizmoTransform.getZPlane();
			distance = zDistance;
			key = axesKeys[0];
		} 
		if(distance > 0.1*scaleFor(viewer)) {
			return null;
		} else {
			if(AudioSource.debugEnabled) {
				Log.log.debug(axesKeys[7], key);
			}
			Point3 hit = VectorMath.rayPlaneHit(drag.origin, drag.direction, gizmoPos, plane, false);
			return new PickResult(key, plane, hit, new Point3(gizmoPos), distance);
		}
	}

	@Override
	public Matrix4 updateTransform(Manipulator manip, Capturable viewer, Point2 endPoint, Point2 startPoint,
			boolean allowX, boolean allowY, boolean allowZ) {
		Matrix4 relativeTransform = new Matrix4();
		relativeTransform.setIdentity();
		if(!manip.enabled) {
			return relativeTransform;
		}
		if(viewer == null) {
			return relativeTransform;
		}
		PickResult pickResult = pick(manip.getTransform(), manip.camera,  scaleFor(viewer), viewer, endPoint, startPoint
				, allowX, allowY, allowZ);
		if(pickResult == null) {
			// Not over the shape...
			return relativeTransform;
		}
		manip.distance = pickResult.getDistance();
		if(pickResult.getOffset() != null && pickResult.getDirection() != null && pickResult.getPoint() != null) {
			// Calculate the offset of this plane based on the click offset, not the plane's origin..
		    DragHelper drag = new DragHelper(viewer, startPoint, endPoint, manip.camera);
		    Point3 startClickOrigin = new Point3(drag.origin);
		    Vector3 tangent = drag.startDirection;
		    Vector3 direction = new Vector3(pickResult.getOffset());
	        Point3 hit1 = VectorMath.rayPlaneHit(startClickOrigin, tangent, pickResult.getPoint(), direction, false);
	        double cursorDistance = VectorMath.dot(VectorMath.vectorBetween(pickResult.getPoint(), hit1), direction);
	        Point3 endRay = VectorMath.rayPlaneHit(drag.origin, drag.direction, pickResult.getPoint(), direction, false);
	        double objectDistance = VectorMath.dot(VectorMath.vectorBetween(pickResult.getPoint(), endRay), direction);

	        double distance = (cursorDistance-objectDistance);
			double dx = distance * direction.x;
			double dy = distance * direction.y;
			double dz = distance * direction.z;
			manip.currentHit = endRay;
			manip.startHit  = hit1;
			manip.offset = new Vector3(dx, dy, dz);
			relativeTransform.m03 = manip.offset.x;
			relativeTransform.m13 = manip.offset.y;
			relativeTransform.m23 = manip.offset.z;
			// Reset for the next delta...
			manip.anchor = null;
			manip.angle = 0;
		}
		// Apply the offset...	
		manip.applyTransform(relativeTransform);
		return relativeTransform;
	}

	@Override
	public void translate(Actor handleModel, Vector3 line, double stepSize, Manipulator manip) {
		Point3 clickPoint = new Point3(handleModel.getPosition());
		Vector3 offset = new Vector3(line);
		Vector3 manipDelta = manip.offset;
		if(manipDelta == null) {
			manipDelta = new Vector3();
		}
		double magnitude = stepSize;
		offset.scale(magnitude);
		Matrix4 propagatedRelTransform = new Matrix4();
		propagatedRelTransform.setIdentity();
		// Repeat the delta...
		propagatedRelTransform.m03 = manipDelta.x + offset.x;
		propagatedRelTransform.m13 = manipDelta.y + offset.y;
		propagatedRelTransform.m23 = manipDelta.z + offset.z;
		manip.currentHit = clickPoint;
		manip.startHit  = clickPoint;
		manip.offset = new Vector3(propagatedRelTransform.m03, propagatedRelTransform.m13, propagatedRelTransform.m23);
		// Reset for the next delta...
		manip.anchor = null;
		manip.applyTransform(propagatedRelTransform);
		manip.angle = 0;
	}
}
