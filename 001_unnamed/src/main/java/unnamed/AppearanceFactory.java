package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.GLSLShaderProgram;
import org.jogamp.java3d.Shader;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.ShaderAttribute;
import org.jogamp.java3d.ShaderAttributeSet;
import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.java3d.ShaderProgram;
import org.jogamp.java3d.SourceCodeShader;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple4d;
import org.jogamp.vecmath.Point3f;

/**
 * Makes the shader appearances of one GLSL program (the vertex and fragment sources
 * {@code shaders/NAME.vert} and {@code shaders/NAME.frag} on the class path) and hands values to
 * their shaders (uniforms). Double precision values are handed on in single precision, as the
 * shaders take them.
 */
public class AppearanceFactory
{
	/** The blank matrix uniform (all zeros): no transform given. */
	public static final Matrix4f EMPTY_UNIFORM = new Matrix4f();

	/**
	 * The folder of the .vert and .frag sources, relative to the root of the class path.
	 */
	static final String SHADER_FOLDER = "shaders/";

	/**
	 * Holds one factory per program name for the whole run.
	 */
	private static final Map<String, AppearanceFactory> loaded = new ConcurrentHashMap<>();

	private final String name;
	private ShaderProgram program;
	private final Set<String> uniformNames = new LinkedHashSet<>();

	AppearanceFactory(String name)
	{
		this.name = name;
		// The sources are read when the factory is made. A missing source shows then as an error
		// log and an empty shader.
		this.program = createProgram(name);
	}

	/** Starts afresh: the shader programs are read again on their next {@link #load}. */
	public static void install()
	{
		// Factories handed out before keep working; only later loads read the sources again.
		loaded.clear();
	}

	/** The factory of the named shader program, read once. */
	public static AppearanceFactory load(String name)
	{
		// computeIfAbsent makes the factory only once per name, even when calls come at the same
		// time.
		return loaded.computeIfAbsent(name, AppearanceFactory::new);
	}

	private static ShaderProgram createProgram(String name)
	{
		GLSLShaderProgram created = new GLSLShaderProgram();
		created.setShaders(new Shader[] {
				new SourceCodeShader(Shader.SHADING_LANGUAGE_GLSL, Shader.SHADER_TYPE_VERTEX, readSource(name + ".vert")),
				new SourceCodeShader(Shader.SHADING_LANGUAGE_GLSL, Shader.SHADER_TYPE_FRAGMENT, readSource(name + ".frag")) });
		return created;
	}

	static String readSource(String file)
	{
		// The path is given to the class loader, so it has no leading slash.
		try (InputStream in = AppearanceFactory.class.getClassLoader().getResourceAsStream(SHADER_FOLDER + file))
		{
			if (in == null)
			{
				Log.log.error("no shader source " + SHADER_FOLDER + file);
				// A missing source gives empty shader text instead of an exception, so the failure
				// shows only in the log.
				return "";
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			Log.log.error(Log.stackTrace(e));
			return "";
		}
	}

	/** A new appearance drawn by the program; its shader values can be changed while it is shown. */
	public ShaderAppearance createAppearance(Canvas3D canvas)
	{
		ShaderAppearance appearance = new ShaderAppearance();
		// These capabilities have to be set before the appearance is shown, or later changes to
		// its program and values are refused.
		appearance.setCapability(ShaderAppearance.ALLOW_SHADER_PROGRAM_WRITE);
		appearance.setCapability(ShaderAppearance.ALLOW_SHADER_ATTRIBUTE_SET_READ);
		ShaderAttributeSet attributes = new ShaderAttributeSet();
		attributes.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_READ);
		attributes.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_WRITE);
		appearance.setShaderAttributeSet(attributes);
		appearance.setShaderProgram(program);
		return appearance;
	}

	/** The shader value of the appearance under the name, made with the blank value of the type when missing. */
	public FloatProperty createProperty(Appearance appearance, String uniform, Class<?> type)
	{
		// A value already stored under the name is kept; the blank value only starts a new one.
		return new FloatProperty(attribute(appearance, uniform, blankValue(type)));
	}

	/** Hands the value to the appearance's shaders under the name. */
	public void setUniform(Appearance appearance, String uniform, Object value)
	{
		Object shaderValue = toShaderValue(value);
		// The value is converted once, so the stored value and the one handed on have the same
		// form.
		attribute(appearance, uniform, shaderValue).setValue(shaderValue);
	}

	/** Reads the program again and draws the appearance with it. */
	public void refresh(Appearance appearance)
	{
		// The program is replaced before the names are registered, so the appearance's existing
		// values are declared on the new program.
		program = createProgram(name);
		ShaderAttributeSet attributes = ((ShaderAppearance) appearance).getShaderAttributeSet();
		registerNames(attributes == null ? new ShaderAttribute[0] : attributes.getAll());
		((ShaderAppearance) appearance).setShaderProgram(program);
	}

	/** The transform as the matrix a shader takes. */
	public static Matrix4f toUniform(Transform3D transform)
	{
		Matrix4f matrix = new Matrix4f();
		// Transform3D holds doubles, and reading it into a Matrix4f narrows them to floats.
		transform.get(matrix);
		return matrix;
	}

	private ShaderAttributeValue attribute(Appearance appearance, String uniform, Object initial)
	{
		ShaderAttributeSet attributes = ((ShaderAppearance) appearance).getShaderAttributeSet();
		// The appearance must come from createAppearance: it has to be a ShaderAppearance that has
		// an attribute set.
		ShaderAttribute existing = attributes.get(uniform);
		if (existing instanceof ShaderAttributeValue)
		{
			return (ShaderAttributeValue) existing;
		}
		ShaderAttributeValue created = new ShaderAttributeValue(uniform, initial);
		created.setCapability(ShaderAttributeValue.ALLOW_VALUE_READ);
		created.setCapability(ShaderAttributeValue.ALLOW_VALUE_WRITE);
		attributes.put(created);
		// Each new name is declared on the program, because a shader receives only the values
		// whose names the program lists.
		registerNames(attributes.getAll());
		return created;
	}

	private void registerNames(ShaderAttribute[] all)
	{
		for (ShaderAttribute attribute : all)
		{
			uniformNames.add(attribute.getAttributeName());
		}
		// The names gather across every appearance of this factory and are never removed, and the
		// program gets the whole set each time.
		program.setShaderAttrNames(uniformNames.toArray(new String[0]));
	}

	static Object blankValue(Class<?> type)
	{
		// Integer and Float have no constructor without arguments, so their zeros are given here.
		if (type == Integer.class)
		{
			return Integer.valueOf(0);
		}
		if (type == Float.class)
		{
			return Float.valueOf(0f);
		}
		try
		{
			// Other types are made by their constructor without arguments and then converted, so
			// Point3d gives a zero Point3f.
			return toShaderValue(type.getConstructor().newInstance());
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalArgumentException("no blank shader value of " + type, e);
		}
	}

	/** The value in the form a shader takes: double precision tuples and numbers become single precision. */
	static Object toShaderValue(Object value)
	{
		if (value instanceof Double)
		{
			return Float.valueOf(((Double) value).floatValue());
		}
		if (value instanceof Tuple4d)
		{
			Tuple4d tuple = (Tuple4d) value;
			return new org.jogamp.vecmath.Point4f((float) tuple.x, (float) tuple.y, (float) tuple.z, (float) tuple.w);
		}
		if (value instanceof Tuple3d)
		{
			Tuple3d tuple = (Tuple3d) value;
			return new Point3f((float) tuple.x, (float) tuple.y, (float) tuple.z);
		}
		if (value instanceof Tuple2d)
		{
			Tuple2d tuple = (Tuple2d) value;
			return new Point2f((float) tuple.x, (float) tuple.y);
		}
		// Every other value, float tuples and matrices included, is handed on as it is.
		return value;
	}

	/**
	 * Hands the value to the appearance's shaders under the name; where only
	 * changes are asked for, an equal value is not handed on again.
	 */
	public void setUniform(Appearance appearance, String uniform, Object value, boolean onlyWhenChanged)
	{
		Object shaderValue = toShaderValue(value);
		ShaderAttributeValue attribute = attribute(appearance, uniform, shaderValue);
		// The check is made on the converted value, so two doubles that round to the same float
		// count as unchanged: 0.1 and 0.1000000001 both give 0.1f.
		if (!onlyWhenChanged || !java.util.Objects.equals(attribute.getValue(), shaderValue))
		{
			attribute.setValue(shaderValue);
		}
	}

	/** Draws the texture on the unit of the appearance (none: the unit is left empty). */
	public void setTexture(Appearance appearance, int unit, org.jogamp.java3d.Texture texture)
	{
		org.jogamp.java3d.TextureUnitState[] units = appearance.getTextureUnitState();
		// The array covers the asked unit and every unit already there: unit 2 on an appearance
		// with one unit gives three.
		int count = Math.max(unit + 1, units == null ? 0 : units.length);
		org.jogamp.java3d.TextureUnitState[] all = new org.jogamp.java3d.TextureUnitState[count];
		for (int i = 0; i < count; i++)
		{
			// Units already there are kept, and any gaps are filled with empty units so that no
			// slot is null.
			all[i] = units != null && i < units.length && units[i] != null ? units[i]
					: new org.jogamp.java3d.TextureUnitState();
		}
		// A null texture still gets a unit of its own, and that unit draws nothing.
		all[unit] = new org.jogamp.java3d.TextureUnitState(texture, null, null);
		appearance.setTextureUnitState(all);
	}

	/** Draws the texture of the task on the unit; empty where it is not loaded. */
	public void setTexture(Appearance appearance, int unit, app.resource.TextureTask texture)
	{
		setTexture(appearance, unit, texture == null ? null : texture.getSource());
	}

	/** Draws a copy of the kept texture on the unit. */
	public void setTexture(Appearance appearance, int unit, TextureCache texture)
	{
		setTexture(appearance, unit, texture == null ? null : texture.copyTexture());
	}

	/** Lets go of what the appearance draws with: its textures and its shader values. */
	public void releaseAppearance(Appearance appearance)
	{
		// The program stays on the appearance; only its textures and its values are released.
		appearance.setTextureUnitState(null);
		ShaderAttributeSet attributes = ((ShaderAppearance) appearance).getShaderAttributeSet();
		if (attributes != null)
		{
			// The cleared names stay declared on the program.
			attributes.clear();
		}
	}
}
