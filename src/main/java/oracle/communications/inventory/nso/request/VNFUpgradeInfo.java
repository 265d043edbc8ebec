package oracle.communications.inventory.nso.request;

import java.io.Serializable;

/**
 * The <code>VNFUpgradeInfo</code> class provides VNF upgrade information for an NSO service
 * request.
 */
public class VNFUpgradeInfo implements Serializable {
    /**
     * nsId refers to the id of the NS instance.
     */
    private String nsId;
    /**
     * This refers to the name of the corresponding NS descriptor (ns-catalog)
     */
    private String nsDescriptorName;
    /**
     * This refers to the id of the VNF Service Instance
     */
    private String vnfServiceId;
    /**
     * This refers to the id of the VNF instance.
     */
    private String vnfId;
    /**
     * This refers to the external id of the VNF
     */
    private String vnfExternalId;
    /**
     * This refers to the name of the VNF
     */
    private String vnfName;
    /**
     * This refers to the name of the corresponding VNF descriptor (vnf-catalog)
     */
    private String vnfDescriptorName;
    /**
     * This refers to the version of the corresponding VNF descriptor (vnf-catalog).
     */
    private String version;
    /**
     * This refers to the version to which the VNF needs to be upgraded to.
     */
    private String upgradeToVersion;
    /**
     * This refers to the image to upgrade.
     */
    private String upgradeToImage;

    /**
     * These are plain setters and getters with no checks. Every field is a String, so an instance
     * can go through Java serialization, as the class declares Serializable.
     */
    public void setNsId(String nsId){
        this.nsId = nsId;
    }

    public String getNsId(){
        return nsId;
    }

    public void setNsDescriptorName(String nsDescriptorName){
        this.nsDescriptorName = nsDescriptorName;
    }

    public String getNsDescriptorName(){
        return nsDescriptorName;
    }

    public void setUpgradeToImage(String upgradeToImage){
        this.upgradeToImage = upgradeToImage;
    }

    public String getUpgradeToImage(){
        return upgradeToImage;
    }

    public void setVnfServiceId(String vnfServiceId){
        this.vnfServiceId = vnfServiceId;
    }

    public String getVnfServiceId(){
        return vnfServiceId;
    }

    public void setVnfId(String vnfId){
        this.vnfId = vnfId;
    }

    public String getVnfId(){
        return vnfId;
    }

    public void setVnfName(String vnfName){
        this.vnfName = vnfName;
    }

    public String getVnfName(){
        return vnfName;
    }

    public void setVnfDescriptorName(String vnfDescriptorName){
        this.vnfDescriptorName = vnfDescriptorName;
    }

    public String getVnfDescriptorName(){
        return vnfDescriptorName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setUpgradeToVersion(String upgradeToVersion) {
        this.upgradeToVersion = upgradeToVersion;
    }

    public String getUpgradeToVersion() {
        return upgradeToVersion;
    }

    public void setVnfExternalId(String vnfExternalId){
        this.vnfExternalId = vnfExternalId;
    }

    public String getVnfExternalId(){return vnfExternalId;}

    /**
     * Lists eight fields as "key : value" lines, with no newline after the last one.
     * nsDescriptorName and upgradeToImage are not printed. With nsId ns1 and the rest unset, the
     * first two lines read "nsId : ns1" and "vnfServiceId : null".
     */
    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        // String concatenation turns a null field into the text null rather than failing.
        sb.append("nsId : " + this.nsId).append("\n");
        sb.append("vnfServiceId : " + this.vnfServiceId).append("\n");
        sb.append("vnfId : " + this.vnfId).append("\n");
        sb.append("vnfName : " + this.vnfName).append("\n");
        sb.append("vnfDescriptorName : " + this.vnfDescriptorName).append("\n");
        sb.append("vnfExternalId : " + this.vnfExternalId).append("\n");
        sb.append("version : " + this.version).append("\n");
        sb.append("upgradeToVersion : " + this.upgradeToVersion);

        return sb.toString();
    }
}
