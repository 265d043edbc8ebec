/*
 * Bit-mask constants that callers combine into a detail-level mask, which DetailsLevelChecker
 * tests by requiring every bit of a constant to be set. Many constants are built by adding smaller
 * ones, and adding equals a bitwise OR only when the addends share no bits.
 */
package oracle.communications.inventory.nso.common;

public class DetailsEnum {
	

	/**
	 * 128+1 gives 129, so NS_BI_INFO is 131 and NS_ALL_CHARS_INFO is 133, and each NS level also
	 * contains both basic bits.
	 */
	public static final long NS_BASIC_INFO = 128+1;	
	public static final long NS_BI_INFO = NS_BASIC_INFO + 2;	
	public static final long NS_ALL_CHARS_INFO = NS_BASIC_INFO + 4;
	
	public static final long VNF_BASIC_INFO = 32768+256;
	public static final long VNF_EXTERNAL_INFO = VNF_BASIC_INFO + 512;
	/**
	 * Adding 512 twice carries into the next bit: the value is 34048, VNF_BASIC_INFO plus 1024,
	 * without the 512 bit of VNF_EXTERNAL_INFO.
	 */
	public static final long VNF_BI_INFO = VNF_EXTERNAL_INFO+512;
	public static final long VNF_ALL_CHARS_INFO = VNF_BASIC_INFO+2048;
	public static final long VNF_SERVICE_INFO = VNF_BASIC_INFO+4096;
	public static final long VNF_PORTS_INFO = VNF_BASIC_INFO+8192;
	public static final long VNF_CAPABILITY_INFO = VNF_BASIC_INFO+16384;
	
	public static final long NETWORKS_BASIC_INFO = 589824;
	public static final long NETWORKS_EXTENDED_INFO = NETWORKS_BASIC_INFO + 131072;
	
	public static final long ENDPOINTS_BASIC_INFO = 9437184;
	public static final long ENDPOINTS_EXTENDED_INFO = ENDPOINTS_BASIC_INFO + 2097152;			
	
	public static final long TOPOLOGY_BASIC_DETAILS = 10060165L;
	
	public static final long TOPOLOGY_ALL = 12296581L;
	
	public static final long NS_STATUS_INFO = 10061699L;
	
	public static final long NS_TOPOLOGY_BASIC_DETAILS = 10060679L;
	public static final long NS_TOPOLOGY_EXT_DETAILS = 12160903L;
							 
	/**
	 * 61184 holds the VNF basic bits plus 512, 1024, 2048, 8192 and 16384, but not 4096, so it
	 * does not pass the VNF_SERVICE_INFO check.
	 */
	public static final long VNF_ALL_INFO = 61184L;
	
	public static final long NS_BASIC_VNF_ALL_INFO = NS_BASIC_INFO + VNF_ALL_INFO;
	public static final long NS_BASIC_NETWORKS_EXTENDED_INFO = NS_BASIC_INFO + NETWORKS_EXTENDED_INFO;
	public static final long NS_BASIC_ENDPOINTS_EXTENDED_INFO = NS_BASIC_INFO + ENDPOINTS_EXTENDED_INFO;	

	public static final long NS_OPERATIONS_DETAILS = 10062727 + 1024;
	
	public static final long NS_DETAILS = 10060167L;
	public static final long NS_DETAILS_UI = 12159367L;
	
}
