/*
 * The user's profile as the server sends it, plus a loginType that Jackson neither reads nor
 * writes. MeFragment reads loginType to choose its header, shows account as the name, indexes its
 * level icons by level, and loads face as the avatar. Unknown JSON fields are skipped.
 */
package me.renvimex.masktime.network.result;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import me.renvimex.masktime.bean.LoginType;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfoBean {

	/** The account key every call sends. */
	@JsonProperty("sign")
	private String sign;

	/** Nickname shown to the user. */
	@JsonProperty("account")
	private String account;

	/** 1 to 9. */
	@JsonProperty("level")
	private int level;

	/** Points. */
	@JsonProperty("score")
	private float score;

	/**
	 * Kept as the raw string from the server and never parsed here.
	 */
	@JsonProperty("birthday")
	private String birthday;

	/** "m" or "f". */
	@JsonProperty("gender")
	private String gender;

	/** Avatar path or URL. */
	@JsonProperty("face")
	private String face;

	/** How the user signed in; kept on this device only. */
	@JsonIgnore
	private LoginType loginType;

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * MeFragment reads its level icon at index level - 1, so this must stay within 1 to 9.
	 */
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * MeFragment passes this through formatImgUrl before loading the avatar.
	 */
	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	/**
	 * Jackson never fills this field, so it stays null unless code on the device sets it;
	 * MeFragment compares it with LoginType.NONE.
	 */
	public LoginType getLoginType() {
		return loginType;
	}

	public void setLoginType(LoginType loginType) {
		this.loginType = loginType;
	}

	@Override
	public String toString() {
		// The output includes sign, the account key that calls send.
		return "UserInfoBean [sign=" + sign + ", account=" + account + ", level=" + level + ", score=" + score + ", birthday=" + birthday + ", gender=" + gender + ", face=" + face + ", loginType=" + loginType + "]";
	}
}
