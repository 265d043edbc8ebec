/*
 * Registers, reads, updates, validates and discovers virtual infrastructure managers, each stored
 * as a custom object of the "VIM" specification, and copies what a VIM reports into inventory.
 * discoverVIM opens a transaction, moves work out of the caller's business interaction and calls
 * discoverResourcesFromVIM. That method first prepares a "Virtual Data Center" child of the VIM,
 * then records zones with their hosts, flavors, and networks with their address domains and IPv4
 * subnets, and returns either full lists or summary counts. registerVIM and updateVIM wrap the
 * same transaction and context switch around creating or changing the VIM object, while the
 * validate methods separately check the password, host uniqueness and overcommit ratios.
 * processConsumedPorts builds the IPv4 addresses of one subnet and blocks or unblocks each address
 * depending on whether the VIM reports a port using it.
 */
package oracle.communications.inventory.nso.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.communications.inventory.api.businessinteraction.BusinessInteractionManager;
import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.custom.CustomObjectManager;
import oracle.communications.inventory.api.custom.CustomObjectSearchCriteria;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.CustomObjectSpecification;
import oracle.communications.inventory.api.entity.IPSubnet;
import oracle.communications.inventory.api.entity.IPv4Address;
import oracle.communications.inventory.api.entity.NetworkAddressDomain;
import oracle.communications.inventory.api.entity.NetworkAddressDomainSpec;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.api.ip.IPNetworkManager;
import oracle.communications.inventory.api.ip.IPSubnetSearchCriteria;
import oracle.communications.inventory.api.networkaddress.NetworkAddressDomainManager;
import oracle.communications.inventory.api.specification.SpecManager;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.common.BaseNSOManager;
import oracle.communications.inventory.nso.nfvi.NFVIManager;
import oracle.communications.inventory.nso.nfvi.common.NFVIFlavorInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIHostInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVINetworkInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIPortInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVISubnetInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIVimInfo;
import oracle.communications.inventory.nso.nfvi.common.NFVIZoneInfo;
import oracle.communications.inventory.nso.nfvi.helper.NFVIAdapterHelper;
import oracle.communications.inventory.nso.request.VIMInfo;
import oracle.communications.inventory.nso.response.NetworkInfo;
import oracle.communications.inventory.nso.response.VIMResourcesInfo;
import oracle.communications.inventory.nso.response.ZoneRespInfo;
import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.CriteriaOperator;
import oracle.communications.platform.persistence.Finder;
import oracle.communications.platform.persistence.PersistenceHelper;

/**
 * Helper to handle NSO Discovery methods. <BR>
 *
 */
public class DiscoveryHelper extends BaseNSOManager {
  /**
   * Instance logger shared by every method; each debug message is guarded by isDebugEnabled, so
   * its string is only built when debug output is on.
   */
  Log log = LogFactory.getLog(DiscoveryHelper.class);

  /**
   * Reason string used both to place a block on an IPv4 address and to test for one; because the
   * same value is used for both, a block placed by one run is recognized and lifted by a later run
   * once the port is gone.
   */
  private static final String CON_PORT_USED = "USED PORT";

  /**
   * The only two infoLevel values that produce a result; discoverResourcesFromVIM compares with
   * equals, so the match is case-sensitive and any other value yields null.
   */
  private final String discoveryInfoSummary = "summary";
  private final String discoveryInfoDetails = "details";

  /**
   * Method to discover VIM resources based on the given VIM Id
   *
   * @param vimId   - given VIM Id
   * @param infoLevel - info level
   * @return VIMResourcesInfo - list of VIM Resources
   * @throws ValidationException
   */
  public VIMResourcesInfo discoverVIM(String vimId, String infoLevel)
    throws ValidationException {
    if (log.isDebugEnabled())
      log.debug("", "Start of discoverVIM method");

    String txToken = null;
    // liveBI is never assigned, so the switchContext call below passes null and the discovery runs
    // outside the caller's business interaction; currBI keeps that interaction so the finally
    // block can put it back.
    BusinessInteraction liveBI = null;
    BusinessInteraction currBI = null;
    BusinessInteractionManager biMgr =
      PersistenceHelper.makeBusinessInteractionManager();
    VIMResourcesInfo resourceDetails = null;
    try {
      txToken = beginTransaction();
      // Flushes pending changes before capturing and switching the context, so work already done
      // under the caller's interaction is written under that interaction.
      biMgr.flushTransaction();
      currBI = UserEnvironmentFactory.getBusinessInteraction();
      biMgr.switchContext(liveBI, null);

      // The VIM is looked up by its id within the "VIM" specification; everything discovered later
      // hangs off this object.
      CustomObject co = NSOUtils.getCustomObjectById(vimId, "VIM");

      if (!Utils.checkNull(co)) {
        resourceDetails = discoverResourcesFromVIM(co, infoLevel);
      }else{
      // When no VIM has this id, a validation message keyed "nso.ws.vim.discover.notFound" is
      // logged with the id, and if that call returns, resourceDetails stays null.
      NSOUtils.logValidationException(log, false,"nso.ws.vim.discover.notFound",vimId);
      }

    } finally {
      // Order matters here: changes made in the live context are flushed before switching back to
      // the caller's interaction, and only then is the transaction begun above committed or rolled
      // back.
      biMgr.flushTransaction();
      biMgr.switchContext(currBI, null);
      commitOrRollbackTransaction(txToken);
    }

    if (log.isDebugEnabled())
      log.debug("", "End of discoverVIM method");
    return resourceDetails;
  }

  /**
   * discover zone,host,flovar etc from the vim
   *
   * @param vimEntity
   * @param infoLevel
   * @return VIMResourcesInfo
   */
  public VIMResourcesInfo discoverResourcesFromVIM(CustomObject vimEntity,
                                                   String infoLevel)
    throws ValidationException {
    if (log.isDebugEnabled())
      log.debug("","discoverResourcesFromVIM start");

    VIMResourcesInfo discoveredResorces = null;

    // infoLevel must not be null, because equals is called on it; an unknown level skips all
    // discovery and returns null without touching inventory.
    if (infoLevel.equals(discoveryInfoDetails) ||infoLevel.equals(discoveryInfoSummary) ) {
      discoveredResorces = new VIMResourcesInfo();
      List<ZoneRespInfo> zoneAndHosts = null;
      List<String> flavors = null;
      List<NetworkInfo> networkAndSubnet = null;

      // Converts the stored VIM object into the adapter form that every NFVIManager call in this
      // class takes.
      NFVIVimInfo vimInfo = NSOUtils.getNFVIVIMInfoFromVIMCO(vimEntity);

      /**
       * creates new VDC and
       * IF VDC created by the specified VIM already exists then
       * delete all its children
       */
      CustomObject vdcEntity = createVirtualDataCenter(vimEntity);
      // The VDC is prepared first because it clears the zone and flavor children of an existing
      // VDC before zones and flavors are added again; networks are not tied to the VDC and only
      // need the VIM data.
      zoneAndHosts = discoverZoneAndHosts(vimInfo,vimEntity,vdcEntity,infoLevel);
      flavors = discoverFlavors(vimInfo,vdcEntity);
      networkAndSubnet = discoverNetworks(vimInfo,infoLevel);

      if (infoLevel.equals(discoveryInfoDetails)) {
        discoveredResorces.setAvailabilityZones(zoneAndHosts);
        discoveredResorces.setFlavors(flavors);
        discoveredResorces.setNetworks(networkAndSubnet);
      } else if (infoLevel.equals(discoveryInfoSummary)) {
        // Summary mode returns counts only. For example, two zones reporting 3 and 4 hosts and
        // three networks with one matched subnet each give Hosts 7, Zones 2, Networks 3 and
        // Subnets 3.
        Map<String,Integer> summary = new HashMap<String,Integer>();

        int totalHosts = 0;
        int totalSubnets = 0;

        // Each zone's total is set only in summary mode and only when the zone has hosts, so zones
        // without hosts are skipped by the null check instead of adding zero.
        for(ZoneRespInfo zone : zoneAndHosts) {
          if(!Utils.checkNull(zone.getTotalHost())) {
            totalHosts = totalHosts + zone.getTotalHost();
          }
        }

        // A network's subnet total is at most 1, because discoverNetworks keeps one subnet per
        // network id; it is left unset when the VIM reports no subnets at all.
        for(NetworkInfo netwrok : networkAndSubnet) {
          if(!Utils.checkNull(netwrok.getTotalSubnets())) {
            totalSubnets = totalSubnets + netwrok.getTotalSubnets();
          }
        }

        // The zone count excludes any zone named "internal", which discoverZoneAndHosts skips.
        summary.put("Number of Zones",zoneAndHosts.size());
        summary.put("Number of Hosts",totalHosts);
        summary.put("Number of Networks",networkAndSubnet.size());
        summary.put("Number of Subnets",totalSubnets);
        summary.put("Number of Flavors",flavors.size());

        discoveredResorces.setSummary(summary);
      }
    }
    if (log.isDebugEnabled())
      log.debug("","discoverResourcesFromVIM exit");

    return discoveredResorces;
  }

  /**
   * create new VDC
   * IF VDC created by the specified VIM already exists then
   * delete all its children and return VDC
   *
   * @param vimEntity
   * @return
   * @throws ValidationException
   */
  @SuppressWarnings("unchecked")
  private CustomObject createVirtualDataCenter(CustomObject vimEntity)
    throws ValidationException {
    if (log.isDebugEnabled())
      log.debug("","Start of createVirtualDataCenter method");

    CustomObject vdcEntity = null;
    String vdcId = null;

    CustomObjectManager coMgr = PersistenceHelper.makeCustomObjectManager();

    // Specifications are found by name; igSpec is the "Virtual Data Center" specification used
    // both to find an existing VDC under the VIM and to create a new one.
    CustomObjectSpecification igSpec =
      (CustomObjectSpecification)EntityUtils.getSpecification(CustomObjectSpecification.class,
                                                              "Virtual Data Center");
    CustomObjectSpecification zoneSpec =
      (CustomObjectSpecification)EntityUtils.getSpecification(CustomObjectSpecification.class,
                                                              "Availability Zone");
    CustomObjectSpecification flavorSpec =
      (CustomObjectSpecification)EntityUtils.getSpecification(CustomObjectSpecification.class,
                                                              "Flavor");

    // Only the first VDC child of the VIM is used; when one exists it is reused and emptied
    // instead of creating another.
    Collection<CustomObject> vduList =NSOUtils.getChildCOs(vimEntity,igSpec,false);
    if (!Utils.isEmpty(vduList)) {
      vdcEntity = vduList.iterator().next();
      Collection<CustomObject> vdcChildCOs = NSOUtils.getChildCOs(vdcEntity,zoneSpec,false);
      Collection<CustomObject> flavorCOs = NSOUtils.getChildCOs(vdcEntity,flavorSpec,false);

      // Zones and flavors are merged into one collection so they can be removed with a single
      // delete call, followed by a flush so later lookups see the removal.
      vdcChildCOs.addAll(flavorCOs);

      if (!Utils.isEmpty(vdcChildCOs)) {
        coMgr.deleteCustomObjects(vdcChildCOs);
        coMgr.flushTransaction();
      }
      NSOUtils.reportFeedbackErrors(log);
    } else {
      // create virtual data center
      vdcId = NSOUtils.getVDCId(vimEntity.getId());
      vduList = new ArrayList();
      vdcEntity = coMgr.makeCustomObject();
      vdcEntity.setSpecification(igSpec);
      vdcEntity.setName(vimEntity.getId());
      vdcEntity.setId(vdcId);
      vdcEntity.setDescription("Discovered by VIM [" + vimEntity.getId() + "]");
      vduList.add(vdcEntity);
      // The collection returned by createCustomObjects replaces the unsaved one, and its first
      // element becomes the VDC that is linked under the VIM and returned.
      vduList = coMgr.createCustomObjects(vduList);
      coMgr.flushTransaction();
      NSOUtils.reportFeedbackErrors(log);

      if (!Utils.isEmpty(vduList)) {
        vdcEntity = vduList.iterator().next();
        createRelationshipOfCO(vimEntity, vduList);
        NSOUtils.reportFeedbackErrors(log);
      }
    }
    if (log.isDebugEnabled())
      log.debug("","End of createVirtualDataCenter method");
    return vdcEntity;
  }


  /**
   * discover Networks and create their network address domains and subnets
   *
   * @param vimInfo
   * @param infoLevel
   * @return list of NetworkInfo
   * @throws ValidationException
   */
  @SuppressWarnings("unchecked")
  public List<NetworkInfo> discoverNetworks(NFVIVimInfo vimInfo, String infoLevel) throws ValidationException {
    if (log.isDebugEnabled())
      log.debug("","discoverNetworks start");

    List<NetworkInfo> networkAndSubnets = new ArrayList<NetworkInfo>();
    NFVIManager resourceMgr = null;
    List<NFVINetworkInfo> networkList = null;
    List<NFVISubnetInfo> subnets = null;

    try {
      // All network work runs inside this try block. Any failure is logged through
      // log.validationException, and the list built so far is returned.
      resourceMgr = NFVIAdapterHelper.getNFVIManager(vimInfo.getSystem());
      // Both calls pass a null filter, so every network and subnet the adapter returns for this
      // VIM is processed.
      networkList = resourceMgr.getNetworks(vimInfo, null);
      subnets = resourceMgr.getSubnets(vimInfo, null);

      // subnetMap is keyed by network id, so when a network has several subnets the last one read
      // wins and only that subnet name appears in the response; subnetList keeps every subnet for
      // the IP step below.
      Map<String, Object> subnetMap = new HashMap<String, Object>();

      Collection<NFVISubnetInfo> subnetList =new ArrayList<NFVISubnetInfo>();
      // Security flags are keyed by network name and read back in the subnet step, which finds a
      // network by name as well.
      Map<String, Boolean> networkInfoMap = new HashMap<String, Boolean>();
      if (!Utils.isEmpty(subnets)) {
        subnetList.addAll(subnets);
        for(NFVISubnetInfo subnet :subnets){
          subnetMap.put(subnet.getNetworkId(), subnet);
        }
      }

      Finder finder = PersistenceHelper.makeFinder();

      String netDoaminName = null;
      NetworkAddressDomain netDomain;
      Collection<NetworkAddressDomain> netDomains = new ArrayList<NetworkAddressDomain>();

      if (!Utils.isEmpty(networkList)) {
        networkAndSubnets = new ArrayList<NetworkInfo>();

        for (NFVINetworkInfo networkInfo : networkList) {
          // The domain name is built by encodeForMultiVIM from the network name and the VIM id;
          // the subnet step repeats the same call so both steps find the same domain.
          String nadName = NSOUtils.encodeForMultiVIM(NetworkAddressDomainSpec.class, "NsoDomain",
                                             networkInfo.getName(), vimInfo.getId());
            int totalSubnetCount = 0;

          networkInfoMap.put(networkInfo.getName(),networkInfo.isSecurityEnabled());

          List<String> subnetNames = new  ArrayList<String>();
          NetworkInfo networkDetails = new NetworkInfo();
          networkDetails.setNetwork(networkInfo.getName());
          if(subnetMap.get(networkInfo.getId()) != null){
            NFVISubnetInfo subnet = (NFVISubnetInfo)subnetMap.get(networkInfo.getId());
            subnetNames.add(subnet.getName());
            networkDetails.setSubnets(subnetNames);
             ++totalSubnetCount;
          }

          // totalSubnets is only filled for the "summary" level and when the VIM reported any
          // subnets; its value here is 0 or 1.
          if("summary".equals(infoLevel) && !Utils.isEmpty(subnets)) {
            networkDetails.setTotalSubnets(totalSubnetCount);
          }

          networkAndSubnets.add(networkDetails);
          netDomain = (NetworkAddressDomain)EntityUtils.findEntityByName(NetworkAddressDomain.class,nadName);

          // A missing address domain is created with the network id as its externalID; an existing
          // one keeps its identity and only has externalID refreshed to the current network id,
          // then is updated and flushed.
          if(Utils.checkNull(netDomain)) {
            netDoaminName = nadName;
            Map<String,Object> charMap = new HashMap<String,Object>();
            charMap.put("externalID", networkInfo.getId());
            netDomain = IPResourcesHelper.createNetworkAddressDomain(netDoaminName, charMap);
          }else{
            netDomains.add(netDomain);
            EntityUtils.setValue(netDomain, "externalID", NSOUtils.getSafeValue(networkInfo.getId()));
            NetworkAddressDomainManager netDomainMgr = PersistenceHelper.makeNetworkAddressDomainManager();
            netDomains = netDomainMgr.updateNetworkAddressDomains(netDomains);
            netDomainMgr.flushTransaction();
          }
          NSOUtils.reportFeedbackErrors(log);
        }

        IPNetworkManager ipNetMgr = PersistenceHelper.makeIPNetworkManager();

        if (!Utils.isEmpty(subnetList)) {

          for (NFVISubnetInfo subnet : subnetList) {
            Collection<IPSubnet> ipv4Networks = null;
            finder.reset();

            netDoaminName = null;
            // The subnet's network is found by scanning all networks for a matching id; if several
            // match, the last one's name is used, and subnets whose network is not in the list are
            // skipped.
            if (!Utils.isEmpty(networkList)) {
              for(NFVINetworkInfo network : networkList) {
                if(network.getId().equals(subnet.getNetworkId())) {
                  netDoaminName = network.getName();
                }
              }
            }

            if (netDoaminName == null) {
              continue;
            }
            String netDomainName = NSOUtils.encodeForMultiVIM(NetworkAddressDomainSpec.class, "NsoDomain",
                                               netDoaminName, vimInfo.getId());

            netDomain = (NetworkAddressDomain)EntityUtils.findEntityByName(NetworkAddressDomain.class,netDomainName);

            String cidr = subnet.getCidr();
            String[] split = cidr.split("/");
            if(!IPResourcesHelper.isPrivateCidr(cidr)) {
              continue;
            }
            finder.reset();
            // Looks for IPv4 networks whose address domain name equals the encoded domain name;
            // only when none exist is a new network built from this subnet's CIDR.
            IPSubnetSearchCriteria networkSearchCriteria = ipNetMgr.makeIPv4NetworkSearchCriteria();
            CriteriaItem item = networkSearchCriteria.makeCriteriaItem();
            item = networkSearchCriteria.makeCriteriaItem();
            item.setValue(netDomainName);
            item.setOperator(CriteriaOperator.EQUALS);
            networkSearchCriteria.setIPAddressDomainName(item);
            ipv4Networks = ipNetMgr.findNetworkAddressBlocks(networkSearchCriteria);
            if (Utils.isEmpty(ipv4Networks)) {
              ipv4Networks = new ArrayList<IPSubnet>();
              IPSubnet ipv4Network = ipNetMgr.makeIPv4Network();
              ipv4Network.setName(subnet.getName());
              ipv4Network.getAddressRange().setLowerValue(split[0]);              
              // A prefix that is not a number throws NumberFormatException, which the outer catch
              // logs, ending network discovery with the list built so far.
              ipv4Network.setPrefixLength(Integer.parseInt(split[1]));
              ipv4Network.setIpAddressDomain(netDomain);
              ipv4Network.setDescription("Subnet");
              ipv4Networks.add(ipv4Network);
              ipv4Networks = (Collection<IPSubnet>)ipNetMgr.createIPNetworks(ipv4Networks);
              ipNetMgr.flushTransaction();
              // An empty result from createIPNetworks is reported with the message key
              // "nso.nad.ipNw.cannotCreate".
              if(Utils.isEmpty(ipv4Networks)){
                NSOUtils.logValidationException(log, false,"nso.nad.ipNw.cannotCreate");
              }
              if (log.isDebugEnabled())
                log.debug("","Network created:" + subnet.getName());
            } else if (log.isDebugEnabled()) {
              log.debug("","Updating Subnet Network");
            }

            // Uses the first network found or created in the domain, then its first child subnet;
            // that child, not the network block, receives the VIM subnet's attributes, and nothing
            // is updated when the network has no children.
            IPSubnet ipv4NetworObj = ipv4Networks.iterator().next();
            Collection<IPSubnet> ipv4SubnetObjs = ipNetMgr.getChildSubnets(ipv4NetworObj);
            if(!Utils.isEmpty(ipv4SubnetObjs)){
              Collection<IPSubnet> ipv4SubUpdated = new ArrayList<IPSubnet>();
              IPSubnet ipv4SubnetObj = ipv4SubnetObjs.iterator().next();
              ipv4SubnetObj.setName(subnet.getName());
              EntityUtils.setValue(ipv4SubnetObj, "externalID", NSOUtils.getSafeValue(subnet.getId()));
              EntityUtils.setValue(ipv4SubnetObj, "ipVersion", NSOUtils.getSafeValue(subnet.getIpVersion()));
              EntityUtils.setValue(ipv4SubnetObj, "tenantId", NSOUtils.getSafeValue(subnet.getTenantId()));
              EntityUtils.setValue(ipv4SubnetObj, "gatewayIP", NSOUtils.getSafeValue(subnet.getGatewayIP()));
              EntityUtils.setValue(ipv4SubnetObj, "extNetId", NSOUtils.getSafeValue(subnet.getNetworkId()));
              EntityUtils.setValue(ipv4SubnetObj, "isDhcpEnabled", subnet.isDhcpEnabled());
              EntityUtils.setValue(ipv4SubnetObj, "vimId", vimInfo.getId());
              // The security flag comes from the network this subnet belongs to, looked up by the
              // name found above.
              EntityUtils.setValue(ipv4SubnetObj,"isSecurityEnabled",networkInfoMap.get(netDoaminName));

              ipv4SubUpdated.add(ipv4SubnetObj);
              ipv4SubUpdated = ipNetMgr.updateIPNetworks(ipv4SubUpdated);
              if(!Utils.isEmpty(ipv4SubUpdated)){
              }
            }
            }
          }
        // A single flush after the subnet loop writes all IP network creates and updates made for
        // this VIM.
        ipNetMgr.flushTransaction();
      }
    } catch(Exception exception) {
      exception.printStackTrace();
      log.validationException("", new ValidationException(exception));
    }

    if (log.isDebugEnabled())
      log.debug("","discoverNetworks End");
    return networkAndSubnets;
  }

  /**
   * discover and create Flaovar coJs
   *
   * @param vimInfo
   * @param vdcEntity
   * @return
   * @throws ValidationException
   */
  @SuppressWarnings("unchecked")
  private List<String> discoverFlavors(NFVIVimInfo vimInfo,
                                       CustomObject vdcEntity) throws ValidationException {
    if (log.isDebugEnabled())
      log.debug("","Start of discoverFlavors method");

    CustomObjectManager coMgr = PersistenceHelper.makeCustomObjectManager();
    // The adapter is chosen by the VIM's system value; the flavor list is then read from that
    // adapter.
    NFVIManager resourceMgr = NFVIAdapterHelper.getNFVIManager(vimInfo.getSystem());
    Collection<NFVIFlavorInfo> flavorList = null;
    CustomObjectSpecification flSpec =
      (CustomObjectSpecification)EntityUtils.getSpecification(CustomObjectSpecification.class,
                                                              "Flavor");
    List<String> flavorNames = new ArrayList<String>();
    try {
      flavorList = resourceMgr.getFlavors(vimInfo);
      if (!Utils.isEmpty(flavorList)) {

        flavorNames = new ArrayList<String>();

        for (NFVIFlavorInfo flavor : flavorList) {
          CustomObject flavorEntity = null;
          Collection<CustomObject> flavorEntities = new ArrayList<CustomObject>();
          // The flavor's object id is built from the flavor name and the VIM id, so discovering
          // the same flavor again finds the same object instead of creating a second one.
          String flavorId =NSOUtils.encodeForMultiVIM(CustomObjectSpecification.class, "Flavor", flavor.getName(), vimInfo.getId());

          flavorEntity = NSOUtils.getCustomObjectById(flavorId, "Flavor");


          // New flavors are created and attached under the VDC right away; existing ones only have
          // their characteristics refreshed and are not attached again here.
          if (Utils.checkNull(flavorEntity)) {
            flavorEntity = coMgr.makeCustomObject();
            flavorEntity.setName(flavor.getName());
            flavorEntity.setId(flavorId);
            flavorEntity.setDescription("Discovered by VIM [" +
                                        vimInfo.getId() + "]");
            flavorEntity.setSpecification(flSpec);

            EntityUtils.setValue(flavorEntity, "externalID",NSOUtils.getSafeValue(flavor.getId()));
            // Memory, CPU and disk are stored as reported, without the overcommit ratios that
            // discoverZoneAndHosts applies to zones and hosts.
            EntityUtils.setValue(flavorEntity, "ram", flavor.getMemory());
            EntityUtils.setValue(flavorEntity, "vcpus", flavor.getCpus());
            EntityUtils.setValue(flavorEntity, "rootDisk", flavor.getDisk());
            EntityUtils.setValue(flavorEntity, "vimId", vimInfo.getId());

            flavorEntities = new ArrayList<CustomObject>();
            flavorEntities.add(flavorEntity);
            flavorEntities = coMgr.createCustomObjects(flavorEntities);
            log.debug("","created  " + flavorEntity.getName() + " Flavor ");
            coMgr.flushTransaction();

            vdcEntity = coMgr.addCustomObjectsToCustomObject(vdcEntity, flavorEntities);
            coMgr.flushTransaction();
          } else {
            EntityUtils.setValue(flavorEntity, "externalID",NSOUtils.getSafeValue(flavor.getId()));
            EntityUtils.setValue(flavorEntity, "ram", flavor.getMemory());
            EntityUtils.setValue(flavorEntity, "vcpus", flavor.getCpus());
            EntityUtils.setValue(flavorEntity, "rootDisk", flavor.getDisk());
            EntityUtils.setValue(flavorEntity, "vimId", vimInfo.getId());
            flavorEntities.add(flavorEntity);
           flavorEntities = coMgr.updateCustomObjects(flavorEntities);
           coMgr.flushTransaction();
          }

          // Every flavor name is collected whether it was created or updated, so the list matches
          // the adapter's flavors in order.
          flavorNames.add(flavor.getName());
          coMgr.flushTransaction();
        }
      }
    } catch(Exception e) {
      e.printStackTrace();
      log.validationException("", new ValidationException(e));
    }
    if (log.isDebugEnabled())
      log.debug("","End of discoverFlavors method");
    return flavorNames;
  }

  /**
   * It is used for retrieving the VIM information
   *
   * @param vimId  - unique identifier
   * @return VIMInfo - VIM response details
   * @throws ValidationException
   */
  public VIMInfo read(String vimId) throws ValidationException {
    if (log.isDebugEnabled())
      log.debug("","Start of read method");
    // The VIM is looked up before the transaction begins, and unlike discoverVIM this path does
    // not switch business-interaction context.
    CustomObject co = NSOUtils.getCustomObjectById(vimId, "VIM");
    VIMInfo vimInfo = null;

    String txToken = null;
    try {
      txToken = beginTransaction();
      if (!Utils.checkNull(co)) {
        vimInfo = processReadRequest(co,vimId);
      } else {
          // A missing VIM logs "nso.vim.notExists" with the id; vimInfo then stays null.
          NSOUtils.logValidationException(log, false, "nso.vim.notExists", vimId);

      }
    } finally {
      commitOrRollbackTransaction(txToken);
    }
    if (log.isDebugEnabled())
      log.debug("","End of read method");
    return vimInfo;
  }

  /**
   * processReadRequest
   *
   * @param vimEntity  - VIM custom object
   * @param vimId  - unique identifier
   * @return VIMInfo - VIM response details
   * @throws ValidationException
   */
  private VIMInfo processReadRequest(CustomObject vimEntity, String vimId) throws ValidationException {
    if (log.isDebugEnabled())
      log.debug("","Start of processReadRequest method");

    VIMInfo vimInfo = new VIMInfo();

    vimInfo.setId(vimId);
    vimInfo.setName(vimEntity.getName());
    vimInfo.setHost(NSOUtils.getCharValue(vimEntity, "host"));
    vimInfo.setPort(NSOUtils.getCharValue(vimEntity, "port"));
    vimInfo.setUserName(NSOUtils.getCharValue(vimEntity, "username"));
    // The stored password is never returned; a fixed mask always takes its place.
    vimInfo.setPswd("****");
    vimInfo.setProjectName(NSOUtils.getCharValue(vimEntity, "tenantName"));
    vimInfo.setDomainName(NSOUtils.getCharValue(vimEntity, "domainName"));
    vimInfo.setType(NSOUtils.getCharValue(vimEntity, "vimType"));
    vimInfo.setVersion(NSOUtils.getCharValue(vimEntity, "version"));
    // Boolean.parseBoolean gives false for null or any text other than "true" in any case, so a
    // missing sslEnabled value reads as false.
    vimInfo.setSslEnabled(Boolean.parseBoolean(NSOUtils.getCharValue(vimEntity, "sslEnabled")));
    vimInfo.setCpuOvercommitRatio(NSOUtils.getCharValue(vimEntity, "overCommittedVcpuRatio"));
    vimInfo.setMemoryOvercommitRatio(NSOUtils.getCharValue(vimEntity, "overCommittedMemoryRatio"));
    vimInfo.setDiskOvercommitRatio(NSOUtils.getCharValue(vimEntity, "overCommittedDiskRatio"));

    if (log.isDebugEnabled()) log.debug("","End of processReadRequest method");
    return vimInfo;
  }


  /**
   * Builds IPv4 addresses for the given subnet's range and marks each one blocked or unblocked
   * according to whether the VIM reports a port holding it. The subnet must carry an externalID,
   * which identifies it on the VIM side.
   */
  @SuppressWarnings("unchecked")
  public void processConsumedPorts(CustomObject vimEntity,String netwrkID, IPSubnet subnet) throws ValidationException {
    if (log.isDebugEnabled())
      log.debug("","Start of processConsumedPorts" );
    NFVIVimInfo vimInfo = NSOUtils.getNFVIVIMInfoFromVIMCO(vimEntity);
    NFVIManager resourceMgr = NFVIAdapterHelper.getNFVIManager(vimInfo.getSystem());
    Collection<IPv4Address> ipv4AddressesList = new ArrayList<IPv4Address>();
    String startIP = null;
    String endIP = null;
    Map<String,String> charMap = new HashMap<String,String>();
    // extNetId is only stored on the new addresses when a network id was given; extSubnetId is
    // always stored.
    if (!Utils.isEmpty(netwrkID)){
      charMap.put("extNetId",netwrkID);
    }

    String subnetExtID = NSOUtils.getCharValue(subnet, "externalID");
    if(Utils.isEmpty(subnetExtID)){
      NSOUtils.logValidationException(log, false,"nso.nad.subnet.extIdNotFound",subnet.getIpAddressDomain().getName());
    }
    charMap.put("extSubnetId",subnetExtID);

    // The filter keys "network_id" and "id" select the single VIM subnet; network_id may be null
    // when no network id was passed.
    Map<String,String> subnetInfo = new HashMap<String,String>();
    subnetInfo.put("network_id", netwrkID);
    subnetInfo.put("id", subnetExtID);

    Collection<NFVISubnetInfo> subnets = null;
    // An adapter failure is logged and subnets stays null, so no addresses are created and nothing
    // is blocked or unblocked.
    try {
      subnets = resourceMgr.getSubnets(vimInfo,subnetInfo,true);
    } catch(Exception e) {
      e.printStackTrace();
      log.validationException("", new ValidationException(e));
    }

    // The set of used addresses is built outside the subnet loop, so addresses gathered from
    // earlier subnets in the result still count when later ones are compared.
    Set<String> ipArray =  new HashSet<String>();
    if (!Utils.isEmpty(subnets)) {
      for (NFVISubnetInfo osSubnet : subnets) {
        List<NFVIPortInfo>  portInfoList = osSubnet.getPorts();
        if(!Utils.isEmpty(portInfoList)) {
          for(NFVIPortInfo portInfo : portInfoList) {
            if(!Utils.isEmpty(portInfo.getIpAddress()))
            ipArray.add(portInfo.getIpAddress());
          }
        }

        // The VIM's allocation pool bounds the range when it reports them; otherwise the start
        // falls back to the inventory subnet's first address and the end to the last address
        // computed by getLastIPForSubnetCreate.
        if(!Utils.isEmpty(osSubnet.getIpPoolStart()))
          startIP = osSubnet.getIpPoolStart();
        else
          startIP = subnet.getShortNotationStartAddress();

        if(!Utils.isEmpty(osSubnet.getIpPoolEnd()))
          endIP = osSubnet.getIpPoolEnd();
        else
          endIP = IPResourcesHelper.getLastIPForSubnetCreate(subnet);

        if (log.isDebugEnabled())
          log.debug("","Creating the IPAddress with Start Range [" + startIP +
                                 "] and End Range [" + endIP + "] in NetworkAddressDomain [" + subnet.getIpAddressDomain().getName() + "], Subnet [" + subnet.getDisplayInfo() +
                                 "] in NSO");

        ipv4AddressesList =
         IPResourcesHelper.createIPAddresses(subnet.getIpAddressDomain().getName(),
                                                  startIP, endIP, charMap);
        // The addresses returned for the range are compared with the set of port addresses
        // gathered so far.
        blockAndUnblockResources(ipv4AddressesList, ipArray);
      }
     }
    if (log.isDebugEnabled())
      log.debug("","End of processConsumedPorts" );
  }

  /**
   * compare NSO ip to list of OS ip's,Block and unblock ip's
   *
   * @param ipv4AddressesList
   * @param ipArray
   * @throws ValidationException
   */
  private void blockAndUnblockResources(Collection<IPv4Address> ipv4AddressesList,
                                        Set<String> ipArray) throws ValidationException {
    if (log.isDebugEnabled())
      log.debug("","Start of blockAndUnblockResources" );

    if (!Utils.isEmpty(ipv4AddressesList)) {
      for (IPv4Address ipv4Add : ipv4AddressesList) {
        if (ipArray.contains(ipv4Add.getAddress()) &&
            !NSOUtils.isResourceBlocked(ipv4Add, CON_PORT_USED)) {
          NSOUtils.blockresource(ipv4Add, CON_PORT_USED);
        } else if (!ipArray.contains(ipv4Add.getAddress()) &&
                   NSOUtils.isResourceBlocked(ipv4Add, CON_PORT_USED)) {
          NSOUtils.unblockResource(ipv4Add, CON_PORT_USED);
        }
      }
    }
    if (log.isDebugEnabled())
      log.debug("","End of blockAndUnblockResources" );
  }

  /**
   * discover zone and hosts
   *
   * @param vimInfo
   * @param vimEntity
   * @param vdcEntity
   */
  @SuppressWarnings("unchecked")
  private List<ZoneRespInfo> discoverZoneAndHosts(NFVIVimInfo vimInfo,CustomObject vimEntity, CustomObject vdcEntity, String infoLevel) throws ValidationException {
    if (log.isDebugEnabled())
      log.debug("","Start discoverZoneAndHosts");

    NFVIManager resourceMgr = NFVIAdapterHelper.getNFVIManager(vimInfo.getSystem());
    CustomObjectManager coMgr  = PersistenceHelper.makeCustomObjectManager();
    CustomObjectSpecification zoneSpec = (CustomObjectSpecification)EntityUtils.getSpecification(CustomObjectSpecification.class,"Availability Zone");
    CustomObjectSpecification hostSpec = (CustomObjectSpecification)EntityUtils.getSpecification(CustomObjectSpecification.class,"Host");
    Collection<CustomObject> zonesToVDCList = new ArrayList<CustomObject>();
    List<ZoneRespInfo> zoneAndHostNames = new ArrayList<ZoneRespInfo>();

      // Ratios are read as text from the VIM object; empty text means 1, and text that is not a
      // number throws NumberFormatException here, before the try block, so it reaches the caller.
      String overCommittedVcpuChar =
        NSOUtils.getCharValue(vimEntity, "overCommittedVcpuRatio");
      String overCommittedMemoryChar =
        NSOUtils.getCharValue(vimEntity, "overCommittedMemoryRatio");
      String overCommittedDiskChar =
        NSOUtils.getCharValue(vimEntity, "overCommittedDiskRatio");

    Double overCommittedVcpuRatio =
      Utils.isEmpty(overCommittedVcpuChar) ? 1 :
      Double.parseDouble(overCommittedVcpuChar);
    Double overCommittedMemoryRatio =
      Utils.isEmpty(overCommittedMemoryChar) ? 1 :
      Double.parseDouble(overCommittedMemoryChar);
    Double overCommittedDiskRatio =
      Utils.isEmpty(overCommittedDiskChar) ? 1 :
      Double.parseDouble(overCommittedDiskChar);

    try {
      List<NFVIZoneInfo> zonesList =resourceMgr.getZones(vimInfo);
      if (!Utils.isEmpty(zonesList)) {

        zoneAndHostNames=new ArrayList<ZoneRespInfo>();

        for (NFVIZoneInfo zone : zonesList) {
          // A zone named "internal" in any case is skipped and never stored or reported.
          if ("internal".equalsIgnoreCase(zone.getName())) {
            continue;

          }

          List<CustomObject> zoneList=new ArrayList<CustomObject>();
          boolean isExist = false;
          // Zone ids combine the zone name and the VIM id, so the lookup finds the zone stored by
          // a previous discovery of the same VIM.
          String zoneId = NSOUtils.encodeForMultiVIM(CustomObjectSpecification.class,"Availability Zone", zone.getName(), vimEntity.getId());
          CustomObject zoneEntity = NSOUtils.getCustomObjectById(zoneId, "Availability Zone");

            if(Utils.checkNull(zoneEntity)) {
              zoneEntity = coMgr.makeCustomObject();
              zoneEntity.setSpecification(zoneSpec);
              zoneEntity.setName(zone.getName());
              zoneEntity.setId(zoneId);
              zoneEntity.setDescription("Discovered by VIM [" + vimInfo.getId() + "]");

          }else {
            isExist = true;
          }

          if(log.isInfoEnabled()) {
            log.info("",false,"processing availability zone  " + zone.getName());
          }

          // Only the totals are scaled by the overcommit ratio, while used amounts are stored as
          // reported; for example 16 vCPUs with ratio 2.0 gives vcpuTotal 32.0.
          EntityUtils.setValue(zoneEntity, "vcpuTotal", zone.getTotalVCPU()*overCommittedVcpuRatio);
          EntityUtils.setValue(zoneEntity, "vcpuUsed", zone.getUsedVCPU());
          EntityUtils.setValue(zoneEntity, "diskTotal", zone.getTotalDisk()*overCommittedDiskRatio);
          EntityUtils.setValue(zoneEntity, "diskUsed", zone.getUsedDisk());
          EntityUtils.setValue(zoneEntity, "memoryTotal", zone.getTotalMemory()*overCommittedMemoryRatio);
          EntityUtils.setValue(zoneEntity, "memoryUsed", zone.getUsedMemory());
          EntityUtils.setValue(zoneEntity, "vimId", vimEntity.getId());

          List<NFVIHostInfo> hosts = zone.getHosts();

          Collection<CustomObject>createHostList = new ArrayList<CustomObject>();
          Collection<CustomObject>updateHostList = new ArrayList<CustomObject>();
          // hostNames stays null for a zone without hosts, so such a zone's response has no host
          // list and no total.
          List<String> hostNames = null;
          if(!Utils.isEmpty(hosts)) {
            hostNames = new ArrayList<String>();
            for(NFVIHostInfo host : hosts) {
                String hostId = NSOUtils.encodeForMultiVIM(CustomObjectSpecification.class,"Host", host.getName(), vimEntity.getId());
                CustomObject hostEntity = NSOUtils.getCustomObjectById(hostId, "Host");
                // Hosts are split by whether an object with the encoded id already exists, because
                // new and existing hosts are persisted by different manager calls below.
                if(Utils.checkNull(hostEntity)) {
                  hostEntity = coMgr.makeCustomObject();
                  hostEntity.setSpecification(hostSpec);
                  hostEntity.setName(host.getName());
                  hostEntity.setId(hostId);
                  hostEntity.setDescription("Discovered by VIM [" + vimInfo.getId() + "]");
                  createHostList.add(hostEntity);
                } else {
                  updateHostList.add(hostEntity);
                }
              hostNames.add(host.getName());

              if(log.isInfoEnabled()) {
                log.info("",false, "processing host  " + host.getName());
              }

              // Host figures use the same scaling as zones, and each host also records its
              // VIM-side id and the VIM id.
              EntityUtils.setValue(hostEntity, "vcpuTotal", host.getTotalVCPU()*overCommittedVcpuRatio);
              EntityUtils.setValue(hostEntity, "vcpuUsed", host.getUsedVCPU());
              EntityUtils.setValue(hostEntity, "diskTotal", host.getTotalDisk()*overCommittedDiskRatio);
              EntityUtils.setValue(hostEntity, "diskUsed", host.getUsedDisk());
              EntityUtils.setValue(hostEntity, "memoryTotal", host.getTotalMemory()*overCommittedMemoryRatio);
              EntityUtils.setValue(hostEntity, "memoryUsed", host.getUsedMemory());
              EntityUtils.setValue(hostEntity, "externalID",NSOUtils.getSafeValue(host.getId()));
              EntityUtils.setValue(hostEntity, "vimId",vimEntity.getId());
            }
          }
            zoneList.add(zoneEntity);

            ZoneRespInfo zoneDetails = new ZoneRespInfo();
            zoneDetails.setZone(zone.getName());
            zoneDetails.setHosts(hostNames);

            // totalHost is only filled in summary mode and only for zones that have hosts.
            if("summary".equals(infoLevel) && !Utils.isEmpty(hosts)){
              zoneDetails.setTotalHost(hosts.size());
            }

            // The zone is persisted before its hosts, and the returned object, zoneList.get(0), is
            // the saved zone used as the parent of the hosts.
            if(isExist) {
              zoneList = (List<CustomObject>)coMgr.updateCustomObjects(zoneList);
            } else {
              zoneList = coMgr.createCustomObjects(zoneList);
            }

            zonesToVDCList.addAll(zoneList);
            coMgr.flushTransaction();
            NSOUtils.reportFeedbackErrors(log);

            // Existing hosts are updated and new hosts created, each followed by a flush; then
            // both groups are linked under the zone, and createRelationshipOfCO skips hosts
            // already linked.
            if(!Utils.isEmpty(updateHostList)) {
              updateHostList = coMgr.updateCustomObjects(updateHostList);
              coMgr.flushTransaction();
            }
            NSOUtils.reportFeedbackErrors(log);
            if(!Utils.isEmpty(createHostList)) {
              createHostList = coMgr.createCustomObjects(createHostList);
              coMgr.flushTransaction();
            }
            NSOUtils.reportFeedbackErrors(log);
            if (!Utils.isEmpty(createHostList)) {
              createRelationshipOfCO(zoneList.get(0), createHostList);
            }
            coMgr.flushTransaction();
            NSOUtils.reportFeedbackErrors(log);
            if (!Utils.isEmpty(updateHostList)) {
              createRelationshipOfCO(zoneList.get(0),updateHostList);
            }
            NSOUtils.reportFeedbackErrors(log);
            zoneAndHostNames.add(zoneDetails);
          }
          // All zones of this run are linked under the VDC in one call after the loop.
          createRelationshipOfCO(vdcEntity, zonesToVDCList);
          NSOUtils.reportFeedbackErrors(log);
        }
      }catch(Exception e){
        e.printStackTrace();
        log.validationException("", new ValidationException(e));
      }
      if(log.isDebugEnabled()){
        log.debug("","End discoverZoneAndHosts");
      }
    return zoneAndHostNames;
    }

    /**
     * @param parent
     * @param childs
     */
    public void createRelationshipOfCO(CustomObject parent, Collection<CustomObject> childs) throws ValidationException{
      if (log.isDebugEnabled()) {
        log.debug("","start of createRelationshipOfCO");
      }
      CustomObjectManager coMgr = PersistenceHelper.makeCustomObjectManager();
      // childs must not be empty, since the first element's specification is read; all children
      // are taken to share that specification, which is used to find the parent's current
      // children.
      CustomObjectSpecification  childSpec = childs.iterator().next().getSpecification();
      Collection<CustomObject> childCOs = NSOUtils.getChildCOs(parent,childSpec,false);

      // Children already linked to the parent are removed from the caller's collection, so the
      // collection passed in is changed and only new links are added below.
      for(CustomObject co : childCOs) {
        if(childs.contains(co)) {
          childs.remove(co);
        }
      }
      coMgr.addCustomObjectsToCustomObject(parent, childs);
      coMgr.flushTransaction();

      if(log.isDebugEnabled()){
        log.debug("","exit createRelationshipOfCO");
      }
    }



//---------RegisterVIM related methods start-------------------------------------------
  /**
   *
   * @param vimInfo
   * @throws ValidationException
   */
  public void registerVIM(VIMInfo vimInfo) throws ValidationException {
    if (log.isDebugEnabled())
      log.debug("","Start of registerVIM method");
    String txToken = null;
    BusinessInteraction liveBI = null;
    BusinessInteraction currBI = null;
    BusinessInteractionManager biMgr =
      PersistenceHelper.makeBusinessInteractionManager();
    try {
      txToken = beginTransaction();
      biMgr.flushTransaction();
      currBI = UserEnvironmentFactory.getBusinessInteraction();
      // Same pattern as discoverVIM: the caller's interaction is kept in currBI and the VIM is
      // created outside it.
      biMgr.switchContext(liveBI, null);

      processRegisterVIMRequest(vimInfo);
      // Feedback errors collected while creating the VIM are reported before the finally block
      // commits or rolls back.
      NSOUtils.reportFeedbackErrors(log);
    } finally {
      biMgr.flushTransaction();
      biMgr.switchContext(currBI, null);
      commitOrRollbackTransaction(txToken);
    }
    if (log.isDebugEnabled())
      log.debug("","End of registerVIM method");
  }

  /**
   *
   * @param vimInfo
   * @throws ValidationException
   */
  private void processRegisterVIMRequest(VIMInfo vimInfo) throws ValidationException {
    if (log.isDebugEnabled())
      log.debug("","Start of processRegisterVIMRequest method");

    CustomObjectManager coMgr = PersistenceHelper.makeCustomObjectManager();
    CustomObject co = coMgr.makeCustomObject();
    SpecManager specMgr = PersistenceHelper.makeSpecManager();
    // The specification is found through SpecManager by the name "VIM", the same name the lookups
    // in this class use.
    CustomObjectSpecification coSpec = (CustomObjectSpecification)specMgr.findSpecification(CustomObjectSpecification.class,"VIM");

    co.setId(vimInfo.getId());
    // When the request has no name, the VIM id also serves as its name.
    co.setName(Utils.isEmpty(vimInfo.getName())?vimInfo.getId():vimInfo.getName());
    co.setSpecification(coSpec);

    EntityUtils.setValue(co, "host", NSOUtils.getSafeValue(vimInfo.getHost()));
    EntityUtils.setValue(co, "port", NSOUtils.getSafeValue(vimInfo.getPort()));
    EntityUtils.setValue(co, "username",NSOUtils.getSafeValue(vimInfo.getUserName()));
    // The password is stored as a characteristic, and processReadRequest masks it when the VIM is
    // read back.
    EntityUtils.setValue(co, "password",NSOUtils.getSafeValue(vimInfo.getPswd()));
    EntityUtils.setValue(co, "tenantName", NSOUtils.getSafeValue(vimInfo.getProjectName()));
    EntityUtils.setValue(co, "domainName", NSOUtils.getSafeValue(vimInfo.getDomainName()));
    EntityUtils.setValue(co, "vimType", NSOUtils.getSafeValue(vimInfo.getType()));
    EntityUtils.setValue(co, "version", NSOUtils.getSafeValue(vimInfo.getVersion()));
    // A missing SSL flag is stored as the text "false"; otherwise the request's flag is stored.
    EntityUtils.setValue(co, "sslEnabled", Utils.checkNull(vimInfo.isSslEnabled()) ? "false" :vimInfo.isSslEnabled() );
    // Missing ratios are stored as "1.0", matching discoverZoneAndHosts, which also treats an
    // empty ratio as 1.
    EntityUtils.setValue(co, "overCommittedMemoryRatio", Utils.isEmpty(vimInfo.getMemoryOvercommitRatio()) ? "1.0": vimInfo.getMemoryOvercommitRatio());
    EntityUtils.setValue(co, "overCommittedVcpuRatio", Utils.isEmpty(vimInfo.getCpuOvercommitRatio()) ? "1.0": vimInfo.getCpuOvercommitRatio());
    EntityUtils.setValue(co, "overCommittedDiskRatio", Utils.isEmpty(vimInfo.getDiskOvercommitRatio()) ? "1.0": vimInfo.getDiskOvercommitRatio());

    Collection<CustomObject> cos = new ArrayList<CustomObject>();
    cos.add(co);
    // There is no flush here; registerVIM flushes in its finally block.
    cos = coMgr.createCustomObjects(cos);


    if (log.isDebugEnabled())
      log.debug("","End of processRegisterVIMRequest method");
  }


//---------UpdateVIM related methods start-------------------------------------------
  /**
   *
   * @param vimInfo
   * @throws ValidationException
   */
  public void updateVIM(String vimId,VIMInfo vimInfo) throws ValidationException {
    if (log.isDebugEnabled())
      log.debug("","Start of updateVIM method");
    String txToken = null;
    BusinessInteraction liveBI = null;
    BusinessInteraction currBI = null;
    BusinessInteractionManager biMgr =
      PersistenceHelper.makeBusinessInteractionManager();
    try {
      txToken = beginTransaction();
      biMgr.flushTransaction();
      currBI = UserEnvironmentFactory.getBusinessInteraction();
      biMgr.switchContext(liveBI, null);

      // Note the argument order: the request comes first, then the id of the VIM to change.
      processUpdateVIMRequest(vimInfo, vimId);
      NSOUtils.reportFeedbackErrors(log);
    } finally {
      biMgr.flushTransaction();
      biMgr.switchContext(currBI, null);
      commitOrRollbackTransaction(txToken);
    }
    if (log.isDebugEnabled())
      log.debug("","End of updateVIM method");
  }

  /**
   * process update VIM Requst
   *
   * @param vimInfo
   * @throws ValidationException
   */
  private void processUpdateVIMRequest(VIMInfo vimInfo,String vimId) throws ValidationException {
    if (log.isDebugEnabled())
      log.debug("","Start of processUpdateVIMRequest method");

    CustomObjectManager coMgr = PersistenceHelper.makeCustomObjectManager();
    CustomObject cObj = NSOUtils.getCustomObjectById(vimId,"VIM");
    // A missing VIM logs "nso.vim.notExists" with the id before any field is written.
    if(Utils.checkNull(cObj)){
        NSOUtils.logValidationException(log, false, "nso.vim.notExists", vimId);
    }

    // This is a partial update: each field is written only when Utils.checkNull reports it
    // present, so fields left out of the request keep their stored values.
    if(!Utils.checkNull(vimInfo.getHost())){
      EntityUtils.setValue(cObj, "host", vimInfo.getHost());
    }
    if(!Utils.checkNull(vimInfo.getPort())){
    EntityUtils.setValue(cObj, "port", vimInfo.getPort());
        }
    if(!Utils.checkNull(vimInfo.getUserName())){
    EntityUtils.setValue(cObj, "username",vimInfo.getUserName());
        }
    if(!Utils.checkNull(vimInfo.getPswd())){
    EntityUtils.setValue(cObj, "password",vimInfo.getPswd());
        }
    if(!Utils.checkNull(vimInfo.getProjectName())){
    EntityUtils.setValue(cObj, "tenantName", vimInfo.getProjectName());
        }
    if(!Utils.checkNull(vimInfo.getType())){
    EntityUtils.setValue(cObj, "vimType", vimInfo.getType());
        }
    if(!Utils.checkNull(vimInfo.getVersion())){
    EntityUtils.setValue(cObj, "version", vimInfo.getVersion());
        }
    if(!Utils.checkNull(vimInfo.getMemoryOvercommitRatio())){
    EntityUtils.setValue(cObj, "overCommittedMemoryRatio", vimInfo.getMemoryOvercommitRatio());
        }
    if(!Utils.checkNull(vimInfo.getCpuOvercommitRatio())){
    EntityUtils.setValue(cObj, "overCommittedVcpuRatio", vimInfo.getCpuOvercommitRatio());
        }
    if(!Utils.checkNull(vimInfo.getDiskOvercommitRatio())){
    EntityUtils.setValue(cObj, "overCommittedDiskRatio", vimInfo.getDiskOvercommitRatio());
        }
    if(!Utils.checkNull(vimInfo.isSslEnabled())){
    EntityUtils.setValue(cObj, "sslEnabled", vimInfo.isSslEnabled());
        }
     if(!Utils.checkNull(vimInfo.getDomainName())){
     EntityUtils.setValue(cObj, "domainName", vimInfo.getDomainName());
         }


    Collection<CustomObject> cos = new ArrayList<CustomObject>();
    cos.add(cObj);
    cos = coMgr.updateCustomObjects(cos);
    // After the update, the adapter for the stored vimType is rebuilt from the updated object, so
    // later calls use the new connection details.
    NFVIAdapterHelper.getNFVIManager(NSOUtils.getCharValue(cObj, "vimType")).rebuild(NSOUtils.getNFVIVIMInfoFromVIMCO(cObj));

    if (log.isDebugEnabled())
      log.debug("","End of processUpdateVIMRequest method");
  }

//---------Validate VIM related methods start-------------------------------------------

  /**
   * Validating the ValidateRegisterVIM request fields
   * @param vimInfo  - request VIM object
   * @throws ValidationException
   */
  public void validateRegisterVIMRequest(CustomObject vimInfo) throws ValidationException {
    if(log.isDebugEnabled()){
      log.debug("","Start of validateRegisterRequest method");
    }

    // Registration runs the shared checks first and then rejects an id that already belongs to a
    // VIM.
    validateVIMBasicDetails(vimInfo);

    CustomObject co = NSOUtils.getCustomObjectById(vimInfo.getId(),"VIM");

    if(!Utils.checkNull(co)){
      NSOUtils.logValidationException(log, false, "nso.ws.vim.id.alreadyExists", vimInfo.getId());
    }

    if (log.isDebugEnabled()) {
      log.debug("","End of validateRegisterRequest method");
    }
  }

  /**
   * Validating the ValidateUpdateVIM request fields
   * @param vimInfo  - request VIM object
   * @throws ValidationException
   */
  public void validateUpdateVIMRequest(CustomObject vimInfo) throws ValidationException {

    if (log.isDebugEnabled()) {
      log.debug("","Start of validateUpdateVIMRequest method");
    }

    // Update runs only the shared checks; it does not check here that the VIM exists.
    validateVIMBasicDetails(vimInfo);

    if (log.isDebugEnabled()) {
      log.debug("","End of validateUpdateVIMRequest method");
    }
  }


  /**
   * This method validate the request vim details and the existing vim details
   * @param vimInfo
   * @throws ValidationException
   */
  private void validateVIMBasicDetails(CustomObject vimInfo) throws ValidationException {
    if (log.isDebugEnabled()) {
      log.debug("","Start of validateVIMBasicDetails method");
    }

    // A password is mandatory for both register and update.
    if (Utils.isEmpty(NSOUtils.getCharValue(vimInfo, "password"))) {
      NSOUtils.logValidationException(log,false, "nso.vim.password.mandatory");
    }

    validateVIMHostDetails(vimInfo,vimInfo.getId());

    String overCommittedVcpuChar =
      NSOUtils.getCharValue(vimInfo, "overCommittedVcpuRatio");
    String overCommittedMemoryChar =
      NSOUtils.getCharValue(vimInfo, "overCommittedMemoryRatio");
    String overCommittedDiskChar =
      NSOUtils.getCharValue(vimInfo, "overCommittedDiskRatio");

    // Each ratio that is present must parse to a number greater than zero; "0" or "-1.5" logs the
    // ".negative" message, while "abc" throws NumberFormatException and logs ".invalid.input".
    try {
      if (!Utils.isEmpty(overCommittedVcpuChar)) {
        if (Double.parseDouble(overCommittedVcpuChar) <= 0) {
          NSOUtils.logValidationException(log, false, "nso.vim.overCommittedRatio.negative");
        }
      }
      if (!Utils.isEmpty(overCommittedMemoryChar)) {
        if (Double.parseDouble(overCommittedMemoryChar) <= 0) {
          NSOUtils.logValidationException(log, false, "nso.vim.overCommittedRatio.negative");
        }
      }

      if (!Utils.isEmpty(overCommittedDiskChar)) {
        if (Double.parseDouble(overCommittedDiskChar) <= 0) {
          NSOUtils.logValidationException(log, false, "nso.vim.overCommittedRatio.negative");
        }
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
      NSOUtils.logValidationException(log,false,"nso.vim.overCommittedRatio.invalid.input");
    }

    if (log.isDebugEnabled()) {
      log.debug("","End of validateVIMBasicDetails method");
    }
  }

  /**
   * This will make sure there is no other VIM with the same host URL.
   * @param vimInfo
   * @param vimId
   * @throws ValidationException
   */
  @SuppressWarnings("unchecked")
  private void validateVIMHostDetails(CustomObject vimInfo,String vimId ) throws ValidationException {
    if (log.isDebugEnabled()) {
      log.debug("","Start of validateVIMHostDetails method");
    }
    // The host check compares this VIM's host with the hosts stored on all other VIM objects.
    String vimHostChar = NSOUtils.getCharValue(vimInfo, "host");

    SpecManager specMgr = PersistenceHelper.makeSpecManager();
    CustomObjectSpecification coSpec = (CustomObjectSpecification)specMgr.findSpecification(CustomObjectSpecification.class,"VIM");

    CustomObjectManager coMgr      = PersistenceHelper.makeCustomObjectManager();
    CustomObjectSearchCriteria searchCriteria = coMgr.makeCustomObjectSearchCriteria();
    // Excluding the object's own id lets an update keep its current host without matching itself.
    CriteriaItem coIdCriteriaItem =  searchCriteria.makeCriteriaItem();
    coIdCriteriaItem.setValue(vimId);
    coIdCriteriaItem.setOperator(CriteriaOperator.NOT_EQUALS);
    searchCriteria.setId(coIdCriteriaItem);
    CriteriaItem coCharCriteriaItem = searchCriteria.makeCriteriaItem();
    coCharCriteriaItem.setValue(vimHostChar);
    coCharCriteriaItem.setName("host");
    // Hosts are compared ignoring case, so "HostA" and "hosta" count as the same host.
    coCharCriteriaItem.setOperator(CriteriaOperator.EQUALS_IGNORE_CASE);
    searchCriteria.setCharacteristicData(coCharCriteriaItem);
    searchCriteria.setCustomObjectSpecification(coSpec);


    Collection<CustomObject> cObjs = coMgr.findCustomObjects(searchCriteria);
    if(!Utils.isEmpty(cObjs)){
      // The message names the first conflicting VIM's id together with the requested host.
      NSOUtils.logValidationException(log, false, "nso.ws.vim.url.alreadyExists",cObjs.iterator().next().getId(),NSOUtils.getCharValue(vimInfo, "host"));
    }

    if (log.isDebugEnabled()) {
      log.debug("","End of validateVIMHostDetails method");
    }
  }
}
