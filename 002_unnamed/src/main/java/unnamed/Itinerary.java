/*
 * Keeps a list of trips alongside a matching list of ItineraryItem wrappers and turns the wrappers
 * into a PageView tree for display. setTrips is the only method that fills both lists, so until it
 * runs, buildTree yields just the root with its null-item node. findTripsContaining reads the trip
 * list to pick the trips whose routes include a given item.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Itinerary {

    private Graph graph = new Graph();

    public Graph getGraph() {
        return graph;
    }

    /**
     * Stays null until the first setTrips call, which replaces it with a fresh list on every call.
     */
    protected List<ItineraryItem> items = null;
    public List<ItineraryItem> getItems() {
        return items;
    }

    protected EventBus owner;
    public EventBus getOwner() {
        return owner;
    }

    public Itinerary(EventBus owner) {
        this.owner = owner;
    }

    protected List<Trip> trips = new ArrayList<Trip>();
    public List<Trip> getTrips() {
        return trips;
    }

    /**
     * The root first receives a NodeTransferable with no item, then one PageView per item, each
     * wrapping that item; with three items the root gets four additions in that order.
     */
    public PageView buildTree() {
        Log2.logger.debug(logTag);
        PageView root = new PageView();
        root.add(new NodeTransferable(null));
        if (items != null) {
            for (ItineraryItem item : items) {
                PageView pageView = new PageView();
                root.add(pageView);
                pageView.add(new NodeTransferable(item));
            }
        }
        return root;
    }

    public void setTrips(List<Trip> trips) {
        if (items != null) {
            // Emptying the old list also empties any list a caller got earlier from getItems,
            // before the field moves to a new list.
            items.clear();
        }
        // The trips list object itself is kept, so references from getTrips see the new contents;
        // a null argument leaves both lists empty.
        this.trips.clear();
        items = new ArrayList<>();
        if (trips != null) {
            for (Trip trip : trips) {
                ItineraryItem item = new ItineraryItem(this, trip);
                items.add(item);
                this.trips.add(trip);
            }
        }
    } // end of method

    /**
     * Returns null for a null item, otherwise a possibly empty list in trip order; membership goes
     * through the routes list's contains, and so through equals.
     */
    public List<Trip> findTripsContaining(ContentItem book) {
        if (book == null) {
            return null;
        }
        List<Trip> result = new ArrayList<>();
        for (int index = 0; index < trips.size(); ++index) {
            Trip trip = trips.get(index);
            if (trip.getRoutes().contains(book)) {
                result.add(trip);
            }
        }
        return result;
    } // end of method

    private static final String logTag;

    // Decodes the tag: each character is XOR-ed with the key and a position-dependent mask.
    static {
        char[] data = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 35;
                    break;
                case 4:
                    mask = 40;
                    break;
                case 5:
                    mask = 16;
                    break;
                default:
                    mask = 115;
                    break;
            }
            data[index] = (char) (data[index] ^ (25 ^ mask));
            index++;
        } while (index < data.length);
        logTag = new String(data).intern();
    }

}
