/*
 * Plain bean for an advertised app: name, description, picture, download count, download URL and
 * package name, each with a getter and setter. It is Serializable, so an instance can go into an
 * Intent or Bundle. downloads is an Integer and may be null, unlike the primitive id.
 */
package cn.com.tx.aus.dao.domain;

import java.io.Serializable;

public class AppAdvertDo implements Serializable {
	private int id;
	private String name;
	private String desc;
	private String pic;
	private Integer downloads;
	private String downloadUrl;
	private String packageName;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }

	public String getPic() { return pic; }
	public void setPic(String pic) { this.pic = pic; }

	public Integer getDownloads() { return downloads; }
	public void setDownloads(Integer downloads) { this.downloads = downloads; }

	public String getDownloadUrl() { return downloadUrl; }
	public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }

	public String getPackageName() { return packageName; }
	public void setPackageName(String packageName) { this.packageName = packageName; }
}
