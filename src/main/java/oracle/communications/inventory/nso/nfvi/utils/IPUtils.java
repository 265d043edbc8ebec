/*
 * Performs IPv4 address arithmetic on strings. It validates dotted quads, converts between address
 * strings and byte arrays, derives a network address from a mask or prefix length, converts
 * between masks and prefix lengths, and finds the first and last host addresses. Several methods
 * turn their string arguments into bytes through ip2binary, work octet by octet with 0xff masking
 * to undo Java's signed bytes, and print the result through binary2ip. Unresolvable addresses are
 * reported on standard error and give null, -1 or false, except in ip2binary, which throws. No
 * state is kept between calls.
 */
package oracle.communications.inventory.nso.nfvi.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * IP Utils.
 */
@SuppressWarnings({"javadoc", "nls", "unused"})
public class IPUtils {	
	// Matches a dotted quad whose octets are each 0 to 255, bounded by word boundaries so it can
	// also be found inside longer text.
	public static final String REGEX_IPV4_ADDRESS = "\\b(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\b";
	// Accepts prefix lengths 1 through 32 only, so a prefix of 0 is rejected wherever this pattern
	// is used.
	public static final String REGEX_CIDR_NUMBER = "(3[012]|[12][0-9]|[1-9])";
	public static final String REGEX_IPV4_ADDRESS_AND_CIDR = REGEX_IPV4_ADDRESS+"/"+REGEX_CIDR_NUMBER;
	
	/*
     * Check if IPv4 address in String is a valid address.
     *
     * @param ipv4Addr
     * @return whether or not the IP address is a valid IPv4 address.
     */
	public static boolean isIPv4Valid(String ipv4Addr) {
		boolean valid = true;
		
		if(ipv4Addr != null){
			// The -1 limit keeps trailing empty strings, so "1.2.3." splits into four parts, and
			// the empty fourth part then fails parseInt.
			String[] ipOctets = ipv4Addr.split("\\.", -1);

			if (ipOctets.length == 4) {
				for(int i=0;i<ipOctets.length;i++){
					try {
						int ipO = Integer.parseInt(ipOctets[i]);

						if (ipO < 0 || ipO > 255) {
							valid = false;
							break;
						}
					} catch (NumberFormatException e) {
						valid = false;
						break;
					}
				}
			} else {
				valid = false;
			}
		} else {
			valid = false;
		}

		return valid;
	}
	
	public static byte[] ip2binary(final String address) throws UnknownHostException {
		// A literal address is converted without lookup, but a host name goes through name
		// resolution; an IPv4 address gives 4 bytes and an IPv6 address gives 16.
		InetAddress a = InetAddress.getByName(address);
		
		return a.getAddress();
	}
	
	public static String binary2ip(final byte[] address){
		StringBuffer buf = new StringBuffer();
		
		for(int i=0;i<address.length;i++){
			if(i > 0){
				buf.append('.');
			}
			// Masking with 0xff turns a signed byte such as -2 back into 254 before it is printed.
			buf.append(0xff & address[i]);
		}
		
		return buf.toString();
	}
	
	public static String getSubnetFromMask(String ipAddress,String subnetMask){
		try{
			byte ip[] = ip2binary(ipAddress);
			byte mask[] = ip2binary(subnetMask);
			
			byte subnet[] = new byte[ip.length];
			
			for(int i=0;i<ip.length;i++){
				subnet[i] = (byte) (ip[i] & mask[i]);
			}

			return binary2ip(subnet);
		}catch(UnknownHostException e){
			System.err.println("The IP Address '"+ipAddress+"' or the Subnet Mask '"+subnetMask+"' is not a valid address."+ e.getMessage() );
		}
		
		return null;
	}
	
	public static String getSubnetMaskFromCIDR(String cidr){
		
		// matches needs the whole string to be a prefix of 1 to 32, so null throws and "0" or "33"
		// returns null.
		if( cidr.matches(REGEX_CIDR_NUMBER) ){
			int cidrNumber = Integer.parseInt(cidr);
			StringBuffer buf = new StringBuffer();
			
			for(int i=0;i<cidrNumber;i++){
				buf.append("1");
			}
			
			while(buf.length() < 32){
				buf.append("0");
			}
			
			byte octets[] = new byte[4];
			
			for(int i=0;i<octets.length;i++){
				// Each 8-character slice of the 32-bit string is read as base 2. For a prefix of
				// 23 this gives 255.255.254.0.
				octets[i] = (byte) (Integer.parseInt(buf.substring(i*8, (i*8)+8),2) & 0xFF);  
			}
			
			return binary2ip(octets);
		}
		
		return null;
	}
	
	public static String getSubnetFromCIDR(String ipAddr, String cidr){
		String subnet = null;
		
		if(cidr != null){
			try{
				// A non-numeric prefix throws here, is caught below, and ends at the error message
				// and null. A prefix of 0 to 32 is accepted, unlike in getSubnetMaskFromCIDR.
				int cidrNumber = Integer.parseInt(cidr);
				
				if(cidrNumber >=0 && cidrNumber <=32){
					StringBuffer buf = new StringBuffer();
					
					for(int i=0;i<cidrNumber;i++){
						buf.append("1");
					}
					
					while(buf.length() < 32){
						buf.append("0");
					}
					
					byte octets[] = new byte[4];
					
					for(int i=0;i<octets.length;i++){
						octets[i] = (byte) (Integer.parseInt(buf.substring(i*8, (i*8)+8),2) & 0xFF);  
					}
					
					// The built mask bytes are turned back into a dotted string so the AND in
					// getSubnetFromMask can be reused, and its result, including null, is returned
					// as is.
					return getSubnetFromMask(ipAddr, InetAddress.getByAddress(octets).getHostAddress());
				}
			} catch( Exception e ){
				e.printStackTrace();
			}
		}
		
		System.err.println("Unable to calculate ip '"+ipAddr+"' and CIDR '"+cidr+"' into the base subnet value because the IP address or CIDR Number was not valid.");
		
		return subnet; //null
	}
	
	public static int getCIDRNumber(String subnetMask){
		try{
			byte mask[] = ip2binary(subnetMask);
			int cidr = 0;
			
			for(int i=0;i<mask.length;i++){
				// toBinaryString drops leading zeros, so only octets of 128 or more have length 8.
				// Leading ones are then counted, giving 8+8+7+0 = 23 for 255.255.254.0.
				String octet = Integer.toBinaryString(0xFF & mask[i]);
				
				if(octet.length() == 8){
					
					for(int x=0;x<octet.length();x++){
						if(octet.charAt(x) == '1'){
							cidr++;
						} else {
							break;
						}
					}
				}
			}
			
			return cidr;
		}catch(UnknownHostException e){
			System.err.println("The Subnet Mask '"+subnetMask+"' is not a valid address."+ e.getMessage() );
		}
		
		return -1;
	}
	
	public static boolean isLoopback(String ipaddr) {  
        try {  
            InetAddress ip = InetAddress.getByName(ipaddr);

            if (ip.isLoopbackAddress()) {  
                return true;
            } 
            
            return false;
        } catch (UnknownHostException ex) {  
            ex.printStackTrace();  
            return false;
        } 
    }
	
	public static String getFirstUsableAddress(String subnetAddress, String subnetMask){
		try{
			byte subnet[] = ip2binary(subnetAddress);
			byte mask[] = ip2binary(subnetMask);
			
			// When the last mask octet is 0xff or 0xfe, the network address itself is returned.
			if((0xff & mask[mask.length-1]) == 0xff){
				return subnetAddress;
			} else if((0xff & mask[mask.length-1]) == 0xfe){
				return subnetAddress;
			} 
			
			byte address[] = new byte[subnet.length];
			
			for(int i=0;i<address.length;i++){
				if(i == address.length-1){
					address[i] = (byte)(subnet[i] + 1);
				} else {
					address[i] = subnet[i];
				}
			}
			
			return binary2ip(address);
		}catch(UnknownHostException e){
			System.err.println("The Subnet Address '"+subnetAddress+"' or Subnet Mask '"+subnetMask+"' is not a valid address."+ e.getMessage() );
		}
		
		return null;
	}
	
	public static String getLastUsableAddress(String subnetAddress, String subnetMask){
		try{
			byte subnet[] = ip2binary(subnetAddress);
			byte mask[] = ip2binary(subnetMask);
			byte address[] = new byte[subnet.length];
			
			for(int i=0;i<address.length;i++){
				int maskOctet = 0xff & mask[i];
				
				switch (maskOctet){
					case 0xff:
						address[i] = subnet[i];
						break;
						
					case 0xfe:
						address[i] = (byte)( subnet[i] | 1 );
						break;
						
					case 0xfc:
						address[i] = (byte)( subnet[i] | 2 );
						break;
						
					case 0xf8:
						address[i] = (byte)( subnet[i] | 6 );
						break;
						
					case 0xf0:
						address[i] = (byte)( subnet[i] | 0xe );
						break;
						
					case 0xe0:
						address[i] = (byte)( subnet[i] | 0x1e );
						break;
						
					case 0xc0:
						address[i] = (byte)( subnet[i] | 0x3e );
						break;
						
					case 0x80:
						address[i] = (byte)( subnet[i] | 0x7e );
						break;
						
					case 0x00:
						if(i==address.length-1){
							// When the last octet is 0x00, every host bit except the lowest is
							// set, so a last network octet of 0 becomes 254.
							address[i] = (byte)( subnet[i] | 0xfe );
						} else {
							address[i] = (byte)( subnet[i] | 0xff );
						}
						break;
						
					// Any mask octet not listed above gives null.
					default:
						System.err.println("The Subnet Mask '"+subnetMask+"' doesn't seem to be a valid CIDR Subnet.  The last available address in the subnet cannot be computed.");
						return null;
				}
				
				// only the last octet keeps its lowest host bit clear; earlier octets get all host bits set
				if(i < address.length-1){
					address[i] = (byte)( subnet[i] | (~mask[i] & 0xff) );
				}
			}
			
			return binary2ip(address);
		}catch(UnknownHostException e){
			System.err.println("The Subnet Address '"+subnetAddress+"' or Subnet Mask '"+subnetMask+"' is not a valid address."+ e.getMessage() );
		}
		
		return null;
	}
	
	public static void main(String[] args){
		String ip   = "10.2.0.224";
		String mask = "255.255.254.0";
		
		System.err.println("IP       = "+ip+"/"+getCIDRNumber(mask));
		System.err.println("Subnet   = "+getSubnetFromMask(ip,mask));
		System.err.println("First IP = "+getFirstUsableAddress(getSubnetFromMask(ip,mask),mask));
		System.err.println("Last IP  = "+getLastUsableAddress(getSubnetFromMask(ip,mask),mask));
	}
}
