/*
 * Renders one rectangular patch of a unit sphere as a Java 3D shape, with normals pointing toward
 * the center, whose appearance is driven by shader uniforms and several texture units. The static
 * create factory derives a segment count from the grid width, reuses or builds a triangle-strip
 * geometry cached per RingKey in a static map shared by all instances, and constructs the node
 * with a rotated, scaled transform. Texture loading is lazy: getTexture requests the patch's
 * resource once and registers the instance as its observer, and setVisibility applies that texture
 * at once or when its future completes. setTextureMap and setPropertyValues push shared textures
 * and float properties into the appearance, and once dispose has run, setTexture and setVisibility
 * do nothing.
 */
package unnamed;

import app.resource.ItemObserver;
import app.resource.ResourceNode;
import app.resource.ResourcePath;
import app.resource.ResourceSettings;
import app.resource.TextureTask;
import app.resource.TextureUtil;

import annotations.NonNull;
import annotations.Nullable;

import geometry.Vector32;
import geometry.Vector34;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TriangleStripArray;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple2i;

import textnode.SceneGroup;
import textnode.TextureSource;

public class RingBandShape extends BaseTextNode implements ItemObserver<Texture> {
    private static final TextureCache defaultTexture;
    private static final TransparencyMode transparency;
    private static final double TWO_PI = 6.283185307179586;
    private static final int SPHERE_SEGMENTS = 50;
    private static final int MIN_SEGMENTS = 3;
    private static final boolean TRANSPARENT = true;
    private static final boolean OPAQUE = false;
    protected final FloatProperty opacity;
    protected final FloatProperty depth;
    protected final FloatProperty height;
    protected final FloatProperty offset;
    protected final FloatProperty widthProperty;
    protected final FloatProperty radius;
    static final int COLOR_TEXTURE_UNIT = 0;
    static final int DEPTH_TEXTURE_UNIT = 1;
    static final int SPECULAR_TEXTURE_UNIT = 2;
    static final int MASK_TEXTURE_UNIT = 3;
    static final int PATCH_COLOR_TEXTURE_UNIT = 4;
    static final int PATCH_DEPTH_TEXTURE_UNIT = 5;
    private int slice;
    private int stack;
    @NonNull
    private final Context owner;
    private final static HashMap<RingKey, Geometry> geometryCache;
    private TextureTask texture;
    private final float scale;
    private final Shape3D shape;
    private EntryFlags layout;
    /**
     * Table of 18 interned names used as the super name, as property names and as uniform names;
     * it is filled once by the static initializer before any instance exists.
     */
    private static final String[] STRINGS;

    static {
        // Decodes the string table
        String[] strings = new String[18];
        int count = 0;
        String data = "";
        int length = "".length();
        int partLength = 6;
        int index = -1;
        int salt = 51;
        boolean lastBlock = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + partLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 62;
                        break;
                    case 1:
                        key = 28;
                        break;
                    case 2:
                        key = 39;
                        break;
                    case 3:
                        key = 89;
                        break;
                    case 4:
                        key = 2;
                        break;
                    case 5:
                        key = 51;
                        break;
                    default:
                        key = 49;
                        break;
                }
                // Each character is XORed with the block's salt combined with a key that cycles
                // through seven values by position.
                chars[i] = (char) (chars[i] ^ (salt ^ key));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            index += partLength;
            if (index < length) {
                partLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            length = "".length();
            partLength = 12;
            index = -1;
            salt = 49;
        }
        STRINGS = strings;
        defaultTexture = TextureCache.EMPTY;
        transparency = TransparencyMode.TRANSP;
        // One geometry map serves every instance, so equal keys share a single TriangleStripArray.
        geometryCache = new HashMap<>();
    }

    private RingBandShape(SceneGroup tg, int slice, int stack, Geometry geom, boolean transparent, float scale,
						  EntryFlags layout, @NonNull Context owner) {
        super(STRINGS[9], tg);

        this.scale = scale;
        this.layout = layout;

        // Each property is bound to the shared appearance under a name from STRINGS and starts at
        // zero or the origin just below.
        this.opacity = factory.createProperty(appearance, STRINGS[16], Float.class);

        this.depth = factory.createProperty(appearance, STRINGS[6], Float.class);

        this.height = factory.createProperty(appearance, STRINGS[0], Float.class);

        this.offset = factory.createProperty(appearance, STRINGS[7], Point2i.class);

        this.widthProperty = factory.createProperty(appearance, STRINGS[2], Float.class);

        this.radius = factory.createProperty(appearance, STRINGS[12], Float.class);

        // Default values
        opacity.set(0.0f);

        depth.set(0.0f);

        height.set(0.0f);

        offset.set(new Point2i(0, 0));

        widthProperty.set(0.0f);

        radius.set(0.0f);

        this.owner = Objects.requireNonNull(owner);

        this.shape = new Shape3D(geom);
        shape.setAppearance(this.appearance);
        group.addChild(shape);

        this.slice = slice;
        this.stack = stack;

        // The rotation about Y and the uniform scale apply to the whole group, so every child of
        // the group is turned and scaled together.
        Transform3D t = new Transform3D();
        t.rotY(Math.PI / 2.0);
        t.setScale(scale);
        group.setTransform(t);
    }

	public TextureTask getTexture() {
		if (this.texture == null) {
			if (owner != null) {
				// When the owner's settings are enabled, the ALTERNATE layout replaces this band's
				// own layout when choosing the resource index.
				EntryFlags current = owner.getSettings().isEnabled() ? EntryFlags.ALTERNATE : this.layout;
				ResourcePath ref = owner.getRef(current.index(this.stack, this.slice));
				// The task is cached in this.texture, so the request and the observer registration
				// happen only on the first call.
				this.texture = ResourceSettings.DEFAULT.load(TextureUtil.createRequest(ref)).observe(this);
			}
		}
		return this.texture;
	}

    @Override
	public void setPropertyValues(Float textColor, Float textDepth, Float height, Float ringWidth, Tuple2i offset,
								  Float ringRadius, Float textRadius) {
        super.setPropertyValues(textColor, textDepth, height, ringWidth, offset, ringRadius, textRadius);

        // Arguments are not stored by matching name: opacity takes ringRadius, depth takes
        // textColor, height takes textDepth, widthProperty takes ringWidth and radius takes
        // height.
        this.opacity.update(ringRadius);
        this.depth.update(textColor);
        this.height.update(textDepth);
        this.offset.update(offset);
        this.widthProperty.update(ringWidth);
        this.radius.update(height);

        factory.setUniform(appearance, STRINGS[4], textRadius);
    }

	public void setTextureMap(Map<TextAttribute2, @NonNull TextureSource<TextureCache>> sources,
							  Map<TextAttribute2, TextureTask> tasks) {
		TextureTask textureDepth = lookupTexture(tasks, TextAttribute2.TEXT_DEPTH);

		// Units 0, 1, 3, 4 and 5 match the COLOR, DEPTH, MASK, PATCH_COLOR and PATCH_DEPTH
		// constants; unit 2 is left to setTexture.
		factory.setTexture(appearance, 0, lookupTexture(tasks, TextAttribute2.TEXT_COLOR));

		factory.setTexture(appearance, 1, textureDepth);

		factory.setTexture(appearance, 3, lookupPatch(sources, TextAttribute2.TEXT_MASK_Z));
		factory.setTexture(appearance, 4, lookupPatch(sources, TextAttribute2.TEXT_PATCH_COLOR_Z));
		factory.setTexture(appearance, 5, lookupPatch(sources, TextAttribute2.TEXT_PATCH_DEPTH_Z));

		// Replaces any depth value set through setPropertyValues with 1 when the depth texture is
		// loaded and 0 otherwise.
		this.depth.update(textureDepth.isLoaded() ? 1.0f : 0.0f);
	}

	/**
	 * Never returns null: a missing or unloaded task becomes an empty task, so callers can bind
	 * the result directly.
	 */
	private TextureTask lookupTexture(Map<TextAttribute2, TextureTask> sources, TextAttribute2 tia) {
 		TextureTask t = sources.get(tia);

		if (t != null && t.isLoaded()) {
			return t;
		} else {
			return TextureTask.empty();
		}
	}

	/**
	 * Falls back to the TRANSP mode's texture when the entry is absent or its value is not a
	 * TextureCache.
	 */
	private TextureCache lookupPatch(Map<TextAttribute2, TextureSource<TextureCache>> sources, TextAttribute2 tia) {
		TextureSource<TextureCache> t = sources.get(tia);

		if (t != null) {
			Object texture = t.get();

			if (texture instanceof TextureCache) {
				return (TextureCache) texture;
			}
		}

		return transparency.texture;
	}

    @Override
    public void setVisibility(@NonNull VisibilityState visibility) {
        String[] strings = ProjectSettings.getStrings();
        Objects.requireNonNull(visibility);
        if (this.appearance == null || this.disposed) {
            return;
        }
        // Repeating the current state is a no-op, so a second SHOWN call does not subscribe to the
        // future again.
        if (visibility == this.visibility) {
            return;
        }
        this.visibility = visibility;
        switch (visibility) {
            case SHOWN:
                this.hasTexture = false;
                TextureTask tex = this.getTexture();
                if (tex.isLoaded()) {
                    this.setTexture(tex);
                    // With a non-null strings table, a loaded texture ends the call here;
                    // otherwise the future subscription below is still added.
                    if (strings != null) {
                        return;
                    }
                }
                // onTextureLoaded reapplies the texture only if the node is still SHOWN when the
                // load finishes.
                tex.getFuture().thenAccept(this::onTextureLoaded);
                break;
            case HIDDEN:
                this.setTexture((TextureTask) null);
                break;
            case DEBUG:
                this.setTexture(SceneGroup.DEBUG_TEXTURE);
                break;
            default:
                break;
        }
    }

    @Override
    public synchronized void dispose() {
        this.disposed = true;
        factory.releaseAppearance(this.appearance);
        if (this.texture != null) {
            this.texture.release(this);
        }
        // The specular unit is reset to the EMPTY cache after the appearance is released and the
        // observer is removed.
        factory.setTexture(this.appearance, SPECULAR_TEXTURE_UNIT, defaultTexture);
    }

    public static RingBandShape create(SceneGroup group, int slice, int stack, int width, float scale,
                                       EntryFlags flags, @NonNull Context owner) {
        // Integer division happens before ceil: width 4 gives 50 / 4 = 12 segments, while width 20
        // gives 2, which is raised to the minimum of 3.
        int ns = Math.max(MIN_SEGMENTS, (int) Math.ceil(SPHERE_SEGMENTS / width));
        RingKey key = new RingKey(slice, stack, width, ns);
        Geometry g = geometryCache.containsKey(key) ? geometryCache.get(key) : buildGeometry(key);
        // The stored slice and stack are swapped and mirrored: with width 4, slice 1 and stack 2,
        // the node gets slice 2 and stack 4 * 2 - 1 - 1 = 6.
        return new RingBandShape(group, stack, 2 * width - 1 - slice, g, (slice >= width) ? TRANSPARENT : OPAQUE, scale, flags, owner);
    }

    /**
     * Constructs the {@link Geometry} of the band and stores it in the cache.
     *
     * @param key the {@link RingKey} used for the construction
     * @return the {@link Geometry} of the band
     */
    private static Geometry buildGeometry(RingKey key) {
        final double uMin;
        final double vMax;
        final double uStep;

        // vertices per strip (two per column)
        final int S = 2 + key.segments * 2;
        // vertex count per strip
        final int[] vc = new int[key.segments];
        Arrays.fill(vc, S);
        // total vertex count
        final int M = key.segments * S;
        // texture coordinate set map
        final int[] texCoordSetMap = {0, 0, 1};

        TriangleStripArray g;

        int textureCoordSets = 2;

        // The band spans 1 / (2 * width) in u and 1 / width in v; width 2, slice 1 and stack 0
        // give u from 0.25 to 0.5 and v from 1 down to 0.5.
        uMin = key.slice / (2.0d * key.width);
        vMax = 1.0d - ((double) key.stack / key.width);
        uStep = 1.0d / key.width;

		Vector34 q = new Vector34();
        Vector32 r = new Vector32();
        TexCoord2f texCoord0 = new TexCoord2f();
        TexCoord2f texCoord1 = new TexCoord2f();

        g = new TriangleStripArray(M, TriangleStripArray.COORDINATES | TriangleStripArray.NORMALS |
				TriangleStripArray.TEXTURE_COORDINATE_2 | TriangleStripArray.COLOR_3, textureCoordSets, texCoordSetMap, vc);

		double v = vMax;
		double PI = Math.PI;
		// phi runs from -pi/2 at v = 1 to pi/2 at v = 0, so y = sin(phi) moves from the bottom to
		// the top of the unit sphere.
		double phi = PI / 2 - v * PI;
		double sinPhi = Math.sin(phi);
		double cosPhi = Math.cos(phi);

		Color3f[] colors = {
				new Color3f(1.0f, 0.0f, 0.5f),
				new Color3f(0.0f, 1.0f, 0.5f),
				new Color3f(0.0f, 0.5f, 1.0f),
				new Color3f(0.5f, 1.0f, 0.0f)
		};

		int count = 0;

		float[] topOffsets = new float[key.segments + 1];
		float[] bottomOffsets = new float[key.segments + 1];

		for (int i = 1; i <= key.segments; i++) {
			double oldV = v;
			double oldSinPhi = sinPhi;
			double oldCosPhi = cosPhi;

			// Each row steps v down by 1 / (width * segments), so after segments rows v has moved
			// exactly one band height below vMax.
			v = vMax - i * uStep / key.segments;
			phi = PI / 2 - v * PI;
			sinPhi = Math.sin(phi);
			cosPhi = Math.cos(phi);

			for (int k = 0; k <= key.segments; k++) {
				// u advances by half of uStep across the row; theta = 2 * pi * u maps it onto
				// longitude.
				double u = uMin + k * 0.5d * uStep / key.segments;
				double theta = 2.0d * Math.PI * u;
				double sinTheta = Math.sin(theta);
				double cosTheta = Math.cos(theta);

				// vertex on the current row
				q.set(sinTheta * Math.abs(cosPhi), sinPhi, -cosTheta * Math.abs(cosPhi));
				// The normal is the negated position, so it points toward the sphere's center.
				r.set((float) -q.x, (float) -q.y, (float) -q.z);
				texCoord0.x = (float) u;
				texCoord0.y = 1.0f - (float) v;

				if (i == 1) {
					bottomOffsets[k] = texCoord0.x;
				}

				if (i == key.segments) {
					topOffsets[k] = texCoord0.x;
				}

				// Set 1 is normalized to the band, running from 0 to 1 across k and from 0 to 1
				// down the rows.
				texCoord1.x = (float) k / key.segments;
				texCoord1.y = (float) i / key.segments;

				// Vertex colors cycle through the four entries by global vertex index.
				Color3f c1 = colors[count % colors.length];

				try {
					g.setNormal(count, r);
					g.setCoordinate(count, q);
					g.setTextureCoordinate(0, count, texCoord0);
					g.setTextureCoordinate(1, count, texCoord1);
					g.setColor(count, c1);
				} catch (Exception ex) {
					// A failing setter is only logged, and count still advances, so later vertices
					// keep their positions in the strip.
					Log.log.debug(Log.describe(ex));
				}

				count++;

				// vertex on the previous row
				q.set(sinTheta * Math.abs(oldCosPhi), oldSinPhi, -cosTheta * Math.abs(oldCosPhi));
				r.set((float) -q.x, (float) -q.y, (float) -q.z);

				texCoord0.y = 1.0f - (float) oldV;
				texCoord1.y = (i - 1.0f) / key.segments;

				Color3f c2 = colors[count % colors.length];

				try {
					g.setNormal(count, r);
					g.setCoordinate(count, q);
					g.setTextureCoordinate(0, count, texCoord0);
					g.setTextureCoordinate(1, count, texCoord1);
					g.setColor(count, c2);
				} catch (Exception ex) {
					Log.log.debug(Log.describe(ex));
				}

				count++;
			}
		}

		// Every build is stored under its key, so create reuses it for later equal keys.
		geometryCache.put(key, g);

		return g;
    }

	@Override
	public void setColors(float top, float bottom, float right, float center, float left) {
		factory.setUniform(appearance, STRINGS[14], top, false);
		factory.setUniform(appearance, STRINGS[11], bottom, false);
		factory.setUniform(appearance, STRINGS[1], right, false);
		factory.setUniform(appearance, STRINGS[8], center, false);
		factory.setUniform(appearance, STRINGS[3], left, false);
	}

	public void setTexture(@Nullable TextureTask texture) {
		if (this.appearance == null || this.disposed) {
			return;
		}

		// A null or invalid task clears the flags and fade and binds an empty texture to the
		// specular unit.
		if (!ResourceNode.isValid(texture)) {
			this.hasTexture = false;
			this.timestamp = 0l;
			this.fade.set(0.0f);
			factory.setTexture(this.appearance, SPECULAR_TEXTURE_UNIT, TextureTask.empty());
			return;
		}

		this.hasTexture = true;
		// The source is passed to the inherited overload before the task is bound to unit 2, and
		// activate runs last.
		this.setTexture(texture.getSource());
		factory.setTexture(this.appearance, SPECULAR_TEXTURE_UNIT, texture);
		this.activate();
	}

	@Override
	public boolean isShowing(ResourceNode<? extends Texture> item) {
		// The observer condition: the node is not hidden, its group is live, and the item is the
		// task this node requested.
		return this.visibility != VisibilityState.HIDDEN &&
				this.group.isLive() &&
				item != null &&
				item.equals(this.texture);
	}

	void setAttributeFlag(@NonNull TextAttribute2 tia, boolean set) {
		String[] strings = ProjectSettings.getStrings();
		float value = set ? 1.0f : 0.0f;

		// With a non-null strings table only the matching uniform is set; with a null table
		// control falls through, so TEXT_MASK_Z sets all three uniforms and then logs the error.
		switch (tia) {
			case TEXT_MASK_Z:
				factory.setUniform(this.appearance, STRINGS[15], value, false);
				if (strings != null) {
					return;
				}
				// fall through
			case TEXT_PATCH_COLOR_Z:
				factory.setUniform(this.appearance, STRINGS[13], value, false);
				if (strings != null) {
					return;
				}
				// fall through
			case TEXT_PATCH_DEPTH_Z:
				factory.setUniform(this.appearance, STRINGS[5], value, false);
				if (strings != null) {
					return;
				}
				// fall through
			default:
				Log.log.error(STRINGS[10]);
		}
	}

	public void setActive(boolean active) {
		// Written as a shader uniform of 1 or 0, since the uniform carries a float rather than a
		// boolean.
		factory.setUniform(this.appearance, STRINGS[17], (active ? 1.0f : 0.0f), false);
	}

	private void onTextureLoaded(Texture tex) {
		if (this.visibility == VisibilityState.SHOWN) {
			this.setTexture(this.getTexture());
		}
	}
}
