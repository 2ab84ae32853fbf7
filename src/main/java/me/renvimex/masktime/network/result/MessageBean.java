/*
 * One entry of the message list, filled by Jackson. MyMsgAdapter shows its image, title and
 * content, and uses its id as the row id.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageBean {

	/**
	 * MyMsgAdapter.getItemId returns this value; a reply without an id gives 0.
	 */
	@JsonProperty("id")
	private int id;

	@JsonProperty("title")
	private String title;

	@JsonProperty("content")
	private String content;

	/** Cover image path. */
	@JsonProperty("image")
	private String image;

	/** URL of the message page. */
	@JsonProperty("actions")
	private String actions;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getActions() {
		return actions;
	}

	public void setActions(String actions) {
		this.actions = actions;
	}

	@Override
	public String toString() {
		return "MessageBean [id=" + id + ", title=" + title + ", content=" + content + ", image=" + image + ", actions=" + actions + "]";
	}
}
