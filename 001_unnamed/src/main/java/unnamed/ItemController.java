package unnamed;

/**
 * Runs the commands that the menu of a point cloud layer offers on the layer: the first,
 * second and third entry (see {@link OwnerFirstAction}, {@link OwnerSecondAction},
 * {@link OwnerThirdAction}).
 */
interface ItemController
{
	/**
	 * One method per menu entry; each gets the layer the menu was opened on.
	 */
	void handleFirst(PointCloudLayer item);

	void handleSecond(PointCloudLayer item);

	void handleThird(PointCloudLayer item);
}
