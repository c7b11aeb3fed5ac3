/*
 * Serializable record of one user: a local integer id, a server-side id kept as text, the name,
 * email, phone and city, and an identity-proof type with its number. It can be built empty and
 * filled through setters, or filled in one step by the eight-argument constructor.
 */
package com.prirenix.mobile.ticketdada.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class UserVO implements Serializable{

	/**
	 * The local id has no getter or setter, so only the full constructor can set it.
	 */
	Integer userId;
	String userIdServer;
	String userName;
	String email;
	String phone;
	String city;
	String idproof;
	String idproofno;

	public UserVO() {}

	/**
	 * Arguments are stored as given, in declaration order, with no checks, so any of them may be
	 * null.
	 */
	public UserVO(Integer userId, String userIdServer, String userName, String email,
			String phone, String city, String idproof, String idproofno) {
		this.userId = userId;
		this.userIdServer = userIdServer;
		this.userName = userName;
		this.email = email;
		this.phone = phone;
		this.city = city;
		this.idproof = idproof;
		this.idproofno = idproofno;
	}

	public String getUserIdServer() {
		return userIdServer;
	}

	public void setUserIdServer(String userIdServer) {
		this.userIdServer = userIdServer;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getIdproof() {
		return idproof;
	}

	public void setIdproof(String idproof) {
		this.idproof = idproof;
	}

	public String getIdproofno() {
		return idproofno;
	}

	public void setIdproofno(String idproofno) {
		this.idproofno = idproofno;
	}
}
