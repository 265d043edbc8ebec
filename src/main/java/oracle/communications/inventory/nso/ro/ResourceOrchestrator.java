/*
 * Places VNFs of a network service against the capacity recorded on Availability Zone and Host
 * custom objects of a data center. orchestrate is the entry point. It derives a vcpu, memory and
 * disk requirement from deployment flavor metadata, either for one VNF through
 * getResourceRequirements or summed over several VNFs through getResourceRequirement. It then asks
 * getSuitableAvailabilityZone or isHostSupportResourceRequirement whether the free capacity
 * suffices, where free capacity is a Total characteristic minus the matching Used characteristic.
 * Only the path without server groups records usage: updateResourceCountOnEntity raises the Used
 * characteristics of the chosen zone in the live context after lockCustomObject has row-locked it.
 */
package oracle.communications.inventory.nso.ro;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.communications.inventory.api.businessinteraction.BusinessInteractionManager;
import oracle.communications.inventory.api.common.EntityUtils;
import oracle.communications.inventory.api.common.RowLockManager;
import oracle.communications.inventory.api.entity.BusinessInteraction;
import oracle.communications.inventory.api.entity.ConfigurationReferenceState;
import oracle.communications.inventory.api.entity.CustomObject;
import oracle.communications.inventory.api.entity.CustomObjectSpecification;
import oracle.communications.inventory.api.entity.LogicalDevice;
import oracle.communications.inventory.api.entity.Service;
import oracle.communications.inventory.api.entity.ServiceConfigurationVersion;
import oracle.communications.inventory.api.entity.ServiceStatus;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.policy.LockPolicy;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.inventory.nso.api.common.BaseNSOManager;
import oracle.communications.inventory.nso.helper.ConfigUtils;
import oracle.communications.inventory.nso.helper.NSOHelper;
import oracle.communications.inventory.nso.helper.NSOUtils;
import oracle.communications.inventory.nso.helper.NetworkServiceHelper;
import oracle.communications.inventory.nso.jaxb.metadata.DeploymentFlavorMetadata;
import oracle.communications.inventory.nso.jaxb.metadata.VNFDMetadata;
import oracle.communications.platform.persistence.PersistenceHelper;

/*
 * This class manages the functionality of resource orchestration.
 * 
 * For a network service without server groups, the resource requirement of the vnf is used to pick the
 * best fit availability zone of the data center. The resource usage is added to the Availability Zone
 * custom object and the zone name is set in the VNF char "availabilityZoneName".
 * 
 * For a server group enabled network service, the combined requirement of all pending vnfs is checked:
 * on instantiation some availability zone must support it, on updation the host of the active vnfs must support it.
 */
public class ResourceOrchestrator extends BaseNSOManager {

    private static final Log log = LogFactory.getLog(ResourceOrchestrator.class);

    /*
     * find the resource requirement of the given deployment flavor of the given vnfd.
     */
    public ResourceRequirement getResourceRequirements(String flavorname, String vnfdName, String nsdName)
            throws ValidationException {
        // Every value starts at zero, so an unknown descriptor or a flavor name that matches
        // nothing yields an all-zero requirement instead of an error.
        ResourceRequirement resourceReq = new ResourceRequirement();
        if (log.isDebugEnabled())
            log.debug("", "Begin getResourceRequirements flavorname=" + flavorname + " vnfdName=" + vnfdName
                    + " nsdName=" + nsdName);

        VNFDMetadata vnfMetadata = null;
        // if more than one descriptor matches, the first one is used
        List<VNFDMetadata> vnfMetadatas = (List<VNFDMetadata>) NSOHelper.getDescriptorManager().findVNFDescriptors(vnfdName);
        if (!Utils.isEmpty(vnfMetadatas)) {
            vnfMetadata = vnfMetadatas.get(0);
        }

        // get all DeploymentFlavorMetadata from VNFDMetadata
        List<DeploymentFlavorMetadata> flavorMetadataList = null;
        if (!Utils.checkNull(vnfMetadata)) {
            flavorMetadataList = vnfMetadata.getDeploymentFlavors();
        }

        if (!Utils.isEmpty(flavorMetadataList)) {
            Iterator<DeploymentFlavorMetadata> flavorMetadataItr = flavorMetadataList.iterator();
            while (flavorMetadataItr.hasNext()) {
                DeploymentFlavorMetadata flavorMetadata = flavorMetadataItr.next();
                // Every flavor whose name equals flavorname is applied in turn, so when several
                // match, the values of the last one win. For example, a flavor with 2 vcpus,
                // memory 4 and disk 20 gives CPU 2, memory 4096 and disk 20.
                if (flavorMetadata.getName().equals(flavorname)) {
                    // The flavor values are taken as the minimum requirement of the vnf.
                    resourceReq.setMinimumNumberOfCPU(flavorMetadata.getVcpus());
                    // memory of the flavor is multiplied by 1024
                    resourceReq.setMinimumMemory(flavorMetadata.getMemory() * 1024L);
                    if (log.isDebugEnabled()) {
                        log.debug("", " CpuName " + resourceReq.getMinimumNumberOfCPU());
                        log.debug("", " Memory Name" + resourceReq.getMinimumMemory());
                    }
                    //get disk requirement
                    resourceReq.setMinDiskBytes(flavorMetadata.getDisk());
                    if (log.isDebugEnabled()) {
                        log.debug("", " Disk Name" + resourceReq.getMinDiskBytes());
                    }
                }
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("", "End getResourceRequirements");
        }
        return resourceReq;
    }

    /*
     * For this datacenter find all the availability zones which can support the requirement
     * and return the best fit one, or null if there is none.
     */
    public CustomObject getSuitableAvailabilityZone(CustomObject dcObj, ResourceRequirement rrequirement)
            throws ValidationException {
        // Zones are the data center's child custom objects of the Availability Zone specification.
        // A zone counts as suitable only if isZoneSupportsResourceRequirement accepts it, which
        // also demands at least one fitting Host below it.
        if (log.isDebugEnabled()) {
            log.debug("", "Entering to getSuitableAvailabilityZone");
        }
        CustomObject resAvaiZone = null;
        CustomObjectSpecification azSpec = EntityUtils.getSpecification(CustomObjectSpecification.class,
                "Availability Zone");
        // get dcObj COs by specification (Availability Zone)
        List<CustomObject> availabilityZones = (List<CustomObject>) NSOUtils.getChildCOs(dcObj, azSpec, false);

        // find suitable availability zone which can support vm requirement
        List<CustomObject> suitableAZones = new ArrayList<CustomObject>();
        for (CustomObject aZone : availabilityZones) {
            if (isZoneSupportsResourceRequirement(aZone, rrequirement))
                suitableAZones.add(aZone);
        }

        // Null is returned when no zone qualifies, including when the data center has no
        // Availability Zone children. A higher vcpuTotal/vcpuUsed ratio means a smaller share of
        // the zone's vcpus is in use.
        if (!Utils.isEmpty(suitableAZones)) {
            // Insertion sort of the suitable zones
            int zonesSize = suitableAZones.size();
            // The sort is stable, because a zone moves only past neighbours with a strictly larger
            // ratio. For example, A 16/8=2, B 16/4=4 and C 32/8=4 end up ordered A, B, C, so C is
            // chosen. With one suitable zone the loop does not run.
            for (int x = 1; x <= zonesSize - 1; x++) {
                CustomObject keyObj = suitableAZones.get(x);
                int y = x - 1;
                while (y >= 0) {
                    CustomObject movingObject = suitableAZones.get(y);
                    // Find the ratio of customObjectSpecification Character vcpu.total and vcpu.used.
                    // Sort in ascending order by using the ratio
                    if (compare(movingObject, keyObj, "vcpuTotal", "vcpuUsed") <= 0)
                        break;
                    // Shifts the larger-ratio zone one slot to the right, opening a gap for
                    // keyObj.
                    suitableAZones.set(y + 1, movingObject);
                    y--;
                }
                // Drops keyObj into the gap; y+1 is 0 when its ratio is smaller than that of every
                // earlier zone.
                suitableAZones.set(y + 1, keyObj);
            }
            // The last zone has the highest total/used vcpu ratio
            resAvaiZone = suitableAZones.get(suitableAZones.size() - 1);
        }
        if (log.isDebugEnabled()) {
            log.debug("", "Exiting from getSuitableAvailabilityZone");
        }
        return resAvaiZone;
    }

    /**
     * Two-stage check. The zone's own free capacity must cover the requirement in all three
     * dimensions, and then at least one Host child must cover it on its own, since the zone total
     * may be split across hosts none of which fits alone. A null zone, a zone short in any
     * dimension, or a zone without hosts gives false.
     */
    private boolean isZoneSupportsResourceRequirement(CustomObject aZone, ResourceRequirement rrequirement)
            throws ValidationException {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering to isZoneSupportsResourceRequirement");
        }
        if (!Utils.checkNull(aZone)) {
            String vCPUsTotalChar = NSOUtils.getCharValue(aZone, "vcpuTotal");
            String vCPUsUsedChar = NSOUtils.getCharValue(aZone, "vcpuUsed");
            String memoryTotalChar = NSOUtils.getCharValue(aZone, "memoryTotal");
            String memoryUsedChar = NSOUtils.getCharValue(aZone, "memoryUsed");
            String diskTotalChar = NSOUtils.getCharValue(aZone, "diskTotal");
            String diskUsedChar = NSOUtils.getCharValue(aZone, "diskUsed");
            // check if availabilityZone supports minimum requirement
            Double availCPUs = (Utils.isEmpty(vCPUsTotalChar) ? 0 : Double.valueOf(vCPUsTotalChar))
                    - (Utils.isEmpty(vCPUsUsedChar) ? 0 : Double.valueOf(vCPUsUsedChar));
            Double availRAM = (Utils.isEmpty(memoryTotalChar) ? 0 : Double.valueOf(memoryTotalChar))
                    - (Utils.isEmpty(memoryUsedChar) ? 0 : Double.valueOf(memoryUsedChar));
            Double availDisk = (Utils.isEmpty(diskTotalChar) ? 0 : Double.valueOf(diskTotalChar))
                    - (Utils.isEmpty(diskUsedChar) ? 0 : Double.valueOf(diskUsedChar));
            // Free = Total - Used, with an empty value read as 0. For example, vcpuTotal 32 and
            // vcpuUsed 30 leave 2, which meets a 2-vcpu requirement because the test is >=.
            if (availCPUs >= rrequirement.getMinimumNumberOfCPU()
                    && availRAM >= rrequirement.getMinimumMemory()
                    && availDisk >= rrequirement.getMinDiskBytes()
            ) {
                // after availablity zone is qualifies for vm requirement, 
                //Verify the host can support the minimum requirement
                CustomObjectSpecification coSpec = EntityUtils.findSpecification(CustomObjectSpecification.class,
                        "Host");

                List<CustomObject> computeHosts = (List<CustomObject>) NSOUtils.getChildCOs(aZone, coSpec, false);
                if (!Utils.isEmpty(computeHosts)) {
                    for (CustomObject host : computeHosts) {
                        // Stops at the first host that fits; the caller learns only true, not
                        // which host it was.
                        if (isHostSupportResourceRequirement(rrequirement, host))
                            return true;
                    }
                }

            }
        }
        if (log.isDebugEnabled()) {
            log.debug("", "Exiting from isZoneSupportsResourceRequirement");
        }
        return false;
    }

    /**
     * Same Total - Used arithmetic as the zone check, applied to a single Host custom object.
     * orchestrate calls it directly in the server group update case, where the summed pending VNFs
     * must fit on one host.
     */
    private boolean isHostSupportResourceRequirement(ResourceRequirement rrequirement, CustomObject host)
            throws ValidationException {
        if (debugEnabled) {
            log.debug("", "Entering to isHostSupportResourceRequirement");
        }
        boolean response = false;
        String vCPUsTotalChar = NSOUtils.getCharValue(host, "vcpuTotal");
        String vCPUsUsedChar = NSOUtils.getCharValue(host, "vcpuUsed");
        String memoryTotalChar = NSOUtils.getCharValue(host, "memoryTotal");
        String memoryUsedChar = NSOUtils.getCharValue(host, "memoryUsed");
        String diskTotalChar = NSOUtils.getCharValue(host, "diskTotal");
        String diskUsedChar = NSOUtils.getCharValue(host, "diskUsed");
        Double availHostvcpu = (Utils.isEmpty(vCPUsTotalChar) ? 0 : Double.valueOf(vCPUsTotalChar))
                - (Utils.isEmpty(vCPUsUsedChar) ? 0 : Double.valueOf(vCPUsUsedChar));
        Double availHostRam = (Utils.isEmpty(memoryTotalChar) ? 0 : Double.valueOf(memoryTotalChar))
                - (Utils.isEmpty(memoryUsedChar) ? 0 : Double.valueOf(memoryUsedChar));
        Double availHostDisk = (Utils.isEmpty(diskTotalChar) ? 0 : Double.valueOf(diskTotalChar))
                - (Utils.isEmpty(diskUsedChar) ? 0 : Double.valueOf(diskUsedChar));

        if (availHostvcpu >= rrequirement.getMinimumNumberOfCPU() && availHostRam >= rrequirement.getMinimumMemory()
                && availHostDisk >= rrequirement.getMinDiskBytes()
        ) {
            if (log.isInfoEnabled())
                log.info("", false, "Resources available in host : " + host.getName());
            return true;
        }
        if (debugEnabled) {
            log.debug("", "Exiting from isHostSupportResourceRequirement");
        }
        return response;
    }

    /**
     * Returns Double.compareTo of firstCharName/secondCharName for obj1 against obj2: negative
     * when obj1's ratio is smaller, 0 when equal, positive when larger. Blank characteristic names
     * give 1, which the sort reads as obj1 being larger. Unlike the capacity checks, both
     * characteristics must hold numeric text here; an empty value is not read as 0.
     */
    private int compare(CustomObject obj1, CustomObject obj2, String firstCharName, String secondCharName)
            throws ValidationException {
        int res = 1;

        if (Utils.isEmpty(firstCharName) || Utils.isEmpty(secondCharName))
            return res;
        // First Object firstCharValue divided by secondCharValue 
        Double frstObjfrstCharValue = Double.valueOf(NSOUtils.getCharValue(obj1, firstCharName));
        Double frstObjScndCharValue = Double.valueOf(NSOUtils.getCharValue(obj1, secondCharName));

        // Double division does not throw. A used value of 0 with a positive total gives Infinity,
        // which compareTo orders above every finite ratio, so a zone with no vcpus in use sorts
        // last and is chosen.
        Double frstObjRatioVal = frstObjfrstCharValue / frstObjScndCharValue;

        // Second Object firstCharValue divided by second CharValue
        Double scndObjfrstCharValue = Double.valueOf(NSOUtils.getCharValue(obj2, firstCharName));
        Double scndObjScndCharValue = Double.valueOf(NSOUtils.getCharValue(obj2, secondCharName));

        Double scndObjRatioVal = scndObjfrstCharValue / scndObjScndCharValue;

        // return the comparison result after comparing both ratio value !!
        res = (frstObjRatioVal.compareTo(scndObjRatioVal));
        return res;

    }

    /*
     * update the used resource characteristics of the Availability zone or server
     */

    public void updateResourceCountOnEntity(CustomObject custObj, ResourceRequirement rrequirement, boolean add)
            throws ValidationException {
        // Writes the new usage in the live context rather than in the caller's business
        // interaction. Pending work is flushed, the context is switched to a null business
        // interaction, the object is locked and its Used characteristics are rewritten. The
        // finally block then flushes again and restores the caller's interaction even if a step
        // throws. Passing add true reserves the requirement; false releases it.
        if (log.isDebugEnabled()) {
            log.debug("", "Entering to updateResourceCountOnEntity");
        }

        // a null business interaction stands for the live context
        BusinessInteraction liveBI = null;
        BusinessInteraction currBI = UserEnvironmentFactory.getBusinessInteraction();
        BusinessInteractionManager biMgr = PersistenceHelper.makeBusinessInteractionManager();

        try {
            biMgr.flushTransaction();
            // Switch context to Live BI
            biMgr.switchContext(liveBI, null);
            // Lock CO in Live BI
            boolean lockAcquired = lockCustomObject(custObj);
            // lockCustomObject returns false only after all of its retries have failed; the
            // failure is reported through log.validationException with the key
            // nso.resource.locked.
            if (lockAcquired == false) {
                log.validationException("nso.resource.locked", new ValidationException());
            }
            // The Used values must hold numeric text; they are read as Double and written back
            // with Double.toString. For example, vcpuUsed 8 plus a 2-vcpu requirement is stored as
            // 10.0, and releasing it again gives 8.0.
            Double vcpuValue = Double.valueOf(NSOUtils.getCharValue(custObj, "vcpuUsed"));
            Double ramValue = Double.valueOf(NSOUtils.getCharValue(custObj, "memoryUsed"));
            Double diskValue = Double.valueOf(NSOUtils.getCharValue(custObj, "diskUsed"));
            if (add) {
                vcpuValue += rrequirement.getMinimumNumberOfCPU();
                ramValue += rrequirement.getMinimumMemory();
                diskValue += rrequirement.getMinDiskBytes();
            } else {
                vcpuValue -= rrequirement.getMinimumNumberOfCPU();
                ramValue -= rrequirement.getMinimumMemory();
                diskValue -= rrequirement.getMinDiskBytes();
            }
            NSOUtils.setValue(custObj, "vcpuUsed", vcpuValue.toString());
            NSOUtils.setValue(custObj, "memoryUsed", ramValue.toString());
            NSOUtils.setValue(custObj, "diskUsed", diskValue.toString());
        } finally {
            // Runs even when reading or writing a characteristic throws, so the caller is not left
            // in the live context.
            biMgr.flushTransaction();
            // switch back to the actual BI.
            biMgr.switchContext(currBI, null);
        }
        if (log.isDebugEnabled()) {
            log.debug("", "Exiting from updateResourceCountOnEntity");
        }

    }

    /**
     * Row-locks one custom object through RowLockManager and records its ID in the user
     * environment under LOCKED_CUST_OBJS. A later call for an ID already in that set returns true
     * without asking the lock manager again. Returns false when every attempt fails.
     */
    public boolean lockCustomObject(CustomObject custObj) throws ValidationException {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering lockCustomObject");
        }
        boolean lockAcquired = false;
        // Use User data in User environment 
        UserEnvironment env = UserEnvironmentFactory.getUserEnvironment();
        Set<String> coIds = (Set<String>) env.getUserData("LOCKED_CUST_OBJS");
        if (!Utils.isEmpty(coIds) && coIds.contains(custObj.getId())) {
            return true;
        }
        // Row locking by RowLockManager
        Collection<CustomObject> custObjects = new ArrayList<CustomObject>();
        custObjects.add(custObj);
        RowLockManager rowLockMgr = PersistenceHelper.makeRowLockManager();

        int numOfTries = 0;
        int maxtries = 20;

        LockPolicy lockPolicy = PersistenceHelper.makeLockPolicy();
        lockPolicy.setNumberOfResources(custObjects.size());

        // numOfTries runs from 0 to maxtries inclusive, so up to 21 lock attempts are made. Each
        // failure is followed by a 100 ms sleep, giving about 2.1 seconds of waiting in the worst
        // case.
        while (numOfTries <= maxtries) {
            if (log.isDebugEnabled()) {
                log.debug("", "Trying to acquire lock on CO : " + custObj.getId());
            }

            // An empty result means the lock was not obtained; any non-empty result counts as
            // success.
            Collection<CustomObject> lockedCustObjects = rowLockMgr.lock(custObjects, lockPolicy);

            if (Utils.isEmpty(lockedCustObjects)) {
                if (log.isDebugEnabled()) {
                    log.debug("", "Will try again in some time as lock acquisition failed : " + custObj.getId());
                }
                numOfTries++;
                try {
                    // lock acquisition failed, wait 100 milli seconds before retrying.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the loop goes on retrying.
                    e.printStackTrace();
                }
                continue;
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("", "Lock acquired : " + custObj.getId());
                }
                lockAcquired = true;
                // Add this CO into the UserData for future use
                if (Utils.isEmpty(coIds)) {
                    coIds = new HashSet<String>();
                }
                coIds.add(custObj.getId());
                env.addUserData("LOCKED_CUST_OBJS", coIds);
                break;
            }
        }

        if (log.isDebugEnabled()) {
            log.debug("", "Exiting lockCustomObject");
        }
        return lockAcquired;
    }

    /**
     * Sums the flavor requirement of every given VNF. Each flavor comes from the VNF's
     * deploymentFlavor characteristic and each descriptor name from its specification name. A null
     * or empty collection gives an all-zero requirement; two VNFs of 2 and 4 vcpus give 6.
     */
    public ResourceRequirement getResourceRequirement(Collection<LogicalDevice> vnfs) throws ValidationException {
        if (log.isDebugEnabled()) {
            log.debug("", "Entering to getResourceRequirements");
        }
        ResourceRequirement resReq = new ResourceRequirement();
        if (!Utils.isEmpty(vnfs)) {
            for (LogicalDevice vnf : vnfs) {
                String flavorname = NSOUtils.getCharValue(vnf, "deploymentFlavor");
                String vnfdName = vnf.getSpecification().getName();
                // add returns a new object, so the result is reassigned. The NSD name is passed as
                // null, which getResourceRequirements uses only in its debug message.
                resReq = resReq.add(getResourceRequirements(flavorname, vnfdName, null));
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("", "Exiting from getResourceRequirements");
        }
        return resReq;
    }

    /**
     * Handles three cases: server groups on with the service still PENDING, server groups on with
     * any other admin state, and server groups off. Only the last case changes inventory. The
     * server group cases validate the combined pending VNFs and raise an error through
     * logValidationException when capacity is short.
     */
    public void orchestrate(Service ns, LogicalDevice vnf, CustomObject dcObj) throws ValidationException {
        if (debugEnabled) {
            log.debug("", "Entering to orchestrate");
        }

        String flavorname = NSOUtils.getCharValue(vnf, "deploymentFlavor");
        String vnfdName = vnf.getSpecification().getName();
        String nsdName = ns.getSpecification().getName();

        // A PENDING admin state marks a first instantiation; every other state is treated as an
        // update.
        boolean isNSinstantiation = false;
        if (ns.getAdminState().equals(ServiceStatus.PENDING))
            isNSinstantiation = true;

        boolean isNSSGenabled = NetworkServiceHelper.isNetServiceSGEnabled(ns);

        if (isNSSGenabled) {
            //get existing config version
            ServiceConfigurationVersion nsConfigVersion = (ServiceConfigurationVersion) NSOUtils.getActiveConfiguration(ns);
            // pending vnfs of the network service
            Collection<LogicalDevice> vnfs = new ArrayList<LogicalDevice>();
            if (isNSinstantiation) {
                if (debugEnabled) {
                    log.debug("", "Resource Orchestration for server group enabled NS instantiation");
                }
                Collection<LogicalDevice> pendingActiveVNFs = ConfigUtils.getReferedEntities(nsConfigVersion,
                        LogicalDevice.class, ConfigurationReferenceState.PENDING_REFERENCE);
                if (!Utils.isEmpty(pendingActiveVNFs))
                    vnfs.addAll(pendingActiveVNFs);

                // Only VNFs in PENDING_REFERENCE state on the active configuration are summed, and
                // with none the check is skipped. A fitting zone is only required to exist:
                // nothing is recorded on it and no VNF characteristic is set.
                if (!Utils.isEmpty(vnfs)) {
                    // Check that some availability zone can support all pending vnfs.
                    ResourceRequirement resourceRequirement = getResourceRequirement(vnfs);
                    CustomObject availabilityZone = getSuitableAvailabilityZone(dcObj, resourceRequirement);
                    if (Utils.checkNull(availabilityZone))
                        logValidationException("No suitable Host found");
                }
            } else {
                if (debugEnabled) {
                    log.debug("", "Resource Orchestration for server group enabled NS updation");
                }
                CustomObject hostObj = null;
                // get Host object from active VNFs by using host char and VIM Id
                Collection<LogicalDevice> activeVNFs = ConfigUtils.getReferedEntities(nsConfigVersion,
                        LogicalDevice.class, ConfigurationReferenceState.REFERENCED);
                // With no active vnfs, no host char or no matching host, hostObj stays null and
                // the host check below is skipped.
                if (!Utils.isEmpty(activeVNFs)) {
                    //Since host is same for all vnfs so can fetch from any vnf
                    LogicalDevice anyVNF = activeVNFs.iterator().next();
                    // Only the first active VNF's host characteristic is read. Its value is an
                    // external ID, resolved together with the VIM ID derived from the data
                    // center's ID.
                    String hostId = NSOUtils.getCharValue(anyVNF, "host");
                    if (!Utils.isEmpty(hostId)) {
                        String vimId = NSOUtils.getVIMId(dcObj.getId());
                        hostObj = NSOUtils.findEntityByExternalIdAndVIMId(CustomObject.class, hostId, vimId);
                    }
                }

                // using pendingRefVnfs, check if host can fulfill
                Collection<LogicalDevice> pendingActiveVNFs = ConfigUtils.getReferedEntities(nsConfigVersion,
                        LogicalDevice.class, ConfigurationReferenceState.PENDING_REFERENCE);
                if (!Utils.isEmpty(pendingActiveVNFs))
                    vnfs.addAll(pendingActiveVNFs);

                // Already-active VNFs are not added to the requirement; only the pending ones are
                // checked against the host's remaining Total - Used capacity.
                if (!Utils.isEmpty(vnfs) && !Utils.checkNull(hostObj)) {
                    ResourceRequirement resourceRequirement = getResourceRequirement(vnfs);
                    if (!isHostSupportResourceRequirement(resourceRequirement, hostObj))
                        logValidationException("Host cannot support additional vnf(s) requirements");
                }
            }
        } else {
            // Requirement of this single VNF only. The best-fit zone receives the
            // availabilityZoneName value and has its Used counts raised in the live context, so a
            // later call sees less free capacity.
            ResourceRequirement rrequirement = getResourceRequirements(flavorname, vnfdName, nsdName);
            CustomObject availabilityZone = getSuitableAvailabilityZone(dcObj, rrequirement);
            if (availabilityZone != null) {
                if (log.isInfoEnabled())
                    log.info("", false,
                            "Updating the" + " vnf " + "[" + vnf + "] with availability zone ["
                                    + availabilityZone.getName() + "]");

                // Update the VNF char "availabilityZoneName" with suitable availability Zone.
                NSOUtils.setValue(vnf, "availabilityZoneName", availabilityZone.getName());
                // update usage on availability zone custom object.
                updateResourceCountOnEntity(availabilityZone, rrequirement, true);
            } else
                logValidationException("No suitable availabilityZone found with mentioned resources");
        }
        if (debugEnabled) {
            log.debug("", "Exiting from orchestrate");
        }
    }
}
