package unnamed;

public class Record2 {
}
