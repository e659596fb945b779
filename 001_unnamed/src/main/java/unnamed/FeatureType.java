package unnamed;

public enum FeatureType {
}
