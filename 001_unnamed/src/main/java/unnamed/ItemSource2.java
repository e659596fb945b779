package unnamed;

public class ItemSource2 {
}
