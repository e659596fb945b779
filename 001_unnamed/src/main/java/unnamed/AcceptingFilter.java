/*
 * A Bindable that accepts unconditionally and keeps a reference to its owning App.
 */
package unnamed;

class AcceptingFilter implements Bindable
{
    final App owner;
    
    AcceptingFilter(final App owner) {
        this.owner = owner;
    }
    
    @Override
    public boolean accepts() {
        return true;
    }
}
