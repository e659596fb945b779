package app.resource;

public interface ItemObserver<T> {
}
