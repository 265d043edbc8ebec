/*
 * Holds a compute requirement as minimum and maximum vcpu, memory and disk values, plus a data
 * center name and management IP and NIC counts, all filled through plain setters.
 * ResourceOrchestrator fills and compares only the minimum cpu, memory and disk values, and sums
 * requirements with add.
 */
package oracle.communications.inventory.nso.ro;

/*
 * this object is used to pass the requirement to resource orchestration module.
 * This in turn can be used to find the suitable available zone in which a given VNF needs to be placed.
 */

public class ResourceRequirement {

    public boolean isVirtual() {
        // always true
        return true;
    }

    private String dataCenterName;
    /**
     * Numeric fields start at 0, so a requirement that is never set passes any capacity check
     * whose free value is not negative.
     */
    private double minimumNumberOfCPU = 0;
    private double maximumNumberOfCPU = 0;
    private double minimumMemory = 0;
    private double maximumMemory = 0;
    private double minDiskBytes = 0;
    private double maxDiskBytes = 0;
    private int minManagementIPCount;
    private int managementIPCount;
    private int numberNICs;

    public String getDataCenterName() {
        return dataCenterName;
    }

    public void setDataCenterName(String dcName) {
        dataCenterName = dcName;
    }

    public double getMinimumNumberOfCPU() {
        return minimumNumberOfCPU;
    }

    public void setMinimumNumberOfCPU(double minCPUNum) {
        minimumNumberOfCPU = minCPUNum;
    }

    public double getMaximumNumberOfCPU() {
        return maximumNumberOfCPU;
    }

    public void setMaximumNumberOfCPU(double maxCPUNum) {
        maximumNumberOfCPU = maxCPUNum;
    }

    public double getMinimumMemory() {
        return minimumMemory;
    }

    public void setMinimumMemory(double minMem) {
        minimumMemory = minMem;
    }

    public double getMaximumMemory() {
        return maximumMemory;
    }

    public void setMaximumMemory(double maxMem) {
        maximumMemory = maxMem;
    }

    public double getMinDiskBytes() {
        return minDiskBytes;
    }

    public void setMinDiskBytes(double minDlsk) {
        minDiskBytes = minDlsk;
    }

    public double getMaxDiskBytes() {
        return maxDiskBytes;
    }

    public void setMaxDiskBytes(double maxDsk) {
        this.maxDiskBytes = maxDsk;
    }

    public int getManagementIPCount() {
        return managementIPCount;
    }

    public void setManagementIPCount(int ipCount) {
        managementIPCount = ipCount;
    }

    public int getMinManagementIPCount() {
        return minManagementIPCount;
    }

    public void setMinManagementIPCount(int ipCount) {
        minManagementIPCount = ipCount;
    }

    public int getNumberNICs() {
        return numberNICs;
    }

    public void setNumberNICs(int numberNICs) {
        this.numberNICs = numberNICs;
    }

    /**
     * Returns a new object and leaves both this one and request untouched, so callers must use the
     * return value. The result's dataCenterName stays null and its IP and NIC counts stay 0. For
     * example, {minCPU 2, minMemory 4096} plus {minCPU 4, minMemory 8192} gives {6, 12288}.
     */
    public ResourceRequirement add(ResourceRequirement request) {
        ResourceRequirement response = new ResourceRequirement();
        // only the cpu, memory and disk values are summed up
        response.setMaxDiskBytes(this.getMaxDiskBytes() + request.getMaxDiskBytes());
        response.setMaximumMemory(this.getMaximumMemory() + request.getMaximumMemory());
        response.setMaximumNumberOfCPU(this.getMaximumNumberOfCPU() + request.getMaximumNumberOfCPU());
        response.setMinDiskBytes(this.getMinDiskBytes() + request.getMinDiskBytes());
        response.setMinimumMemory(this.getMinimumMemory() + request.getMinimumMemory());
        response.setMinimumNumberOfCPU(this.getMinimumNumberOfCPU() + request.getMinimumNumberOfCPU());
        return response;
    }
}
