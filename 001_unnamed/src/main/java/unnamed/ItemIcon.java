package unnamed;

public class ItemIcon {
}
