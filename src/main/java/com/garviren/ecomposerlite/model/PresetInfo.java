/*
 * Holds one preset's database id and name; listPresets creates one for each table row.
 */
package com.garviren.ecomposerlite.model;

public class PresetInfo {
	private int presetId;
	private String name;

	public int getPresetId() {
		return presetId;
	}

	public void setPresetId(int presetId) {
		this.presetId = presetId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
