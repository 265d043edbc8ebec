// Stand-in for the inventory server API: a network address domain (an OpenStack network), written from the cartridge's calls.
package oracle.communications.inventory.api.entity;

public class NetworkAddressDomain extends RootEntityBase<NetworkAddressDomainSpec, NetworkAddressDomainCharacteristic> {
    public NetworkAddressDomainCharacteristic makeCharacteristicInstance() {
        return new NetworkAddressDomainCharacteristic();
    }
}
