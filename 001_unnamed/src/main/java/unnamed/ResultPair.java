/*
 * Pairs a Station with a Route; only the route has a setter.
 */
package unnamed;

class ResultPair {
	Station station;
	Route route;

	public ResultPair(Station station, Route route) {
		this.station = station;
		this.route = route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}
}
