/*
 * An upgrade offer; UpgradeServiceDialog shows name as the title, and desc followed by price and 元
 * as the message.
 */
package cn.com.tx.aus.dao.domain;

import java.io.Serializable;

public class SellUpdateDo implements Serializable {
	private Integer id;
	private String name;
	private Integer price;
	private String desc;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public Integer getPrice() { return price; }
	public void setPrice(Integer price) { this.price = price; }

	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
}
