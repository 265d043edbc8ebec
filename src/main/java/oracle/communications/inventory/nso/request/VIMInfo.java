/*
 * Holds what identifies a VIM, how to reach it and log in to it, and its CPU, memory and disk
 * overcommit ratios, for registering, updating or reading a VIM. Each field is a reference type
 * that a plain getter and setter read and write with no parsing or checks. Every field, the
 * Boolean flag included, is null until it is set, and a caller such as TestHost.vim fills them one
 * by one before it hands the object on.
 */
package oracle.communications.inventory.nso.request;

/**
 * The <code>VIMInfo</code> class provides the details of a virtual infrastructure manager (VIM)
 * to register, update or read: its identity, how to reach it and its overcommit ratios.
 */
public class VIMInfo {
    private String id;
    private String name;
    private String host;
    /**
     * The port is kept as text; TestHost.vim turns an int port into text with String.valueOf, and
     * nothing here checks that the value is numeric.
     */
    private String port;
    private String userName;
    private String pswd;
    private String projectName;
    private String domainName;
    private String type;
    private String version;
    /**
     * Null when not given.
     */
    private Boolean sslEnabled;
    /**
     * All three ratios are kept as unparsed text, so this class takes any string, an empty one
     * included, and leaves any reading of the number to its callers.
     */
    private String cpuOvercommitRatio;
    private String memoryOvercommitRatio;
    private String diskOvercommitRatio;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPswd() {
        return pswd;
    }

    public void setPswd(String pswd) {
        this.pswd = pswd;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns the wrapper as stored, so a caller that unboxes it into a boolean gets a
     * NullPointerException when the flag was never set.
     */
    public Boolean isSslEnabled() {
        return sslEnabled;
    }

    public void setSslEnabled(Boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    public String getCpuOvercommitRatio() {
        return cpuOvercommitRatio;
    }

    public void setCpuOvercommitRatio(String cpuOvercommitRatio) {
        this.cpuOvercommitRatio = cpuOvercommitRatio;
    }

    public String getMemoryOvercommitRatio() {
        return memoryOvercommitRatio;
    }

    public void setMemoryOvercommitRatio(String memoryOvercommitRatio) {
        this.memoryOvercommitRatio = memoryOvercommitRatio;
    }

    public String getDiskOvercommitRatio() {
        return diskOvercommitRatio;
    }

    public void setDiskOvercommitRatio(String diskOvercommitRatio) {
        this.diskOvercommitRatio = diskOvercommitRatio;
    }
}
