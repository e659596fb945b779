package view;

import geometry.Vector3;
import geometry.Vector34;

/**
 * A viewpoint a view can be moved to: a position and the direction looked in (the user's tracked
 * location, a stored camera). Not the scene item {@code unnamed.Actor} of the same simple name.
 */
public interface Actor {

	/**
	 * The position and the direction are of different vector types.
	 */
	Vector34 getPosition();

	Vector3 getDirection();
}
