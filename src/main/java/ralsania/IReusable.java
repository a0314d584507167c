package ralsania;

/**
 * <p> Definition of the Reusable behavior </p>
 */
public interface IReusable {
	/**
	 * Reports whether this object is currently in use.
	 */
	public boolean IsUsed();
}
