/*
 * Carries one VNF version read from a version XML element: its number plus image name, image user
 * name and image password, each bound as an XML attribute through PROPERTY access.
 * VNFDMetadata.getVersion matches entries on the number attribute.
 */
package oracle.communications.inventory.nso.jaxb.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "version")
@XmlAccessorType(XmlAccessType.PROPERTY)
public class VNFVersionMetadata {
	private String number;
	private String imageName;
	private String imageUserName;
	private String imagePasswd;

	@XmlAttribute(name = "number")
	public void setNumber(String number) {
		this.number = number;
	}

	public String getNumber(){
		return this.number;
	}

	@XmlAttribute(name = "imageName")
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getImageName(){
		return this.imageName;
	}

	/**
	 * Here the attribute annotation is on the getter instead of the setter; JAXB accepts either
	 * accessor of the pair.
	 */
	@XmlAttribute(name = "imageUserName")
	public String getImageUserName() {
		return imageUserName;
	}

	public void setImageUserName(String imageUserName) {
		this.imageUserName = imageUserName;
	}

	@XmlAttribute(name = "imagePasswd")
	public String getImagePasswd() {
		return imagePasswd;
	}

	public void setImagePasswd(String imagePasswd) {
		this.imagePasswd = imagePasswd;
	}

}
