package ralsania;

/**
 * <p> Interface for a user of a reusable <code>Thread</code> </p>
 */
public interface IReusableThreadUser extends IReusableUser {
	/**
	 * Factory used to create a fresh reusable thread on demand.
	 */
	public IReusableThread NewReusableThread();

	public void WriteLog(String message);
}
