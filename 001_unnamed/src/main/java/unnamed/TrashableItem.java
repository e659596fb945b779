package unnamed;

public class TrashableItem {
}
