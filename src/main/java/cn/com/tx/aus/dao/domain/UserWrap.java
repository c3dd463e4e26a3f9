/*
 * Groups a UserDo with its UserWantDo and a list of UserPhotoDo, so they travel as one
 * Serializable object.
 */
package cn.com.tx.aus.dao.domain;

import java.io.Serializable;
import java.util.List;

public class UserWrap implements Serializable {
	private UserDo user;
	private UserWantDo userWant;
	private List<UserPhotoDo> photos;

	public UserDo getUser() { return user; }
	public void setUser(UserDo user) { this.user = user; }

	public UserWantDo getUserWant() { return userWant; }
	public void setUserWant(UserWantDo userWant) { this.userWant = userWant; }

	public List<UserPhotoDo> getPhotos() { return photos; }
	public void setPhotos(List<UserPhotoDo> photos) { this.photos = photos; }
}
