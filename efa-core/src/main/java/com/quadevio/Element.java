package com.quadevio;

import com.hp.lft.sdk.Description;
import com.hp.lft.sdk.UiObjectBase;

/**
 * An object of the application under test. <br>
 * by is the kind of locator (a By method such as "id" or "xpath", or LeanFT identification properties
 * joined by ';'), value the locator text and type the object type name. LeanFT typed objects (SAP,
 * desktop, terminal) carry their test object class and description instead.
 */
public class Element {

	private String by;
	private String value;
	private String type;
	// Defaults for the string-locator forms, which the typed path also receives (e.g. new Element("","")
	// for terminal actions on the screen) and logs by type and description.
	private Class<? extends UiObjectBase> objectType = UiObjectBase.class;
	private Description objectDescription = new Description() {
		@Override
		public String toString() {
			return "";
		}
	};

	public Element(String by, String value) {
		this(by, value, "");
	}

	public Element(String by, String value, String type) {
		this.by = by;
		this.value = value;
		this.type = type;
	}

	public Element(Class<? extends UiObjectBase> objectType, Description objectDescription) {
		this("", "", objectType.getSimpleName());
		this.objectType = objectType;
		this.objectDescription = objectDescription;
	}

	public String getBy() {
		return by;
	}

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}

	public Class<? extends UiObjectBase> getObjectType() {
		return objectType;
	}

	public Description getObjectDescription() {
		return objectDescription;
	}
}
