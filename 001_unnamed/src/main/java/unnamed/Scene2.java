package unnamed;

/** A scene: the node at the top of a scene tree, selected and shown like the nodes under it. */
public class Scene2 extends Node4 implements ListItem {
}
