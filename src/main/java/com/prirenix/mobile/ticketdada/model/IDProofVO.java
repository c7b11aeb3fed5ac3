/*
 * Holds one ID proof name; toString returns it, so anything that renders the object as text shows
 * the bare name.
 */
package com.prirenix.mobile.ticketdada.model;

public class IDProofVO{

	String proofName;

	public String getProofName() {
		return proofName;
	}

	public void setProofName(String proofName) {
		this.proofName = proofName;
	}

	@Override
	public String toString() {
		return proofName;
	}
}
