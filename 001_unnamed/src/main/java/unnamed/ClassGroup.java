package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list of plugin classes together with a message source and a label.
 * 
 */
class ClassGroup {
    protected List<Class<? extends Plugin>> classes;
    protected Messages source;
    protected String label;

    /**
     * Configures and creates the ClassGroup.
     * 
     * @param classes
     * @param source
     * @param label
     */
    ClassGroup(List<Class<? extends Plugin>> classes, Messages source,
            String label) {
        super();
        configure(classes, source, label);
    }


    /**
     * Configures and creates the ClassGroup without a label.
     * 
     * @param classes
     * @param source
     */
    ClassGroup(List<Class<? extends Plugin>> classes, Messages source) {
        super();
        configure(classes, source, null);
    }
    /**
     * Configures and creates the ClassGroup for a single class.
     * 
     * @param class1
     * @param source
     * @param label
     */
    ClassGroup(Class<? extends Plugin> class1, Messages source,
            String label) {
        super();
        List<Class<? extends Plugin>> classes2 = new ArrayList<>();
        classes2.add(class1);
        configure(classes2, source, label);
    }

    /**
     * Configures the ClassGroup.
     * 
     * @param classes
     * @param source
     * @param label
     */
    public void configure(List<Class<? extends Plugin>> classes,
            Messages source, String label) {
        this.classes = classes;
        this.source = source;
        this.label = label;
    }

    /**
     * Returns the classes.
     * 
     * @return the classes
     */
    public List<Class<? extends Plugin>> getClasses() {
        return classes;
    }

    /**
     * Sets the classes.
     * 
     * @param classes
     *            the classes to set
     */
    public void setClasses(List<Class<? extends Plugin>> classes) {
        this.classes = classes;
    }

    /**
     * Returns the messages source.
     * 
     * @return the messages source
     */
    public Messages getSource() {
        return source;
    }

    /**
     * Sets the messages source.
     * 
     * @param source
     *            the messages source to set
     * 
     */
    public void setSource(Messages source) {
        this.source = source;
    }

}
