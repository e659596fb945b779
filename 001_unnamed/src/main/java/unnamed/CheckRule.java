package unnamed;

public class CheckRule {
}
