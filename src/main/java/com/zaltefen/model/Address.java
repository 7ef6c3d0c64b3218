/*
 * Holds a postal address with a name and phone number. It is saved as Gson JSON under a single
 * Storage key and rendered as HTML bullet lines. save writes the whole object, and load reads it
 * back or returns null when nothing is stored. isValid and displayAddress apply the same non-null,
 * non-empty test to all seven fields.
 */
package com.zaltefen.model;

import com.zaltefen.global.Storage;
import com.google.gson.Gson;

public class Address extends BaseModel {

	private String name;
	private String address;
	private String subdistrict;
	private String district;
	private String province;
	private String zipcode;
	private String tel;

	private static final String KEY = "com.zaltefen.model.Address.KEY";

	public Address() {
	}

	public Address(String name, String address, String subdistrict, String district, String province, String zipcode, String tel) {
		this.name = name;
		this.address = address;
		this.subdistrict = subdistrict;
		this.district = district;
		this.province = province;
		this.zipcode = zipcode;
		this.tel = tel;
	}

	/**
	 * Returns null when nothing is stored under KEY, so callers must check the result before using
	 * it.
	 */
	public static Address load() {
		String data = Storage.loadString(KEY);
		return (data != null) ? new Gson().fromJson(data, Address.class) : null;
	}

	/**
	 * Each non-empty field becomes a bullet entity followed by a line break, in declaration order.
	 * For example, only name "A" and tel "1" gives "&#8226; A<br>&#8226; 1<br>". If every field is
	 * empty, the result is the empty string.
	 */
	public String displayAddress() {
		String result = "";
		if (name != null && name.length() > 0) {
			result += String.format("&#8226; %s<br>", name);
		}

		if (address != null && address.length() > 0) {
			result += String.format("&#8226; %s<br>", address);
		}

		if (subdistrict != null && subdistrict.length() > 0) {
			result += String.format("&#8226; %s<br>", subdistrict);
		}

		if (district != null && district.length() > 0) {
			result += String.format("&#8226; %s<br>", district);
		}

		if (province != null && province.length() > 0) {
			result += String.format("&#8226; %s<br>", province);
		}

		if (zipcode != null && zipcode.length() > 0) {
			result += String.format("&#8226; %s<br>", zipcode);
		}

		if (tel != null && tel.length() > 0) {
			result  += String.format("&#8226; %s<br>", tel);
		}

		return result;
	}

	public String getAddress() {
		return this.address;
	}

	public String getDistrict() {
		return this.district;
	}

	public String getName() {
		return this.name;
	}

	public String getProvince() {
		return this.province;
	}

	public String getSubDistrict() {
		return this.subdistrict;
	}

	public String getTel() {
		return this.tel;
	}

	public String getZip() {
		return this.zipcode;
	}

	/**
	 * True when at least one field is non-null and non-empty, so a record holding only a phone
	 * number counts as valid.
	 */
	public boolean isValid() {
		return (name != null && name.length() > 0) ||
				(address != null && address.length() > 0) ||
				(subdistrict != null && subdistrict.length() > 0) ||
				(district != null && district.length() > 0) ||
				(province != null && province.length() > 0) ||
				(zipcode != null && zipcode.length() > 0) ||
				(tel != null && tel.length() > 0);
	}

	/**
	 * Replaces any address saved earlier, because the same key is always used.
	 */
	public void save() {
		Storage.save(KEY, new Gson().toJson(this));
	}
}
