package unnamed;

/**
 * {@link ChangeListener3} 的简单实现, 可安全继承的 {@code class};
 */
public abstract class  AbstractChangeListener implements ChangeListener3
{
    @Override
    public void onChange (ChangeEvent2 event)
    {
    }
}
