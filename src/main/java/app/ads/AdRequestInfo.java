package app.ads;

/**
 * Advertisement request options.
 */
public class AdRequestInfo {

	/**
	 * Only the unit ID and slot are required; the other fields stay null when the short
	 * constructor is used.
	 */
	private String adUnitId;
	private Integer priority;
	private String adSlot;
	private String adNetwork;
	private String adSource;


	/**
	 * Creates ad request info with provided {@code adUnitId} and {@code adSlot}.
	 */
	public AdRequestInfo(String adUnitId, String adSlot) {
		// Source, network and priority are left null.
		this(adUnitId, adSlot, null, null, null);
	}


	/**
	 * @return an advertisement unit ID
	 */
	public String getAdUnitId() {
		return adUnitId;
	}


	/**
	 * Returns priority of this unit, null if priority was not set.
	 */
	public Integer getPriority() {
		return priority;
	}

	/**
	 * @return ad slot name
	 */
	public String getAdSlot() {
		return adSlot;
	}

	/**
	 * @return advertiser network name,
	 *	or {@code null} if it was not set
	 */
	public String getAdNetwork() {
		return adNetwork;
	}


	/**
	 * Returns the ad source, or {@code null} if it was not set.
	 */
	public String getAdSource() {
		return adSource;
	}


	/**
	 * The argument order is source then network, unlike the field declaration order.
	 */
	public AdRequestInfo(String adUnitId,
			String adSlot,
			String adSource,
			String adNetwork,
			Integer priority) {
		this.adUnitId = adUnitId;
		this.adSlot = adSlot;
		this.adSource = adSource;
		this.adNetwork = adNetwork;
		this.priority = priority;
	}
}
