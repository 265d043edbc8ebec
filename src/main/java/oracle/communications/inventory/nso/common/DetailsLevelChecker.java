/*
 * Tests a detail-level mask against the DetailsEnum constants: each method ANDs the first mask
 * value with one constant and returns true only when all of that constant's bits are set. Only
 * mask[0] is read, so extra arguments are ignored and a call with no arguments throws
 * ArrayIndexOutOfBoundsException. For example, a mask of 131 gives 131 & 129 = 129, so
 * isNsBasicInfo is true, while 131 & 133 = 129, so isNsCharsInfo is false.
 */
package oracle.communications.inventory.nso.common;

public class DetailsLevelChecker {
	

	public boolean isNsBasicInfo(long... mask) {
		return (mask[0] & DetailsEnum.NS_BASIC_INFO) == DetailsEnum.NS_BASIC_INFO;			
	}
	
	public boolean isNsBiInfo(long... mask) {
		return (mask[0] & DetailsEnum.NS_BI_INFO) == DetailsEnum.NS_BI_INFO;			
	}	
	
	public boolean isNsCharsInfo(long... mask) {
		return (mask[0] & DetailsEnum.NS_ALL_CHARS_INFO) == DetailsEnum.NS_ALL_CHARS_INFO;			
	}	
	
	/**
	 * Tests NS_BASIC_INFO, so it always returns the same result as isNsBasicInfo.
	 */
	public boolean isNsStatusInfo(long... mask) {
		return (mask[0] & DetailsEnum.NS_BASIC_INFO) == DetailsEnum.NS_BASIC_INFO;			
	}	
	
	/**
	 * Tests NS_ALL_CHARS_INFO, so it returns the same result as isNsCharsInfo.
	 */
	public boolean isNsExtendedInfo(long... mask) {
		return (mask[0] & DetailsEnum.NS_ALL_CHARS_INFO) == DetailsEnum.NS_ALL_CHARS_INFO;			
	}		
	
	public boolean isVNFBasicInfo(long... mask) {
		return (mask[0] & DetailsEnum.VNF_BASIC_INFO) == DetailsEnum.VNF_BASIC_INFO;				
	}
	
	public boolean isVNFExternalInfo(long... mask) {
		return (mask[0] & DetailsEnum.VNF_EXTERNAL_INFO) == DetailsEnum.VNF_EXTERNAL_INFO;			
	}
	
	public boolean isVNFCharsInfo(long... mask) {
		return (mask[0] & DetailsEnum.VNF_ALL_CHARS_INFO) == DetailsEnum.VNF_ALL_CHARS_INFO;			
	}
	
	public boolean isVNFServiceInfo(long... mask) {
		return (mask[0] & DetailsEnum.VNF_SERVICE_INFO) == DetailsEnum.VNF_SERVICE_INFO;					
	}
	
	/**
	 * VNF_BI_INFO carries the 1024 bit, so a mask holding only VNF_EXTERNAL_INFO (33536) gives
	 * 33024 here and fails.
	 */
	public boolean isVNFBiInfo(long... mask) {
		return (mask[0] & DetailsEnum.VNF_BI_INFO) == DetailsEnum.VNF_BI_INFO;			
	}
	
	public boolean isVNFPortInfo(long... mask) {
		return (mask[0] & DetailsEnum.VNF_PORTS_INFO) == DetailsEnum.VNF_PORTS_INFO;			
	}
	
	
	public boolean isVNFCapabilityInfo(long... mask) {
		return (mask[0] & DetailsEnum.VNF_CAPABILITY_INFO) == DetailsEnum.VNF_CAPABILITY_INFO;			
	}
	
	public boolean isNetworkBasicInfo(long... mask) {
		return (mask[0] & DetailsEnum.NETWORKS_BASIC_INFO) == DetailsEnum.NETWORKS_BASIC_INFO;			
	}
	
	public boolean isNetworkExtendedInfo(long... mask) {
		return (mask[0] & DetailsEnum.NETWORKS_EXTENDED_INFO) == DetailsEnum.NETWORKS_EXTENDED_INFO;			
	}
	
	public boolean isEndPointBasicInfo(long... mask) {
		return (mask[0] & DetailsEnum.ENDPOINTS_BASIC_INFO) == DetailsEnum.ENDPOINTS_BASIC_INFO;			
	}
	
	public boolean isEndPointExtendedInfo(long... mask) {
		return (mask[0] & DetailsEnum.ENDPOINTS_EXTENDED_INFO) == DetailsEnum.ENDPOINTS_EXTENDED_INFO;			
	}	

}
