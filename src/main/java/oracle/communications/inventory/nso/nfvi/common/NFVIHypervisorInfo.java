/*
 * Carries a hypervisor's identity, status and capacity counters as a serializable bean filled
 * through setters and read through getters. The vcpus, memory, local storage, workload, VM and
 * free-space figures are independent longs; nothing here derives one from another or checks that
 * used stays within total. Its only logic is toString, which flattens every field into one line of
 * name = value pairs for logging or display.
 */
package oracle.communications.inventory.nso.nfvi.common;

import java.io.Serializable;

public class NFVIHypervisorInfo implements Serializable {
	/**
	 * The UID is fixed at 1, so deserialization does not reject a stream written before fields
	 * were added or removed; such fields just keep their defaults.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * String fields stay null until set.
	 */
	private String id;
	private String hostname;
	private String hostIP;
	private String status;
	private String state;
	private String version;
	private String type;
	private String hostid;
	/**
	 * The long counters default to 0 when never set, so a zero cannot be told apart from a value
	 * that was never supplied.
	 */
	private long vcpus;
	private long vcpusUsed;
	private long memoryMB;
	private long memoryMBUused;
	private long localGB;
	private long localGBUsed;
	private long currentWorkload;
	private long runningVMs;
	private long freeDiskGB;
	private long diskAvailableLeast;
	private long freeRAMMB;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostIP(String hostIP) {
		this.hostIP = hostIP;
	}

	public String getHostIP() {
		return hostIP;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getState() {
		return state;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setVcpus(long vcpus) {
		this.vcpus = vcpus;
	}

	public long getVcpus() {
		return vcpus;
	}

	public void setVcpusUsed(long vcpusUsed) {
		this.vcpusUsed = vcpusUsed;
	}

	public long getVcpusUsed() {
		return vcpusUsed;
	}

	public void setMemoryMB(long memoryMB) {
		this.memoryMB = memoryMB;
	}

	public long getMemoryMB() {
		return memoryMB;
	}

	public void setMemoryMBUused(long memoryMBUused) {
		this.memoryMBUused = memoryMBUused;
	}

	public long getMemoryMBUused() {
		return memoryMBUused;
	}

	public void setLocalGB(long localGB) {
		this.localGB = localGB;
	}

	public long getLocalGB() {
		return localGB;
	}

	public void setLocalGBUsed(long localGBUsed) {
		this.localGBUsed = localGBUsed;
	}

	public long getLocalGBUsed() {
		return localGBUsed;
	}

	public void setCurrentWorkload(long currentWorkload) {
		this.currentWorkload = currentWorkload;
	}

	public long getCurrentWorkload() {
		return currentWorkload;
	}

	public void setRunningVMs(long runningVMs) {
		this.runningVMs = runningVMs;
	}

	public long getRunningVMs() {
		return runningVMs;
	}

	public void setFreeDiskGB(long freeDiskGB) {
		this.freeDiskGB = freeDiskGB;
	}

	public long getFreeDiskGB() {
		return freeDiskGB;
	}

	public void setDiskAvailableLeast(long diskAvailableLeast) {
		this.diskAvailableLeast = diskAvailableLeast;
	}

	public long getDiskAvailableLeast() {
		return diskAvailableLeast;
	}

	public void setFreeRAMMB(long freeRAMMB) {
		this.freeRAMMB = freeRAMMB;
	}

	public long getFreeRAMMB() {
		return freeRAMMB;
	}

	public String getHostid() {
		return hostid;
	}

	public void setHostid(String hostid) {
		this.hostid = hostid;
	}

	/**
	 * Each pair is appended with a leading space, so the result starts with a blank. For example,
	 * with only id "h1" and vcpus 8 set, it begins " id = h1 hostname = null hostIP = null".
	 * hostid is printed right after hostIP, not in declaration order.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// String concatenation turns a null field into the text null instead of throwing.
		sb.append(" id = " + this.id);
		sb.append(" hostname = " + this.hostname);
		sb.append(" hostIP = " + this.hostIP);
		sb.append(" hostid = " + this.hostid);
		sb.append(" status = " + this.status);
		sb.append(" state = " + this.state);
		sb.append(" version = " + this.version);
		sb.append(" type = " + this.type);
		sb.append(" vcpus = " + this.vcpus);
		sb.append(" vcpusUsed = " + this.vcpusUsed);
		sb.append(" memoryMB = " + this.memoryMB);
		sb.append(" memoryMBUused = " + this.memoryMBUused);
		sb.append(" localGB = " + this.localGB);
		sb.append(" localGBUsed = " + this.localGBUsed);
		sb.append(" currentWorkload = " + this.currentWorkload);
		sb.append(" runningVMs = " + this.runningVMs);
		sb.append(" freeDiskGB = " + this.freeDiskGB);
		sb.append(" diskAvailableLeast = " + this.diskAvailableLeast);
		sb.append(" freeRAMMB = " + this.freeRAMMB);
		return sb.toString();
	}

}
