/*
 * Lists station facilities, each with a label. toString and fromName work from the constant name
 * rather than the label.
 */
package com.fentarix.rail.android.io.model.nre;

public enum Facility {
	FIRST_CLASS_LOUNGE("FirstClassLounge"),
	SEATED_AREA("SeatedArea"),
	WAITING_ROOM("WaitingRoom"),
	TROLLEYS("Trolleys"),
	STATION_BUFFET("StationBuffet"),
	TOILETS("Toilets"),
	BABY_CHANGE("BabyChange"),
	SHOWERS("Showers"),
	TELEPHONES("Telephones"),
	WI_FI("WI_FI"),
	WEB_KIOSK("WebKiosk"),
	POST_BOX("PostBox"),
	TOURIST_INFORMATION_OFFICE("TouristInformationOffice"),
	ATM_MACHINE("AtmMachine"),
	BUREAU_DE_CHANGE("BureauDeChange"),
	SHOPS("Shops");

	private String label;

	Facility(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return name();
	}

	/**
	 * Matches the constant name, not the label, and is case-sensitive. "TOILETS" gives TOILETS,
	 * while "Toilets" or null gives null.
	 */
	public static Facility fromName(String name) {
		Facility result = null;
		for (Facility facility : values()) {
			if (facility.name().equals(name)) {
				result = facility;
				break;
			}
		}
		return result;
	}
}
