package items;
public class CachedItem { public CachedItem(Object o){} }
