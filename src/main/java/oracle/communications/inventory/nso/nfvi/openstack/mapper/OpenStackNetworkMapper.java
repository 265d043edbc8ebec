/*
 * Maps decoded OpenStack networking responses for ports, subnets and security groups onto NFVI
 * info objects. Each method reads fixed keys from the input Map and stores the whole map as the
 * raw response. Ports are expanded to one info object per fixed IP, with the shared fields filled
 * by a common helper.
 */
package oracle.communications.inventory.nso.nfvi.openstack.mapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.nfvi.common.NFVIPortInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVISecurityGroupInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVISubnetInfo;

public class OpenStackNetworkMapper {
    /**
     * Returns one entry per fixed IP. For example, two fixed IPs give two entries that share the
     * same id, MAC, name and network but have their own subnet and address. With no fixed IPs, a
     * single entry is returned without a subnet or IP.
     */
    public static List<NFVIPortInfo> toNFVIPortInfo(Map portDetails) {
        List<NFVIPortInfo> resp = new ArrayList<NFVIPortInfo>();
        List<Map> fixedIpList = (List<Map>)portDetails.get("fixed_ips");
        
        if(!Utils.isEmpty(fixedIpList)) {
            for(Map fixedIpMap : fixedIpList) {
                NFVIPortInfo portInfo = new NFVIPortInfo();  
                String subnetId = (String)fixedIpMap.get("subnet_id");
                String ipAddress = (String)fixedIpMap.get("ip_address");
                
                portInfo.setSubnetId(subnetId);
                portInfo.setIpAddress(ipAddress);
                populatePortOtherInfo(portDetails, portInfo);
                
                resp.add(portInfo);
            }
        }
        else {
            NFVIPortInfo portInfo = new NFVIPortInfo();  
            populatePortOtherInfo(portDetails, portInfo);
            
            resp.add(portInfo);
        }
        
        return resp;
    }
    
    /**
     * Fills the fields that every entry from the same port shares, including the reference to the
     * same raw map.
     */
    private static void populatePortOtherInfo(Map portDetails, NFVIPortInfo portInfo) {
        portInfo.setId((String)portDetails.get("id"));
        portInfo.setMacAddress((String)portDetails.get("mac_address"));
        portInfo.setName((String)portDetails.get("name"));
        portInfo.setNetworkId((String)portDetails.get("network_id"));
        portInfo.setRawResponse(portDetails);
    }
    
    
    public static NFVISubnetInfo toNFVISubnetInfo(Map subnetDetails) {
        NFVISubnetInfo resp = new NFVISubnetInfo();
        resp.setId((String)subnetDetails.get("id"));
        
        Collection<Map> allocationPoolsList = (Collection<Map>)subnetDetails.get("allocation_pools");
        // Each pool overwrites the one before, so the last non-null pool wins. For pools [A..B,
        // C..D], the result is C..D. A missing allocation_pools key throws NullPointerException
        // here.
        for(Map allocationPool : allocationPoolsList) {
            if(!Utils.checkNull(allocationPool)) {
                resp.setIpPoolStart((String)allocationPool.get("start"));
                resp.setIpPoolEnd((String)allocationPool.get("end"));
            }
        }
        
        // ip_version must be a Double, and Double.toString yields "4.0" for 4. A missing value
        // throws NullPointerException.
        resp.setIpVersion(((Double)subnetDetails.get("ip_version")).toString());
        resp.setCidr((String)subnetDetails.get("cidr"));
        resp.setName((String)subnetDetails.get("name"));
        resp.setNetworkId((String)subnetDetails.get("network_id"));
        resp.setGatewayIP((String)subnetDetails.get("gateway_ip"));
        resp.setTenantId((String)subnetDetails.get("tenant_id"));
        
        // A missing enable_dhcp counts as false instead of failing the unboxing.
        resp.setDhcpEnabled(Utils.checkNull(subnetDetails.get("enable_dhcp")) ? false :(Boolean)subnetDetails.get("enable_dhcp"));
        resp.setRawResponse(subnetDetails);
        
        return resp;
    }
    
    public static NFVISecurityGroupInfo toNFVISecurityGroupInfo(Map sgDetails) {
        NFVISecurityGroupInfo resp = new NFVISecurityGroupInfo();
        
        resp.setId((String)sgDetails.get("id"));
        resp.setName((String)sgDetails.get("name"));
        resp.setRawResponse(sgDetails);
        
        return resp;
    }
}
