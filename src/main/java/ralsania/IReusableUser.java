package ralsania;

/**
 * <p> Interface for a user of Reusable behavior </p>
 */
public interface IReusableUser {
	/**
	 * Gives access to the CReusable this user works with.
	 */
	public CReusable GetReusable();
}
