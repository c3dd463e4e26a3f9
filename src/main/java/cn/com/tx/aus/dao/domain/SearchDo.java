/*
 * Search criteria bean; both fields are boxed, so either can be null when left unset.
 */
package cn.com.tx.aus.dao.domain;

import java.io.Serializable;

/**
 * 搜索条件: sex 1 男 2 女, locate 省份
 */
public class SearchDo implements Serializable {
	private Byte sex;
	private Integer locate;

	public Byte getSex() { return sex; }
	public void setSex(Byte sex) { this.sex = sex; }

	public Integer getLocate() { return locate; }
	public void setLocate(Integer locate) { this.locate = locate; }
}
