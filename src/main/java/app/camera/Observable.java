package app.camera;

import java.util.concurrent.Executor;

/**
 * An Interface that represents a subject that can be listened upon.
 */
public interface Observable<T> {

  /**
   * Adds an observer to listen for changes.
   *
   * @param observer to add.
   */
  void addObserver(
          Observer<? super T> observer);


  /**
   * Adds an observer to listen for changes.
   *
   * @param executor executes the observer.
   * @param observer to add.
   */
  void addObserverOnExecutor(
          Executor executor,
          Observer<? super T> observer);

  /** A observer of an {@link Observable}. */
  public interface Observer<T> {

  }
}
