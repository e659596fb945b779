package unnamed;

/** How a rule node joins the node attached to it. */
public enum LogicalOperator {
	L_AND,
	L_OR
}
