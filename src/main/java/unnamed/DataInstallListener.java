package unnamed;

/**
 * Callback from the engine once a data package has been installed.
 */
public interface DataInstallListener
{
	/**
	 * reply of the engine after data installation in order to initialized or terminate some components
	 * @param dataName data version tag
	 * @param bitmask data version description
	 */
	void notifyDataInstalled(String dataName,int bitmask);
}
