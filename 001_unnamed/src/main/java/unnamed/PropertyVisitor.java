/*
 * Visitor over a cadex property table that copies each entry, with its key and value as trimmed
 * text, into a PropertyMap2. It touches a Counter for every entry it stores.
 */
package unnamed;

import cadex.Base_UTF16String;
import cadex.ModelData_PropertyTable;

import annotations.NonNull;

import java.util.Objects;

class PropertyVisitor
    extends ModelData_PropertyTable.VoidVisitor
{
    private final Counter counter;
    
    @NonNull
    private final PropertyMap2 table;
    
    public PropertyVisitor()
    {
        this(0);
    }
    
    public PropertyVisitor(
        final int size0)
    {
        // The counter is touched and incremented once here, before any entry is visited.
        counter = new Counter(size0);
        
        counter.touch();
        counter.count++;
        
        table = new PropertyMap2();
    }
    
    public void Apply(
        final Base_UTF16String key, 
        final int value)
    {
        put(key, value);
    }
    
    public void Apply(
        final Base_UTF16String key, 
        final double value)
    {
        put(key, value);
    }
    
    public void Apply(
        final Base_UTF16String key, 
        final Base_UTF16String value)
    {
        // String values are converted to Java strings first; all three overloads then pass through
        // put.
        put(key, value.toString());
    }
    
    protected <T> void put(
        final Base_UTF16String key,
        final T value)
    {
        counter.touch();
        
        // Objects.toString turns a null value into the text null. Trimming both key and value
        // means keys that differ only in surrounding spaces map to the same table key.
        getTable().put(
            key.toString().trim(), 
            Objects.toString(value).trim());
    }
    
    public PropertyMap2 getTable()
    {
        return table;
    }        
}
