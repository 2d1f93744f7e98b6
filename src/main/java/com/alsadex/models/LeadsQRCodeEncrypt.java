/*
 * Concrete entity over LeadsQRCodeEncryptBase; its three constructors only forward their
 * arguments, and unknown JSON keys are ignored when deserializing.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadsQRCodeEncrypt extends LeadsQRCodeEncryptBase {

	public LeadsQRCodeEncrypt() {
	}

	public LeadsQRCodeEncrypt(Long id) {
		super(id);
	}

	public LeadsQRCodeEncrypt(Long id, Long idArguments, String name, Long otherId) {
		super(id, idArguments, name, otherId);
	}
	
}
