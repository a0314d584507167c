package ralsania;

/**
 * <p> Interface for a reusable <code>Thread</code> </p>
 */
public interface IReusableThread extends IReusable {
	/**
	 * Starts the underlying thread.
	 */
	public void start();

	public String toString();
}
