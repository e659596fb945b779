package unnamed;

/**
 * What the nodes of one component tree share: a node hands its context on to every child it
 * creates, so the whole tree is built against the same one.
 */
public class NodeContext {
}
