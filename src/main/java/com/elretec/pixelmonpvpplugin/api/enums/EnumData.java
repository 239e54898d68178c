/*
 * Three constants each hold a string key, identical to its name, returned by getKeyType.
 */
package com.elretec.pixelmonpvpplugin.api.enums;

public enum EnumData {
	Points("Points"), Win("Win"), Lose("Lose");
	private String type;

	private EnumData(String type) {
		this.type = type;
	}

	public String getKeyType() {
		return type;
	}
}
